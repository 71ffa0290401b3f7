package com.elvator.stock;

/**
 * Style resource IDs; AppTheme is the application theme and AppBaseTheme is its base.
 */
public final class R$style {
        /**  Base  theme
     */
    public static final int AppBaseTheme=0x7f0a0000;
        /**  Application theme
     */
    public static final int AppTheme=0x7f0a0001;
}

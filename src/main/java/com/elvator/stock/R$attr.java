package com.elvator.stock;

/**
 * Custom attribute IDs used by the styleable arrays below; each value must match the entry at the
 * same position in those arrays.
 */
public final class R$attr {
    public static final int bb_icon_left=0x7f010003;
    public static final int bb_icon_right=0x7f010004;
    public static final int bb_roundedCorners=0x7f010005;
    public static final int bb_size=0x7f010007;
    public static final int bb_text_alignment=0x7f010006;
    public static final int bb_text_gravity=0x7f010008;
    public static final int bb_type=0x7f010002;
    public static final int bct_image=0x7f010011;
    public static final int bct_minimal=0x7f010013;
    public static final int bct_size=0x7f010012;
    public static final int be_roundedCorners=0x7f01000a;
    public static final int be_state=0x7f01000b;
    public static final int bt_height=0x7f01000f;
    public static final int bt_image=0x7f01000d;
    public static final int bt_inside_padding=0x7f010010;
    public static final int bt_roundedCorners=0x7f01000c;
    public static final int bt_width=0x7f01000e;
    public static final int fa_icon=0x7f010009;
    public static final int pressed_item_bg=0x7f010001;
    public static final int selected_item_bg=0x7f010000;
}

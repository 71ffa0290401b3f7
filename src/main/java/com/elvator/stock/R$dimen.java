package com.elvator.stock;

/**
 * Dimension resource IDs; the values are build-assigned and differ from the dimension sizes
 * themselves, which live in the resource files.
 */
public final class R$dimen {
    public static final int config_viewConfigurationTouchSlop=0x7f070000;
    public static final int common_list_item_padding=0x7f070001;
    public static final int common_list_item_height=0x7f070002;
    public static final int common_list_item_height2=0x7f070003;
    public static final int common_list_item_title_size_normal=0x7f070004;
    public static final int common_list_item_des_size_normal=0x7f070005;
    public static final int common_list_icon_size=0x7f070006;
    public static final int common_list_icon_margin_right=0x7f070007;
    public static final int common_guide_bg_size=0x7f070008;
    public static final int common_guide_app_name_font=0x7f070009;
    public static final int common_guide_app_version_font=0x7f07000a;
    public static final int common_guide_app_info_width=0x7f07000b;
    public static final int common_guide_act_name_font=0x7f07000c;
}

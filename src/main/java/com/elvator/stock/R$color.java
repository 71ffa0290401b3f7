package com.elvator.stock;

/**
 * Color resource IDs; the "_2" entries are a second set used next to the plain ones, so a change
 * to one color may need the same change to its pair.
 */
public final class R$color {
    public static final int common_guide_bg=0x7f06000e;
    public static final int common_guide_label=0x7f06000f;
    public static final int common_guide_text=0x7f060010;
    public static final int common_list_bg=0x7f060001;
    public static final int common_list_bg_2=0x7f060002;
    public static final int common_list_item_bg_normal=0x7f060003;
    public static final int common_list_item_bg_normal_2=0x7f060004;
    public static final int common_list_item_bg_pressed=0x7f060009;
    public static final int common_list_item_bg_selected=0x7f06000a;
    public static final int common_list_item_bg_selected_2=0x7f06000b;
    public static final int common_list_item_des_color_normal=0x7f060007;
    public static final int common_list_item_des_color_normal_2=0x7f060008;
    public static final int common_list_item_title_color_normal=0x7f060005;
    public static final int common_list_item_title_color_normal_2=0x7f060006;
    public static final int common_list_divider=0x7f06000c;
    public static final int common_list_divider_2=0x7f06000d;
    public static final int transparent=0x7f060000;
}

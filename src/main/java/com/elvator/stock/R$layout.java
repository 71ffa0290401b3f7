package com.elvator.stock;

/**
 * Layout resource IDs passed when a screen or list row is inflated; renaming a layout file changes
 * the field name, so every use has to change with it.
 */
public final class R$layout {
    public static final int activity_titled=0x7f030000;
    public static final int common_guide_activity=0x7f030001;
    public static final int common_list_item_base=0x7f030002;
    public static final int common_list_item_description=0x7f030003;
    public static final int common_list_item_icon=0x7f030004;
    public static final int common_list_item_icon_description=0x7f030005;
    public static final int common_list_item_icon_description2=0x7f030006;
    public static final int content_detail_view=0x7f030007;
    public static final int content_detail_view_popup_menu=0x7f030008;
    public static final int dialog_activity=0x7f030009;
    public static final int dialog_confirm=0x7f03000a;
    public static final int dialog_date=0x7f03000b;
    public static final int dialog_input=0x7f03000c;
    public static final int dialog_num_picker=0x7f03000d;
    public static final int icon_list_row=0x7f03000e;
    public static final int list=0x7f03000f;
    public static final int listnewui=0x7f030010;
    public static final int normal_list=0x7f030011;
    public static final int normal_list_item_base=0x7f030012;
    public static final int normal_list_item_description=0x7f030013;
    public static final int normal_list_item_icon=0x7f030014;
    public static final int normal_list_item_icon_description=0x7f030015;
    public static final int selectwidget=0x7f030016;
    public static final int stock_radar_setting=0x7f030017;
    public static final int stock_search=0x7f030018;
}

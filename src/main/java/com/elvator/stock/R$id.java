package com.elvator.stock;

/**
 * View IDs shared across all layouts; one ID such as icon or title can exist in several layouts,
 * so a lookup only finds the view inside the layout that is inflated.
 */
public final class R$id {
    public static final int RelativeLayout=0x7f0b0010;
    public static final int RelativeLayout1=0x7f0b0000;
    public static final int bt_ok=0x7f0b0021;
    public static final int btn_left=0x7f0b0014;
    public static final int btn_right=0x7f0b0015;
    public static final int day=0x7f0b0018;
    public static final int description=0x7f0b001d;
    public static final int displayedtext=0x7f0b001e;
    public static final int divider=0x7f0b0013;
    public static final int drawview=0x7f0b000f;
    public static final int et_hight_price=0x7f0b0020;
    public static final int et_low_price=0x7f0b001f;
    public static final int frameId=0x7f0b000e;
    public static final int headline=0x7f0b0019;
    public static final int icon=0x7f0b0011;
    public static final int icon1=0x7f0b001b;
    public static final int imageView=0x7f0b0001;
    public static final int imageView1=0x7f0b0003;
    public static final int item=0x7f0b001c;
    public static final int iv_list_item_icon=0x7f0b000a;
    public static final int linearlayout=0x7f0b000c;
    public static final int list=0x7f0b0002;
    public static final int month=0x7f0b0017;
    public static final int name=0x7f0b001a;
    public static final int stockcode=0x7f0b0022;
    public static final int text=0x7f0b000d;
    public static final int textView1=0x7f0b0004;
    public static final int title=0x7f0b0012;
    public static final int tv_cg_act_name=0x7f0b0005;
    public static final int tv_cg_app_name=0x7f0b0006;
    public static final int tv_cg_app_version=0x7f0b0007;
    public static final int tv_list_item_description=0x7f0b0009;
    public static final int tv_list_item_description2=0x7f0b000b;
    public static final int tv_list_item_title=0x7f0b0008;
    public static final int year=0x7f0b0016;
}

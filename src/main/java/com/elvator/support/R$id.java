package com.elvator.support;

public final class R$id {
   public static final int RelativeLayout = 2131427344;
   public static final int RelativeLayout1 = 2131427328;
   public static final int btn_left = 2131427348;
   public static final int btn_right = 2131427349;
   public static final int day = 2131427352;
   public static final int description = 2131427357;
   public static final int displayedtext = 2131427358;
   public static final int divider = 2131427347;
   public static final int drawview = 2131427343;
   public static final int frameId = 2131427342;
   public static final int headline = 2131427353;
   public static final int icon = 2131427345;
   public static final int icon1 = 2131427355;
   public static final int imageView = 2131427329;
   public static final int imageView1 = 2131427331;
   public static final int item = 2131427356;
   public static final int iv_list_item_icon = 2131427338;
   public static final int linearlayout = 2131427340;
   public static final int list = 2131427330;
   public static final int month = 2131427351;
   public static final int name = 2131427354;
   public static final int text = 2131427341;
   public static final int textView1 = 2131427332;
   public static final int title = 2131427346;
   public static final int tv_cg_act_name = 2131427333;
   public static final int tv_cg_app_name = 2131427334;
   public static final int tv_cg_app_version = 2131427335;
   public static final int tv_list_item_description = 2131427337;
   public static final int tv_list_item_description2 = 2131427339;
   public static final int tv_list_item_title = 2131427336;
   public static final int year = 2131427350;
}

package com.elvator.stock;

/**
 * Drawable resource IDs; the selector entries such as close_selector are separate resources from
 * the normal and pressed images they refer to.
 */
public final class R$drawable {
    public static final int btn_left=0x7f020000;
    public static final int btn_right=0x7f020001;
    public static final int btnbackground=0x7f020002;
    public static final int close_normal=0x7f020003;
    public static final int close_press=0x7f020004;
    public static final int close_selector=0x7f020005;
    public static final int common_guide_bulb=0x7f020006;
    public static final int dialog_bg=0x7f020007;
    public static final int fling_left=0x7f020008;
    public static final int fling_left_=0x7f020009;
    public static final int fling_left_pressed=0x7f02000a;
    public static final int fling_right=0x7f02000b;
    public static final int fling_right_pressed=0x7f02000c;
    public static final int focused_application_background=0x7f02000d;
    public static final int grid_selector=0x7f02000e;
    public static final int ic_launcher=0x7f02000f;
    public static final int ic_launcher_folder=0x7f020010;
    public static final int ic_menu_help=0x7f020011;
    public static final int ic_mp_song_playback=0x7f020012;
    public static final int icon=0x7f020013;
    public static final int icon_book=0x7f020014;
    public static final int ind_unread=0x7f020015;
    public static final int multi_selected=0x7f020016;
    public static final int quickcontact_slider_presence_active=0x7f020017;
    public static final int round_corner=0x7f020018;
}

package com.jallelin.base;

/**
 * Integer color ids, one per named color, grouped by name prefix. The fields are public static but
 * not final, so any code can reassign them. They are also not compile-time constants, so they
 * cannot serve as switch case labels.
 */
public final class ColorIds {
        public static int app_color=0x7f080022;
        public static int black_color=0x7f080014;
        public static int cda_dark_gray=0x7f08001f;
        public static int cnt_selection_color=0x7f080021;
        public static int com_facebook_blue=0x7f080002;
        public static int com_facebook_loginview_text_color=0x7f080006;
        public static int com_facebook_picker_search_bar_background=0x7f080000;
        public static int com_facebook_picker_search_bar_text=0x7f080001;
        public static int com_facebook_usersettingsfragment_connected_shadow_color=0x7f080004;
        public static int com_facebook_usersettingsfragment_connected_text_color=0x7f080003;
        public static int com_facebook_usersettingsfragment_not_connected_text_color=0x7f080005;
        public static int common_action_bar_splitter=0x7f080010;
        public static int common_signin_btn_dark_text_default=0x7f080007;
        public static int common_signin_btn_dark_text_disabled=0x7f080009;
        public static int common_signin_btn_dark_text_focused=0x7f08000a;
        public static int common_signin_btn_dark_text_pressed=0x7f080008;
        public static int common_signin_btn_default_background=0x7f08000f;
        public static int common_signin_btn_light_text_default=0x7f08000b;
        public static int common_signin_btn_light_text_disabled=0x7f08000d;
        public static int common_signin_btn_light_text_focused=0x7f08000e;
        public static int common_signin_btn_light_text_pressed=0x7f08000c;
        public static int common_signin_btn_text_dark=0x7f080024;
        public static int common_signin_btn_text_light=0x7f080025;
        public static int dev_color=0x7f080023;
        public static int foodvoice_dark_gray=0x7f080020;
        public static int gray_color=0x7f080015;
        public static int light_gray_color=0x7f080016;
        public static int link_color=0x7f08001c;
        public static int loading_color=0x7f08001e;
        public static int login_bg_color=0x7f08001b;
        public static int matrix_background=0x7f08001a;
        public static int matrix_highlight=0x7f080019;
        public static int sign_background=0x7f080011;
        public static int sign_edittext_color=0x7f080012;
        public static int sign_edittext_color_gps=0x7f080013;
        public static int survey_background=0x7f080017;
        public static int transparent=0x7f08001d;
        public static int white_color=0x7f080018;
}

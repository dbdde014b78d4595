/*
 * Maps each drawable name to a fixed int, held in a public static field of the final class
 * DrawableIds, and callers read a field such as DrawableIds.icon to get the int. The fields are
 * plain statics, not final, so they are not compile-time constants. Each read goes to the field at
 * run time, the first read triggers class initialization, any code may assign a new value, and no
 * field can serve as a switch case label. The 216 fields hold distinct values from 2130837504 to
 * 2130837724, a range that overlaps none of those in LayoutIds, RawIds or ViewIds.
 */
package com.jallelin.base;

/**
 * Declared final with no constructor of its own, so Java supplies a public no-argument one; an
 * instance can be created but holds nothing, since every field is static. Fields are ordered by
 * name, and values mostly rise by one down the list, with the exceptions noted at the fields
 * below.
 */
public final class DrawableIds {
  /**
   * Lowest value in the class, 2130837504; from here each field is one more than the one above
   * until the gap after booker_question_bookersurvey.
   */
  public static int aaaaaa = 2130837504;
  public static int android_target = 2130837505;
  public static int arecord_off = 2130837506;
  public static int arecord_on = 2130837507;
  public static int barcode = 2130837508;
  public static int bgpattern = 2130837509;
  /**
   * 2130837510 is followed by bushes at 2130837514, so 2130837511 to 2130837513 belong to no field
   * and a value cannot be found by counting fields from the top.
   */
  public static int booker_question_bookersurvey = 2130837510;
  public static int bushes = 2130837514;
  public static int button_bg = 2130837515;
  public static int button_border = 2130837516;
  public static int button_highlight = 2130837517;
  public static int button_pattern = 2130837518;
  public static int camera = 2130837519;
  public static int cnt_button = 2130837520;
  public static int cnt_button_alt = 2130837521;
  public static int cnt_button_highlighted = 2130837522;
  public static int cnt_button_highlighted_alt = 2130837523;
  public static int cnt_button_patterned = 2130837524;
  public static int cnt_button_patterned_alt = 2130837525;
  public static int cnt_button_patterned_with_selection = 2130837526;
  public static int cnt_button_patterned_with_selection_alt = 2130837527;
  /**
   * The com_facebook_ fields run from 2130837528 to 2130837567 in steps of one, except
   * com_facebook_picker_default_separator_color, which sits out of sequence.
   */
  public static int com_facebook_button_blue = 2130837528;
  public static int com_facebook_button_blue_focused = 2130837529;
  public static int com_facebook_button_blue_normal = 2130837530;
  public static int com_facebook_button_blue_pressed = 2130837531;
  public static int com_facebook_button_check = 2130837532;
  public static int com_facebook_button_check_off = 2130837533;
  public static int com_facebook_button_check_on = 2130837534;
  public static int com_facebook_button_grey_focused = 2130837535;
  public static int com_facebook_button_grey_normal = 2130837536;
  public static int com_facebook_button_grey_pressed = 2130837537;
  public static int com_facebook_close = 2130837538;
  public static int com_facebook_inverse_icon = 2130837539;
  public static int com_facebook_list_divider = 2130837540;
  public static int com_facebook_list_section_header_background = 2130837541;
  public static int com_facebook_loginbutton_silver = 2130837542;
  public static int com_facebook_logo = 2130837543;
  /**
   * At 2130837724 this is the highest value in the class, though its neighbours by name are
   * 2130837543 and 2130837544; those two stay consecutive because this field skips past them.
   */
  public static int com_facebook_picker_default_separator_color = 2130837724;
  public static int com_facebook_picker_item_background = 2130837544;
  public static int com_facebook_picker_list_focused = 2130837545;
  public static int com_facebook_picker_list_longpressed = 2130837546;
  public static int com_facebook_picker_list_pressed = 2130837547;
  public static int com_facebook_picker_list_selector = 2130837548;
  public static int com_facebook_picker_list_selector_background_transition = 2130837549;
  public static int com_facebook_picker_list_selector_disabled = 2130837550;
  public static int com_facebook_picker_magnifier = 2130837551;
  public static int com_facebook_picker_top_button = 2130837552;
  public static int com_facebook_place_default_icon = 2130837553;
  public static int com_facebook_profile_default_icon = 2130837554;
  public static int com_facebook_profile_picture_blank_portrait = 2130837555;
  public static int com_facebook_profile_picture_blank_square = 2130837556;
  public static int com_facebook_tooltip_black_background = 2130837557;
  public static int com_facebook_tooltip_black_bottomnub = 2130837558;
  public static int com_facebook_tooltip_black_topnub = 2130837559;
  public static int com_facebook_tooltip_black_xout = 2130837560;
  public static int com_facebook_tooltip_blue_background = 2130837561;
  public static int com_facebook_tooltip_blue_bottomnub = 2130837562;
  public static int com_facebook_tooltip_blue_topnub = 2130837563;
  public static int com_facebook_tooltip_blue_xout = 2130837564;
  public static int com_facebook_top_background = 2130837565;
  public static int com_facebook_top_button = 2130837566;
  public static int com_facebook_usersettingsfragment_background_gradient = 2130837567;
  /**
   * The 24 common_signin_btn_ fields take the consecutive values 2130837568 to 2130837591; names
   * that pair dark and light, or icon and text, each have their own value.
   */
  public static int common_signin_btn_icon_dark = 2130837568;
  public static int common_signin_btn_icon_disabled_dark = 2130837569;
  public static int common_signin_btn_icon_disabled_focus_dark = 2130837570;
  public static int common_signin_btn_icon_disabled_focus_light = 2130837571;
  public static int common_signin_btn_icon_disabled_light = 2130837572;
  public static int common_signin_btn_icon_focus_dark = 2130837573;
  public static int common_signin_btn_icon_focus_light = 2130837574;
  public static int common_signin_btn_icon_light = 2130837575;
  public static int common_signin_btn_icon_normal_dark = 2130837576;
  public static int common_signin_btn_icon_normal_light = 2130837577;
  public static int common_signin_btn_icon_pressed_dark = 2130837578;
  public static int common_signin_btn_icon_pressed_light = 2130837579;
  public static int common_signin_btn_text_dark = 2130837580;
  public static int common_signin_btn_text_disabled_dark = 2130837581;
  public static int common_signin_btn_text_disabled_focus_dark = 2130837582;
  public static int common_signin_btn_text_disabled_focus_light = 2130837583;
  public static int common_signin_btn_text_disabled_light = 2130837584;
  public static int common_signin_btn_text_focus_dark = 2130837585;
  public static int common_signin_btn_text_focus_light = 2130837586;
  public static int common_signin_btn_text_light = 2130837587;
  public static int common_signin_btn_text_normal_dark = 2130837588;
  public static int common_signin_btn_text_normal_light = 2130837589;
  public static int common_signin_btn_text_pressed_dark = 2130837590;
  public static int common_signin_btn_text_pressed_light = 2130837591;
  /**
   * The name continuebackseparator also appears in ViewIds with value 2131099808; the two fields
   * are unrelated ints, so the class must be named along with the field.
   */
  public static int continuebackseparator = 2130837592;
  public static int dirt_pattern = 2130837593;
  public static int dirt_tile = 2130837594;
  /**
   * ViewIds has its own divider, 2131099733, distinct from this 2130837595.
   */
  public static int divider = 2130837595;
  /**
   * The equalizer fields follow the string order of their names, not the numeric order of the
   * suffix: equalizer1 is 2130837596, equalizer10 through equalizer16 take 2130837597 to
   * 2130837603, and equalizer2 only comes at 2130837604. Computing equalizer n as equalizer1 plus
   * n minus 1 gives the wrong field, for example 2130837597 for n equal to 2, which is
   * equalizer10.
   */
  public static int equalizer1 = 2130837596;
  public static int equalizer10 = 2130837597;
  public static int equalizer11 = 2130837598;
  public static int equalizer12 = 2130837599;
  public static int equalizer13 = 2130837600;
  public static int equalizer14 = 2130837601;
  public static int equalizer15 = 2130837602;
  public static int equalizer16 = 2130837603;
  public static int equalizer2 = 2130837604;
  public static int equalizer3 = 2130837605;
  public static int equalizer4 = 2130837606;
  public static int equalizer5 = 2130837607;
  public static int equalizer6 = 2130837608;
  public static int equalizer7 = 2130837609;
  public static int equalizer8 = 2130837610;
  public static int equalizer9 = 2130837611;
  /**
   * equalizer_animation comes after equalizer9 (2130837611) in the list, and its value continues
   * the run at 2130837612.
   */
  public static int equalizer_animation = 2130837612;
  public static int facebook_stretchable = 2130837613;
  public static int facebookloginbg = 2130837614;
  public static int facebookloginbutton = 2130837615;
  public static int facebookloginbuttonpressed = 2130837616;
  /**
   * facebookloginstratchable and facebookloginstretchable differ by one letter and hold 2130837617
   * and 2130837618; since both exist, the wrong spelling compiles and silently yields the other
   * value.
   */
  public static int facebookloginstratchable = 2130837617;
  public static int facebookloginstretchable = 2130837618;
  public static int finger = 2130837619;
  public static int gps_toggle_off_normal = 2130837620;
  public static int gps_toggle_off_pressed = 2130837621;
  public static int gps_toggle_on_normal = 2130837622;
  public static int gps_toggle_on_pressed = 2130837623;
  public static int green_button = 2130837624;
  public static int green_button_border = 2130837625;
  public static int green_button_fill = 2130837626;
  public static int green_button_highlight_layer = 2130837627;
  public static int green_button_highlighted = 2130837628;
  public static int green_button_pattern = 2130837629;
  public static int green_button_with_selection = 2130837630;
  public static int header_button = 2130837631;
  public static int header_button_default = 2130837632;
  public static int header_button_selected = 2130837633;
  public static int ic_action_back = 2130837634;
  public static int ic_action_close = 2130837635;
  public static int ic_action_forward = 2130837636;
  public static int ic_action_refresh = 2130837637;
  public static int ic_plusone_medium_off_client = 2130837638;
  public static int ic_plusone_small_off_client = 2130837639;
  public static int ic_plusone_standard_off_client = 2130837640;
  public static int ic_plusone_tall_off_client = 2130837641;
  /**
   * The nine ic_tab_ fields come in threes per name (plain, _grey, _white), with consecutive
   * values from 2130837642 to 2130837650.
   */
  public static int ic_tab_earned = 2130837642;
  public static int ic_tab_earned_grey = 2130837643;
  public static int ic_tab_earned_white = 2130837644;
  public static int ic_tab_profile = 2130837645;
  public static int ic_tab_profile_grey = 2130837646;
  public static int ic_tab_profile_white = 2130837647;
  public static int ic_tab_surveys = 2130837648;
  public static int ic_tab_surveys_grey = 2130837649;
  public static int ic_tab_surveys_white = 2130837650;
  public static int icon = 2130837651;
  public static int icon_rounded_bg = 2130837652;
  public static int icon_rounded_bg_selected = 2130837653;
  public static int imageframebg = 2130837654;
  public static int imageicon = 2130837655;
  public static int list_bottom_border = 2130837656;
  public static int list_bottom_border_gps = 2130837657;
  public static int list_top_border = 2130837658;
  public static int list_top_border_gps = 2130837659;
  public static int list_view_divider = 2130837660;
  public static int location_arrow = 2130837661;
  public static int login1 = 2130837662;
  public static int login2 = 2130837663;
  public static int login3 = 2130837664;
  public static int login_background = 2130837665;
  /**
   * login_background_l is 2130837666 and login_bg_bottom 2130837668; no field takes 2130837667.
   */
  public static int login_background_l = 2130837666;
  public static int login_bg_bottom = 2130837668;
  public static int login_bg_middle = 2130837669;
  public static int login_bg_top = 2130837670;
  public static int login_forgot = 2130837671;
  public static int login_forgot_default = 2130837672;
  public static int login_forgot_selected = 2130837673;
  public static int login_signup = 2130837674;
  public static int login_signup_default = 2130837675;
  public static int login_signup_selected = 2130837676;
  public static int loginbg = 2130837677;
  public static int loginbg_bottom = 2130837678;
  public static int loginbg_middle = 2130837679;
  /**
   * loginbg_top is 2130837680 and matrix_choice_selection 2130837682, leaving 2130837681 to no
   * field; after that gap the values run consecutively to the end of the class.
   */
  public static int loginbg_top = 2130837680;
  public static int matrix_choice_selection = 2130837682;
  public static int matrix_list_selection = 2130837683;
  public static int mcoff = 2130837684;
  public static int mcon = 2130837685;
  public static int media_capture_button = 2130837686;
  public static int noti = 2130837687;
  public static int option_divider = 2130837688;
  public static int option_divider_tile = 2130837689;
  public static int play_arrow = 2130837690;
  public static int play_empty = 2130837691;
  /**
   * progress and progress_bar are also ViewIds names, holding 2131099838 and 2131099665 there; the
   * values here, 2130837692 and 2130837693, differ, so the class must be named with the field.
   */
  public static int progress = 2130837692;
  public static int progress_bar = 2130837693;
  public static int progressbg = 2130837694;
  public static int questionbar = 2130837695;
  /**
   * record, record_animation, record_off and record_on take 2130837696 to 2130837699; arecord_off
   * and arecord_on are separate fields with 2130837506 and 2130837507.
   */
  public static int record = 2130837696;
  public static int record_animation = 2130837697;
  public static int record_off = 2130837698;
  public static int record_on = 2130837699;
  public static int smallloginbg = 2130837700;
  public static int smallloginbutton = 2130837701;
  public static int smallloginbuttonpressed = 2130837702;
  public static int smallplaybutton = 2130837703;
  public static int smallplaybuttonempty = 2130837704;
  public static int smallsignupbg = 2130837705;
  public static int smallsignupbutton = 2130837706;
  public static int smallsignupbuttonpressed = 2130837707;
  public static int sotg_logo = 2130837708;
  /**
   * split_button_left and splitbuttonleft differ only by underscores yet hold 2130837709 and
   * 2130837711, and the right-hand pair likewise holds 2130837710 and 2130837712.
   */
  public static int split_button_left = 2130837709;
  public static int split_button_right = 2130837710;
  public static int splitbuttonleft = 2130837711;
  public static int splitbuttonright = 2130837712;
  public static int survey_bg = 2130837713;
  public static int survey_gradient = 2130837714;
  public static int thumbs_toggle = 2130837715;
  public static int thumbsdown = 2130837716;
  public static int thumbsdownicon = 2130837717;
  public static int thumbsup = 2130837718;
  public static int thumbsupicon = 2130837719;
  public static int tiled_bg = 2130837720;
  public static int treble_clef = 2130837721;
  public static int vcamera = 2130837722;
  /**
   * Last field by name, at 2130837723, one below the highest value, which belongs to
   * com_facebook_picker_default_separator_color. The span from 2130837504 to 2130837724 has 221
   * slots; the 216 fields use all but the five values 2130837511 to 2130837513, 2130837667 and
   * 2130837681.
   */
  public static int warningsign = 2130837723;
}

/*
 * Maps each view name to an int through public static fields of the final class ViewIds, read like
 * those of DrawableIds and LayoutIds. The 194 fields hold 194 distinct values that fill the range
 * from 2131099648 to 2131099841 with no gaps, so each int in that range matches exactly one field.
 * Several names repeat names from DrawableIds or LayoutIds, and several differ from each other
 * only in case or underscores; in each such pair the values differ.
 */
package com.jallelin.base;

/**
 * Holds one int per view name, with the same caveat as DrawableIds: the fields are not final, so
 * they are read at run time and are not usable as case labels. Values lie between 2131099648 and
 * 2131099841. The fields are listed by name, capitals first, but the values do not follow that
 * order, so a neighbouring field says nothing about a value.
 */
public final class ViewIds {
  /**
   * Its value, 2131099701, lies mid-range beside webview at 2131099702, far from its place at the
   * head of the list.
   */
  public static int ScrollView = 2131099701;
  /**
   * aRecordButton and animationView hold 2131099762 and 2131099761, so even two adjacent names can
   * carry values in reverse order.
   */
  public static int aRecordButton = 2131099762;
  public static int animationView = 2131099761;
  public static int arrow_image = 2131099828;
  /**
   * back_button, forward_button, refresh_button and close_button take the consecutive values
   * 2131099660 to 2131099663 despite lying apart in the list, so nearby values need not mean
   * nearby names.
   */
  public static int back_button = 2131099660;
  public static int background_image = 2131099729;
  public static int barcode_image = 2131099765;
  public static int beheard_text_view = 2131099839;
  public static int buttonLoadingBar = 2131099807;
  /**
   * button_capture (2131099832) and capture_button (2131099771) are separate fields with the same
   * words reversed, so swapping them returns a different int.
   */
  public static int button_capture = 2131099832;
  /**
   * camera_preview is 2131099830 and cameraPreview 2131099657; underscores and case make these two
   * separate names.
   */
  public static int camera_preview = 2131099830;
  public static int camera_view = 2131099772;
  public static int cameraPreview = 2131099657;
  public static int capture_button = 2131099771;
  public static int change_password_password = 2131099666;
  public static int change_password_submit = 2131099669;
  public static int choiceName = 2131099732;
  public static int close_button = 2131099663;
  /**
   * The 25 com_facebook_ fields take the values 2131099670 to 2131099695 except 2131099685, which
   * belongs to picker_subtitle and falls inside their run.
   */
  public static int com_facebook_body_frame = 2131099688;
  public static int com_facebook_button_xout = 2131099690;
  public static int com_facebook_login_activity_progress_bar = 2131099672;
  public static int com_facebook_picker_activity_circle = 2131099671;
  public static int com_facebook_picker_checkbox = 2131099674;
  public static int com_facebook_picker_checkbox_stub = 2131099678;
  public static int com_facebook_picker_divider = 2131099682;
  public static int com_facebook_picker_done_button = 2131099681;
  public static int com_facebook_picker_image = 2131099675;
  public static int com_facebook_picker_list_section_header = 2131099679;
  public static int com_facebook_picker_list_view = 2131099670;
  public static int com_facebook_picker_profile_pic_stub = 2131099676;
  public static int com_facebook_picker_row_activity_circle = 2131099673;
  public static int com_facebook_picker_search_text = 2131099687;
  public static int com_facebook_picker_title = 2131099677;
  public static int com_facebook_picker_title_bar = 2131099684;
  public static int com_facebook_picker_title_bar_stub = 2131099683;
  public static int com_facebook_picker_top_bar = 2131099680;
  public static int com_facebook_search_bar_view = 2131099686;
  public static int com_facebook_tooltip_bubble_view_bottom_pointer = 2131099692;
  public static int com_facebook_tooltip_bubble_view_text_body = 2131099691;
  public static int com_facebook_tooltip_bubble_view_top_pointer = 2131099689;
  public static int com_facebook_usersettingsfragment_login_button = 2131099695;
  public static int com_facebook_usersettingsfragment_logo_image = 2131099693;
  public static int com_facebook_usersettingsfragment_profile_name = 2131099694;
  /**
   * continuebackseparator here is 2131099808, unlike the DrawableIds field of the same name,
   * 2130837592.
   */
  public static int continuebackseparator = 2131099808;
  public static int countDown = 2131099831;
  public static int counterTextView = 2131099763;
  public static int date_picker = 2131099766;
  public static int dev_text_view = 2131099745;
  public static int dialogView = 2131099705;
  /**
   * divider, 2131099733, sits between choiceName at 2131099732 and title at 2131099734, not beside
   * com_facebook_picker_divider at 2131099682.
   */
  public static int divider = 2131099733;
  public static int dl_progress_bar = 2131099784;
  /**
   * done_button is 2131099826; com_facebook_picker_done_button and sign_done_button are separate
   * fields at 2131099681 and 2131099815.
   */
  public static int done_button = 2131099826;
  public static int download_progress = 2131099799;
  /**
   * The four earned_ fields and earnedLoadingBar fill 2131099706 to 2131099710, with
   * earned_total_textview at 2131099707 ahead of earned_listview at 2131099708.
   */
  public static int earnedLoadingBar = 2131099710;
  public static int earned_linearlayout = 2131099706;
  public static int earned_listview = 2131099708;
  public static int earned_payout_button = 2131099709;
  public static int earned_total_textview = 2131099707;
  public static int edit_text_layout = 2131099712;
  public static int email_edittext = 2131099655;
  public static int email_share_edittext = 2131099711;
  public static int error_console = 2131099697;
  public static int facebook_link_button = 2131099758;
  public static int facebook_login_button = 2131099840;
  public static int forgot_button = 2131099716;
  public static int forgot_email = 2131099719;
  public static int forward_button = 2131099661;
  public static int fullscreen_custom_content = 2131099696;
  public static int gpsInfo = 2131099755;
  public static int gpsToggle = 2131099752;
  /**
   * gpsToggle is 2131099752 and gpsToggle2 2131099757; the suffix does not mean the next value,
   * since gpsinfo_layout, warning_sign, gpsInfo and gps_status_layout hold 2131099753 to
   * 2131099756.
   */
  public static int gpsToggle2 = 2131099757;
  public static int gps_layout = 2131099751;
  public static int gps_status_layout = 2131099756;
  public static int gpsinfo_layout = 2131099753;
  public static int grid_layout = 2131099724;
  public static int help = 2131099722;
  public static int hybrid = 2131099654;
  public static int image_progressbar = 2131099770;
  public static int image_view = 2131099726;
  public static int image_view_button = 2131099723;
  public static int image_view_grid = 2131099725;
  public static int instruction_view = 2131099658;
  public static int intensity_question_seekbar = 2131099774;
  public static int intensity_question_seekbar_text = 2131099773;
  public static int interactive_image_progressbar = 2131099781;
  public static int interactive_question_image = 2131099780;
  public static int interactive_question_textview = 2131099769;
  public static int label = 2131099721;
  public static int labels_layout = 2131099775;
  public static int large = 2131099650;
  public static int listLayout = 2131099782;
  public static int loadingBar = 2131099743;
  public static int loading_progress_bar = 2131099728;
  public static int loading_text_view = 2131099727;
  /**
   * loading_view is 2131099744 here and 2130903069 in LayoutIds; loadingBar, 2131099743, precedes
   * it by one.
   */
  public static int loading_view = 2131099744;
  public static int login_button = 2131099717;
  public static int login_email_edit_text = 2131099714;
  public static int login_linerlayout = 2131099718;
  public static int login_password_edit_text = 2131099715;
  public static int main_content = 2131099698;
  public static int main_layout = 2131099731;
  public static int matrixListItem = 2131099737;
  public static int matrixOptionChoice = 2131099739;
  public static int matrixOptionName = 2131099738;
  public static int max_label = 2131099778;
  public static int mc_question_radiogroup = 2131099786;
  public static int message_view = 2131099825;
  public static int mid_label = 2131099777;
  public static int min_label = 2131099776;
  public static int mmv_video_linear = 2131099783;
  public static int mmv_video_seekbar = 2131099835;
  public static int mmv_video_slider_text = 2131099834;
  public static int ms_question_checkboxgroup = 2131099787;
  public static int multiway_answer_body = 2131099788;
  public static int multiway_question_options = 2131099789;
  /**
   * name_text_view holds 2131099841, the highest value, although it sits mid-list;
   * facebook_login_button at 2131099840 and beheard_text_view at 2131099839 are just below it.
   */
  public static int name_text_view = 2131099841;
  public static int navigation_layout = 2131099659;
  public static int new_password_field = 2131099667;
  public static int new_survey_linearlayout = 2131099740;
  public static int new_survey_listview = 2131099742;
  public static int no_surveys_text = 2131099741;
  public static int none = 2131099651;
  public static int normal = 2131099649;
  public static int optionsLayout = 2131099736;
  public static int ov_video_slider_text = 2131099821;
  public static int overview_head_textview = 2131099700;
  public static int overview_linearlayout = 2131099699;
  public static int overview_startsurvey_button = 2131099703;
  public static int page_question_body = 2131099791;
  public static int page_question_textview = 2131099790;
  public static int password_edittext = 2131099656;
  public static int picker_fragment = 2131099720;
  public static int picker_subtitle = 2131099685;
  public static int playButton = 2131099760;
  public static int profile_email_edittext = 2131099748;
  public static int profile_first_name_edittext = 2131099749;
  public static int profile_header = 2131099747;
  public static int profile_linearlayout = 2131099746;
  public static int profile_last_name_edittext = 2131099750;
  /**
   * progress, progressBar, progress_bar and progressbar are four distinct fields holding
   * 2131099838, 2131099759, 2131099665 and 2131099809, and progress_indicator at 2131099833 is a
   * fifth. Case and underscores must match exactly to get the intended value.
   */
  public static int progress = 2131099838;
  public static int progressBar = 2131099759;
  public static int progress_bar = 2131099665;
  public static int progress_indicator = 2131099833;
  public static int progressbar = 2131099809;
  /**
   * The question_ fields other than question_normal_image occupy 2131099800 to 2131099806,
   * starting from question_layout at 2131099800 rather than following the list order.
   */
  public static int question_back_button = 2131099805;
  public static int question_background = 2131099804;
  public static int question_continue_button = 2131099806;
  public static int question_header = 2131099802;
  public static int question_header_linearlayout = 2131099801;
  public static int question_layout = 2131099800;
  public static int question_normal_image = 2131099768;
  public static int question_scroll_view = 2131099803;
  public static int radio_group = 2131099779;
  public static int refresh_button = 2131099662;
  public static int retryView = 2131099824;
  public static int ro_rankgroup = 2131099792;
  public static int sa_question_radiogroup = 2131099797;
  public static int sam_question_texteditgroup = 2131099798;
  public static int satellite = 2131099652;
  public static int scan_button = 2131099764;
  public static int scroller = 2131099818;
  public static int section_question_agree = 2131099795;
  public static int section_question_body = 2131099794;
  public static int section_question_textview = 2131099793;
  public static int shorta_question_edittext = 2131099796;
  /**
   * The sign_ fields other than sign_formblock hold 2131099810 to 2131099817 in the order
   * firstname, lastname, email, password, confirm password, done, login, iagree, which is not the
   * order of their names; sign_formblock is 2131099713.
   */
  public static int sign_confirm_password_edittext = 2131099814;
  public static int sign_done_button = 2131099815;
  public static int sign_email_edittext = 2131099812;
  public static int sign_firstname_edittext = 2131099810;
  public static int sign_formblock = 2131099713;
  public static int sign_iagree_button = 2131099817;
  public static int sign_lastname_edittext = 2131099811;
  public static int sign_login_button = 2131099816;
  public static int sign_password_edittext = 2131099813;
  public static int signup_button = 2131099730;
  public static int simplesurfacevideoview = 2131099820;
  /**
   * small, 2131099648, is the lowest value in the class; with normal, large, none, satellite,
   * terrain and hybrid it fills 2131099648 to 2131099654 in that order.
   */
  public static int small = 2131099648;
  public static int startLoadingBar = 2131099704;
  /**
   * surfacevideoview is 2131099822 and simplesurfacevideoview 2131099820, with
   * ov_video_slider_text at 2131099821 between them.
   */
  public static int surfacevideoview = 2131099822;
  public static int survey_data = 2131099829;
  public static int survey_name = 2131099827;
  public static int terrain = 2131099653;
  public static int time_picker = 2131099767;
  public static int title = 2131099734;
  public static int titleDivider = 2131099735;
  public static int title_view = 2131099823;
  public static int tsandcs = 2131099819;
  public static int verify_password_field = 2131099668;
  public static int video_play_button = 2131099785;
  public static int video_slider_max_text = 2131099837;
  public static int video_slider_min_text = 2131099836;
  public static int warning_sign = 2131099754;
  /**
   * web_view is 2131099664 and webview 2131099702; the two spellings give two separate values.
   */
  public static int web_view = 2131099664;
  public static int webview = 2131099702;
}

/*
 * Maps each layout name to an int through public static fields of the final class LayoutIds, read
 * the same way as those of DrawableIds: plain non-final statics, fetched at run time and open to
 * reassignment. The 68 fields are contiguous and ordered by name, from 2130903040 to 2130903107, a
 * range that meets none of the other id classes.
 */
package com.jallelin.base;

/**
 * Because values run without gaps in list order, a field's value is 2130903040 plus its position
 * counted from zero: login is the 31st field, so 2130903040 + 30 = 2130903070. The relation holds
 * only as long as every field stays in that sequence.
 */
public final class LayoutIds {
  public static int barcode_scanner = 2130903040;
  public static int browser = 2130903041;
  public static int change_password = 2130903042;
  /**
   * The com_facebook_ layouts take 2130903043 to 2130903057; com_facebook_picker_checkbox,
   * com_facebook_picker_image and com_facebook_picker_title_bar share names with ViewIds fields
   * that hold different values, 2131099674, 2131099675 and 2131099684.
   */
  public static int com_facebook_friendpickerfragment = 2130903043;
  public static int com_facebook_login_activity_layout = 2130903044;
  public static int com_facebook_picker_activity_circle_row = 2130903045;
  public static int com_facebook_picker_checkbox = 2130903046;
  public static int com_facebook_picker_image = 2130903047;
  public static int com_facebook_picker_list_row = 2130903048;
  public static int com_facebook_picker_list_section_header = 2130903049;
  public static int com_facebook_picker_search_box = 2130903050;
  public static int com_facebook_picker_title_bar = 2130903051;
  public static int com_facebook_picker_title_bar_stub = 2130903052;
  public static int com_facebook_placepickerfragment = 2130903053;
  public static int com_facebook_placepickerfragment_list_row = 2130903054;
  public static int com_facebook_search_bar_layout = 2130903055;
  public static int com_facebook_tooltip_bubble = 2130903056;
  public static int com_facebook_usersettingsfragment = 2130903057;
  public static int custom_screen = 2130903058;
  public static int desc_survey = 2130903059;
  public static int dialog_view = 2130903060;
  public static int earned = 2130903061;
  public static int email_dialog = 2130903062;
  public static int email_login = 2130903063;
  public static int forgot = 2130903064;
  public static int friend_picker = 2130903065;
  /**
   * help is also a ViewIds field, valued 2131099722 there and 2130903066 here.
   */
  public static int help = 2130903066;
  public static int image_interactive = 2130903067;
  public static int image_normal = 2130903068;
  /**
   * loading_view is also a ViewIds field, valued 2131099744 there and 2130903069 here.
   */
  public static int loading_view = 2130903069;
  public static int login = 2130903070;
  public static int matrix_choice = 2130903071;
  public static int matrix_choice_list = 2130903072;
  public static int matrix_list_view = 2130903073;
  public static int new_survey = 2130903074;
  public static int profile = 2130903075;
  public static int question_audio = 2130903076;
  public static int question_audio_recording = 2130903077;
  public static int question_barcode = 2130903078;
  public static int question_date = 2130903079;
  /**
   * The twenty question_ layouts sit together at 2130903076 to 2130903095.
   */
  public static int question_image = 2130903080;
  public static int question_image_capture = 2130903081;
  public static int question_intensity_scale = 2130903082;
  public static int question_interactive_image = 2130903083;
  public static int question_matrix = 2130903084;
  public static int question_moment_to_moment = 2130903085;
  public static int question_multiple_choice = 2130903086;
  public static int question_multiple_selection = 2130903087;
  public static int question_multiway = 2130903088;
  public static int question_page = 2130903089;
  public static int question_rank_order = 2130903090;
  public static int question_section = 2130903091;
  public static int question_short_answer = 2130903092;
  public static int question_short_answer_multiple = 2130903093;
  public static int question_text_only = 2130903094;
  public static int question_video_only = 2130903095;
  public static int questions = 2130903096;
  public static int signup = 2130903097;
  public static int signup_agree = 2130903098;
  public static int simplevideoplayer = 2130903099;
  public static int submit_survey = 2130903100;
  public static int survey_gps_listview = 2130903101;
  public static int survey_listview = 2130903102;
  public static int tabs = 2130903103;
  public static int video_camera = 2130903104;
  public static int video_loading_progress = 2130903105;
  public static int videoplayer = 2130903106;
  public static int web_survey = 2130903107;
}

package org.welrivel.tkd.server;

public final class R {
    public static final class array {
        public static final int brakeLengthLabels=0x7f060004;
        public static final int brakeLengthValues=0x7f060005;
        public static final int deductionBehaviourLabels=0x7f060010;
        public static final int deductionBehaviourValues=0x7f060011;
        public static final int infoChannelLabels=0x7f060012;
        public static final int infoChannelValues=0x7f060013;
        public static final int maxRefereeSynchronizationTimeLabels=0x7f06000e;
        public static final int maxRefereeSynchronizationTimeValue=0x7f06000f;
        public static final int minRefereesLabels=0x7f06000c;
        public static final int minRefereesValues=0x7f06000d;
        public static final int pointCeilingLabels=0x7f06000a;
        public static final int pointCeilingValues=0x7f06000b;
        public static final int pointGapLabels=0x7f060008;
        public static final int pointGapValues=0x7f060009;
        public static final int pointsLabels=0x7f060014;
        public static final int pointsValues=0x7f060015;
        public static final int roundLengthLabels=0x7f060002;
        public static final int roundLengthValues=0x7f060003;
        public static final int roundsLabel=0x7f060000;
        public static final int roundsValues=0x7f060001;
        public static final int timeoutLenghtLabels=0x7f060006;
        public static final int timeoutLenghtValues=0x7f060007;
    }
    public static final class attr {
        public static final int buttonBarButtonStyle=0x7f010001;
        public static final int buttonBarStyle=0x7f010000;
    }
    public static final class color {
        public static final int black_overlay=0x7f070000;
    }
    public static final class drawable {
        public static final int blue_button_background_normal=0x7f020000;
        public static final int button_background_normal=0x7f020001;
        public static final int button_background_pressed=0x7f020002;
        public static final int control_button=0x7f020003;
        public static final int ic_launcher=0x7f020004;
        public static final int lib_bg=0x7f020005;
        public static final int my_blue_button_background=0x7f020006;
        public static final int my_red_button_background=0x7f020007;
        public static final int red_button_background=0x7f020008;
        public static final int red_button_background_normal=0x7f020009;
        public static final int red_feedback=0x7f02000a;
        public static final int redstar=0x7f02000b;
        public static final int yellowstar=0x7f02000c;
    }
    public static final class id {
        public static final int appl_name_txt=0x7f0b0030;
        public static final int court=0x7f0b0031;
        public static final int feedback1=0x7f0b0037;
        public static final int feedback2=0x7f0b0038;
        public static final int feedback3=0x7f0b003a;
        public static final int feedback4=0x7f0b003b;
        public static final int feedback5=0x7f0b003d;
        public static final int feedback6=0x7f0b003e;
        public static final int feedback7=0x7f0b003f;
        public static final int feedback8=0x7f0b0040;
        public static final int feedback_row_1=0x7f0b0036;
        public static final int feedback_row_2=0x7f0b0039;
        public static final int feedback_row_3=0x7f0b003c;
        public static final int fullscreen_content=0x7f0b0000;
        public static final int fullscreen_content_controls=0x7f0b0007;
        public static final int fullscreen_controls_bar=0x7f0b0029;
        public static final int fullscreen_left_content=0x7f0b0001;
        public static final int fullscreen_left_penalty_content=0x7f0b0002;
        public static final int fullscreen_pause_info=0x7f0b0033;
        public static final int fullscreen_right_content=0x7f0b0004;
        public static final int fullscreen_right_penalty_content=0x7f0b0005;
        public static final int fullscreen_start_stop_controls=0x7f0b002e;
        public static final int game_options=0x7f0b002b;
        public static final int label=0x7f0b0041;
        public static final int left_deduction_buttons=0x7f0b0016;
        public static final int left_deduction_minus=0x7f0b0017;
        public static final int left_deduction_plus=0x7f0b0018;
        public static final int left_deductions_controls=0x7f0b0014;
        public static final int left_deductions_controls_text=0x7f0b0015;
        public static final int left_penalty_controls=0x7f0b0009;
        public static final int left_score_control_buttons=0x7f0b000c;
        public static final int left_score_controls=0x7f0b000a;
        public static final int left_score_controls_text=0x7f0b000b;
        public static final int left_score_minus=0x7f0b000d;
        public static final int left_score_plus=0x7f0b000e;
        public static final int left_warning_control_buttons=0x7f0b0011;
        public static final int left_warning_minus=0x7f0b0012;
        public static final int left_warning_plus=0x7f0b0013;
        public static final int left_warnings_controls=0x7f0b000f;
        public static final int left_warnings_controls_text=0x7f0b0010;
        public static final int name=0x7f0b0043;
        public static final int new_game=0x7f0b002a;
        public static final int not_used=0x7f0b0019;
        public static final int pauseText=0x7f0b0034;
        public static final int pauseTimer=0x7f0b0035;
        public static final int penalty_controls=0x7f0b0008;
        public static final int refereeModeButton=0x7f0b002d;
        public static final int referees=0x7f0b0045;
        public static final int right_deduction_minus=0x7f0b0027;
        public static final int right_deduction_plus=0x7f0b0028;
        public static final int right_deductions_controls=0x7f0b0024;
        public static final int right_deductions_controls_text=0x7f0b0025;
        public static final int right_penalty_controls_buttons=0x7f0b0026;
        public static final int right_score_controls=0x7f0b001a;
        public static final int right_score_controls_buttons=0x7f0b001c;
        public static final int right_score_controls_text=0x7f0b001b;
        public static final int right_score_minus=0x7f0b001d;
        public static final int right_score_plus=0x7f0b001e;
        public static final int right_warning_minus=0x7f0b0022;
        public static final int right_warning_plus=0x7f0b0023;
        public static final int right_warnings_controls=0x7f0b001f;
        public static final int right_warnings_controls_text=0x7f0b0020;
        public static final int right_wornings_controls_buttons=0x7f0b0021;
        public static final int round_info_text=0x7f0b0032;
        public static final int scorePlayerLeft=0x7f0b0003;
        public static final int scorePlayerRight=0x7f0b0006;
        public static final int server_pref_setup=0x7f0b002c;
        public static final int text=0x7f0b0042;
        public static final int textTime=0x7f0b002f;
        public static final int value=0x7f0b0044;
    }
    public static final class layout {
        public static final int main_panel=0x7f030000;
        public static final int referee_row_layout=0x7f030001;
        public static final int server_info_row=0x7f030002;
    }
    public static final class menu {
        public static final int score_server_menu=0x7f0a0000;
    }
    public static final class raw {
        public static final int boathorn=0x7f050000;
        public static final int brake2=0x7f050001;
        public static final int ringout=0x7f050002;
        public static final int timeout=0x7f050003;
    }
    public static final class string {
        public static final int app_name=0x7f080001;
        public static final int app_name_display_txt=0x7f080000;
        public static final int body_swipe_preferences=0x7f080042;
        public static final int body_swipe_preferences_summary=0x7f080043;
        public static final int body_tap_preferences=0x7f080040;
        public static final int body_tap_preferences_summary=0x7f080041;
        public static final int brake_lenght_preferences=0x7f08002f;
        public static final int brake_lenght_preferences_summary=0x7f080030;
        public static final int buttons_points_preferences=0x7f08003f;
        public static final int cancel=0x7f080028;
        public static final int declare_winner_by_ko=0x7f080059;
        public static final int declare_winner_by_superiority=0x7f080058;
        public static final int deduction_add_point_to_other_algorithm_property_info=0x7f08000f;
        public static final int deduction_deduct_from_current_algorithm_property_info=0x7f080010;
        public static final int deduction_deduct_point_algorithm_property_info=0x7f080011;
        public static final int deduction_deduct_point_algorithm_property_title=0x7f08000e;
        public static final int deductions=0x7f08000c;
        public static final int deductions_en_ko=0x7f08000d;
        public static final int deductions_info=0x7f08000b;
        public static final int deductions_korean=0x7f08000a;
        public static final int delete_referee=0x7f08002a;
        public static final int delete_referee_confirmation_message=0x7f08002b;
        public static final int delete_referee_title=0x7f080029;
        public static final int game_end_txt=0x7f080019;
        public static final int game_ended_info=0x7f080026;
        public static final int game_not_stated_info=0x7f080025;
        public static final int game_not_stated_title=0x7f080024;
        public static final int game_preferences_button=0x7f08001c;
        public static final int game_preferences_title=0x7f080039;
        public static final int game_reset_txt=0x7f08001a;
        public static final int head_swipe_preferences=0x7f080046;
        public static final int head_swipe_preferences_summary=0x7f080047;
        public static final int head_tap_preferences=0x7f080044;
        public static final int head_tap_preferences_summary=0x7f080045;
        public static final int minus=0x7f080013;
        public static final int new_game_button=0x7f08001b;
        public static final int over_timeout_text=0x7f080018;
        public static final int pause_game_text=0x7f080015;
        public static final int pause_golden_point_text=0x7f080016;
        public static final int plus=0x7f080012;
        public static final int point_ceiling_preferences=0x7f080036;
        public static final int point_ceiling_preferences_enabled=0x7f080038;
        public static final int point_ceiling_preferences_summary=0x7f080037;
        public static final int point_gap_preferences=0x7f080033;
        public static final int point_gap_preferences_enabled=0x7f080035;
        public static final int point_gap_preferences_summary=0x7f080034;
        public static final int pref_build_version=0x7f08005e;
        public static final int pref_enable_end_game_sound=0x7f080053;
        public static final int pref_enable_sound=0x7f080051;
        public static final int pref_enable_start_brake_sound=0x7f080052;
        public static final int pref_force_Landscape_orientation=0x7f080054;
        public static final int pref_left_on_red=0x7f080055;
        public static final int pref_max_score_synch_time_summary=0x7f08004f;
        public static final int pref_max_score_synch_time_title=0x7f08004e;
        public static final int pref_min_number_of_referees_pref=0x7f08004c;
        public static final int pref_min_number_of_referees_pref_summary=0x7f08004d;
        public static final int pref_min_number_of_referees_pref_title=0x7f08004b;
        public static final int pref_server_info_channel_property_info=0x7f080060;
        public static final int pref_server_info_channel_title=0x7f08005f;
        public static final int pref_server_ip=0x7f08005a;
        public static final int pref_server_ip_error=0x7f08005b;
        public static final int pref_server_version=0x7f08005d;
        public static final int pref_version=0x7f08005c;
        public static final int pref_vibrate_on_click=0x7f080050;
        public static final int referee_summary_message=0x7f080023;
        public static final int referees_registration_preference=0x7f080020;
        public static final int registred_referees=0x7f08001f;
        public static final int registred_referees_title=0x7f08001e;
        public static final int round_category_preferences_title=0x7f08003a;
        public static final int round_lenght_preferences=0x7f08003b;
        public static final int round_lenght_preferences_summary=0x7f08003c;
        public static final int rounds_number_preferences=0x7f08002d;
        public static final int rounds_number_preferences_summary=0x7f08002e;
        public static final int score=0x7f080005;
        public static final int score_update_info_title=0x7f080027;
        public static final int server_name=0x7f080002;
        public static final int server_name_pref_sumary=0x7f080004;
        public static final int server_name_pref_title=0x7f080003;
        public static final int server_pref_feautures=0x7f08004a;
        public static final int start_game_button=0x7f080014;
        public static final int sudden_death_overtime_round=0x7f080056;
        public static final int sudden_death_overtime_round_summary=0x7f080057;
        public static final int sudden_death_preferences_summary=0x7f080048;
        public static final int sudden_death_preferences_title=0x7f080049;
        public static final int sudden_death_round_lenght_preferences=0x7f08003d;
        public static final int sudden_death_round_lenght_preferences_summary=0x7f08003e;
        public static final int timeout_game_text=0x7f080017;
        public static final int timeout_lenght_preferences=0x7f080031;
        public static final int timeout_lenght_preferences_summary=0x7f080032;
        public static final int to_referees_mode=0x7f08001d;
        public static final int user_has_been_disabled_msg=0x7f080021;
        public static final int user_has_been_enabled_msg=0x7f080022;
        public static final int user_preferences_category=0x7f08002c;
        public static final int warnings=0x7f080006;
        public static final int warnings_en_ko=0x7f080008;
        public static final int warnings_info=0x7f080009;
        public static final int warnings_korean=0x7f080007;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
        public static final int ButtonBar=0x7f090003;
        public static final int ButtonBarButton=0x7f090002;
        public static final int FeedbackLayout=0x7f09000a;
        public static final int FeedbackLeftView=0x7f090008;
        public static final int FeedbackRightView=0x7f090009;
        public static final int FullscreenActionBarStyle=0x7f09000b;
        public static final int FullscreenTheme=0x7f090004;
        public static final int PenaltyButton=0x7f090005;
        public static final int PenaltyGroupLayout=0x7f090007;
        public static final int PenaltyLabel=0x7f090006;
    }
    public static final class styleable {
        public static final int[] ButtonBarContainerTheme=
        {
            0x7f010000, 0x7f010001
        };
        public static final int ButtonBarContainerTheme_buttonBarButtonStyle=1;
        public static final int ButtonBarContainerTheme_buttonBarStyle=0;
    }
    public static final class xml {
        public static final int game_preferences=0x7f040000;
        public static final int referees_list_preferences=0x7f040001;
        public static final int server_preferences=0x7f040002;
    }
}

package cn.com.ixvelor.yxt;

public final class R {

	public static final class raw {
		public static final int androidpn = 0x7f060000;
		public static final int beep = 0x7f060001;
	}

	public static final class string {
		public static final int alert = 0x7f0b0030;
		public static final int alert2 = 0x7f0b0031;
		public static final int alert_dialog_text_bind = 0x7f0b001e;
		public static final int app_name = 0x7f0b0002;
		public static final int bbnameSpace = 0x7f0b0019;
		public static final int btn_no = 0x7f0b0007;
		public static final int btn_yes = 0x7f0b0006;
		public static final int code = 0x7f0b002d;

		public static final int codetxt = 0x7f0b002e;
		public static final int contacts_search_hint = 0x7f0b001f;
		public static final int count = 0x7f0b002f;
		public static final int curversion = 0x7f0b0010;
		public static final int date_title = 0x7f0b0008;
		public static final int desc = 0x7f0b0026;
		public static final int done = 0x7f0b002a;
		public static final int editTextHint = 0x7f0b0005;
		public static final int editTextHint1 = 0x7f0b0009;
		public static final int errorHint = 0x7f0b0032;
		public static final int filter_hint = 0x7f0b0004;
		public static final int hello_world = 0x7f0b0003;
		public static final int jxhd = 0x7f0b000a;
		public static final int kfkt = 0x7f0b0027;
		public static final int local_service_connected = 0x7f0b0000;
		public static final int login_new_pwd = 0x7f0b0029;
		public static final int login_passHint = 0x7f0b000c;
		public static final int login_pwd = 0x7f0b000e;
		public static final int login_userHint = 0x7f0b000b;
		public static final int login_userLabel = 0x7f0b000d;
		public static final int moreactivity = 0x7f0b0025;
		public static final int nameSpace = 0x7f0b0018;
		public static final int next = 0x7f0b0028;
		public static final int not_conforlongtime = 0x7f0b0001;
		public static final int phonenumber = 0x7f0b0022;
		public static final int please_input_work_content = 0x7f0b0033;
		public static final int pwd_again = 0x7f0b002b;
		public static final int pwd_done = 0x7f0b002c;
		public static final int scan_text = 0x7f0b0061;
		public static final int selectphonenumber = 0x7f0b0020;
		public static final int send_message = 0x7f0b0021;
		public static final int server_phone = 0x7f0b0015;
		public static final int service_terms_content = 0x7f0b0060;
		public static final int set = 0x7f0b0023;
		public static final int suggestion = 0x7f0b0024;
		public static final int test_http2 = 0x7f0b001c;
		public static final int test_http3 = 0x7f0b001d;
		public static final int title_activity_w81_group = 0x7f0b005f;
		public static final int title_activity_w81_suggest = 0x7f0b005e;
		public static final int tv_cls_name = 0x7f0b0047;
		public static final int tv_grade_chengji = 0x7f0b0044;
		public static final int tv_grade_class_avg = 0x7f0b0046;
		public static final int tv_grade_num = 0x7f0b0042;
		public static final int tv_grade_rank = 0x7f0b0045;
		public static final int tv_grade_stu_name = 0x7f0b0043;
		public static final int tv_message_receiverlist = 0x7f0b003c;
		public static final int tv_message_receiverlist01 = 0x7f0b003e;
		public static final int tv_message_receiverlist02 = 0x7f0b003d;
		public static final int tv_message_search_type = 0x7f0b003f;
		public static final int tv_message_search_type_title = 0x7f0b0040;
		public static final int tv_message_sendername = 0x7f0b0034;
		public static final int tv_message_sendername01 = 0x7f0b0035;
		public static final int tv_message_sendername02 = 0x7f0b0036;
		public static final int tv_message_sendername03 = 0x7f0b0037;
		public static final int tv_message_sendtime = 0x7f0b0039;
		public static final int tv_message_sendtype = 0x7f0b003a;
		public static final int tv_message_smscontent = 0x7f0b0038;
		public static final int tv_message_smsinformation = 0x7f0b0041;
		public static final int tv_message_state = 0x7f0b003b;
		public static final int tv_news_author = 0x7f0b0048;
		public static final int tv_news_class = 0x7f0b0051;
		public static final int tv_news_content = 0x7f0b0058;
		public static final int tv_news_content_send = 0x7f0b0057;
		public static final int tv_news_fasong = 0x7f0b0052;
		public static final int tv_news_first = 0x7f0b004a;
		public static final int tv_news_forwardto = 0x7f0b0059;
		public static final int tv_news_int_content = 0x7f0b0056;
		public static final int tv_news_last = 0x7f0b004d;
		public static final int tv_news_next = 0x7f0b004c;
		public static final int tv_news_prev = 0x7f0b004b;
		public static final int tv_news_priority = 0x7f0b0054;
		public static final int tv_news_school = 0x7f0b0050;
		public static final int tv_news_send = 0x7f0b004f;
		public static final int tv_news_send_prompt = 0x7f0b004e;
		public static final int tv_news_sp_prompt_priority = 0x7f0b005c;
		public static final int tv_news_sp_prompt_type = 0x7f0b005b;
		public static final int tv_news_sp_prompt_weiban = 0x7f0b005d;
		public static final int tv_news_time = 0x7f0b0049;
		public static final int tv_news_title = 0x7f0b0055;
		public static final int tv_news_type = 0x7f0b0053;
		public static final int tv_news_weibo = 0x7f0b005a;
		public static final int updateurl = 0x7f0b001b;
		public static final int version = 0x7f0b000f;
		public static final int version_bb = 0x7f0b0012;
		public static final int version_d = 0x7f0b0017;
		public static final int version_gs = 0x7f0b0014;
		public static final int version_kf = 0x7f0b0013;
		public static final int version_sm = 0x7f0b0016;
		public static final int version_yyky = 0x7f0b0011;
		public static final int webservice = 0x7f0b001a;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f0c0001;
		public static final int AppTheme = 0x7f0c0009;
		public static final int CustomCheckboxTheme = 0x7f0c0000;
		public static final int ImageDialog = 0x7f0c0019;
		public static final int MyDialog = 0x7f0c0017;
		public static final int MyDialog1 = 0x7f0c0005;
		public static final int MyDialog2 = 0x7f0c0006;
		public static final int MyDialog3 = 0x7f0c0007;
		public static final int MyDialogCall = 0x7f0c0008;
		public static final int NewCheckBox = 0x7f0c000b;
		public static final int NewCheckBox1 = 0x7f0c000d;
		public static final int NewCheckBox21 = 0x7f0c000c;
		public static final int VersionDialog = 0x7f0c0018;
		public static final int activityAnimation = 0x7f0c000a;
		public static final int bg_top_paddingBottom = 0x7f0c001d;
		public static final int bg_top_paddingTop = 0x7f0c001c;
		public static final int edittext = 0x7f0c0015;
		public static final int edittext_3line = 0x7f0c0014;
		public static final int edittext_date = 0x7f0c0022;
		public static final int ellipSingleLine = 0x7f0c000f;
		public static final int headImage_bg = 0x7f0c001f;
		public static final int like_toast_dialog_style = 0x7f0c001b;
		public static final int listView = 0x7f0c0003;
		public static final int listViewMargin = 0x7f0c0012;
		public static final int list_item_subContent = 0x7f0c0011;
		public static final int list_item_subContent_2line = 0x7f0c001a;
		public static final int list_item_title = 0x7f0c0010;
		public static final int list_radiobutton = 0x7f0c000e;
		public static final int loading_dialog = 0x7f0c0004;
		public static final int myProgressBarStyleLarge = 0x7f0c0025;
		public static final int popDialogTitle = 0x7f0c0016;
		public static final int pop_dialog_choose = 0x7f0c0023;
		public static final int subhead_text = 0x7f0c001e;
		public static final int toolbar = 0x7f0c0020;
		public static final int toolbar_btn = 0x7f0c0021;
		public static final int topBtn = 0x7f0c0002;
		public static final int tvM = 0x7f0c0013;
		public static final int w57_radiobutton = 0x7f0c0024;
	}

	public static final class styleable {
		public static final int DragSortListView_click_remove_id = 16;
		public static final int DragSortListView_collapsed_height = 0;
		public static final int DragSortListView_drag_enabled = 10;
		public static final int DragSortListView_drag_handle_id = 14;
		public static final int DragSortListView_drag_scroll_start = 1;
		public static final int DragSortListView_drag_start_mode = 13;
		public static final int DragSortListView_drop_animation_duration = 9;
		public static final int DragSortListView_fling_handle_id = 15;
		public static final int DragSortListView_float_alpha = 6;
		public static final int DragSortListView_float_background_color = 3;
		public static final int DragSortListView_max_drag_scroll_speed = 2;
		public static final int DragSortListView_remove_animation_duration = 8;
		public static final int DragSortListView_remove_enabled = 12;
		public static final int DragSortListView_remove_mode = 4;
		public static final int DragSortListView_slide_shuffle_speed = 7;
		public static final int DragSortListView_sort_enabled = 11;
		public static final int DragSortListView_track_drag_sort = 5;
		public static final int DragSortListView_use_default_controller = 17;
		public static final int[] DragSortListView = { 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
				0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017,
				0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c };
		public static final int Gallery1_android_galleryItemBackground = 0;
		public static final int LabelView_text = 0;
		public static final int LabelView_textColor = 1;
		public static final int LabelView_textSize = 2;
		public static final int MyProgressBar_mymax = 5;
		public static final int MyProgressBar_myroundColor = 0;
		public static final int MyProgressBar_myroundProgressColor = 1;
		public static final int MyProgressBar_myroundWidth = 2;
		public static final int MyProgressBar_mystyle = 7;
		public static final int MyProgressBar_mytextColor = 3;
		public static final int MyProgressBar_mytextIsDisplayable = 6;
		public static final int MyProgressBar_mytextSize = 4;
		public static final int Gallery1[] = { 0x0101004c };
		public static final int LabelView[] = { 0x7f010000, 0x7f010001, 0x7f010002 };
		public static final int MyProgressBar[] = { 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
				0x7f010008, 0x7f010009, 0x7f01000a };
		public static final int TogglePrefAttrs[] = { 0x01010094 };
		public static final int TogglePrefAttrs_android_preferenceLayoutChild = 0;
	}

	public static final class xml {
		public static final int appwidget_info = 0x7f050000;
	}

}

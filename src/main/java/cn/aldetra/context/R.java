package cn.aldetra.context;

public final class R {

    /**
     * 动画资源
     */
    public static final class anim {
        public static final int bottom_in = 0x7f040000;
        public static final int bottom_out = 0x7f040001;
        public static final int fade_in = 0x7f040002;
        public static final int fade_out = 0x7f040003;
        public static final int left_in = 0x7f040004;
        public static final int left_out = 0x7f040005;
        public static final int right_in = 0x7f040006;
        public static final int right_out = 0x7f040007;
    }

    /**
     * 数组资源
     */
    public static final class array {
        public static final int add_car_type = 2131230721;
        public static final int feedback_item = 2131230720;
    }

    /**
     * 风格属性
     */
    public static final class attr {
    }

    /**
     * 颜色属性
     */
    public static final class color {
        public static final int activities_title = 0x7f05000f;
        public static final int activity2_bg = 0x7f05002a;
        public static final int activity_bg = 0x7f05002e;
        public static final int activity_row_txtColor = 0x7f050029;
        public static final int aphal5 = 0x7f050016;
        public static final int birthday_remind_backgound = 0x7f050031;
        public static final int birthday_remind_date_backgound = 0x7f05002f;
        public static final int birthday_remind_date_backgound_selected = 0x7f050030;
        public static final int birthday_remind_month_txt_color = 0x7f050032;
        public static final int black = 0x7f050006;
        public static final int blue = 0x7f050017;
        public static final int cache_color_hint = 0x7f050003;
        public static final int cambridgeblue = 0x7f050019;
        public static final int cambridgedark = 0x7f05001c;
        public static final int channel = 0x7f050023;
        public static final int channelheader_defaultbutton_color = 0x7f05003c;
        public static final int chatting_choice_action = 0x7f050039;
        public static final int chatting_choice_action_selected = 0x7f05003a;
        public static final int comment_row_background = 0x7f05000d;
        public static final int comment_row_biankuang = 0x7f05000a;
        public static final int comment_row_content = 0x7f05000e;
        public static final int comment_row_user = 0x7f05000b;
        public static final int comment_row_user_value = 0x7f05000c;
        public static final int content = 0x7f05002c;
        public static final int darkgray = 0x7f050004;
        public static final int gray = 0x7f050000;
        public static final int green = 0x7f05001a;
        public static final int home_group_list_bg = 0x7f050015;
        public static final int lighblue = 0x7f050018;
        public static final int lightgrey = 0x7f050033;
        public static final int list_bg = 0x7f050035;
        public static final int list_title_color = 0x7f050002;
        public static final int little_content = 0x7f05002d;
        public static final int login_appname = 0x7f050027;
        public static final int login_background = 0x7f050024;
        public static final int login_rememberPwd = 0x7f050026;
        public static final int login_stroke = 0x7f050025;
        public static final int main_bg_color = 0x7f050014;
        public static final int mytogether_line = 0x7f050011;
        public static final int mytogether_words = 0x7f050021;
        public static final int mytogether_words_selected = 0x7f050022;
        public static final int news_detail_bottom = 0x7f050008;
        public static final int news_detail_time = 0x7f050009;
        public static final int news_navigation_item = 0x7f050028;
        public static final int orange = 0x7f05001b;
        public static final int red = 0x7f050007;
        public static final int reg_input_hint = 0x7f050037;
        public static final int reg_input_text = 0x7f050036;
        public static final int reg_text = 0x7f050038;
        public static final int title = 0x7f05002b;
        public static final int translucence = 0x7f05003b;
        public static final int transparent = 0x7f050001;
        public static final int userinfo_data = 0x7f05001f;
        public static final int userinfo_mes = 0x7f05001d;
        public static final int userinfo_word = 0x7f05001e;
        public static final int username = 0x7f050020;
        public static final int v2_common_bg_color = 0x7f050034;
        public static final int vote_desc_color = 0x7f050012;
        public static final int vote_title_color = 0x7f050013;
        public static final int white = 0x7f050005;
        public static final int yellow = 0x7f050010;
    }

    /**
     * 图形资源
     */
    public static final class drawable {
        public static final int active_date_bg = 0x7f020000;
        public static final int add_photo1 = 0x7f020001;
        public static final int appitem_del_btn = 0x7f020002;
        public static final int appitem_del_btn_normal = 0x7f020003;
        public static final int appitem_del_btn_pressed = 0x7f020004;
        public static final int bean = 0x7f020005;
        public static final int bg_btn_anticlock = 0x7f020006;
        public static final int bg_btn_back = 0x7f020007;
        public static final int bg_btn_clock = 0x7f020008;
        public static final int bg_btn_top_right = 0x7f020009;
        public static final int bg_mytogether_selector = 0x7f02000a;
        public static final int bg_mytogetherwords_selector = 0x7f02000b;
        public static final int bg_panel = 0x7f02000c;
        public static final int bg_panel_sel = 0x7f02000d;
        public static final int billd_selected = 0x7f02000e;
        public static final int border_register = 0x7f02000f;
        public static final int border_userdetail = 0x7f020010;
        public static final int bottombg = 0x7f020011;
        public static final int btn_press = 0x7f020012;
        public static final int button_selector = 0x7f020013;
        public static final int category_bg = 0x7f020014;
        public static final int chat_edit_focused = 0x7f020015;
        public static final int chat_edit_normal = 0x7f020016;
        public static final int chatfrom_bg = 0x7f020017;
        public static final int chatfrom_bg_focused = 0x7f020018;
        public static final int chatfrom_bg_normal = 0x7f020019;
        public static final int chatto_bg = 0x7f02001a;
        public static final int chatto_bg_focused = 0x7f02001b;
        public static final int chatto_bg_normal = 0x7f02001c;
        public static final int divider_horizontal_timeline = 0x7f02001d;
        public static final int edp_default = 0x7f02001e;
        public static final int error_icon = 0x7f02001f;
        public static final int gmf_bottombar_fixed4_menu1_icon_selector = 0x7f020020;
        public static final int gmf_bottombar_fixed4_menu1_selected = 0x7f020021;
        public static final int gmf_bottombar_fixed4_menu1_unselected = 0x7f020022;
        public static final int gmf_bottombar_fixed4_menu2_icon_selector = 0x7f020023;
        public static final int gmf_bottombar_fixed4_menu2_selected = 0x7f020024;
        public static final int gmf_bottombar_fixed4_menu2_unselected = 0x7f020025;
        public static final int gmf_bottombar_fixed4_menu3_icon_selector = 0x7f020026;
        public static final int gmf_bottombar_fixed4_menu3_selected = 0x7f020027;
        public static final int gmf_bottombar_fixed4_menu3_unselected = 0x7f020028;
        public static final int gmf_bottombar_fixed4_menu4_icon_selector = 0x7f020029;
        public static final int gmf_bottombar_fixed4_menu4_selected = 0x7f02002a;
        public static final int gmf_bottombar_fixed4_menu4_unselected = 0x7f02002b;
        public static final int gmf_bottombar_menu_bg_selector = 0x7f02002c;
        public static final int gmf_bottombar_menu_selected_bg = 0x7f02002d;
        public static final int gmf_bottombar_menu_textcolor = 0x7f02002e;
        public static final int gmf_bottombar_menu_unselected_bg = 0x7f02002f;
        public static final int header_button_gray_bg = 0x7f020030;
        public static final int horizontal_separation_line = 0x7f020031;
        public static final int ic_action_search = 0x7f020032;
        public static final int ic_launcher = 0x7f020033;
        public static final int ic_pulltorefresh_arrow = 0x7f020034;
        public static final int icon = 0x7f020035;
        public static final int icon_back = 0x7f020036;
        public static final int icon_back_press = 0x7f020037;
        public static final int icon_car = 0x7f020038;
        public static final int icon_delwords = 0x7f020039;
        public static final int listview_selected = 0x7f02003a;
        public static final int listview_selector = 0x7f02003b;
        public static final int message_status_done = 0x7f02003c;
        public static final int mm_chat_listitem = 0x7f02003d;
        public static final int mm_sendbtn_normal = 0x7f02003e;
        public static final int mm_sendbtn_pressed = 0x7f02003f;
        public static final int mm_trans = 0x7f020040;
        public static final int mmfooter_bg_white = 0x7f020041;
        public static final int no_photo = 0x7f020042;
        public static final int noimg_b1 = 0x7f020043;
        public static final int noimg_c2 = 0x7f020044;
        public static final int noimg_e1 = 0x7f020045;
        public static final int novisitor_bad = 0x7f020046;
        public static final int panel_bg = 0x7f020047;
        public static final int portrait = 0x7f020048;
        public static final int portrait_normal = 0x7f020049;
        public static final int portrait_round = 0x7f02004a;
        public static final int progress_circle_small = 0x7f02004b;
        public static final int selector_header_text = 0x7f02004c;
        public static final int spanlish_bright = 0x7f02004d;
        public static final int tm_navigation_bt_01dimmed = 0x7f02004e;
        public static final int tm_profile_popup_cover_loading = 0x7f02004f;
        public static final int tm_profile_popup_cover_skin = 0x7f020050;
        public static final int tm_profile_popup_h_bg_nobtn = 0x7f020051;
        public static final int tm_profile_popup_ico_add = 0x7f020052;
        public static final int tm_profile_popup_ico_block = 0x7f020053;
        public static final int tm_profile_popup_ico_call = 0x7f020054;
        public static final int tm_profile_popup_ico_chat = 0x7f020055;
        public static final int tm_profile_popup_ico_close = 0x7f020056;
        public static final int tm_profile_popup_ico_fav = 0x7f020057;
        public static final int tm_profile_popup_ico_fav_selected = 0x7f020058;
        public static final int tm_profile_popup_ico_home = 0x7f020059;
        public static final int tm_profile_popup_ico_set = 0x7f02005a;
        public static final int tm_topbar_bg = 0x7f02005b;
        public static final int tm_topbar_write_icon_new = 0x7f02005c;
        public static final int tm_user_thumbnail_profie_shape = 0x7f02005d;
        public static final int topbar_bg_btn = 0x7f02005e;
        public static final int triangle = 0x7f02005f;
        public static final int turn_anticlock = 0x7f020060;
        public static final int turn_anticlock_clicked = 0x7f020061;
        public static final int turn_clock = 0x7f020062;
        public static final int turn_clock_clicked = 0x7f020063;
        public static final int v2_btn_topbar_01_nomal = 0x7f020064;
        public static final int v2_btn_topbar_01_pressed = 0x7f020065;
        public static final int v2_btn_topbar_02_nomal = 0x7f020066;
        public static final int v2_btn_topbar_02_pressed = 0x7f020067;
        public static final int v2_img_topbar_bg = 0x7f020068;
        public static final int v2_img_topbar_line = 0x7f020069;
        public static final int writeprivatemsg_bg_btn = 0x7f02006a;
        public static final int writeprivatemsg_send_bg_btn = 0x7f02006b;
    }

    /**
     * 控件资源
     */
    public static final class id {
        public static final int about_us_btn_ly = 2131361832;
        public static final int btnCarListDel = 2131361833;
        public static final int btnWritePrivateMsgSend = 2131361901;
        public static final int chatting_avatar = 2131361843;
        public static final int chatting_content_itv = 2131361844;
        public static final int chatting_content_iv = 2131361846;
        public static final int chatting_state_iv = 2131361845;
        public static final int chatting_time_tv = 2131361842;
        public static final int editImageTopbar = 2131361891;
        public static final int edit_photoAlbum = 2131361855;
        public static final int edit_userinfo_view_topbar = 2131361849;
        public static final int editedimage = 2131361892;
        public static final int etAddCarLicense = 2131361798;
        public static final int etAddCarType = 2131361796;
        public static final int etAddCarVIN = 2131361800;
        public static final int etCompanyAddress_content = 2131361890;
        public static final int etComyany_content = 2131361874;
        public static final int etEmail_content = 2131361886;
        public static final int etJob_content = 2131361870;
        public static final int etMobile2_content = 2131361882;
        public static final int etMobile_content = 2131361878;
        public static final int etSign = 2131361858;
        public static final int feedbackTopbar = 2131361998;
        public static final int feedback_detail_listview = 2131361898;
        public static final int feedback_detail_topbar = 2131361897;
        public static final int feedback_topbar = 2131361895;
        public static final int gmf_menu_container_ly1 = 2131361909;
        public static final int gmf_menu_container_ly2 = 2131361912;
        public static final int gmf_menu_container_ly3 = 2131361915;
        public static final int gmf_menu_container_ly4 = 2131361918;
        public static final int gmf_menu_icon_iv1 = 2131361910;
        public static final int gmf_menu_icon_iv2 = 2131361913;
        public static final int gmf_menu_icon_iv3 = 2131361916;
        public static final int gmf_menu_icon_iv4 = 2131361919;
        public static final int gmf_menu_text_tv1 = 2131361911;
        public static final int gmf_menu_text_tv2 = 2131361914;
        public static final int gmf_menu_text_tv3 = 2131361917;
        public static final int gmf_menu_text_tv4 = 2131361920;
        public static final int group_mainframe_content_bottombar = 2131361908;
        public static final int group_mainframe_content_container_ly = 2131361907;
        public static final int head_arrowImageView = 2131361965;
        public static final int head_contentLayout = 2131361964;
        public static final int head_lastUpdatedTextView = 2131361968;
        public static final int head_progressBar = 2131361966;
        public static final int head_tipsTextView = 2131361967;
        public static final int header_left_button = 2131361976;
        public static final int header_left_button_img = 2131361978;
        public static final int header_left_button_layout = 2131361975;
        public static final int header_left_button_text = 2131361977;
        public static final int header_right_button = 2131361980;
        public static final int header_right_button_img = 2131361982;
        public static final int header_right_button_layout = 2131361979;
        public static final int header_right_button_text = 2131361981;
        public static final int header_title = 2131361973;
        public static final int header_title_image = 2131361974;
        public static final int header_title_layout = 2131361972;
        public static final int ivBreakRulesRowArrow = 2131361824;
        public static final int ivCarType = 2131361834;
        public static final int ivLicenseError = 2131361799;
        public static final int ivNoPhoto = 2131361943;
        public static final int ivNoVisitor = 2131361935;
        public static final int ivPortrait = 2131361851;
        public static final int ivTypeError = 2131361797;
        public static final int ivVINError = 2131361801;
        public static final int iv_feedback_row_avatar = 2131361903;
        public static final int iv_triangle = 2131361853;
        public static final int llBreakRulesDetailAmerce = 2131361813;
        public static final int llBreakRulesDetailConduct = 2131361807;
        public static final int llBreakRulesDetailDateline = 2131361803;
        public static final int llBreakRulesDetailLocale = 2131361805;
        public static final int llBreakRulesDetailNotId = 2131361809;
        public static final int llBreakRulesDetailScore = 2131361811;
        public static final int llBreakRulesDetailStatus = 2131361815;
        public static final int llBreakRulesInfo = 2131361835;
        public static final int llBreakRulesInfo1 = 2131361837;
        public static final int llBreakRulesInfo2 = 2131361839;
        public static final int llCarInfomation = 2131361795;
        public static final int llDigestb2 = 2131361863;
        public static final int llLoadmore = 2131361922;
        public static final int llUploadPortrait = 2131361850;
        public static final int ll_feedback_row = 2131361902;
        public static final int lvAddCar = 2131361831;
        public static final int lvBreakRulesList = 2131361822;
        public static final int lvFeedback = 2131361896;
        public static final int lynoUser_visitor = 2131361934;
        public static final int menu_settings = 2131362003;
        public static final int moreTopbar = 2131361792;
        public static final int new_topbar_layout = 2131361971;
        public static final int old_topbar_layout = 2131361983;
        public static final int personal_detail_address = 2131361959;
        public static final int personal_detail_birthday = 2131361957;
        public static final int personal_detail_data_layout = 2131361945;
        public static final int personal_detail_dataloading = 2131361947;
        public static final int personal_detail_datavp = 2131361946;
        public static final int personal_detail_email = 2131361951;
        public static final int personal_detail_header_coverimg = 2131361926;
        public static final int personal_detail_header_imgbg = 2131361925;
        public static final int personal_detail_header_layout = 2131361924;
        public static final int personal_detail_job = 2131361955;
        public static final int personal_detail_lastlogintime = 2131361929;
        public static final int personal_detail_mobilenumber = 2131361949;
        public static final int personal_detail_name = 2131361928;
        public static final int personal_detail_nophotos_layout = 2131361942;
        public static final int personal_detail_photoalbum = 2131361941;
        public static final int personal_detail_photosloading = 2131361932;
        public static final int personal_detail_photosvp = 2131361940;
        public static final int personal_detail_photowall_layout = 2131361939;
        public static final int personal_detail_sign = 2131361938;
        public static final int personal_detail_sign_layout = 2131361937;
        public static final int personal_detail_thumbnail = 2131361927;
        public static final int personal_detail_visitors_layout = 2131361930;
        public static final int personal_detail_visitorsvp = 2131361931;
        public static final int personal_detail_workplace = 2131361953;
        public static final int personal_home_detail = 2131361961;
        public static final int personal_homepage_topbar = 2131361960;
        public static final int progressbar_bar = 2131361963;
        public static final int rbrgFemale = 2131361862;
        public static final int rbrgMale = 2131361861;
        public static final int read_state_tv = 2131361848;
        public static final int rgSex = 2131361860;
        public static final int rlBirthday = 2131361864;
        public static final int rlCompany = 2131361872;
        public static final int rlCompanyAddress = 2131361888;
        public static final int rlEmail = 2131361884;
        public static final int rlJob = 2131361868;
        public static final int rlLoadMore = 2131361921;
        public static final int rlMobile = 2131361876;
        public static final int rlMobile2 = 2131361880;
        public static final int rlPhotoAlbum = 2131361854;
        public static final int rlSign = 2131361856;
        public static final int rlVote_Line = 2131361821;
        public static final int rl_anticlock = 2131361894;
        public static final int rl_clock = 2131361893;
        public static final int send_button = 2131361900;
        public static final int test1_list = 2131361969;
        public static final int text_editor = 2131361899;
        public static final int topbarAddCar = 2131361794;
        public static final int topbarBreakRulesDetail = 2131361802;
        public static final int topbarBreakRulesList = 2131361817;
        public static final int topbarCarList = 2131361830;
        public static final int topbar_all = 2131361970;
        public static final int topbar_channel = 2131361985;
        public static final int topbar_channelDatePicker = 2131361986;
        public static final int topbar_channelDatePickerContent = 2131361987;
        public static final int topbar_lay_leftbtn = 2131361984;
        public static final int topbar_lay_rightbtn = 2131361988;
        public static final int topbar_txt_rightbtn = 2131361989;
        public static final int tvAmerce = 2131361840;
        public static final int tvAmount = 2131361838;
        public static final int tvBirthday = 2131361865;
        public static final int tvBirthday_content = 2131361866;
        public static final int tvBreakRulesAmerce = 2131361819;
        public static final int tvBreakRulesAmount = 2131361818;
        public static final int tvBreakRulesDetailAmerce = 2131361814;
        public static final int tvBreakRulesDetailConduct = 2131361808;
        public static final int tvBreakRulesDetailDateline = 2131361804;
        public static final int tvBreakRulesDetailLocale = 2131361806;
        public static final int tvBreakRulesDetailNotId = 2131361810;
        public static final int tvBreakRulesDetailScore = 2131361812;
        public static final int tvBreakRulesDetailStatus = 2131361816;
        public static final int tvBreakRulesRowAmerce = 2131361828;
        public static final int tvBreakRulesRowConduct = 2131361826;
        public static final int tvBreakRulesRowDateline = 2131361823;
        public static final int tvBreakRulesRowLocale = 2131361825;
        public static final int tvBreakRulesRowScore = 2131361827;
        public static final int tvBreakRulesRowStatus = 2131361829;
        public static final int tvBreakRulesScore = 2131361820;
        public static final int tvCarLincese = 2131361836;
        public static final int tvCompany = 2131361873;
        public static final int tvCompanyAddress = 2131361889;
        public static final int tvEmail = 2131361885;
        public static final int tvErrorPrompt = 2131361962;
        public static final int tvGender = 2131361859;
        public static final int tvJob = 2131361869;
        public static final int tvLoadMore = 2131361923;
        public static final int tvMobile = 2131361877;
        public static final int tvMobile2 = 2131361881;
        public static final int tvNoPhoto = 2131361944;
        public static final int tvNoVisitor = 2131361936;
        public static final int tvScore = 2131361841;
        public static final int tvSelf_address = 2131361958;
        public static final int tvSelf_birthday = 2131361956;
        public static final int tvSelf_email = 2131361950;
        public static final int tvSelf_job = 2131361954;
        public static final int tvSelf_moblie = 2131361948;
        public static final int tvSelf_workplace = 2131361952;
        public static final int tvSign = 2131361857;
        public static final int tv_feedback_row_content = 2131361906;
        public static final int tv_feedback_row_dateline = 2131361905;
        public static final int tv_feedback_row_username = 2131361904;
        public static final int umeng_common_app = 2131361990;
        public static final int umeng_common_appIcon = 2131361991;
        public static final int umeng_common_description = 2131361995;
        public static final int umeng_common_notification = 2131361993;
        public static final int umeng_common_progress_bar = 2131361996;
        public static final int umeng_common_progress_text = 2131361992;
        public static final int umeng_common_title = 2131361994;
        public static final int umeng_fb_age_spinner = 2131362000;
        public static final int umeng_fb_content = 2131361999;
        public static final int umeng_fb_gender_spinner = 2131362001;
        public static final int umeng_fb_rootId = 2131361997;
        public static final int umeng_fb_submit = 2131362002;
        public static final int upload_portrait = 2131361852;
        public static final int uploading_pb = 2131361847;
        public static final int user_visitorsWall = 2131361933;
        public static final int vHDivider2 = 2131361871;
        public static final int vHDivider3 = 2131361875;
        public static final int vHDivider4 = 2131361879;
        public static final int vHDivider5 = 2131361887;
        public static final int vHDividerb2 = 2131361867;
        public static final int vHDividerm4 = 2131361883;
        public static final int wvAboutus = 2131361793;
    }

    /**
     * 布局资源
     */
    public static final class layout {
        public static final int aboutus = 0x7f030000;
        public static final int activity_main = 0x7f030001;
        public static final int add_car = 0x7f030002;
        public static final int break_rules_detail = 0x7f030003;
        public static final int break_rules_list = 0x7f030004;
        public static final int break_rules_list_row = 0x7f030005;
        public static final int car_list = 0x7f030006;
        public static final int car_list_row = 0x7f030007;
        public static final int chatting_item_from_picture = 0x7f030008;
        public static final int chatting_item_to_picture = 0x7f030009;
        public static final int edit_userinfo_view = 0x7f03000a;
        public static final int editimage = 0x7f03000b;
        public static final int feedback = 0x7f03000c;
        public static final int feedback_detail = 0x7f03000d;
        public static final int feedback_row = 0x7f03000e;
        public static final int group_mainframe_content = 0x7f03000f;
        public static final int group_mainframe_fixed4_bottombar = 0x7f030010;
        public static final int group_mainframe_unset_bottombar = 0x7f030011;
        public static final int loadmore = 0x7f030012;
        public static final int personal_detail_page = 0x7f030013;
        public static final int personal_homepage = 0x7f030014;
        public static final int popup_error_prompt = 0x7f030015;
        public static final int progressbar = 0x7f030016;
        public static final int pull_refresh_header = 0x7f030017;
        public static final int test1 = 0x7f030018;
        public static final int test2 = 0x7f030019;
        public static final int test3 = 0x7f03001a;
        public static final int test4 = 0x7f03001b;
        public static final int test5 = 0x7f03001c;
        public static final int topbar = 0x7f03001d;
        public static final int umeng_common_download_notification = 0x7f03001e;
        public static final int umeng_fb_send_feedback = 0x7f03001f;
        public static final int welcome = 0x7f030020;
    }

    /**
     * 菜单资源
     */
    public static final class menu {
        public static final int activity_main = 0x7f090000;
    }

    /**
     * 字符资源
     */
    public static final class string {
        public static final int app_name = 2131099648;
        public static final int ABOUTUS_URL = 2131099707;
        public static final int IS_SHOW_ABOUTUS = 2131099766;
        public static final int UsedToWriteSomething = 2131099704;
        public static final int VERSION_UPDATE_URL = 2131099716;
        public static final int about = 2131099701;
        public static final int aboutus = 2131099765;
        public static final int add_car = 2131099730;
        public static final int add_car_VIN = 2131099726;
        public static final int add_car_VIN_input_error_prompt = 2131099732;
        public static final int add_car_already_exists = 2131099736;
        public static final int add_car_choice_type = 2131099727;
        public static final int add_car_failed = 2131099734;
        public static final int add_car_license = 2131099725;
        public static final int add_car_license_input_error_prompt = 2131099731;
        public static final int add_car_region = 2131099724;
        public static final int add_car_sucess = 2131099735;
        public static final int add_car_type = 2131099723;
        public static final int add_car_type_big = 2131099728;
        public static final int add_car_type_input_error_prompt = 2131099733;
        public static final int add_car_type_small = 2131099729;
        public static final int affirm = 2131099760;
        public static final int affirm_delete = 2131099759;
        public static final int attention = 2131099722;
        public static final int avatarUpdateFaild = 2131099676;
        public static final int back = 2131099761;
        public static final int baseInfoUpdateFaild = 2131099675;
        public static final int break_rules_detail = 2131099743;
        public static final int break_rules_detail_amerce = 2131099746;
        public static final int break_rules_detail_conduct = 2131099749;
        public static final int break_rules_detail_dateline = 2131099747;
        public static final int break_rules_detail_locale = 2131099748;
        public static final int break_rules_detail_notification = 2131099745;
        public static final int break_rules_detail_punish = 2131099744;
        public static final int break_rules_detail_score = 2131099750;
        public static final int break_rules_detail_status = 2131099751;
        public static final int break_rules_list_amerce = 2131099752;
        public static final int break_rules_list_score = 2131099753;
        public static final int break_rules_list_status_handle_no_pay_no = 2131099755;
        public static final int break_rules_list_status_handle_yes_pay_no = 2131099756;
        public static final int break_rules_list_status_handle_yes_pay_yes = 2131099754;
        public static final int cancel = 2131099666;
        public static final int car_list_add = 2131099738;
        public static final int car_list_amerce = 2131099741;
        public static final int car_list_break_rules = 2131099740;
        public static final int car_list_record = 2131099737;
        public static final int car_list_region = 2131099739;
        public static final int car_list_score = 2131099742;
        public static final int close = 2131099653;
        public static final int confirm = 2131099665;
        public static final int delete = 2131099758;
        public static final int edit = 2131099757;
        public static final int feedback = 2131099702;
        public static final int female = 2131099681;
        public static final int get_more = 2131099652;
        public static final int gmf_bottombar_fixed4_menu1_txt = 2131099717;
        public static final int gmf_bottombar_fixed4_menu2_txt = 2131099718;
        public static final int gmf_bottombar_fixed4_menu3_txt = 2131099719;
        public static final int gmf_bottombar_fixed4_menu4_txt = 2131099720;
        public static final int hello_world = 2131099649;
        public static final int info_complete = 2131099692;
        public static final int info_modify = 2131099693;
        public static final int lastTimeLogin = 2131099694;
        public static final int loadDataFail = 2131099706;
        public static final int loading = 2131099662;
        public static final int male = 2131099680;
        public static final int menu_settings = 2131099650;
        public static final int my_feedback = 2131099703;
        public static final int myinfo = 2131099699;
        public static final int networkexception = 2131099663;
        public static final int noSDCard = 2131099670;
        public static final int noautograph = 2131099664;
        public static final int nophoto = 2131099698;
        public static final int novisitor = 2131099696;
        public static final int personal_detail_editdata = 2131099700;
        public static final int photowall = 2131099697;
        public static final int pleaseChoiceImage = 2131099667;
        public static final int readFileFaild = 2131099672;
        public static final int refresh = 2131099762;
        public static final int refresh_failed = 2131099764;
        public static final int refresh_success = 2131099763;
        public static final int save = 2131099671;
        public static final int send_message_state = 2131099661;
        public static final int sex = 2131099679;
        public static final int sign = 2131099678;
        public static final int sureExit = 2131099721;
        public static final int takeImageWithCamera = 2131099668;
        public static final int takeImageWithGallery = 2131099669;
        public static final int title_activity_main = 2131099651;
        public static final int updateSuccess = 2131099674;
        public static final int updateUserInfoFaild = 2131099673;
        public static final int update_dialog_installAPK = 2131099714;
        public static final int update_downloadingAPK = 2131099715;
        public static final int update_failed = 2131099708;
        public static final int update_new_version = 2131099710;
        public static final int update_not_now = 2131099712;
        public static final int update_now = 2131099711;
        public static final int update_title = 2131099709;
        public static final int update_updating = 2131099713;
        public static final int upload_portrait = 2131099677;
        public static final int userinfo_address = 2131099691;
        public static final int userinfo_birthday = 2131099682;
        public static final int userinfo_email = 2131099690;
        public static final int userinfo_fax = 2131099689;
        public static final int userinfo_job = 2131099683;
        public static final int userinfo_moblie = 2131099685;
        public static final int userinfo_moblie1 = 2131099687;
        public static final int userinfo_moblie2 = 2131099686;
        public static final int userinfo_tel = 2131099688;
        public static final int userinfo_workplace = 2131099684;
        public static final int vistors = 2131099695;
        public static final int word_limit = 2131099705;
        public static final int DATABASE_NAME = 2131099655;
        public static final int MEDP_UPDATE_KEY = 2131099657;
        public static final int MEDP_DATABASE_VERSION = 2131099658;
        public static final int PT_FID = 2131099659;
        public static final int T_FID = 2131099660;
        public static final int PROJECT_NAME = 2131099654;
        public static final int URL = 2131099656;
    }

    /**
     * 风格属性
     */
    public static final class style {
        public static final int AppTheme = 0x7f070000;
        public static final int ChannelHeader_DefaultButton = 0x7f070003;
        public static final int ChannelHeader_DefaultTile = 0x7f070002;
        public static final int ChattingUISplit = 0x7f070008;
        public static final int ChattingUIText = 0x7f070009;
        public static final int bottom_background = 0x7f070005;
        public static final int cut_off_rule = 0x7f070006;
        public static final int gmf_bottombar_container = 0x7f07000a;
        public static final int gmf_bottombar_menu_border_container = 0x7f07000b;
        public static final int gmf_bottombar_menu_container = 0x7f07000c;
        public static final int gmf_bottombar_menu_icon = 0x7f07000d;
        public static final int gmf_bottombar_menu_text = 0x7f07000e;
        public static final int list_title_style = 0x7f070001;
        public static final int topbar_background = 0x7f070004;
        public static final int userinfo_panel_textview_title = 0x7f070007;
    }
}

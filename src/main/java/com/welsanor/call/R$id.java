/*
 * Holds a flat table of named int constants in one final class, with no methods and no state
 * beyond the values themselves. Each field is a public static final int set from a literal, so
 * Java treats it as a compile-time constant. Any class that reads one gets the value copied into
 * its own compiled code, and the field can serve as a case label in a switch. A changed value
 * therefore reaches a reader only when that reader is recompiled. Values run from 2131361798 to
 * 2131364009, a spread of 2211, with uneven gaps, so no field's value can be worked out from
 * another's by a fixed step.
 */
package com.welsanor.call;

/**
 * Declared final so it cannot be subclassed. It has no explicit constructor, so the implicit
 * public no-argument one exists, but every member is static and no instance is ever needed.
 */
public final class R$id {
  /**
   * Smallest value in the class. BOTTOM_START below is exactly one higher at 2131361799, while
   * FirstFragment jumps 19 further to 2131361818, so neighbouring fields are not evenly spaced.
   */
  public static final int BOTTOM_END = 2131361798;

  public static final int BOTTOM_START = 2131361799;

  public static final int FirstFragment = 2131361818;

  /**
   * NO_DEBUG (2131361825) and the three SHOW_ fields (2131361829, 2131361830, 2131361831) are
   * plain ints with no grouping in their type. Code that treats them as a set of choices has to
   * list them itself, because nothing here ties them together.
   */
  public static final int NO_DEBUG = 2131361825;

  public static final int SHOW_ALL = 2131361829;

  public static final int SHOW_PATH = 2131361830;

  public static final int SHOW_PROGRESS = 2131361831;

  public static final int SecondFragment = 2131361834;

  public static final int TOP_END = 2131361839;

  public static final int TOP_START = 2131361840;

  public static final int accelerate = 2131361843;

  public static final int accessibility_action_clickable_span = 2131361845;

  /**
   * The 32 fields accessibility_custom_action_0 through _31 hold the consecutive values 2131361846
   * to 2131361877, ordered by the text of their names rather than by number. So _1 is 2131361847,
   * _10 is 2131361848, and _2 only arrives at 2131361858. A lookup for index n cannot use
   * 2131361846 + n: for n = 2 that gives 2131361848, which is the value of _10.
   */
  public static final int accessibility_custom_action_0 = 2131361846;

  public static final int accessibility_custom_action_1 = 2131361847;

  public static final int accessibility_custom_action_10 = 2131361848;

  public static final int accessibility_custom_action_11 = 2131361849;

  public static final int accessibility_custom_action_12 = 2131361850;

  public static final int accessibility_custom_action_13 = 2131361851;

  public static final int accessibility_custom_action_14 = 2131361852;

  public static final int accessibility_custom_action_15 = 2131361853;

  public static final int accessibility_custom_action_16 = 2131361854;

  public static final int accessibility_custom_action_17 = 2131361855;

  public static final int accessibility_custom_action_18 = 2131361856;

  public static final int accessibility_custom_action_19 = 2131361857;

  public static final int accessibility_custom_action_2 = 2131361858;

  public static final int accessibility_custom_action_20 = 2131361859;

  public static final int accessibility_custom_action_21 = 2131361860;

  public static final int accessibility_custom_action_22 = 2131361861;

  public static final int accessibility_custom_action_23 = 2131361862;

  public static final int accessibility_custom_action_24 = 2131361863;

  public static final int accessibility_custom_action_25 = 2131361864;

  public static final int accessibility_custom_action_26 = 2131361865;

  public static final int accessibility_custom_action_27 = 2131361866;

  public static final int accessibility_custom_action_28 = 2131361867;

  public static final int accessibility_custom_action_29 = 2131361868;

  public static final int accessibility_custom_action_3 = 2131361869;

  public static final int accessibility_custom_action_30 = 2131361870;

  public static final int accessibility_custom_action_31 = 2131361871;

  public static final int accessibility_custom_action_4 = 2131361872;

  public static final int accessibility_custom_action_5 = 2131361873;

  public static final int accessibility_custom_action_6 = 2131361874;

  public static final int accessibility_custom_action_7 = 2131361875;

  public static final int accessibility_custom_action_8 = 2131361876;

  public static final int accessibility_custom_action_9 = 2131361877;

  public static final int action0 = 2131361879;

  /**
   * This field is one below the reverse-direction field that follows (2131361882 against
   * 2131361883). Both differ from FirstFragment (2131361818) and SecondFragment (2131361834).
   * Since all of them are bare ints, passing one where another was meant compiles without
   * complaint.
   */
  public static final int action_FirstFragment_to_SecondFragment = 2131361882;

  public static final int action_SecondFragment_to_FirstFragment = 2131361883;

  public static final int action_add_call = 2131361884;

  public static final int action_bar = 2131361885;

  public static final int action_bar_activity_content = 2131361886;

  public static final int action_bar_container = 2131361887;

  public static final int action_bar_root = 2131361888;

  public static final int action_bar_spinner = 2131361889;

  public static final int action_bar_subtitle = 2131361890;

  public static final int action_bar_title = 2131361891;

  public static final int action_container = 2131361895;

  public static final int action_context_bar = 2131361896;

  public static final int action_delete = 2131361899;

  public static final int action_divider = 2131361900;

  public static final int action_image = 2131361905;

  public static final int action_menu_divider = 2131361907;

  public static final int action_menu_presenter = 2131361908;

  public static final int action_mode_bar = 2131361909;

  public static final int action_mode_bar_stub = 2131361910;

  public static final int action_mode_close_button = 2131361911;

  public static final int action_more = 2131361912;

  public static final int action_text = 2131361921;

  public static final int actions = 2131361923;

  public static final int activity_chooser_view_content = 2131361925;

  public static final int add = 2131361926;

  public static final int adjacent = 2131361941;

  public static final int adjust_height = 2131361942;

  public static final int adjust_width = 2131361943;

  public static final int alertTitle = 2131361945;

  public static final int aligned = 2131361946;

  public static final int always = 2131361955;

  public static final int animateToEnd = 2131361956;

  public static final int animateToStart = 2131361957;

  public static final int appBarLayout = 2131361960;

  public static final int asConfigured = 2131361965;

  public static final int async = 2131361966;

  public static final int auto = 2131361972;

  public static final int autoComplete = 2131361973;

  public static final int autoCompleteToEnd = 2131361974;

  public static final int autoCompleteToStart = 2131361975;

  public static final int barrier = 2131361983;

  public static final int baseline = 2131361984;

  public static final int beginning = 2131361986;

  public static final int blocking = 2131361991;

  public static final int bottom = 2131361992;

  public static final int bounce = 2131361994;

  public static final int btnAnswer = 2131362001;

  public static final int btnAudioCall = 2131362002;

  public static final int btnCancel = 2131362004;

  public static final int btnDecline = 2131362006;

  public static final int btnImportQrImage = 2131362010;

  public static final int btnTransfer = 2131362021;

  public static final int btnVideoCall = 2131362024;

  public static final int btn_record = 2131362026;

  public static final int btn_upload = 2131362027;

  public static final int buttonPanel = 2131362031;

  /**
   * cCall through cTimer hold the five consecutive values 2131362034 to 2131362038, one per field
   * in declaration order.
   */
  public static final int cCall = 2131362034;

  public static final int cDuration = 2131362035;

  public static final int cStatus = 2131362036;

  public static final int cSubTitle = 2131362037;

  public static final int cTimer = 2131362038;

  public static final int cancel_action = 2131362057;

  public static final int cancel_button = 2131362058;

  public static final int cbDeleteFile = 2131362062;

  public static final int cb_select_all = 2131362068;

  public static final int cb_selected = 2131362069;

  public static final int center = 2131362070;

  public static final int chain = 2131362073;

  public static final int checkBoxExactMatch = 2131362081;

  public static final int checkbox = 2131362082;

  public static final int checked = 2131362083;

  public static final int chip = 2131362084;

  /**
   * chip1 to chip3 follow chip (2131362084) one apart, so at present chip + 2 gives 2131362086,
   * the value of chip2. That arithmetic holds only because of these literals and would silently
   * break if any of them changed.
   */
  public static final int chip1 = 2131362085;

  public static final int chip2 = 2131362086;

  public static final int chip3 = 2131362087;

  public static final int chip_group = 2131362088;

  public static final int chronometer = 2131362089;

  public static final int circle_center = 2131362090;

  public static final int clParen = 2131362091;

  public static final int clear_text = 2131362094;

  public static final int clockwise = 2131362097;

  public static final int closeButton = 2131362099;

  public static final int collapseActionView = 2131362101;

  public static final int collapsingToolbarLayout = 2131362102;

  public static final int confirm_button = 2131362116;

  public static final int contactActionHint = 2131362117;

  public static final int contact_name = 2131362125;

  public static final int container = 2131362132;

  public static final int container_body = 2131362134;

  public static final int content = 2131362135;

  public static final int contentPanel = 2131362138;

  public static final int contiguous = 2131362141;

  public static final int coordinator = 2131362143;

  public static final int cos = 2131362144;

  public static final int counterclockwise = 2131362145;

  public static final int custom = 2131362147;

  public static final int customPanel = 2131362148;

  public static final int cut = 2131362155;

  public static final int cvCall = 2131362156;

  public static final int dark = 2131362170;

  public static final int date_picker_actions = 2131362174;

  public static final int decelerate = 2131362175;

  public static final int decelerateAndComplete = 2131362176;

  public static final int decor_content_parent = 2131362177;

  public static final int default_activity_button = 2131362179;

  public static final int delete = 2131362183;

  public static final int deleteAll = 2131362184;

  public static final int deltaRelative = 2131362191;

  public static final int design_bottom_sheet = 2131362196;

  public static final int design_menu_item_action_area = 2131362197;

  public static final int design_menu_item_action_area_stub = 2131362198;

  public static final int design_menu_item_text = 2131362199;

  public static final int design_navigation_view = 2131362200;

  public static final int detail = 2131362203;

  public static final int dialog_button = 2131362212;

  public static final int disableHome = 2131362216;

  public static final int disjoint = 2131362222;

  public static final int dividerCompanyDetails = 2131362224;

  public static final int dividerDetails = 2131362225;

  public static final int dividerEmail = 2131362226;

  public static final int dividerEnd = 2131362227;

  public static final int dividerNumber = 2131362228;

  public static final int dont = 2131362230;

  public static final int dragDown = 2131362234;

  public static final int dragEnd = 2131362235;

  public static final int dragLeft = 2131362236;

  public static final int dragRight = 2131362237;

  public static final int dragStart = 2131362238;

  public static final int dragUp = 2131362239;

  public static final int dropdown_menu = 2131362240;

  public static final int easeIn = 2131362243;

  public static final int easeInOut = 2131362244;

  public static final int easeOut = 2131362245;

  public static final int edit = 2131362248;

  /**
   * edtSearch (2131362306) and edtTransfer (2131362311) are declared ahead of editTextCompany
   * (2131362268) even though their values are higher. Numerically they sit between edit_query
   * (2131362292) and elastic (2131362314), so declaration order here does not follow value order.
   * Anything needing the fields by value must sort them rather than trust their position.
   */
  public static final int edtSearch = 2131362306;

  public static final int edtTransfer = 2131362311;

  /**
   * The editText fields from here to editTextSmsNumber climb by one or two, for example
   * editTextCountryCode 2131362269 to editTextDepartment 2131362271. An index-based mapping onto
   * this run would land on values that no field holds.
   */
  public static final int editTextCompany = 2131362268;

  public static final int editTextCountryCode = 2131362269;

  public static final int editTextDepartment = 2131362271;

  public static final int editTextEmail = 2131362272;

  public static final int editTextFaxNumber = 2131362273;

  public static final int editTextFirstName = 2131362274;

  public static final int editTextFirstPronunciation = 2131362275;

  public static final int editTextJobTitle = 2131362276;

  public static final int editTextLastName = 2131362277;

  public static final int editTextLastPronunciation = 2131362278;

  public static final int editTextLocation = 2131362279;

  public static final int editTextMobileNumber = 2131362280;

  public static final int editTextNameTitle = 2131362281;

  public static final int editTextOtherName = 2131362283;

  public static final int editTextOtherNumber = 2131362284;

  public static final int editTextPhoneNumber = 2131362285;

  public static final int editTextSearch = 2131362286;

  public static final int editTextSmsNumber = 2131362287;

  public static final int edit_query = 2131362292;

  public static final int elastic = 2131362314;

  public static final int emptyPlaceHolder = 2131362331;

  public static final int end = 2131362335;

  public static final int endToStart = 2131362337;

  public static final int end_padder = 2131362338;

  public static final int expand_activities_button = 2131362352;

  public static final int expanded_menu = 2131362353;

  public static final int fab = 2131362357;

  public static final int fabAction = 2131362358;

  public static final int fabAdd = 2131362359;

  public static final int fabDummy = 2131362364;

  public static final int fabEdit = 2131362365;

  public static final int fabHideWeb = 2131362367;

  public static final int fabIncomingMute = 2131362368;

  public static final int fabSwitchCamera = 2131362372;

  public static final int fabTransferNumpad = 2131362374;

  public static final int fabWeb = 2131362375;

  public static final int fade = 2131362378;

  public static final int fastScroller = 2131362379;

  public static final int fast_scroller_thumb = 2131362380;

  public static final int fast_scroller_thumb_icon = 2131362381;

  public static final int fast_scroller_thumb_text = 2131362382;

  public static final int fill = 2131362385;

  public static final int filled = 2131362388;

  public static final int firstNameExample = 2131362390;

  public static final int firstNameFirstButton = 2131362392;

  public static final int fixed = 2131362398;

  public static final int flCallOptions = 2131362409;

  public static final int flContainer = 2131362416;

  public static final int flDialpad = 2131362417;

  public static final int flEndCall = 2131362422;

  public static final int flEndConference = 2131362423;

  public static final int flHistoryCellMore = 2131362427;

  public static final int flHold = 2131362428;

  public static final int flHoldConference = 2131362429;

  public static final int flIcon = 2131362430;

  public static final int flLoading = 2131362435;

  public static final int flMerge = 2131362438;

  public static final int flMoreCalls = 2131362440;

  public static final int flMute = 2131362441;

  public static final int flNumpad = 2131362446;

  public static final int flParentWeb = 2131362448;

  public static final int flPlaceHolder = 2131362449;

  public static final int flSpeaker = 2131362460;

  public static final int flTransfer = 2131362462;

  public static final int flVideo = 2131362463;

  public static final int flip = 2131362471;

  public static final int floating = 2131362472;

  public static final int font_metrics = 2131362473;

  public static final int forever = 2131362474;

  public static final int fragment_container_view_tag = 2131362485;

  public static final int frameLayout = 2131362487;

  public static final int ghost_view = 2131362506;

  public static final int ghost_view_holder = 2131362507;

  public static final int gone = 2131362508;

  public static final int group_divider = 2131362516;

  public static final int guideline = 2131362530;

  public static final int header_title = 2131362542;

  public static final int historyList = 2131362547;

  public static final int home = 2131362551;

  public static final int homeAsUp = 2131362552;

  public static final int honorRequest = 2131362553;

  public static final int icon = 2131362566;

  public static final int icon_frame = 2131362569;

  public static final int icon_group = 2131362570;

  public static final int icon_only = 2131362571;

  public static final int ifRoom = 2131362572;

  public static final int ignore = 2131362573;

  public static final int ignoreRequest = 2131362574;

  public static final int image = 2131362575;

  public static final int imageAvatar = 2131362576;

  public static final int imageContact = 2131362577;

  public static final int imageFilter = 2131362578;

  public static final int imageMessage = 2131362580;

  public static final int imageMobile = 2131362581;

  public static final int imageMore = 2131362582;

  public static final int imageMoreCompany = 2131362583;

  public static final int imageMorePhone = 2131362584;

  public static final int imageOtherNumber = 2131362585;

  public static final int imagePhone = 2131362586;

  public static final int imageQuickEmail = 2131362587;

  public static final int imageQuickLocation = 2131362588;

  public static final int imageQuickMessage = 2131362589;

  public static final int imageSms = 2131362590;

  public static final int imageVideo = 2131362591;

  public static final int imageViewCall = 2131362592;

  public static final int imageViewClear = 2131362593;

  public static final int imageViewCompanyDetailsIcon = 2131362594;

  public static final int imageViewMobileVideo = 2131362595;

  public static final int imageViewOtherVideo = 2131362596;

  public static final int imageViewPhoneVideo = 2131362597;

  public static final int imageViewSmsVideo = 2131362598;

  public static final int info = 2131362606;

  /**
   * The 17 inputLayout fields from here to inputLayoutSmsNumber take the unbroken run 2131362607
   * to 2131362623, one value per field in declaration order.
   */
  public static final int inputLayoutCompany = 2131362607;

  public static final int inputLayoutCountryCode = 2131362608;

  public static final int inputLayoutDepartment = 2131362609;

  public static final int inputLayoutEmail = 2131362610;

  public static final int inputLayoutFaxNumber = 2131362611;

  public static final int inputLayoutFirstName = 2131362612;

  public static final int inputLayoutFirstPronunciation = 2131362613;

  public static final int inputLayoutJobTitle = 2131362614;

  public static final int inputLayoutLastName = 2131362615;

  public static final int inputLayoutLastPronunciation = 2131362616;

  public static final int inputLayoutLocation = 2131362617;

  public static final int inputLayoutMobileNumber = 2131362618;

  public static final int inputLayoutNameTitle = 2131362619;

  public static final int inputLayoutOtherName = 2131362620;

  public static final int inputLayoutOtherNumber = 2131362621;

  public static final int inputLayoutPhoneNumber = 2131362622;

  public static final int inputLayoutSmsNumber = 2131362623;

  public static final int invisible = 2131362624;

  public static final int inward = 2131362626;

  public static final int italic = 2131362631;

  public static final int item_touch_helper_previous_elevation = 2131362632;

  public static final int ivAvatar = 2131362640;

  public static final int ivCallQuality = 2131362646;

  public static final int ivCover = 2131362653;

  public static final int ivDolby = 2131362657;

  public static final int ivEndCall = 2131362660;

  public static final int ivHeader = 2131362667;

  public static final int ivHold = 2131362669;

  public static final int ivHoldConference = 2131362670;

  public static final int ivIcon = 2131362672;

  public static final int ivInfo = 2131362673;

  public static final int ivMerge = 2131362681;

  public static final int ivMute = 2131362686;

  public static final int ivSpeaker = 2131362710;

  public static final int ivTransfer = 2131362716;

  public static final int ivVideo = 2131362721;

  public static final int ivVideoCaptureSurfacePlaceHolder = 2131362723;

  public static final int iv_delete = 2131362727;

  public static final int iv_play_pause = 2131362731;

  public static final int iv_record = 2131362732;

  public static final int iv_unread = 2131362733;

  public static final int jumpToEnd = 2131362737;

  public static final int jumpToStart = 2131362738;

  public static final int labelGroup = 2131362740;

  public static final int labeled = 2131362741;

  public static final int largeLabel = 2131362742;

  public static final int lastNameExample = 2131362744;

  public static final int lastNameFirstButton = 2131362746;

  /**
   * From layout (2131362752) to layoutVideo (2131362822) the 71 fields take one consecutive value
   * each. 2131362822 minus 2131362752 is 70, which matches 71 fields with no gaps.
   */
  public static final int layout = 2131362752;

  public static final int layoutAction = 2131362753;

  public static final int layoutAllNumbers = 2131362754;

  public static final int layoutAvatar = 2131362755;

  public static final int layoutCall = 2131362756;

  public static final int layoutCompanies = 2131362757;

  public static final int layoutCompany = 2131362758;

  public static final int layoutCompanyDetails = 2131362759;

  public static final int layoutCompanyDetailsIcon = 2131362760;

  public static final int layoutCompanyIcon = 2131362761;

  public static final int layoutContactDetails = 2131362762;

  public static final int layoutContactDetailsIcon = 2131362763;

  public static final int layoutContent = 2131362764;

  public static final int layoutDepartment = 2131362765;

  public static final int layoutDetails = 2131362766;

  public static final int layoutDummyImage = 2131362767;

  public static final int layoutEmail = 2131362768;

  public static final int layoutEmailIcon = 2131362769;

  public static final int layoutEmailVideo = 2131362770;

  public static final int layoutExactMatch = 2131362771;

  public static final int layoutFaculty = 2131362772;

  public static final int layoutFax = 2131362773;

  public static final int layoutFaxIcon = 2131362774;

  public static final int layoutFaxNumber = 2131362775;

  public static final int layoutFaxNumberVideo = 2131362776;

  public static final int layoutFilter = 2131362777;

  public static final int layoutFirstName = 2131362778;

  public static final int layoutIcon = 2131362779;

  public static final int layoutImage = 2131362780;

  public static final int layoutImageFilter = 2131362781;

  public static final int layoutIndex = 2131362782;

  public static final int layoutJobTitle = 2131362783;

  public static final int layoutLastName = 2131362784;

  public static final int layoutLocation = 2131362785;

  public static final int layoutLocationIcon = 2131362786;

  public static final int layoutLocationVideo = 2131362787;

  public static final int layoutMessage = 2131362788;

  public static final int layoutMobileIcon = 2131362789;

  public static final int layoutMobileNumber = 2131362790;

  public static final int layoutMobileNumberVideo = 2131362791;

  public static final int layoutMoreCompany = 2131362792;

  public static final int layoutMoreNames = 2131362793;

  public static final int layoutMorePhone = 2131362794;

  public static final int layoutNameTitle = 2131362795;

  public static final int layoutNames = 2131362796;

  public static final int layoutNumbers = 2131362797;

  public static final int layoutOtherIcon = 2131362798;

  public static final int layoutOtherName = 2131362799;

  public static final int layoutOtherNumber = 2131362800;

  public static final int layoutOtherNumberVideo = 2131362801;

  public static final int layoutParent = 2131362802;

  public static final int layoutParentEmail = 2131362803;

  public static final int layoutParentExactMatch = 2131362804;

  public static final int layoutParentLocation = 2131362805;

  public static final int layoutPhoneIcon = 2131362806;

  public static final int layoutPhoneNumber = 2131362807;

  public static final int layoutPhoneNumberVideo = 2131362808;

  public static final int layoutPhoneOptions = 2131362809;

  public static final int layoutPronunciation = 2131362810;

  public static final int layoutQuickEmail = 2131362811;

  public static final int layoutQuickLocation = 2131362812;

  public static final int layoutQuickMessage = 2131362813;

  public static final int layoutSmsIcon = 2131362814;

  public static final int layoutSmsNumber = 2131362815;

  public static final int layoutSmsNumberVideo = 2131362816;

  public static final int layoutSsoid = 2131362817;

  public static final int layoutStudentLevel = 2131362818;

  public static final int layoutStudentProgram = 2131362819;

  public static final int layoutStudentYear = 2131362820;

  public static final int layoutTab = 2131362821;

  public static final int layoutVideo = 2131362822;

  public static final int left = 2131362825;

  public static final int leftToRight = 2131362826;

  public static final int light = 2131362828;

  public static final int line1 = 2131362829;

  public static final int line3 = 2131362830;

  public static final int linear = 2131362832;

  public static final int listMode = 2131362836;

  public static final int list_item = 2131362838;

  public static final int llAsterisk = 2131362842;

  public static final int llAudioParent = 2131362843;

  public static final int llCallOptions = 2131362847;

  public static final int llCancel = 2131362849;

  public static final int llChooseAudioVideo = 2131362852;

  public static final int llConferenceOptions = 2131362853;

  public static final int llEditMode = 2131362862;

  public static final int llEight = 2131362863;

  public static final int llFive = 2131362868;

  public static final int llFour = 2131362869;

  public static final int llFourthRow = 2131362870;

  public static final int llIncomingCallOptions = 2131362874;

  public static final int llNine = 2131362889;

  /**
   * The ll digit fields do not rise in digit order. llOne is 2131362893, llTwo is 2131362924, and
   * llThree is 2131362922, lower than llTwo. Mapping a digit to its field therefore needs an
   * explicit table or switch, not arithmetic on the digit.
   */
  public static final int llOne = 2131362893;

  public static final int llOptions = 2131362894;

  public static final int llPin = 2131362899;

  public static final int llRemoteVideoStatus = 2131362903;

  public static final int llSeven = 2131362912;

  public static final int llSharp = 2131362914;

  public static final int llSix = 2131362915;

  public static final int llTexts = 2131362920;

  public static final int llThirdRow = 2131362921;

  public static final int llThree = 2131362922;

  public static final int llTwo = 2131362924;

  public static final int llVideoCaptureSurfacePlaceHolder = 2131362926;

  public static final int llZero = 2131362930;

  public static final int ll_file_menu = 2131362932;

  public static final int ll_name = 2131362935;

  public static final int ll_play_menu = 2131362936;

  public static final int ll_play_pause = 2131362937;

  public static final int ll_time = 2131362940;

  public static final int ll_upload_menu = 2131362941;

  public static final int masked = 2131362958;

  /**
   * The material_ fields from material_clock_display (2131362960) to material_value_index
   * (2131362978) form an unbroken run of 19 values for 19 fields.
   */
  public static final int material_clock_display = 2131362960;

  public static final int material_clock_face = 2131362961;

  public static final int material_clock_hand = 2131362962;

  public static final int material_clock_period_am_button = 2131362963;

  public static final int material_clock_period_pm_button = 2131362964;

  public static final int material_clock_period_toggle = 2131362965;

  public static final int material_hour_text_input = 2131362966;

  public static final int material_hour_tv = 2131362967;

  public static final int material_label = 2131362968;

  public static final int material_minute_text_input = 2131362969;

  public static final int material_minute_tv = 2131362970;

  public static final int material_textinput_timepicker = 2131362971;

  public static final int material_timepicker_cancel_button = 2131362972;

  public static final int material_timepicker_container = 2131362973;

  public static final int material_timepicker_edit_text = 2131362974;

  public static final int material_timepicker_mode_button = 2131362975;

  public static final int material_timepicker_ok_button = 2131362976;

  public static final int material_timepicker_view = 2131362977;

  public static final int material_value_index = 2131362978;

  public static final int media_actions = 2131363009;

  public static final int menuContacts = 2131363011;

  public static final int menuDelete = 2131363012;

  public static final int menuDone = 2131363013;

  public static final int menuFavorite = 2131363014;

  public static final int message = 2131363023;

  public static final int middle = 2131363030;

  public static final int mini = 2131363031;

  public static final int month_grid = 2131363042;

  public static final int month_navigation_bar = 2131363043;

  public static final int month_navigation_fragment_toggle = 2131363044;

  public static final int month_navigation_next = 2131363045;

  public static final int month_navigation_previous = 2131363046;

  public static final int month_title = 2131363047;

  public static final int motion_base = 2131363057;

  public static final int mtrl_anchor_parent = 2131363059;

  public static final int mtrl_calendar_day_selector_frame = 2131363060;

  public static final int mtrl_calendar_days_of_week = 2131363061;

  public static final int mtrl_calendar_frame = 2131363062;

  public static final int mtrl_calendar_main_pane = 2131363063;

  public static final int mtrl_calendar_months = 2131363064;

  public static final int mtrl_calendar_selection_frame = 2131363065;

  public static final int mtrl_calendar_text_input_frame = 2131363066;

  public static final int mtrl_calendar_year_selector_frame = 2131363067;

  public static final int mtrl_card_checked_layer_id = 2131363068;

  public static final int mtrl_child_content_container = 2131363069;

  public static final int mtrl_internal_children_alpha_tag = 2131363070;

  public static final int mtrl_motion_snapshot_view = 2131363071;

  public static final int mtrl_picker_fullscreen = 2131363072;

  public static final int mtrl_picker_header = 2131363073;

  public static final int mtrl_picker_header_selection_text = 2131363074;

  public static final int mtrl_picker_header_title_and_selection = 2131363075;

  public static final int mtrl_picker_header_toggle = 2131363076;

  public static final int mtrl_picker_text_input_date = 2131363077;

  public static final int mtrl_picker_text_input_range_end = 2131363078;

  public static final int mtrl_picker_text_input_range_start = 2131363079;

  public static final int mtrl_picker_title_text = 2131363080;

  public static final int mtrl_view_tag_bottom_padding = 2131363081;

  public static final int multiply = 2131363082;

  public static final int nav_controller_view_tag = 2131363094;

  public static final int nav_graph = 2131363095;

  public static final int nav_host_fragment_container = 2131363096;

  public static final int navigation_header_container = 2131363097;

  public static final int never = 2131363098;

  public static final int noCallHistory = 2131363104;

  public static final int none = 2131363109;

  public static final int normal = 2131363110;

  public static final int notification_background = 2131363113;

  public static final int notification_main_column = 2131363114;

  public static final int notification_main_column_container = 2131363115;

  public static final int off = 2131363123;

  public static final int ok = 2131363124;

  public static final int on = 2131363126;

  public static final int orderByOptions = 2131363132;

  public static final int outline = 2131363139;

  public static final int outward = 2131363140;

  public static final int packed = 2131363143;

  public static final int parallax = 2131363144;

  public static final int parent = 2131363145;

  public static final int parentLayout = 2131363146;

  public static final int parentPanel = 2131363147;

  public static final int parentRelative = 2131363148;

  public static final int parent_matrix = 2131363150;

  public static final int password_toggle = 2131363153;

  public static final int path = 2131363154;

  public static final int pathRelative = 2131363155;

  public static final int percent = 2131363164;

  public static final int pin = 2131363173;

  public static final int play = 2131363175;

  public static final int position = 2131363176;

  public static final int postLayout = 2131363177;

  public static final int profile_root_frame_layout = 2131363180;

  public static final int progressBar = 2131363182;

  public static final int progress_circular = 2131363186;

  public static final int progress_horizontal = 2131363187;

  public static final int radio = 2131363189;

  public static final int rectangles = 2131363198;

  public static final int recyclerView = 2131363199;

  public static final int recycler_view = 2131363200;

  public static final int relativeLayoutSearch = 2131363202;

  public static final int reverseSawtooth = 2131363209;

  public static final int right = 2131363210;

  public static final int rightToLeft = 2131363211;

  public static final int right_icon = 2131363212;

  public static final int right_side = 2131363213;

  public static final int rlBackground = 2131363221;

  public static final int rlCallParent = 2131363225;

  public static final int rlCamera = 2131363226;

  public static final int rlConferenceHeader = 2131363228;

  public static final int rlMenu = 2131363251;

  public static final int rlPermission = 2131363270;

  public static final int rlRoot = 2131363276;

  public static final int rl_audio_player = 2131363305;

  public static final int rl_edit = 2131363306;

  public static final int rl_record_menu = 2131363307;

  public static final int rounded = 2131363311;

  public static final int row_index_key = 2131363313;

  public static final int rvContacts = 2131363316;

  public static final int rvMoreCalls = 2131363319;

  public static final int rvMoreConference = 2131363320;

  public static final int rv_greetings = 2131363331;

  public static final int save_non_transition_alpha = 2131363342;

  public static final int save_overlay_view = 2131363343;

  public static final int sawtooth = 2131363345;

  public static final int sbAnswer = 2131363346;

  public static final int sbDecline = 2131363347;

  public static final int sb_play = 2131363348;

  public static final int sb_record = 2131363349;

  public static final int scale = 2131363366;

  public static final int screen = 2131363368;

  public static final int scrollIndicatorDown = 2131363370;

  public static final int scrollIndicatorUp = 2131363371;

  public static final int scrollView = 2131363372;

  public static final int scrollable = 2131363373;

  public static final int search_badge = 2131363376;

  public static final int search_bar = 2131363377;

  public static final int search_button = 2131363378;

  public static final int search_close_btn = 2131363379;

  public static final int search_edit_frame = 2131363380;

  public static final int search_go_btn = 2131363381;

  public static final int search_mag_icon = 2131363382;

  public static final int search_plate = 2131363383;

  public static final int search_src_text = 2131363384;

  public static final int search_voice_btn = 2131363386;

  public static final int seekbar = 2131363387;

  public static final int seekbar_value = 2131363388;

  public static final int select_dialog_listview = 2131363389;

  public static final int selected = 2131363391;

  public static final int selection_type = 2131363393;

  public static final int shortcut = 2131363421;

  public static final int showCustom = 2131363422;

  public static final int showHome = 2131363424;

  public static final int showTitle = 2131363425;

  public static final int sin = 2131363427;

  public static final int sipUri = 2131363428;

  public static final int sipUriTime = 2131363429;

  public static final int slide = 2131363431;

  public static final int smallLabel = 2131363433;

  public static final int snackbar_action = 2131363436;

  public static final int snackbar_text = 2131363437;

  public static final int spacer = 2131363444;

  public static final int special_effects_controller_view_tag = 2131363447;

  public static final int spinHistoryTypes = 2131363449;

  public static final int spinner = 2131363453;

  public static final int spline = 2131363455;

  public static final int split_action_bar = 2131363456;

  public static final int spread = 2131363457;

  public static final int spread_inside = 2131363458;

  public static final int square = 2131363459;

  public static final int src_atop = 2131363460;

  public static final int src_in = 2131363461;

  public static final int src_over = 2131363462;

  public static final int standard = 2131363470;

  public static final int start = 2131363471;

  public static final int startHorizontal = 2131363472;

  public static final int startToEnd = 2131363473;

  public static final int startVertical = 2131363474;

  public static final int staticLayout = 2131363475;

  public static final int staticPostLayout = 2131363476;

  public static final int status_bar_latest_event_content = 2131363492;

  public static final int status_icon_end = 2131363493;

  public static final int status_icon_start = 2131363494;

  public static final int stop = 2131363503;

  public static final int stretch = 2131363504;

  public static final int submenuarrow = 2131363505;

  public static final int submit_area = 2131363506;

  public static final int swipeRefreshLayout = 2131363510;

  public static final int switchWidget = 2131363515;

  public static final int tabLayout = 2131363516;

  public static final int tabMode = 2131363517;

  public static final int tag_accessibility_actions = 2131363518;

  public static final int tag_accessibility_clickable_spans = 2131363519;

  public static final int tag_accessibility_heading = 2131363520;

  public static final int tag_accessibility_pane_title = 2131363521;

  public static final int tag_on_apply_window_listener = 2131363522;

  public static final int tag_on_receive_content_listener = 2131363523;

  public static final int tag_on_receive_content_mime_types = 2131363524;

  /**
   * The tag_ fields from tag_accessibility_actions (2131363518) to
   * tag_window_insets_animation_callback (2131363530) are 13 consecutive values. Being ints, they
   * can be used as keys wherever an int key is accepted.
   */
  public static final int tag_screen_reader_focusable = 2131363525;

  public static final int tag_state_description = 2131363526;

  public static final int tag_transition_group = 2131363527;

  public static final int tag_unhandled_key_event_manager = 2131363528;

  public static final int tag_unhandled_key_listeners = 2131363529;

  public static final int tag_window_insets_animation_callback = 2131363530;

  public static final int test_checkbox_android_button_tint = 2131363533;

  public static final int test_checkbox_app_button_tint = 2131363534;

  public static final int test_radiobutton_android_button_tint = 2131363535;

  public static final int test_radiobutton_app_button_tint = 2131363536;

  public static final int text = 2131363537;

  public static final int text12 = 2131363539;

  public static final int text2 = 2131363540;

  public static final int textImage = 2131363542;

  public static final int textIndex = 2131363543;

  public static final int textInputLayoutSearch = 2131363546;

  public static final int textName = 2131363548;

  public static final int textNickName = 2131363549;

  public static final int textNumber = 2131363550;

  public static final int textSpacerNoButtons = 2131363552;

  public static final int textSpacerNoTitle = 2131363553;

  /**
   * The 23 textView fields from here to textViewStudentYear take the consecutive values 2131363558
   * to 2131363580, matching their declaration order.
   */
  public static final int textViewAbout = 2131363558;

  public static final int textViewCompany = 2131363559;

  public static final int textViewDepartment = 2131363560;

  public static final int textViewDisplayPronunciation = 2131363561;

  public static final int textViewEmail = 2131363562;

  public static final int textViewFaculty = 2131363563;

  public static final int textViewFacultyName = 2131363564;

  public static final int textViewFax = 2131363565;

  public static final int textViewFullName = 2131363566;

  public static final int textViewInitials = 2131363567;

  public static final int textViewJobTitle = 2131363568;

  public static final int textViewLocation = 2131363569;

  public static final int textViewMobileNumber = 2131363570;

  public static final int textViewNameTitle = 2131363571;

  public static final int textViewOtherName = 2131363572;

  public static final int textViewOtherNumber = 2131363573;

  public static final int textViewPhoneNumber = 2131363574;

  public static final int textViewPronunciation = 2131363575;

  public static final int textViewSmsNumber = 2131363576;

  public static final int textViewSsoid = 2131363577;

  public static final int textViewStudentLevel = 2131363578;

  public static final int textViewStudentProgram = 2131363579;

  public static final int textViewStudentYear = 2131363580;

  public static final int text_bounds = 2131363582;

  public static final int text_input_end_icon = 2131363583;

  public static final int text_input_error_icon = 2131363584;

  public static final int text_input_start_icon = 2131363585;

  public static final int textinput_counter = 2131363586;

  public static final int textinput_error = 2131363587;

  public static final int textinput_helper_text = 2131363588;

  public static final int textinput_placeholder = 2131363589;

  public static final int textinput_prefix_text = 2131363590;

  public static final int textinput_suffix_text = 2131363591;

  public static final int time = 2131363607;

  public static final int title = 2131363628;

  public static final int titleDividerNoCustom = 2131363629;

  public static final int titleText = 2131363630;

  public static final int title_template = 2131363631;

  public static final int tlCallType = 2131363634;

  public static final int tlTransferType = 2131363638;

  public static final int tlVoicemailType = 2131363640;

  public static final int toolbar = 2131363662;

  public static final int top = 2131363664;

  public static final int topPanel = 2131363666;

  public static final int touch_outside = 2131363668;

  public static final int transition_current_scene = 2131363675;

  public static final int transition_layout_save = 2131363676;

  public static final int transition_position = 2131363677;

  public static final int transition_scene_layoutid_cache = 2131363678;

  public static final int transition_transform = 2131363679;

  public static final int triangle = 2131363680;

  public static final int tvArrowToLeft = 2131363704;

  public static final int tvArrowToRight = 2131363705;

  public static final int tvAsterisk = 2131363707;

  public static final int tvDialogMesage = 2131363731;

  /**
   * The gap between a digit field and its Sub field varies. tvEightSub (2131363734) is tvEight +
   * 1, but tvTwoSub (2131363871) is tvTwo + 2 (2131363869). Adding a fixed offset to find the Sub
   * field gives the wrong value for some digits.
   */
  public static final int tvEight = 2131363733;

  public static final int tvEightSub = 2131363734;

  public static final int tvEmergencyCallIndicator = 2131363736;

  public static final int tvError = 2131363739;

  public static final int tvFastScroller = 2131363741;

  public static final int tvFive = 2131363744;

  public static final int tvFiveSub = 2131363745;

  public static final int tvFour = 2131363748;

  public static final int tvFourSub = 2131363749;

  public static final int tvFullName = 2131363754;

  public static final int tvInputDtmf = 2131363758;

  public static final int tvMoreCalls = 2131363785;

  public static final int tvName = 2131363789;

  public static final int tvNine = 2131363791;

  public static final int tvNineSub = 2131363792;

  public static final int tvNumber = 2131363798;

  /**
   * tvOne (2131363804), tvTwo (2131363869) and tvThree (2131363856) show that the tv digit fields
   * do not increase with the digit. tvThree is below tvTwo, and tvZero is the highest at
   * 2131363893. Any digit-to-field mapping has to name each field.
   */
  public static final int tvOne = 2131363804;

  public static final int tvOneSub = 2131363805;

  public static final int tvParticipants = 2131363807;

  public static final int tvPermission = 2131363808;

  public static final int tvPrimarySubtitle = 2131363810;

  public static final int tvRemoteVideoStatus = 2131363814;

  public static final int tvSeven = 2131363837;

  public static final int tvSevenSub = 2131363838;

  public static final int tvSharp = 2131363839;

  public static final int tvSiSub = 2131363840;

  public static final int tvSix = 2131363842;

  public static final int tvStatus = 2131363846;

  public static final int tvSubTitle = 2131363849;

  public static final int tvThree = 2131363856;

  public static final int tvThreeSub = 2131363857;

  public static final int tvTitle = 2131363863;

  public static final int tvTransfer = 2131363866;

  public static final int tvTwo = 2131363869;

  public static final int tvTwoSub = 2131363871;

  public static final int tvZero = 2131363893;

  public static final int tvZeroSub = 2131363894;

  public static final int tv_cancel = 2131363895;

  public static final int tv_contact_id = 2131363897;

  public static final int tv_date = 2131363898;

  public static final int tv_delete_all = 2131363899;

  public static final int tv_done = 2131363901;

  public static final int tv_edit = 2131363902;

  public static final int tv_file_name = 2131363903;

  public static final int tv_greetings_name = 2131363905;

  public static final int tv_length = 2131363908;

  public static final int tv_mark_as_read = 2131363909;

  public static final int tv_recording_time = 2131363913;

  public static final int tv_status = 2131363918;

  public static final int tv_time_current = 2131363920;

  public static final int tv_time_total = 2131363921;

  public static final int unchecked = 2131363927;

  public static final int uniform = 2131363929;

  public static final int unlabeled = 2131363930;

  public static final int up = 2131363932;

  public static final int useLogo = 2131363936;

  public static final int userPresence = 2131363937;

  public static final int userPresencePin = 2131363938;

  public static final int user_presence = 2131363940;

  public static final int vIncomingCallOptionsBackground = 2131363945;

  /**
   * viewDivisionLine (2131363959) is declared before videoCaptureSurface (2131363953) and its two
   * neighbours (2131363954 and 2131363955) despite being larger. By value it falls between
   * videoSurface and view_offset_helper (2131363967), another place where declaration order and
   * value order differ.
   */
  public static final int viewDivisionLine = 2131363959;

  public static final int videoCaptureSurface = 2131363953;

  public static final int videoCaptureTexture = 2131363954;

  public static final int videoSurface = 2131363955;

  public static final int view_offset_helper = 2131363967;

  public static final int view_tree_lifecycle_owner = 2131363969;

  public static final int view_tree_saved_state_registry_owner = 2131363970;

  public static final int view_tree_view_model_store_owner = 2131363971;

  public static final int visible = 2131363972;

  public static final int visible_removing_fragment_view_tag = 2131363973;

  public static final int vpCalls = 2131363978;

  public static final int vpTransfer = 2131363982;

  public static final int webView = 2131363983;

  public static final int wide = 2131363996;

  public static final int windowHeading = 2131363997;

  public static final int withText = 2131363998;

  public static final int withinBounds = 2131363999;

  public static final int wrap = 2131364000;

  public static final int wrap_content = 2131364001;

  public static final int wvInCall = 2131364004;

  public static final int wvIncoming = 2131364005;

  public static final int zero_corner_chip = 2131364008;

  /**
   * Largest value in the class at 2131364009. It stays 16119638 below Integer.MAX_VALUE
   * (2147483647), so every field is a positive int, and any sum of one field with a small offset
   * stays in range.
   */
  public static final int zxScannerView = 2131364009;
}

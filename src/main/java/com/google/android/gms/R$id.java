/*
 * Holds Android id-resource constants, one non-final public static int per name. Because the class
 * is top-level and its name contains '$', Java source refers to it as R$id. The fields are not
 * final, so they are not compile-time constants: each use reads the field at run time, and none
 * can serve as a switch case label. All 153 values lie between 2131361792 (none) and 2131361944
 * (menu_radius). Names that also appear in R$string or R$layout carry different numbers in those
 * classes.
 */
package com.google.android.gms;

public final class R$id {
	/**
	 * The nine about_* ids take the consecutive values 2131361876 (about_url) through 2131361884
	 * (about_version), although they are declared in a different order. The same names in R$string
	 * hold unrelated numbers: about_mail_to is 2131361883 here but 2131296358 there, so reading a
	 * name from the wrong class refers to a different resource.
	 */
	public static int about_mail_to = 2131361883;
	public static int about_market_url = 2131361877;
	public static int about_powered_by_barnavi = 2131361881;
	public static int about_powered_by_gnavi = 2131361880;
	public static int about_powered_by_hotpepper = 2131361879;
	public static int about_powered_by_yelp = 2131361882;
	public static int about_twitter_url = 2131361878;
	public static int about_url = 2131361876;
	public static int about_version = 2131361884;
	/**
	 * The action_* ids are scattered from 2131361831 to 2131361857, so their declaration order
	 * says nothing about their numeric order: action_mode_bar_stub is 2131361856 and
	 * action_mode_bar is 2131361857.
	 */
	public static int action_bar = 2131361836;
	public static int action_bar_activity_content = 2131361831;
	public static int action_bar_container = 2131361835;
	public static int action_bar_overlay_layout = 2131361839;
	public static int action_bar_root = 2131361834;
	public static int action_bar_subtitle = 2131361843;
	public static int action_bar_title = 2131361842;
	public static int action_context_bar = 2131361837;
	public static int action_menu_divider = 2131361832;
	public static int action_menu_presenter = 2131361833;
	public static int action_mode_bar = 2131361857;
	public static int action_mode_bar_stub = 2131361856;
	public static int action_mode_close_button = 2131361844;
	public static int activity_chooser_view_content = 2131361845;
	/**
	 * admob and amoad (2131361885, 2131361886) reuse names from R$layout, where the same names
	 * hold 2130903065 and 2130903066.
	 */
	public static int admob = 2131361885;
	public static int amoad = 2131361886;
	public static int by_line = 2131361906;
	public static int by_tokyo_area = 2131361907;
	public static int area = 2131361894;
	public static int area_content = 2131361895;
	public static int station_history = 2131361908;
	public static int nearby = 2131361905;
	/**
	 * dont_select also names a string in R$string (2131296306); the two numbers are unrelated and
	 * not interchangeable.
	 */
	public static int dont_select = 2131361904;
	/**
	 * budget and budget_content are 2131361898 and 2131361899. budget_lower and budget_upper sit
	 * apart at 2131361909 and 2131361910, just after station_history (2131361908).
	 */
	public static int budget = 2131361898;
	public static int budget_content = 2131361899;
	public static int budget_lower = 2131361909;
	public static int budget_upper = 2131361910;
	public static int category = 2131361896;
	public static int category_content = 2131361897;
	public static int end = 2131361829;
	public static int keyword = 2131361900;
	public static int keyword_content = 2131361901;
	public static int keyword_lunch = 2131361902;
	public static int reset = 2131361903;
	public static int beginning = 2131361827;
	public static int middle = 2131361828;
	public static int none = 2131361792;
	public static int normal = 2131361793;
	public static int checkbox = 2131361853;
	public static int left_icon = 2131361859;
	public static int right_container = 2131361860;
	public static int right_icon = 2131361861;
	public static int container = 2131361891;
	public static int content = 2131361887;
	public static int remove_button = 2131361888;
	public static int icon = 2131361850;
	/**
	 * list_item here (2131361849) differs from R$layout.list_item (2130903072); passing one where
	 * the other is expected refers to a different resource.
	 */
	public static int list_item = 2131361849;
	public static int expand_activities_button = 2131361846;
	public static int expanded_menu = 2131361852;
	public static int hybrid = 2131361796;
	public static int image = 2131361847;
	public static int title = 2131361851;
	public static int default_activity_button = 2131361848;
	public static int progress_circular = 2131361862;
	public static int progress_horizontal = 2131361863;
	public static int edit_query = 2131361864;
	public static int search_badge = 2131361866;
	public static int search_bar = 2131361865;
	public static int query = 2131361892;
	public static int query_speech = 2131361893;
	public static int search_close_btn = 2131361872;
	public static int search_edit_frame = 2131361868;
	public static int search_go_btn = 2131361874;
	public static int search_mag_icon = 2131361869;
	public static int search_plate = 2131361870;
	public static int submit_area = 2131361873;
	public static int search_button = 2131361867;
	public static int search_src_text = 2131361871;
	public static int search_voice_btn = 2131361875;
	public static int satellite = 2131361794;
	public static int terrain = 2131361795;
	public static int holo_dark = 2131361797;
	public static int holo_light = 2131361798;
	public static int home = 2131361830;
	public static int up = 2131361841;
	public static int top_action_bar = 2131361840;
	public static int split_action_bar = 2131361838;
	public static int search_date = 2131361890;
	public static int production = 2131361799;
	public static int sandbox = 2131361800;
	public static int strict_sandbox = 2131361801;
	public static int always = 2131361822;
	public static int collapseActionView = 2131361824;
	public static int dialog = 2131361825;
	public static int dropdown = 2131361826;
	public static int ifRoom = 2131361821;
	public static int never = 2131361820;
	public static int withText = 2131361823;
	public static int radio = 2131361855;
	public static int shortcut = 2131361854;
	public static int title_container = 2131361858;
	public static int listMode = 2131361812;
	public static int tabMode = 2131361813;
	public static int homeAsUp = 2131361816;
	public static int showCustom = 2131361818;
	public static int showHome = 2131361815;
	public static int showTitle = 2131361817;
	public static int useLogo = 2131361814;
	public static int disableHome = 2131361819;
	public static int wrap_content = 2131361805;
	public static int match_parent = 2131361804;
	/**
	 * The five menu_* ids are consecutive, from 2131361940 (menu_mic) to 2131361944 (menu_radius),
	 * and menu_radius holds the highest value in the class.
	 */
	public static int menu_mic = 2131361940;
	public static int menu_bookmark = 2131361941;
	public static int menu_history = 2131361942;
	public static int menu_settings = 2131361943;
	public static int menu_radius = 2131361944;
	public static int map = 2131361933;
	public static int forward = 2131361934;
	public static int previous = 2131361935;
	public static int repository_botton = 2131361932;
	/**
	 * The 17 shop_* ids fill 2131361915 (shop_name) to 2131361931 (shop_repository_btns) with no
	 * gaps, so any value in that span belongs to one of them; repository_botton follows at
	 * 2131361932.
	 */
	public static int shop_access = 2131361919;
	public static int shop_bookmark_btn = 2131361930;
	public static int shop_budget = 2131361920;
	public static int shop_capacity = 2131361921;
	public static int shop_categories = 2131361916;
	public static int shop_coupon_gnavi = 2131361923;
	public static int shop_coupon_hotpepper = 2131361922;
	public static int shop_image = 2131361918;
	public static int shop_image_copyright = 2131361924;
	public static int shop_image_layout = 2131361917;
	public static int shop_name = 2131361915;
	public static int shop_repository_btns = 2131361931;
	public static int shop_score_yelp = 2131361925;
	public static int shop_score_yelp_evaluation_num = 2131361929;
	public static int shop_score_yelp_label = 2131361926;
	public static int shop_score_yelp_rate = 2131361927;
	public static int shop_score_yelp_score = 2131361928;
	public static int footer = 2131361913;
	public static int more_button = 2131361914;
	public static int update_button = 2131361911;
	public static int condition = 2131361912;
	public static int hit = 2131361889;
	public static int buyButton = 2131361802;
	public static int selectionDetails = 2131361803;
	public static int grayscale = 2131361810;
	public static int monochrome = 2131361811;
	public static int classic = 2131361809;
	public static int book_now = 2131361808;
	public static int buy_now = 2131361807;
	public static int buy_with_google = 2131361806;
	
	/**
	 * The four repository_* ids run from 2131361936 to 2131361939, filling the gap between
	 * previous (2131361935) and menu_mic (2131361940).
	 */
	public static int repository_list = 2131361936;
	public static int repository_row = 2131361937;
	public static int repository_name = 2131361938;
	public static int repository_pv_img = 2131361939;

}

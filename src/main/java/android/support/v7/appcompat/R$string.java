package android.support.v7.appcompat;

/**
 * String IDs use type byte 0x09, based at 0x7F090000 (2131296256). The fields are alphabetical,
 * not numeric, and not final, so they are read at run time and cannot be switch labels. A value
 * changed by hand would point getString at another entry or at none.
 */
public final class R$string {
    /**
     * Worked example: 2131296349 minus the base 2131296256 is 93, so about is 0x7F09005D.
     */
    public static int about = 2131296349;
    public static int about_description = 2131296350;
    public static int about_mail = 2131296357;
    public static int about_mail_body = 2131296359;
    public static int about_mail_chooser_title = 2131296360;
    /**
     * R$id has a field with the same name at 0x7F0A005B; this one is 0x7F090066. Swapping them
     * passes a view id where a string id is needed.
     */
    public static int about_mail_to = 2131296358;
    public static int about_market = 2131296352;
    public static int about_market_url = 2131296353;
    public static int about_powered_by = 2131296356;
    public static int about_twitter = 2131296354;
    public static int about_twitter_url = 2131296355;
    public static int about_url = 2131296351;
    public static int about_version = 2131296361;
    public static int abc_action_bar_home_description = 2131296283;
    public static int abc_action_bar_up_description = 2131296284;
    public static int abc_action_menu_overflow_description = 2131296285;
    public static int abc_action_mode_done = 2131296282;
    public static int abc_activity_chooser_view_see_all = 2131296292;
    public static int abc_activitychooserview_choose_application = 2131296291;
    public static int abc_searchview_description_clear = 2131296288;
    public static int abc_searchview_description_query = 2131296287;
    public static int abc_searchview_description_search = 2131296286;
    public static int abc_searchview_description_submit = 2131296289;
    public static int abc_searchview_description_voice = 2131296290;
    public static int abc_shareactionprovider_share_with = 2131296294;
    public static int abc_shareactionprovider_share_with_application = 2131296293;
    public static int app_description = 2131296296;
    public static int app_name = 2131296295;
    public static int app_review_or_not = 2131296297;
    public static int app_upgrade_promotion = 2131296298;
    public static int barnavi = 2131296310;
    public static int between = 2131296304;
    /**
     * Differs from R$raw.bookmark (0x7F060000): this string is 0x7F090046.
     */
    public static int bookmark = 2131296326;
    public static int bookmark_added = 2131296327;
    public static int bookmark_not_found = 2131296329;
    public static int bookmark_remove_button_description = 2131296330;
    public static int bookmark_remove_confirm_message = 2131296332;
    public static int bookmark_remove_confirm_title = 2131296331;
    public static int bookmark_removed = 2131296328;
    public static int common_google_play_services_enable_button = 2131296267;
    public static int common_google_play_services_enable_text = 2131296266;
    public static int common_google_play_services_enable_title = 2131296265;
    public static int common_google_play_services_error_notification_requested_by_msg = 2131296260;
    public static int common_google_play_services_install_button = 2131296264;
    public static int common_google_play_services_install_text_phone = 2131296262;
    public static int common_google_play_services_install_text_tablet = 2131296263;
    public static int common_google_play_services_install_title = 2131296261;
    public static int common_google_play_services_invalid_account_text = 2131296273;
    public static int common_google_play_services_invalid_account_title = 2131296272;
    public static int common_google_play_services_needs_enabling_title = 2131296259;
    public static int common_google_play_services_network_error_text = 2131296271;
    public static int common_google_play_services_network_error_title = 2131296270;
    public static int common_google_play_services_notification_needs_installation_title = 2131296257;
    public static int common_google_play_services_notification_needs_update_title = 2131296258;
    /**
     * This is entry 0 and the lowest value in the class, although it sits mid-list alphabetically.
     */
    public static int common_google_play_services_notification_ticker = 2131296256;
    public static int common_google_play_services_unknown_issue = 2131296274;
    public static int common_google_play_services_unsupported_date_text = 2131296277;
    public static int common_google_play_services_unsupported_text = 2131296276;
    public static int common_google_play_services_unsupported_title = 2131296275;
    public static int common_google_play_services_update_button = 2131296278;
    public static int common_google_play_services_update_text = 2131296269;
    public static int common_google_play_services_update_title = 2131296268;
    public static int common_signin_button_text = 2131296279;
    public static int common_signin_button_text_long = 2131296280;
    public static int dialog_fetching = 2131296316;
    public static int dialog_fetching_error_message = 2131296318;
    public static int dialog_fetching_error_title = 2131296317;
    public static int dialog_locating = 2131296312;
    public static int dialog_locating_error_message = 2131296314;
    public static int dialog_locating_error_title = 2131296313;
    public static int dialog_searching = 2131296315;
    public static int dont_select = 2131296306;
    public static int error = 2131296305;
    public static int gnavi = 2131296309;
    /**
     * Differs from R$raw.history (0x7F060001): this string is 0x7F09004D.
     */
    public static int history = 2131296333;
    public static int history_condition = 2131296335;
    public static int history_hit = 2131296336;
    public static int history_not_found = 2131296334;
    public static int hotpeppr = 2131296308;
    public static int next = 2131296302;
    public static int no = 2131296301;
    public static int repository_btntext_barnavi = 2131296324;
    public static int repository_btntext_gnavi = 2131296322;
    public static int repository_btntext_hotpepper = 2131296321;
    public static int repository_btntext_yelp = 2131296323;
    public static int repository_list_description = 2131296320;
    public static int repository_list_title = 2131296319;
    public static int repository_pvimg = 2131296325;
    public static int search_area = 2131296379;
    public static int search_area_by_line = 2131296381;
    public static int search_area_by_tokyo_area = 2131296382;
    public static int search_area_nearby = 2131296380;
    public static int search_area_station_history = 2131296383;
    public static int search_budget = 2131296442;
    public static int search_by_mic = 2131296444;
    public static int search_category = 2131296441;
    public static int search_form_area = 2131296366;
    public static int search_form_area_station_around = 2131296367;
    public static int search_form_budget = 2131296369;
    public static int search_form_budget_both = 2131296371;
    public static int search_form_budget_lower_only = 2131296370;
    public static int search_form_budget_upper_only = 2131296372;
    public static int search_form_button = 2131296376;
    public static int search_form_category = 2131296368;
    public static int search_form_keyword = 2131296373;
    public static int search_form_keyword_etc = 2131296374;
    public static int search_form_keyword_lunch = 2131296375;
    public static int search_form_not_selected = 2131296362;
    public static int search_form_query = 2131296363;
    public static int search_form_query_hint = 2131296364;
    public static int search_form_query_speech = 2131296365;
    public static int search_form_reset = 2131296377;
    public static int search_form_reset_confirm = 2131296378;
    public static int search_keyword = 2131296443;
    public static int search_line = 2131296439;
    /**
     * search_prefecture is entry 0x80 (2131296384). The entries named search_prefecture_* run from
     * 0x81 (hokkaido_tohoku) to 0xB6 (okinawa). Their numbering follows groups rather than the
     * alphabet: for example, chubu is 0x91, niigata 0x92 and so on up to mie at 0x9B, then kinki
     * is 0x9C.
     */
    public static int search_prefecture = 2131296384;
    /**
     * 2131296410 is 0x7F09009A, index 154 within that grouped run.
     */
    public static int search_prefecture_aichi = 2131296410;
    public static int search_prefecture_akita = 2131296390;
    public static int search_prefecture_aomori = 2131296387;
    public static int search_prefecture_chiba = 2131296398;
    public static int search_prefecture_chubu = 2131296401;
    public static int search_prefecture_chugoku = 2131296419;
    public static int search_prefecture_ehime = 2131296428;
    public static int search_prefecture_fukui = 2131296405;
    public static int search_prefecture_fukuoka = 2131296431;
    public static int search_prefecture_fukushima = 2131296392;
    public static int search_prefecture_gifu = 2131296408;
    public static int search_prefecture_gunma = 2131296396;
    public static int search_prefecture_hiroshima = 2131296423;
    public static int search_prefecture_hokkaido = 2131296386;
    public static int search_prefecture_hokkaido_tohoku = 2131296385;
    public static int search_prefecture_hyogo = 2131296414;
    public static int search_prefecture_ibaraki = 2131296394;
    public static int search_prefecture_ishikawa = 2131296404;
    public static int search_prefecture_iwate = 2131296388;
    public static int search_prefecture_kagawa = 2131296427;
    public static int search_prefecture_kagoshima = 2131296437;
    public static int search_prefecture_kanagawa = 2131296400;
    public static int search_prefecture_kanto = 2131296393;
    public static int search_prefecture_kinki = 2131296412;
    public static int search_prefecture_kouchi = 2131296429;
    public static int search_prefecture_kumamoto = 2131296434;
    public static int search_prefecture_kyoto = 2131296415;
    public static int search_prefecture_kyushu_okinawa = 2131296430;
    public static int search_prefecture_mie = 2131296411;
    public static int search_prefecture_miyagi = 2131296389;
    public static int search_prefecture_miyazaki = 2131296436;
    public static int search_prefecture_nagano = 2131296407;
    public static int search_prefecture_nagasaki = 2131296433;
    public static int search_prefecture_nara = 2131296416;
    public static int search_prefecture_niigata = 2131296402;
    public static int search_prefecture_okayama = 2131296422;
    public static int search_prefecture_okinawa = 2131296438;
    public static int search_prefecture_ooita = 2131296435;
    public static int search_prefecture_osaka = 2131296413;
    public static int search_prefecture_saga = 2131296432;
    public static int search_prefecture_saitama = 2131296397;
    public static int search_prefecture_shiga = 2131296417;
    public static int search_prefecture_shikoku = 2131296425;
    public static int search_prefecture_shimane = 2131296421;
    public static int search_prefecture_shizuoka = 2131296409;
    public static int search_prefecture_tochigi = 2131296395;
    public static int search_prefecture_tokushima = 2131296426;
    public static int search_prefecture_tokyo = 2131296399;
    public static int search_prefecture_tottori = 2131296420;
    public static int search_prefecture_toyama = 2131296403;
    public static int search_prefecture_wakayama = 2131296418;
    public static int search_prefecture_yamagata = 2131296391;
    public static int search_prefecture_yamaguchi = 2131296424;
    public static int search_prefecture_yamanashi = 2131296406;
    /**
     * The search_results entries reach the highest index in this class: search_results_list_more
     * is 0x7F0900D1 (209).
     */
    public static int search_results = 2131296445;
    public static int search_results_condition = 2131296446;
    public static int search_results_hit = 2131296447;
    public static int search_results_list_more = 2131296465;
    public static int search_results_navigation_list = 2131296462;
    public static int search_results_navigation_map = 2131296463;
    public static int search_results_no_more_shop = 2131296449;
    public static int search_results_not_found = 2131296464;
    public static int search_results_page = 2131296448;
    public static int search_results_radius = 2131296460;
    public static int search_results_selected_radius = 2131296461;
    public static int search_results_shop_access = 2131296453;
    public static int search_results_shop_budget = 2131296454;
    public static int search_results_shop_capacity = 2131296455;
    public static int search_results_shop_coupon = 2131296456;
    public static int search_results_shop_evaluation_num = 2131296459;
    public static int search_results_shop_image = 2131296450;
    public static int search_results_shop_image_copyright = 2131296452;
    public static int search_results_shop_no_image = 2131296451;
    public static int search_results_shop_no_score = 2131296458;
    public static int search_results_shop_score = 2131296457;
    public static int search_station = 2131296440;
    public static int set = 2131296303;
    public static int settings = 2131296337;
    public static int settings_bookmark_remove = 2131296343;
    public static int settings_bookmark_remove_done = 2131296345;
    public static int settings_bookmark_remove_msg = 2131296344;
    public static int settings_history_remove = 2131296346;
    public static int settings_history_remove_done = 2131296348;
    public static int settings_history_remove_msg = 2131296347;
    public static int settings_location_provider = 2131296338;
    public static int settings_location_provider_gps = 2131296339;
    public static int settings_location_provider_network = 2131296340;
    public static int settings_location_provider_selected = 2131296342;
    public static int settings_location_provider_summary = 2131296341;
    public static int speech_not_found = 2131296307;
    public static int top = 2131296299;
    public static int wallet_buy_button_place_holder = 2131296281;
    public static int yelp = 2131296311;
    public static int yes = 2131296300;
}

/*
 * Holds the 49 layout-resource ids, each a non-final public static int, so every use reads the
 * field at run time. The values run without gaps from 2130903040 to 2130903088 and rise in the
 * alphabetical order of the names, not in declaration order: bookmark_row, declared last, is
 * 2130903068, between bookmark_list and history_list.
 */
package com.google.android.gms;

public final class R$layout {
	/**
	 * The 24 abc_* layouts take 2130903040 to 2130903063, so the first non-abc layout, about,
	 * begins at 2130903064.
	 */
	public static int abc_action_bar_decor = 2130903040;
	public static int abc_action_bar_decor_include = 2130903041;
	public static int abc_action_bar_decor_overlay = 2130903042;
	public static int abc_action_bar_home = 2130903043;
	public static int abc_action_bar_tab = 2130903044;
	public static int abc_action_bar_tabbar = 2130903045;
	public static int abc_action_bar_title_item = 2130903046;
	public static int abc_action_bar_view_list_nav_layout = 2130903047;
	public static int abc_action_menu_item_layout = 2130903048;
	public static int abc_action_menu_layout = 2130903049;
	public static int abc_action_mode_bar = 2130903050;
	public static int abc_action_mode_close_item = 2130903051;
	public static int abc_activity_chooser_view = 2130903052;
	public static int abc_activity_chooser_view_include = 2130903053;
	public static int abc_activity_chooser_view_list_item = 2130903054;
	public static int abc_expanded_menu_layout = 2130903055;
	public static int abc_list_menu_item_checkbox = 2130903056;
	public static int abc_list_menu_item_icon = 2130903057;
	public static int abc_list_menu_item_layout = 2130903058;
	public static int abc_list_menu_item_radio = 2130903059;
	public static int abc_popup_menu_item_layout = 2130903060;
	public static int abc_screen = 2130903061;
	public static int abc_search_dropdown_item_icons_2line = 2130903062;
	public static int abc_search_view = 2130903063;
	/**
	 * admob, amoad and list_item share names with R$id fields whose values, such as 2131361885 for
	 * R$id.admob, are unrelated to these layout values; reading a name from the wrong class refers
	 * to a different resource.
	 */
	public static int admob = 2130903065;
	public static int amoad = 2130903066;
	public static int support_simple_spinner_dropdown_item = 2130903088;
	public static int history_list = 2130903069;
	public static int bookmark_list = 2130903067;
	/**
	 * about here (2130903064) and R$string.about (2131296349) are separate resources despite the
	 * shared name.
	 */
	public static int about = 2130903064;
	public static int one_fragment = 2130903074;
	public static int list_container = 2130903071;
	public static int list_item = 2130903072;
	public static int list_item_keyword = 2130903073;
	public static int history_row = 2130903070;
	public static int search_form = 2130903075;
	public static int search_form_select_area = 2130903076;
	public static int search_form_select_budget = 2130903077;
	public static int search_results_list = 2130903078;
	public static int search_results_list_footer = 2130903079;
	public static int search_results_list_header = 2130903080;
	public static int search_results_list_shop = 2130903081;
	public static int search_results_list_shop_repository_button = 2130903082;
	public static int search_results_map = 2130903083;
	public static int search_results_map_main = 2130903084;
	public static int search_results_map_shop = 2130903085;
	public static int search_results_map_shop_repository_list = 2130903086;
	public static int search_results_map_shop_repository_row = 2130903087;
	public static int bookmark_row = 2130903068;
}

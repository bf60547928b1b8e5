/*
 * Holds five raw-resource ids, 2131099648 to 2131099652, assigned in alphabetical order of name.
 */
package com.google.android.gms;

public final class R$raw {
	public static int bookmark = 2131099648;
	public static int history = 2131099649;
	public static int search_results_cache = 2131099650;
	public static int search_station_history = 2131099651;
	public static int settings = 2131099652;
}

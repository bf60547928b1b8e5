/*
 * Holds two integer-resource ids; google_play_services_version (2131427328) precedes
 * abc_max_action_buttons.
 */
package com.google.android.gms;

public final class R$integer {
	public static int abc_max_action_buttons = 2131427329;
	public static int google_play_services_version = 2131427328;
}

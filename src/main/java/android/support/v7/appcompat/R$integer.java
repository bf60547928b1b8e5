package android.support.v7.appcompat;

/**
 * Integer IDs use type byte 0x0B. google_play_services_version is entry 0 (0x7F0B0000), and
 * abc_max_action_buttons is entry 1.
 */
public final class R$integer {
    public static int abc_max_action_buttons = 2131427329;
    public static int google_play_services_version = 2131427328;
}

package android.support.v7.appcompat;

/**
 * Raw resource IDs use type byte 0x06 and run from 0x7F060000 to 0x7F060004 in field order.
 * bookmark and history are distinct from the strings of the same names.
 */
public final class R$raw {
    public static int bookmark = 2131099648;
    public static int history = 2131099649;
    public static int search_results_cache = 2131099650;
    public static int search_station_history = 2131099651;
    public static int settings = 2131099652;
}

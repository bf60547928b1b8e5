package android.support.v7.appcompat;

/**
 * Menu IDs use type byte 0x0F: menu_main is 0x7F0F0000 and menu_results is 0x7F0F0001.
 */
public final class R$menu {
    public static int menu_main = 2131689472;
    public static int menu_results = 2131689473;
}

/*
 * Shop record bound to SearchSite.HOTPEPPER. All its behaviour comes from AbstractShop.
 */
package com.lanbelix.shop;

@SuppressWarnings("serial")
public final class HotpepperShop extends AbstractShop {
    public HotpepperShop() {
        super(SearchSite.HOTPEPPER);
    }
}

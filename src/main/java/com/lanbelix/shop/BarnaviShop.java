/*
 * Shop record bound to SearchSite.BARNAVI. All its behaviour comes from AbstractShop.
 */
package com.lanbelix.shop;

@SuppressWarnings("serial")
public final class BarnaviShop extends AbstractShop {
    public BarnaviShop() {
        super(SearchSite.BARNAVI);
    }
}

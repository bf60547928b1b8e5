/*
 * Shop record bound to SearchSite.YELP. All its behaviour comes from AbstractShop.
 */
package com.lanbelix.shop;

public final class YelpShop extends AbstractShop {
    public YelpShop() {
        super(SearchSite.YELP);
    }
}

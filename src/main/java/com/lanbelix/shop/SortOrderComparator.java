/*
 * Orders SearchSite values by ascending sortOrder; any other argument type fails the cast with
 * ClassCastException.
 */
package com.lanbelix.shop;

import java.io.Serializable;
import java.util.Comparator;

/** SearchSiteのソート順を比較します。 */
public final class SortOrderComparator implements Serializable, Comparator {

  @Override
  public final int compare(Object o1, Object o2) {
    SearchSite searchSite1 = (SearchSite) o1;
    SearchSite searchSite2 = (SearchSite) o2;
    
    return Integer.valueOf(searchSite1.sortOrder).compareTo(searchSite2.sortOrder);
  }

}

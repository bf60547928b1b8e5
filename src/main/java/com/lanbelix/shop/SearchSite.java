/*
 * Lists the sites that shop data comes from, each with names, a home URL, coupon, image and review
 * flags, a default score and a display order. createRepository maps a site to a new shop editor
 * for it, and sortedValues orders the sites by sortOrder through SortOrderComparator.
 */
package com.lanbelix.shop;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

/** お店の情報の取得元となるサイトを表現します。 */
public enum SearchSite {
  
  /**
   * Each URL literal is parsed when the enum class loads, so a malformed one would throw during
   * initialisation and leave the whole enum unusable.
   */
  HOTPEPPER("ホットペッパー", "ホットペッパー", "http://www.hotpepper.jp/", false, 0F, true, 1, true),
  BARNAVI("BAR-NAVI", "BAR-NAVI", "http://bar-navi.suntory.co.jp/", false, 0f, false, 5, true),
  GNAVI("ぐるなび", "ぐるなび", "http://www.gnavi.co.jp/", false, 0F, true, 2, true),
  YELP("Yelp", "Yelp", "http://www.yelp.co.jp/", true, 1F, false, 6, false);

  private final String name;
  private final String displayName;
  private final URL url;
  private final boolean hasCoupon;
  private final float defaultScore;
  private final boolean hasImage;
  /**
   * Package-visible so that SortOrderComparator can read it; the values 1, 2, 5 and 6 put
   * HOTPEPPER, GNAVI, BARNAVI and YELP in that order.
   */
  final int sortOrder;
  private final boolean hasReview;

  SearchSite(String name, String displayName, String url, boolean hasCoupon, float defaultScore,
      boolean hasImage, int sortOrder, boolean hasReview) {
    this.name = name;
    this.displayName = displayName;
    try {
      this.url = new URL(url);
    } catch (MalformedURLException e) {
      throw new IllegalArgumentException(e.getMessage(), e);
    }
    this.hasCoupon = hasCoupon;
    this.defaultScore = defaultScore;
    this.hasImage = hasImage;
    this.sortOrder = sortOrder;
    this.hasReview = hasReview;
  }
  
  /**
   * 指定したレポジトリの処理を行うインスタンスを生成します。
   * 
   * @param repository レポジトリ
   * @return 指定したレポジトリの処理を行うインスタンス
   */
  public static ShopEditor createRepository(SearchSite repository) {
    AbstractShop shopEditor;
    if (repository == BARNAVI) {
      shopEditor = new BarnaviShop();
    } else if (repository == GNAVI) {
      shopEditor = new GnaviShop();
    } else if (repository == HOTPEPPER) {
      shopEditor = new HotpepperShop();
    } else if (repository == YELP) {
      shopEditor = new YelpShop();
    } else {
      // Every constant has its own branch above, so only a null argument gets here.
      throw new UnsupportedOperationException("repository '" + repository + "' not supported.");
    }
    
    return shopEditor;
  }
  
  /** @return 表示順ソートされたSearchSite配列 */
  public static SearchSite[] sortedValues() {
    // values() returns a fresh array on each call, so sorting it leaves the enum's declaration
    // order unchanged.
    SearchSite[] values = values();
    Arrays.sort(values, new SortOrderComparator());
    
    return values;
  }
  
  public final String getName() {
    return name;
  }
  
  public final String getDisplayName() {
    return displayName;
  }
}

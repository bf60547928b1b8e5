package com.lanbelix.shop;

import java.io.Serializable;
import java.util.Set;

/**
 * 店舗の実体を表現します。
 */
public interface Shop extends Serializable {

  /** @return 店舗ID */
  Integer getShopBaseId();

  /**
   * プラットフォームを設定します。
   * 
   * @param platform プラットフォーム
   */
  void setPlatform(Platform platform);

  /** @return ショップコード */
  String getCode();

  /** @return 店舗名 */
  String getName();

  /** @return ふりがな名 */
  String getHiraganaName();

  /** @return ジャンルコード */
  @SuppressWarnings("unchecked")
  Set getCategories();

  /** @return 予算 */
  PriceRange getBudget();

  /** @return 住所 */
  String getAddress();

  /** @return アクセス */
  String getAccess();

  /** @return 座標情報 */
  Coordinate getLocation();

  /** @return 最大着席可能人数 */
  Integer getCapacity();

  /** @return お店の画像 */
  Publisher getImage();
}

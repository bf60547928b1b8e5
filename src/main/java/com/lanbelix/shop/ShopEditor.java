/*
 * Extends Shop with setters so a site-specific shop can be filled field by field, as
 * ShopDetail.fromJson does; addCategory and setImage return the editor, so calls can be chained.
 */
package com.lanbelix.shop;

/**
 * お店の編集インターフェースです。
 */
public interface ShopEditor extends Shop {
  
  void setShopBaseId(Integer shopBaseId);
  
  void setCode(String code);
  
  void setName(String name);
  
  void setHiraganaName(String hiraganaName);
  
  void setKatakanaName(String katakanaName);
  
  void setDescription(String description);
  
  ShopEditor addCategory(String category);
  
  void setAddress(String address);
  
  void setTelephone(String telephone);
  
  void setOpenTime(String openTime);
  
  void setHoliday(String holiday);
  
  void setAccess(String access);

  /**
   * 店内の画像を設定します。
   * 
   * @param image 店内の画像
   * @return this
   */
  ShopEditor setImage(Publisher image);

  /**
   * 店のキャパ
   * 
   * @param value 最大着席可能人数
   */
  void setCapacity(Integer value);
}

/*
 * Wraps a Shop built from a JSON object and adds coupon flags, review data and affiliate tags.
 * fromJson picks a site-specific editor from the repository field, fills it through ShopEditor
 * setters, then wraps it, and every Shop method here delegates to that wrapped shop. Optional text
 * fields become null when absent or JSON null, and numeric ones pass through toInteger, which
 * treats zero, negatives and non-numbers as missing. Equality and hashing cover the wrapped shop
 * and every added field.
 */
package com.lanbelix.shop;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** お店の詳細情報を表現します。 */
public final class ShopDetail implements Shop {
  
  private Shop target;
  
  private boolean hotpepperCoupon;
  private boolean gnaviCoupon;
  /** Yelp の評価点（未評価の場合 null） */
  private Float yelpScore;
  private Float lanbelixScore;
  private boolean yelpDevel;
  /** Yelp のレビュー数 */
  private int yelpEvaluationNum;
  /** アフィリエイトタグ */
  private final List affiliateTags = new ArrayList(SearchSite.values().length);

  private ShopDetail(Shop target) {
    this.target = target;
  }
  
  /**
   * JSONから再構成します。
   * 
   * @param json JSONデータ
   * @return お店の詳細情報
   */
  public static ShopDetail fromJson(JSONObject json) throws JSONException {
    // repository is required and must be exactly a constant name such as GNAVI; getString throws
    // JSONException when it is missing, and valueOf throws IllegalArgumentException for any other
    // text.
    ShopEditor shopEditor = SearchSite.createRepository(SearchSite.valueOf(json.getString("repository")));
    shopEditor.setShopBaseId(toInteger(getStringOrNull(json, "shopBaseId")));
    // The platform is always SP, whatever the JSON holds.
    shopEditor.setPlatform(Platform.SP);
    shopEditor.setCode(getStringOrNull(json, "code"));
    shopEditor.setName(getStringOrNull(json, "name"));
    shopEditor.setHiraganaName(getStringOrNull(json, "hiraganaName"));
    shopEditor.setKatakanaName(getStringOrNull(json, "katakanaName"));
    shopEditor.setDescription(getStringOrNull(json, "description"));
    
    // categories, both coupon flags, yelpDevel, yelpEvaluationNum, latitude, longitude and
    // tagComponents are required; a missing one makes its getter throw JSONException and the whole
    // parse fails.
    JSONArray jsonCategories = json.getJSONArray("categories");
    for (int i = 0; i < jsonCategories.length(); i++) {
      shopEditor.addCategory(jsonCategories.getString(i));
    }
    
    // getBudget must return a PriceRange already held by the editor, since its setters are called
    // on it directly; a budget of 0 or below is stored as null.
    shopEditor.getBudget().setLower(toInteger(getStringOrNull(json, "lowerBudget")));
    shopEditor.getBudget().setUpper(toInteger(getStringOrNull(json, "upperBudget")));
    shopEditor.getBudget().setAverage(toInteger(getStringOrNull(json, "averageBudget")));
    
    String imageUrl = getStringOrNull(json, "imageUrl");
    if (StringUtils.isNotBlank(imageUrl)) {
      // An image is set only for a non-blank URL; a URL that does not parse still creates a
      // Publisher, with a null URL from toUrl.
      shopEditor.setImage(new Publisher(toUrl(imageUrl), getStringOrNull(json, "imagePublisherName")));
    }
    
    shopEditor.setCapacity(toInteger(getStringOrNull(json, "capacity")));
    shopEditor.setAccess(getStringOrNull(json, "access"));
    shopEditor.setAddress(getStringOrNull(json, "address"));
    shopEditor.setOpenTime(getStringOrNull(json, "openTime"));
    shopEditor.setHoliday(getStringOrNull(json, "holiday"));
    shopEditor.setTelephone(getStringOrNull(json, "telephone"));
    
    // getLocation must return a Coordinate held by the editor; its setters round each value to
    // five places.
    shopEditor.getLocation().setLatitude(json.getDouble("latitude"));
    shopEditor.getLocation().setLongitude(json.getDouble("longitude"));
    
    ShopDetail detail = new ShopDetail(shopEditor);
    detail.hotpepperCoupon = json.getBoolean("hotpepperCoupon");
    detail.gnaviCoupon = json.getBoolean("gnaviCoupon");
    
    String sYelp = getStringOrNull(json, "yelpScore");
    
    // Only a positive numeric score is kept: 3.5 stays 3.5, while 0, -1, text that is not a number
    // or a missing field all give null.
    if (NumberUtils.isNumber(sYelp)) {
      float fYelp = Float.parseFloat(sYelp);
    
      detail.yelpScore = fYelp > 0F ? fYelp : null;
    } else {
      detail.yelpScore = null;
    }

    detail.yelpDevel = json.getBoolean("yelpDevel");
    detail.yelpEvaluationNum = json.getInt("yelpEvaluationNum");
    
    JSONArray jsonTags = json.getJSONArray("tagComponents");
    for (int i = 0; i < jsonTags.length(); i++) {
      JSONObject jsonTag = jsonTags.getJSONObject(i);
      // A missing or malformed tag URL becomes null; affiliate is required, and a missing tag
      // repository makes valueOf throw NullPointerException.
      ShopImage tag = new ShopImage(toUrl(getStringOrNull(jsonTag, "url")), jsonTag.getBoolean("affiliate"), getStringOrNull(jsonTag, "imgTag"));
      tag.setRepository(SearchSite.valueOf(getStringOrNull(jsonTag, "repository")));
      detail.affiliateTags.add(tag);
    }
    
    return detail;
  }
  
  private static String getStringOrNull(JSONObject json, String key) throws JSONException {
    // A key mapped to JSON null passes has, so isNull is needed as well for it to count as absent.
    return json.has(key) && !json.isNull(key) ? json.getString(key) : null;
  }
  
  /**
   * URLをパースします。
   * 
   * @param value 値
   * @return パースしたURL
   */
  private static URL toUrl(String value) {
    URL result = null;
    if (!StringUtils.isBlank(value)) {
      try {
        // A malformed URL is swallowed and gives null, just as a blank value does.
        result = new URL(value);
      } catch (MalformedURLException e) {
        // do nothing.
      }
    }
    return result;
  }
  
  /**
   * 整数値に変換します。
   * 
   * @param value 変換する値
   * @return 数値でない場合または0以下の場合は null
   */
  private static Integer toInteger(String value) {
    Integer result = null;
    // isNumber also accepts forms such as 2.5 or 1e3 that toInt cannot parse; toInt then yields 0,
    // which the positive check turns into null, so "12" gives 12 while "0", "-3" and "2.5" give
    // null.
    if (NumberUtils.isNumber(value)) {
      int intValue = NumberUtils.toInt(value);
      if (intValue > 0) {
        result = Integer.valueOf(intValue);
      }
    }
    return result;
  }

  @Override
  public final Integer getShopBaseId() {
    return target.getShopBaseId();
  }

  @Override
  public final void setPlatform(Platform platform) {
    // The platform is set on the wrapped shop itself, so any other holder of that shop sees the
    // change.
    target.setPlatform(platform);
  }

  @Override
  public final String getCode() {
    return target.getCode();
  }

  @Override
  public final String getName() {
    return target.getName();
  }

  @Override
  public final String getHiraganaName() {
    return target.getHiraganaName();
  }

  @Override
  public final Set getCategories() {
    return target.getCategories();
  }

  @Override
  public final PriceRange getBudget() {
    return target.getBudget();
  }

  @Override
  public final boolean equals(Object obj) {
    if (!(obj instanceof ShopDetail)) {
      return false;
    }
    // This local name shadows the field, so this.target is this detail's wrapped shop and
    // target.target is the other one's.
    ShopDetail target = (ShopDetail) obj;
    return new EqualsBuilder()
        .append(this.target, target.target)
        .append(hotpepperCoupon, target.hotpepperCoupon)
        .append(gnaviCoupon, target.gnaviCoupon)
        .append(yelpScore, target.yelpScore)
        .append(lanbelixScore, target.lanbelixScore)
        .append(yelpDevel, target.yelpDevel)
        .append(yelpEvaluationNum, target.yelpEvaluationNum)
        .append(affiliateTags, target.affiliateTags)
        .isEquals();
  }

  @Override
  public final String getAddress() {
    return target.getAddress();
  }

  @Override
  public final String getAccess() {
    return target.getAccess();
  }

  @Override
  public final Coordinate getLocation() {
    return target.getLocation();
  }

  @Override
  public final Integer getCapacity() {
    return target.getCapacity();
  }
  
  @Override
  public final int hashCode() {
    return new HashCodeBuilder()
        .append(target)
        .append(hotpepperCoupon)
        .append(gnaviCoupon)
        .append(yelpScore)
        .append(lanbelixScore)
        .append(yelpDevel)
        .append(yelpEvaluationNum)
        .append(affiliateTags)
        .toHashCode();
  }
  
  @Override
  public final Publisher getImage() {
    return target.getImage();
  }
  
  public final boolean isHotpepperCoupon() {
    return hotpepperCoupon;
  }
  
  public final boolean isGnaviCoupon() {
    return gnaviCoupon;
  }
  
  public final Float getYelpScore() {
    return yelpScore;
  }

  public final boolean isYelpDevel() {
    return yelpDevel;
  }
  
  public final int getYelpEvaluationNum() {
    return yelpEvaluationNum;
  }
  
  public final List getAffiliateTags() {
    // A read-only view rather than a copy, so it reflects the list as it stands when read.
    return Collections.unmodifiableList(affiliateTags);
  }

  @Override
  public final String toString() {
    return new ToStringBuilder(this)
        .append("target", target)
        .append("hotpepperCoupon", hotpepperCoupon)
        .append("gnaviCoupon", gnaviCoupon)
        .append("yelpScore", yelpScore)
        .append("lanbelixScore", lanbelixScore)
        .append("yelpDevel", yelpDevel)
        .append("yelpEvaluationNum", yelpEvaluationNum)
        .append("affiliateTags", affiliateTags)
        .toString();
  }
}

/*
 * Stores a latitude and longitude pair, rounding each value to five decimal places as it is set,
 * and derives a new point from a metre offset. The private constructor and both setters pass
 * values through roundCoordinate, so stored values, equality and hashing all work on the rounded
 * numbers. A null leaves that axis unset, which isIncomplete reports.
 */
package com.lanbelix.shop;

import java.io.Serializable;
import java.math.BigDecimal;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/** 緯度経度を表現します。 */
public final class Coordinate implements Serializable {
  
  /** 角度の小数点以下桁数 */
  private static final int SCALE = 5;
  
  private Double latitude;
  private Double longitude;
  
  private Coordinate(Double latitude, Double longitude) {
    // If either input is null neither field is set, so the new instance is incomplete.
    if (latitude != null && longitude != null) {
      this.latitude = roundCoordinate(latitude);
      this.longitude = roundCoordinate(longitude);
    }
  }
  
  public Coordinate() {
  }
  
  /**
   * 座標を丸めます。
   * 
   * @param value 値
   * @return 丸められた値
   */
  private static double roundCoordinate(final double value) {
    // Rounds half up at five places; for example 35.6812349 becomes 35.68123 and 35.6812351
    // becomes 35.68124.
    return new BigDecimal(value).setScale(SCALE, BigDecimal.ROUND_HALF_UP).doubleValue();
  }

  /**
   * 基点からのオフセット位置を求めます。
   * 
   * @param base 基点
   * @param x X座標オフセット [m]
   * @param y Y座標オフセット [m]
   */
  public static Coordinate offset(final Coordinate base, final int x, final int y) {
    // base and both of its values must be set; unboxing a null latitude or longitude in the
    // arithmetic below throws NullPointerException.
    Double baseLatitude  = base.latitude;
    Double baseLongitude = base.longitude;
    
    // 6378137.0 は赤道半径 [m]
    Double resultLatitude  = (180.0 / Math.PI) * ((x / 6378137.0) + baseLatitude * (Math.PI / 180.0));
    // x moves along latitude and y along longitude, and the longitude step is divided by
    // cos(latitude) because a degree of longitude shrinks away from the equator; for example x =
    // 1000 adds about 0.00898 degrees of latitude.
    Double resultLongitude = (180.0 / Math.PI) * ((y / (6378137.0 * Math.cos(baseLatitude * Math.PI / 180.0))) + baseLongitude * (Math.PI / 180.0));
    
    // Going through the constructor rounds the result to five places like any other value.
    return new Coordinate(resultLatitude, resultLongitude);
  }

  public final void setLatitude(final Double latitude) {
    if (latitude == null) {
      this.latitude = null;
    } else {
      this.latitude = roundCoordinate(latitude);
    }
  }

  public final boolean isIncomplete() {
    return latitude == null || longitude == null;
  }

  public final Double getLatitude() {
    return latitude;
  }

  public final void setLongitude(final Double longitude) {
    if (longitude == null) {
      this.longitude = null;
    } else {
      this.longitude = roundCoordinate(longitude);
    }
  }

  public final Double getLongitude() {
    return longitude;
  }

  @Override
  public final boolean equals(Object obj) {
    if (!(obj instanceof Coordinate)) {
      return false;
    }
    Coordinate target = (Coordinate) obj;
    return new EqualsBuilder()
        .append(latitude, target.latitude)
        .append(longitude, target.longitude)
        .isEquals();
  }

  @Override
  public final int hashCode() {
    return new HashCodeBuilder()
        .append(latitude)
        .append(longitude)
        .toHashCode();
  }

  @Override
  public final String toString() {
    return new ToStringBuilder(this)
        .append("latitude", latitude)
        .append("longitude", longitude)
        .toString();
  }
}

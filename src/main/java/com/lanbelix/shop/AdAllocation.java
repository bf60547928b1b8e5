/*
 * Holds one ad network and the share of ads it should get, as a serializable value whose equality,
 * hash and string form all use both fields. The percent is range-checked only when it is read, so
 * the constructor accepts any int and a bad value surfaces later at getPercent.
 */
package com.lanbelix.shop;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/** 広告配信割合を表現します。 */
public final class AdAllocation implements Serializable {

  private AdNetwork network;
  private int percent;
  
  /** コンストラクタ */
  public AdAllocation() {
  }
  
  public AdAllocation(AdNetwork network, int percent) {
    this.network = network;
    this.percent = percent;
  }
  
  public final AdNetwork getNetwork() {
    return network;
  }

  /** @return 配信割合（0～100の数値を取ります） */
  public final int getPercent() {
    // The check runs on every read rather than on construction; for example a stored 120 makes
    // each call throw IllegalArgumentException, while 0 and 100 pass.
    if (percent < 0 || percent > 100) {
      throw new IllegalArgumentException("percent must be between 0 and 100, but " + percent);
    }

    return percent;
  }

  @Override
  public final boolean equals(Object obj) {
    if (!(obj instanceof AdAllocation)) {
      return false;
    }
    AdAllocation target = (AdAllocation) obj;
    return new EqualsBuilder()
        .append(network, target.network)
        .append(percent, target.percent)
        .isEquals();
  }
  
  @Override
  public final int hashCode() {
    return new HashCodeBuilder()
        .append(network)
        .append(percent)
        .toHashCode();
  }

  @Override
  public final String toString() {
    return new ToStringBuilder(this)
        .append("media", network)
        .append("percent", percent)
        .toString();
  }
}

/*
 * Holds a genre as a numeric code and a name, a serializable value whose equality, hash and string
 * form all use both fields, so two genres with the same code but different names are unequal.
 */
package com.lanbelix.shop;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/** ジャンルを表現します。 */
public final class Genre implements Serializable {
  
  private int code;
  private String name;
  
  /**
   * Leaves code at 0 and name null; there are no setters, so such an instance keeps those values.
   */
  public Genre() {
  }
  
  public Genre(int code, String name) {
    this.code = code;
    this.name = name;
  }
  
  public final int getCode() {
    return code;
  }

  public final String getName() {
    return name;
  }

  @Override
  public final boolean equals(Object obj) {
    if (!(obj instanceof Genre)) {
      return false;
    }
    Genre target = (Genre) obj;
    return new EqualsBuilder()
        .append(code, target.code)
        .append(name, target.name)
        .isEquals();
  }

  @Override
  public final int hashCode() {
    return new HashCodeBuilder()
        .append(code)
        .append(name)
        .toHashCode();
  }
  
  @Override
  public final String toString() {
    return new ToStringBuilder(this)
        .append("code", code)
        .append("name", name)
        .toString();
  }
}

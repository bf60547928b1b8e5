/*
 * Holds a prefecture as a code and a name, compared, hashed and printed by both fields, with a
 * static check for valid codes.
 */
package com.lanbelix.shop;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/** 都道府県情報を表現します。 */
public final class Prefecture implements Serializable {
  
  /**
   * No constructor or setter here assigns these fields, and nothing in this class passes code to
   * checkCode.
   */
  private int code;
  private String name;
  
  /**
   * 都道府県コードを検証します。
   * 
   * @param code 都道府県コード
   * @throws IllegalArgumentException 都道府県コードが不正な場合
   */
  public static void checkCode(int code) {
    // Valid codes are 1 to 47 inclusive; 0, negatives and 48 or more throw.
    if (code <= 0 || code > 47) {
      throw new IllegalArgumentException("prefecture code must be between 1 and 47, but " + code);
    }
  }

  @Override
  public final boolean equals(Object obj) {
    if (!(obj instanceof Prefecture)) {
      return false;
    }
    Prefecture target = (Prefecture) obj;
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

/*
 * Holds one query-string key and value and joins a list of them into a query string. The
 * constructors turn an int, a double or a lone key into a string value, and join writes each pair
 * in list order.
 */
package com.lanbelix.shop;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/** クエリーパラメータを表現します。 */
public final class QueryParam implements Serializable {
  
  private String key;
  private String value;

  public QueryParam() {
  }
  
  public QueryParam(String key) {
    this.key = key;
    // A key given alone gets the value "true", so join writes it as key=true.
    this.value = String.valueOf(true);
  }

  public QueryParam(String key, int value) {
    this.key = key;
    this.value = String.valueOf(value);
  }

  public QueryParam(String key, double value) {
    this.key = key;
    this.value = String.valueOf(value);
  }

  public QueryParam(String key, String value) {
    this.key = key;
    this.value = value;
  }

  @SuppressWarnings("unchecked")
  public static String join(List params) {
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < params.size(); i++) {
      if (i != 0) {
        buffer.append('&');
      }
      buffer.append(((QueryParam) params.get(i)).key);
      if (((QueryParam) params.get(i)).value != null) {
        buffer.append('=').append(((QueryParam) params.get(i)).value);
      }
    }

    return buffer.toString();
  }

  public final String getKey() {
    return key;
  }

  public final String getValue() {
    return value;
  }

  @Override
  public final boolean equals(Object obj) {
    if (!(obj instanceof QueryParam)) {
      return false;
    }
    QueryParam target = (QueryParam) obj;
    return new EqualsBuilder()
        .append(key, target.key)
        .append(value, target.value)
        .isEquals();
  }

  @Override
  public final int hashCode() {
    return new HashCodeBuilder()
        .append(key)
        .append(value)
        .toHashCode();
  }
  
  @Override
  public final String toString() {
    return new ToStringBuilder(this)
        .append("key", key)
        .append("value", value)
        .toString();
  }
}

/*
 * Pairs a query-string value with an optional display name. Only the value takes part in equals,
 * hashCode and toString. The name is transient, so it is dropped on serialization and is not
 * compared. of returns null rather than an instance when either part is blank, so callers must
 * check for null.
 */
package com.lanbelix.android.search;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * SearchQuery parameter
 */
public final class SearchValue implements Serializable {

	private String value;

	/**
	 * Transient, so a deserialized instance has a null name.
	 */
	private transient String name;

	public SearchValue() {
		super();
	}

	public SearchValue(String value) {
		super();
		this.value = value;
	}

	public SearchValue(String name, String value) {
		super();
		this.name = name;
		this.value = value;
	}

	public static SearchValue of(String name, String value) {
		return StringUtils.isNotBlank(name) && StringUtils.isNotBlank(value)
				? new SearchValue(name, value)
				: null;
	}

	public final String getName() {
		return name;
	}

	public final String getValue() {
		return value;
	}

	@Override
	public final boolean equals(Object obj) {
		if (!(obj instanceof SearchValue)) {
			return false;
		}
		SearchValue castOther = (SearchValue) obj;
		return new EqualsBuilder().append(value, castOther.value).isEquals();
	}

	@Override
	public final int hashCode() {
		return new HashCodeBuilder().append(value).toHashCode();
	}

	@Override
	public final String toString() {
		return new ToStringBuilder(this)
				.append("value", value)
				.toString();
	}
}

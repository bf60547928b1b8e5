/*
 * Serializable value recording one past search: its query string, hit count, condition text and
 * the time it ran, with equality and hashing over all four fields.
 */
package com.lanbelix.android.search;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public final class SearchRecord implements Serializable {
    private String queryString;
    private int hitCount;
    private String condition;
    private Date searchDate;

    public SearchRecord() {
    }

    public SearchRecord(String queryString, int hitCount, String condition, Date searchDate) {
        this.queryString = queryString;
        this.hitCount = hitCount;
        this.condition = condition;
        // The date is copied, so later changes to the caller's Date do not alter the record; a
        // null date throws NullPointerException here, although the no-argument constructor leaves
        // it null.
        this.searchDate = (Date) searchDate.clone();
    }

    public final String getQueryString() {
        return this.queryString;
    }

    public final int getHitCount() {
        return this.hitCount;
    }

    public final String getCondition() {
        return this.condition;
    }

    public final Date getSearchDate() {
        // Returns a copy for the same reason, and passes null through for records made with the
        // no-argument constructor.
        return this.searchDate == null ? null : (Date) this.searchDate.clone();
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof SearchRecord)) {
            return false;
        }
        SearchRecord rhs = (SearchRecord) obj;
        // Dates compare through Date.equals, that is by millisecond value, so two records with the
        // same query, count and condition at the same instant are equal.
        return new EqualsBuilder().append(this.queryString, rhs.queryString).append(this.hitCount, rhs.hitCount).append(this.condition, rhs.condition).append(this.searchDate, rhs.searchDate).isEquals();
    }

    @Override
    public final int hashCode() {
        return new HashCodeBuilder().append(this.queryString).append(this.hitCount).append(this.condition).append(this.searchDate).toHashCode();
    }

    @Override
    public final String toString() {
        // The hit count appears under the label hit rather than its field name.
        return new ToStringBuilder(this).append("queryString", this.queryString).append("hit", this.hitCount).append("condition", this.condition).append("searchDate", this.searchDate).toString();
    }
}

/*
 * Value object that pairs an integer code with a name. Equality and hashing use both fields, so
 * two categories with the same code but different names are distinct, and two categories whose
 * names are both null compare equal when their codes match.
 */
package com.lanbelix.shop;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * カテゴリ
 */
public final class Category implements Serializable {
    /**
     * コード
     */
    private int code;
    /**
     * 名前
     */
    private String name;

    /**
     * カテゴリーを生成します。
     */
    public Category() {
        // Leaves code at 0 and name at null.
        super();
    }

    /**
     * コードと名前で生成します。
     * 
     * @param code コード
     * @param name 名前
     */
    public Category(final int code, final String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * コードを取得します。
     * 
     * @return コード
     */
    public int getCode() {
        return this.code;
    }

    /**
     * 名前を取得します。
     * 
     * @return 名前
     */
    public String getName() {
        return this.name;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(final Object obj) {
        boolean ret;
        if (obj instanceof Category) {
            final Category rhs = (Category) obj;
            // EqualsBuilder compares the names in a null-safe way, so two null names count as
            // equal.
            ret = new EqualsBuilder().append(this.code, rhs.code).append(this.name, rhs.name).isEquals();
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Uses the same two fields as equals, which keeps hashing consistent with equality.
        return new HashCodeBuilder().append(this.code).append(this.name).toHashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this).append("code", this.code).append("name", this.name).toString();
    }
}

/*
 * Serializable value pairing a code with a name, compared by both fields.
 */
package com.lanbelix.android.search;

import com.lanbelix.shop.Shop;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public final class CodeName implements Serializable {
    private String code;
    private String name;

    /**
     * Leaves both fields null; equals, hashCode and toString accept nulls through the commons-lang
     * builders.
     */
    public CodeName() {
    }

    /**
     * Fills code from getCode and name from getHiraganaName.
     */
    public CodeName(Shop shop) {
        this.code = shop.getCode();
        this.name = shop.getHiraganaName();
    }

    public CodeName(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public final String getCode() {
        return this.code;
    }

    public final String getName() {
        return this.name;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof CodeName)) {
            return false;
        }
        CodeName rhs = (CodeName) obj;
        // Instances are equal only when both code and name match, so the same code with a
        // different name counts as distinct; hashCode uses the same two fields to stay consistent
        // with this.
        return new EqualsBuilder().append(this.code, rhs.code).append(this.name, rhs.name).isEquals();
    }

    @Override
    public final int hashCode() {
        return new HashCodeBuilder().append(this.code).append(this.name).toHashCode();
    }

    @Override
    public final String toString() {
        return new ToStringBuilder(this).append("code", this.code).append("name", this.name).toString();
    }
}

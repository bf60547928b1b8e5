/*
 * A price band in yen made of a lower bound, an upper bound and an average, each of which may be
 * null. The constructor and the setters turn negative bounds into null. The getters derive a
 * missing average from both bounds and build a display label. Bounds given to the constructor are
 * swapped when reversed, but the setters do no such check.
 */
package com.lanbelix.shop;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 価格帯。
 */
public final class PriceRange implements Serializable {
    /**
     * 平均価格。
     */
    private Integer average;
    /**
     * 上限。
     */
    private Integer upper;
    /**
     * 下限。
     */
    private Integer lower;

    /**
     * デフォルトコンストラクタ。
     */
    public PriceRange() {
        super();
    }

    /**
     * 下限と上限で生成します。逆転している場合は入れ替える。
     * 
     * @param lower 下限
     * @param upper 上限
     */
    public PriceRange(final Integer lower, final Integer upper) {
        // A null or negative bound is left unset.
        if (lower != null && lower >= 0) {
            this.lower = lower;
        }
        if (upper != null && upper >= 0) {
            this.upper = upper;
        }
        // Reversed bounds are swapped. For example, (5000, 3000) gives lower 3000 and upper 5000.
        if (this.lower != null && this.upper != null && this.lower > this.upper) {
            final Integer temp = this.lower;
            this.lower = this.upper;
            this.upper = temp;
        }
    }

    /**
     * 値をコピーする。
     * 
     * @param price 価格帯
     */
    public void copyFrom(final PriceRange price) {
        // Values pass through the setters, so they are checked again. A null argument throws on
        // the field access.
        this.setAverage(price.average);
        this.setUpper(price.upper);
        this.setLower(price.lower);
    }

    /**
     * 平均価格を設定します。
     * 
     * @param average 平均価格
     */
    public void setAverage(final Integer average) {
        if (average == null) {
            this.average = null;
        } else {
            // A negative average is clamped to 0, whereas a negative bound becomes null.
            this.average = Math.max(0, average);
        }
    }

    /**
     * 値が全てnullの場合はtrue。
     * 
     * @return 全てnullの場合true
     */
    public boolean isEmpty() {
        return this.average == null && this.upper == null && this.lower == null;
    }

    /**
     * 全ての値をクリアする。
     */
    public void clear() {
        this.average = null;
        this.upper = null;
        this.lower = null;
    }

    /**
     * 下限を設定します。
     * 
     * @param lower 下限
     */
    public void setLower(final Integer lower) {
        if (lower != null && lower >= 0) {
            this.lower = lower;
        } else {
            this.lower = null;
        }
    }

    /**
     * 平均価格。
     * 
     * @return 平均価格。未設定の場合は上限と下限の中間。
     */
    public Integer getAverage() {
        Integer budget;
        if (this.average != null) {
            budget = this.average;
        } else if (this.upper != null && this.lower != null) {
            // Integer division rounds down. For example, 3000 and 4001 give 3500. With only one
            // bound set, the result is null.
            budget = (this.upper + this.lower) / 2;
        } else {
            budget = null;
        }
        return budget;
    }

    /**
     * 上限を設定します。
     * 
     * @param price 価格
     */
    public void setUpper(final Integer price) {
        if (price != null && price >= 0) {
            this.upper = price;
        } else {
            this.upper = null;
        }
    }

    /**
     * 表示名。下限と上限があれば「3000円〜5000円」、片方だけなら「3000円〜」「〜5000円」、平均のみなら「3000円」。
     * 
     * @return 表示名。未設定の場合はnull
     */
    public String getDisplayName() {
        String name;
        // The bounds take precedence over the average. For example, lower 3000 with no upper gives
        // "3000円〜".
        if (this.lower != null || this.upper != null) {
            name = (this.lower == null ? "" : this.lower + "円") + "〜" + (this.upper == null ? "" : this.upper + "円");
        } else if (this.average != null) {
            name = this.average + "円";
        } else {
            name = null;
        }
        return name;
    }

    /**
     * 下限。
     * 
     * @return 下限
     */
    public Integer getLower() {
        return this.lower;
    }

    /**
     * 上限。
     * 
     * @return 上限
     */
    public Integer getUpper() {
        return this.upper;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(final Object obj) {
        boolean ret;
        if (obj instanceof PriceRange) {
            final PriceRange rhs = (PriceRange) obj;
            // Uses the stored average, not the value getAverage would derive.
            ret = new EqualsBuilder().append(this.average, rhs.average).append(lower, rhs.lower).append(upper, rhs.upper).isEquals();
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
        return new HashCodeBuilder().append(this.average).append(this.lower).append(this.upper).toHashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this).append("average", this.average).append("lower", this.lower).append("upper", this.upper).toString();
    }
}

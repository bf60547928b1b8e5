/*
 * Pairs a URL with a display name. An instance is valid only when both are set, and that validity
 * decides whether AbstractShop.setImage keeps it.
 */
package com.lanbelix.shop;

import java.io.Serializable;
import java.net.URL;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 出版社
 */
public final class Publisher implements Serializable {

    /**
     * URL
     */
    private URL url;

    /**
     * 表示名
     */
    private String publisherName;

    /**
     * 空のPublisherを生成します。
     */
    public Publisher() {
        super();
    }

    /**
     * URLと名前で生成します。名前のカンマは空白に置き換える。
     * 
     * @param url URL
     * @param name 名前
     */
    public Publisher(final URL url, final String name) {
        this.url = url;
        // Commas in the name become spaces, so "A,B" is stored as "A B". A null name throws here.
        this.publisherName = name.replace(',', ' ');
    }

    /**
     * 有効な値が存在する場合はtrue。
     * 
     * @return 有効な値が存在する場合はtrue
     */
    public boolean isValid() {
        // An instance made with the no-argument constructor is never valid.
        return this.url != null && this.publisherName != null;
    }

    /**
     * URLを取得します。
     * 
     * @return URL
     */
    public URL getUrl() {
        return this.url;
    }

    /**
     * 出版社名
     * 
     * @return 出版社名
     */
    public String getPublisherName() {
        return this.publisherName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(final Object obj) {
        boolean eq;
        if (obj instanceof Publisher) {
            final Publisher rhs = (Publisher) obj;
            // Both fields are compared in a null-safe way, and hashCode uses the same pair.
            eq = new EqualsBuilder().append(this.url, rhs.url).append(this.publisherName, rhs.publisherName).isEquals();
        } else {
            eq = false;
        }
        return eq;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(this.url).append(this.publisherName).toHashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this).append("url", this.url).append("publisherName", this.publisherName).toString();
    }

}

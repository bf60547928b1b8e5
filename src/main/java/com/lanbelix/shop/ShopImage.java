package com.lanbelix.shop;

import java.io.Serializable;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 画像情報
 */
public final class ShopImage implements Serializable {
    /**
     * URL
     */
    private URL url;
    /**
     * アフィリエイトか
     */
    private boolean affiliate;
    /**
     * imgタグ
     */
    private String imgTag;
    /**
     * サーチサイト
     */
    private transient SearchSite repository;
    /**
     * ショップコード
     */
    private transient String code;

    /**
     * ShopImageを生成します。
     */
    public ShopImage() {
        // Empty instance. AbstractShop fills in the repository and code afterwards.
        super();
    }

    /**
     * URL、アフィリエイト有無、imgタグで生成。
     * 
     * @param url URL
     * @param partner パートナーのURLか
     * @param imgTag imgタグ
     */
    public ShopImage(final URL url, final boolean partner, final String imgTag) {
        this.url = url;
        this.affiliate = partner;
        this.imgTag = imgTag;
    }

    /**
     * URLを取得します。
     * 
     * @return URL
     */
    public final URL getUrl() {
        return this.url;
    }

    /**
     * アフィリエイト情報から抽出したリポジトリ情報をセットします。
     * 
     * @param repository サーチサイト。
     */
    public final void setRepository(final SearchSite repository) {
        this.repository = repository;
    }

    /**
     * ショップコードをセットします。
     * 
     * @param code コード
     */
    public final void setCode(final String code) {
        this.code = code;
    }

    /**
     * imgタグを取得します。
     * 
     * @return imgタグ
     */
    public final String getImgTag() {
        return this.imgTag;
    }

    /**
     * 画像のソースを取得します。
     * 
     * @return 画像のソース
     */
    public final String getImgSrc() {
        final String imgTag = this.imgTag;
        String imgSrc;
        if (StringUtils.isBlank(imgTag)) {
            imgSrc = "";
        } else {
            // The tag must start with "<img" and whitespace. The captured src has "&amp;" turned
            // into "&", so src="a?x=1&amp;y=2" yields "a?x=1&y=2". A blank tag returns "" while a
            // non-matching tag returns null, and callers must tell the two apart.
            final Matcher matcher = Pattern.compile("^<img\\s.*src\\=\"([^\"]+)\"[^>]*>").matcher(imgTag);
            if (!matcher.find()) {
                imgSrc = null;
            } else {
                imgSrc = matcher.group(1).replace("&amp;", "&");
            }
        }
        return imgSrc;
    }

    /**
     * サーチ・サイトを取得します。
     * 
     * @return サーチ・サイト
     */
    public final SearchSite getRepository() {
        return this.repository;
    }

    /**
     * ショップ・コードを取得します
     * 
     * @return ショップコード
     */
    public final String getCode() {
        return this.code;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean equals(final Object obj) {
        boolean ret;
        if (obj instanceof ShopImage) {
            final ShopImage rhs = (ShopImage) obj;
            // Equality uses only url, affiliate and imgTag. The transient repository and code are
            // ignored, and they are also not serialized.
            ret = new EqualsBuilder().append(this.url, rhs.url).append(this.affiliate, rhs.affiliate).append(this.imgTag, rhs.imgTag).isEquals();
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int hashCode() {
        return new HashCodeBuilder().append(this.url).append(this.affiliate).append(this.imgTag).toHashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String toString() {
        return new ToStringBuilder(this).append("url", this.url).append("affiliate", this.affiliate).append("imgTag", this.imgTag).toString();
    }
}

/*
 * Holds one shop's record as gathered from a search site, and cleans values as they are set. Blank
 * text becomes null, telephone numbers must match a hyphenated pattern, capacity is clamped, and
 * the code gets a prefix taken from the repository. Images are kept in one list per platform. The
 * transient platform field chooses which list setImage adds to and which list getImage, equality
 * and hashing read, so setPlatform must come before those calls. Each platform also gets its own
 * ShopImage, which is given the repository here and the code in setCode.
 */
package com.lanbelix.shop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * お店の抽象クラスです。
 */
public abstract class AbstractShop implements ShopEditor {
    /**
     * 共通ロガー
     */
    protected final transient Logger logger;

    /**
     * ショップベースID
     */
    private Integer shopBaseId;
    /**
     * リポジトリ
     */
    private SearchSite repository;
    /**
     * ショップコード
     */
    private String code;
    /**
     * 店名
     */
    private String name;
    /**
     * 店名カナ
     */
    private String hiraganaName;
    /**
     * Katakana reading of the name. setKatakanaName stores blank input as null.
     */
    private String katakanaName;
    /**
     * 紹介文
     */
    private String description;
    /**
     * プラットフォームごとの画像
     */
    private final Map<Platform, List<Publisher>> images;
    /**
     * ジャンルのセット。
     */
    private final Set<String> categories = new HashSet<String>();
    /**
     * キーワードのセット。
     */
    private final Set<String> keywords = new HashSet<String>();
    /**
     * 価格帯
     */
    private final PriceRange budget = new PriceRange();
    /**
     * ランチ有無
     */
    private boolean lunch;
    /**
     * ランチ価格帯
     */
    private final PriceRange lunchBudget = new PriceRange();
    /**
     * 住所
     */
    private String address;
    /**
     * 電話番号
     */
    private String telephone;
    /**
     * 営業時間
     */
    private String openTime;
    /**
     * 定休日
     */
    private String holiday;
    /**
     * アクセス
     */
    private String access;
    /**
     * 座席数
     */
    private Integer capacity;
    /**
     * アフィリエイトIDと画像共通タグの組み合わせ。
     */
    private final Map<Platform, ShopImage> affiliateTags;
    /**
     * クーポン有無
     */
    private boolean coupon;
    /**
     * 更新日
     */
    private Date updateDate;
    /**
     * 登録日
     */
    private Date registrationDate;
    /**
     * 平均評価
     */
    private Float score;
    /**
     * 評価件数(レビュー数)
     */
    private Integer evaluationNum;
    /**
     * 非表示フラグ
     */
    private boolean closed;
    /**
     * 位置
     */
    private final Coordinate point = new Coordinate();

    /**
     * 現在のプラットフォーム。画像の追加と取得に使う。
     */
    private transient Platform platform = Platform.PC;

    /**
     * Shopを生成します。
     * 
     * @param repository リポジトリ
     */
    public AbstractShop(final SearchSite repository) {
        // The repository supplies the code prefix in setCode and is handed to every ShopImage
        // below.
        this.repository = repository;
        // The logger is named after the package of the runtime subclass, not after this class.
        logger = Logger.getLogger(getClass().getPackage().getName());
        // Each Platform value gets an empty list up front. Because of this, images.get(platform)
        // in setImage, getImage and getImages never returns null.
        Map<Platform, List<Publisher>> images = new HashMap<Platform, List<Publisher>>(Platform.values().length);
        for (Platform platform : Platform.values()) {
            images.put(platform, new ArrayList<Publisher>());
        }
        this.images = images;
        // Each platform gets its own ShopImage that shares this repository. setCode later pushes
        // the code into every one of them.
        Map<Platform, ShopImage> platformImage = new HashMap<Platform, ShopImage>(Platform.values().length);
        for (Platform platform : Platform.values()) {
            ShopImage shopImage = new ShopImage();
            shopImage.setRepository(repository);
            platformImage.put(platform, shopImage);
        }
        this.affiliateTags = platformImage;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getAccess() {
        return access;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final ShopEditor addCategory(final String category) {
        // The value is trimmed first, and null, empty or whitespace-only input is ignored. Since
        // categories is a set, " 和食 " and "和食" are stored only once.
        if (category != null) {
            final String cat = StringUtils.trim(category);
            if (StringUtils.isNotBlank(cat)) {
                categories.add(cat);
            }
        }
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final ShopEditor setImage(final Publisher image) {
        final Platform plat = this.platform;
        // Images whose URL or name is missing fail isValid and are dropped silently. Valid ones go
        // to the list of the current platform.
        if (image != null && image.isValid()) {
            images.get(plat).add(image);
        }
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Integer getShopBaseId() {
        return shopBaseId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void setPlatform(final Platform platform) {
        this.platform = platform;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void setShopBaseId(final Integer shopBaseId) {
        this.shopBaseId = shopBaseId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void setCode(final String code) {
        // The prefix is repository.toString() in lower case plus "-". For example, "GNAVI" gives
        // "gnavi-", so "123" becomes "gnavi-123" while "gnavi-123" stays as it is. Locale.ENGLISH
        // keeps the lower-casing the same under every default locale. A null code throws on
        // startsWith.
        final String prefix = repository.toString().toLowerCase(Locale.ENGLISH) + "-";
        if (code.startsWith(prefix)) {
            this.code = code;
        } else {
            this.code = prefix + code;
        }
        for (Platform platform : Platform.values()) {
            // The ShopImages receive the argument as it was passed, without the prefix.
            this.affiliateTags.get(platform).setCode(code);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getCode() {
        return this.code;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void setCapacity(final Integer capacity) {
        if (capacity == null) {
            this.capacity = null;
        } else {
            // The value is clamped to 0..32767. For example, -5 becomes 0 and 40000 becomes 32767.
            this.capacity = Math.max(0, Math.min(capacity, Short.MAX_VALUE));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void setName(final String name) {
        this.name = name;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getName() {
        return name;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void setHiraganaName(final String hiraganaName) {
        this.hiraganaName = nullIfBlank(hiraganaName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getHiraganaName() {
        return hiraganaName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void setKatakanaName(final String katakanaName) {
        this.katakanaName = nullIfBlank(katakanaName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final PriceRange getBudget() {
        // Returns the stored PriceRange object itself, so callers fill in the budget by changing
        // it in place.
        return budget;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void setDescription(final String description) {
        this.description = nullIfBlank(description);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Publisher getImage() {
        final Platform plat = this.platform;
        // Returns the first image of the current platform, or null when that list is empty.
        return images.get(plat).isEmpty() ? null : images.get(plat).get(0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Coordinate getLocation() {
        // Returns the stored Coordinate itself, so the location is changed in place.
        return point;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void setAddress(final String address) {
        this.address = nullIfBlank(address);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getAddress() {
        return address;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Integer getCapacity() {
        return capacity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Set<String> getCategories() {
        // The copy is taken now, so categories added later do not show up in a set returned
        // earlier.
        return Collections.unmodifiableSet(new HashSet<String>(this.categories));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void setOpenTime(final String openTime) {
        this.openTime = nullIfBlank(openTime);
    }

    private Set<String> getKeywords() {
        return Collections.unmodifiableSet(new HashSet<String>(this.keywords));
    }

    private List<Publisher> getImages() {
        // Only the images of the current platform are included.
        return Collections.unmodifiableList(new ArrayList<Publisher>(this.images.get(this.platform)));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void setTelephone(final String telephone) {
        // Whitespace-only input becomes null without a warning.
        if (StringUtils.isBlank(telephone)) {
            this.telephone = null;
        } else if (telephone.matches("\\d{2,5}-\\d{1,4}-\\d{2,4}")) {
            this.telephone = telephone;
        } else {
            this.telephone = null;
            if (logger.isLoggable(Level.WARNING)) {
                // The warning includes the current code, which is null until setCode has run.
                logger.warning("illegal telephone found '" + telephone + "'. shop code '" + code + "'");
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void setHoliday(final String holiday) {
        this.holiday = nullIfBlank(holiday);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void setAccess(final String access) {
        // Unlike the other text setters, this stores blank input as it is. Only a null value lets
        // a subclass's getAccess build the text from parts.
        this.access = access;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // getAccess is called here so that access text built by a subclass appears in the output.
        return new ToStringBuilder(this).append("shopBaseId", this.shopBaseId).append("repository", this.repository).append("code", code).append("name", name)
                .append("hiraganaName", hiraganaName).append("katakanaName", katakanaName).append("description", description).append("images", getImages())
                .append("categories", getCategories()).append("keywords", getKeywords()).append("budget", budget).append("lunch", lunch)
                .append("lunchBudget", lunchBudget).append("address", address).append("telephone", telephone).append("openTime", openTime).append("holiday", holiday)
                .append("access", getAccess()).append("point", point).append("capacity", capacity).append("score", score).append("evaluationNum", evaluationNum)
                .append("affiliateTags", affiliateTags).append("coupon", coupon).append("updateDate", getUpdateDate()).append("closed", closed)
                .append("registrationDate", registrationDate).toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // The hash uses the same fields as equals, so equal shops hash the same. Because the
        // images come from the current platform, calling setPlatform can change the hash.
        return new HashCodeBuilder().append(this.shopBaseId).append(this.shopBaseId).append(this.repository).append(code).append(name).append(hiraganaName).append(katakanaName)
                .append(description).append(getImages()).append(getCategories()).append(getKeywords()).append(budget).append(lunch).append(lunchBudget)
                .append(address).append(telephone).append(openTime).append(holiday).append(getAccess()).append(point).append(capacity).append(coupon)
                .append(getUpdateDate()).append(score).append(evaluationNum).append(affiliateTags).append(closed).append(getRegistrationDate()).toHashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(final Object obj) {
        boolean ret;
        // Any two subclasses can be compared. A different repository or code then makes them
        // unequal.
        if (obj instanceof AbstractShop) {
            final AbstractShop rhs = (AbstractShop) obj;
            ret = new EqualsBuilder().append(this.shopBaseId, rhs.shopBaseId).append(this.shopBaseId, rhs.shopBaseId).append(this.repository, rhs.repository)
                    .append(code, rhs.code).append(name, rhs.name).append(hiraganaName, rhs.hiraganaName).append(katakanaName, rhs.katakanaName).append(description, rhs.description)
                    .append(getImages(), rhs.getImages()).append(getCategories(), rhs.getCategories()).append(getKeywords(), rhs.getKeywords())
                    .append(budget, rhs.budget).append(lunch, rhs.lunch).append(lunchBudget, rhs.lunchBudget).append(address, rhs.address)
                    .append(telephone, rhs.telephone).append(openTime, rhs.openTime).append(holiday, rhs.holiday).append(getAccess(), rhs.getAccess())
                    .append(point, rhs.point).append(capacity, rhs.capacity).append(coupon, rhs.coupon).append(score, rhs.score)
                    .append(evaluationNum, rhs.evaluationNum).append(affiliateTags, rhs.affiliateTags).append(getUpdateDate(), rhs.getUpdateDate()).append(closed, rhs.closed)
                    .append(getRegistrationDate(), rhs.getRegistrationDate()).isEquals();
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * 空白の文字列がnullを返す。
     * 
     * @param text 文字列
     * @return 空白の場合はnull。空白以外の場合はそのまま。
     */
    private static final String nullIfBlank(final String text) {
        // StringUtils.isBlank is true for null, "" and whitespace-only text.
        return StringUtils.isBlank(text) ? null : text;
    }

    /**
     * 更新日付のディープコピーを返す。
     * 
     * @return 更新日付。
     */
    private Date getUpdateDate() {
        // Returns a clone, so changes made by the caller never reach the stored date.
        return this.updateDate == null ? null : (Date) this.updateDate.clone();
    }

    /**
     * 登録日付のディープコピーを返す。
     */
    private Date getRegistrationDate() {
        return this.registrationDate == null ? null : (Date) this.registrationDate.clone();
    }

}

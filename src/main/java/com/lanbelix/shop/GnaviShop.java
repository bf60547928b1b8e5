/*
 * Shop record for SearchSite.GNAVI. It can keep its access directions as separate parts (line,
 * station, bus stop, walking minutes) and joins them into one line when no whole access text has
 * been set.
 */
package com.lanbelix.shop;

import org.apache.commons.lang.StringUtils;

public final class GnaviShop extends AbstractShop {
    /**
     * 路線。
     */
    private String accessLine;
    /**
     * 最寄り駅。(アクセス)
     */
    private String accessStation;
    /**
     * バス停。
     */
    private String accessBus;
    /**
     * 歩き時間。(分)
     */
    private String walkMinutes;

    public GnaviShop() {
        super(SearchSite.GNAVI);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getAccess() {
        String ret;
        // Text set through setAccess wins whenever it is non-null, including blank text.
        if (super.getAccess() == null) {
            final StringBuffer acc = new StringBuffer();
            if (StringUtils.isNotBlank(accessLine)) {
                if (acc.length() > 0) {
                    acc.append(' ');
                }
                acc.append(accessLine);
            }
            if (StringUtils.isNotBlank(accessStation)) {
                if (acc.length() > 0) {
                    acc.append(' ');
                }
                acc.append(accessStation);
            }
            if (StringUtils.isNotBlank(accessBus)) {
                if (acc.length() > 0) {
                    acc.append(' ');
                }
                acc.append(accessBus);
            }
            if (StringUtils.isNotBlank(walkMinutes)) {
                if (acc.length() > 0) {
                    acc.append(' ');
                }
                // Blank parts are skipped, and spaces go only between parts that are present. For
                // example, line "JR山手線", station "渋谷駅" and walk "5" give "JR山手線 渋谷駅 5分". When
                // every part is blank the result is "" rather than null.
                acc.append(walkMinutes).append('分');
            }
            ret = acc.toString();
        } else {
            ret = super.getAccess();
        }
        return ret;
    }

}

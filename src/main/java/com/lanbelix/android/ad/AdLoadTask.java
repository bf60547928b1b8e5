/*
 * Picks which ad network to show, in the background, from a table of percentage shares.
 * doInBackground reads the cached shares from the AdConfigStore. When they are empty or older than
 * CACHE_TIME, it fetches fresh ones from the AdRatioSource, checks them, and writes them and the
 * fetch time back to the cache. It then draws a random number to choose a network and builds its
 * AdAdapter through createAdViewAdapter. A failed fetch or a fetched table that fails the checks
 * yields null instead.
 */
package com.lanbelix.android.ad;

import android.content.Context;
import android.os.AsyncTask;

import com.lanbelix.android.dao.AdConfigStore;
import com.lanbelix.android.dao.AdRatioSource;
import com.lanbelix.android.search.ClassLogger;
import com.lanbelix.shop.AdAllocation;
import com.lanbelix.shop.AdNetwork;

import java.util.Date;
import java.util.Random;
import java.util.Set;

/**
 * Ad読み込み。
 * 
 */
public class AdLoadTask extends AsyncTask<Object, Void, AdAdapter> {
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms; cached shares older than this are fetched again.
     */
    private static final long CACHE_TIME = 1000 * 60 * 60 * 24; // 24hours.
    /**
     * Static, so every task instance shares it: two tasks running at once cannot both fetch and
     * rewrite the cache.
     */
    private static final Object LOCK = new Object();

    protected final ClassLogger logger = new ClassLogger(getClass());
    private final Context context;
    private final AdRatioSource spAppAdDao;
    private final AdConfigStore cacheableSpAppAdDao;

    public AdLoadTask(final Context context, final AdRatioSource spAppAdDao,
            final AdConfigStore cacheableSpAppAdDao) {
        this.context = context;
        this.spAppAdDao = spAppAdDao;
        this.cacheableSpAppAdDao = cacheableSpAppAdDao;
    }

    /**
     * Only ADMOB and AMOAD map to adapters; any other network throws IllegalArgumentException.
     */
    private AdAdapter createAdViewAdapter(final AdNetwork media, final Context context) {
        if (media == AdNetwork.ADMOB) {
            return new AdMobAdapter(context);
        }
        if (media == AdNetwork.AMOAD) {
            return new AmoAdAdapter(context);
        }
        throw new IllegalArgumentException("media '" + media + "' not suppoted.");
    }

    @Override
    protected AdAdapter doInBackground(final Object... params) {
        Set<AdAllocation> appAds;

        synchronized (LOCK) {
            appAds = cacheableSpAppAdDao.getAdRatios();

            // 取得する時間が来ていなければ何もしない。
            long prev = cacheableSpAppAdDao.getLastUpdateTime();
            long now = new Date().getTime();
            // Cached shares are used as they are; the size and sum checks below run only on
            // freshly fetched data.
            if (appAds.isEmpty() || now - prev > CACHE_TIME) {
                try {
                    appAds = spAppAdDao.getAdRatios();

                } catch (Exception e) {
                    e.getMessage();
                    logger.logException();
                    return null;
                }

                // 個数と個数の合計％の整合性確認を行う。
                if (appAds.size() != AdNetwork.values().length) {
                    logger.logInfo();
                    return null;
                }

                int total = 0;
                for (AdAllocation a : appAds) {
                    total += a.getPercent();
                }
                if (total != 100) {
                    logger.logInfo();
                    return null;
                }

                // --- 取得できたので上書きする
                appAds.addAll(appAds);
                cacheableSpAppAdDao.saveAdRatios(appAds);
                cacheableSpAppAdDao.setLastUpdateTime(now);
            }
        }

        // Random.
        int v = new Random().nextInt(100);
        for (AdAllocation a : appAds) {
            if (v < a.getPercent()) {
                return createAdViewAdapter(a.getNetwork(), context);
            }
            v -= a.getPercent();
        }

        // 上記で広告がセットされなければ、おかしいので、ログ出力。
        logger.logInfo();
        return createAdViewAdapter(AdNetwork.ADMOB, context);
    }
}

/*
 * Lists the affiliate links of the shop passed in the "shop" extra, one row per ShopImage, and
 * opens a link's URL with an ACTION_VIEW intent when its row is released. Each row shows an
 * underlined SearchSite name, read from an intent extra keyed by that ShopImage's hashCode, plus
 * an image loaded in the background. Tracking goes through GoogleAnalyticsUtils: a page view on
 * start, an Outbound event per opened link, and a dispatch on pause, when the DAOs are also
 * cleared. Releasing a touch outside any row finishes the activity.
 */
package com.lanbelix.android.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelix.android.R;
import com.lanbelix.android.dao.DaoProvider;
import com.lanbelix.android.dao.SystemStore;
import com.lanbelix.android.search.ClassLogger;
import com.lanbelix.android.search.ImageLoadTask;
import com.lanbelix.shop.SearchSite;
import com.lanbelix.shop.ShopDetail;
import com.lanbelix.shop.ShopImage;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class RepositoryListActivity extends Activity {

    protected final ClassLogger logger = new ClassLogger(getClass());
    private ShopDetail shop;
    private DaoProvider daoFactory;

    /**
     * Builds the DaoProvider on first use with the application context; onPause clears its DAOs
     * but keeps the provider.
     */
    private DaoProvider getDaoFactory() {
        if (daoFactory == null) {
            this.daoFactory = new DaoProvider(this.getApplicationContext());
        }
        return daoFactory;
    }

    private void initPvImg(ShopImage pvImg, ImageView imageView) {
        // Only rows whose image tag is non-blank get an image, and the download uses the separate
        // image source URL. A malformed URL is logged and the image is left unset.
        if (StringUtils.isNotBlank(pvImg.getImgTag())) {
            // 画像を非同期で読み込む
            try {
                ImageLoadTask task = new ImageLoadTask(getApplicationContext(), imageView, new URL(pvImg.getImgSrc()));
                task.execute();
            } catch (MalformedURLException e) {
                logger.logException();
            }
        }
    }

    private void initRow(final ShopImage pvImg, View row) {
        row.setOnTouchListener(new OnTouchHighLightListener(this, new int[]{R.id.repository_name}) {
            @Override
            protected void doActionWhenTouchUp(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pvImg.getUrl().toString())));
                // The event uses category "/RepositoryListActivity", action "Outbound", the
                // ShopImage code as label and value 1.
                GoogleAnalyticsUtils.trackEvent(getApplicationContext(), "/RepositoryListActivity", "Outbound", pvImg.getCode(),
                        1, (SystemStore) getDao(SystemStore.class));
            }
        });
    }

    private void initText(String text, TextView textView) {
        textView.setText(text);
        OnTouchHighLightListener.addUnderline(textView);
    }

    protected Object getDao(Class<?> clazz) {
        return getDaoFactory().getDao(clazz);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_results_map_shop_repository_list);
        shop = (ShopDetail) getIntent().getExtras().get("shop");

        for (ShopImage pvImg : (List<ShopImage>) shop.getAffiliateTags()) {
            View repository_row = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.search_results_map_shop_repository_row, null);
            // Callers must put a SearchSite under String.valueOf(pvImg.hashCode()) for each
            // affiliate tag, so this lookup depends on that hashCode matching.
            SearchSite site = (SearchSite) getIntent().getSerializableExtra(String.valueOf(pvImg.hashCode()));

            initText(site.getName(), (TextView) repository_row.findViewById(R.id.repository_name));
            initPvImg(pvImg, (ImageView) repository_row.findViewById(R.id.repository_pv_img));
            initRow(pvImg, repository_row);
            ((ViewGroup) findViewById(R.id.repository_list)).addView(repository_row);
        }

    }

    @Override
    protected void onDestroy() {
        // The lifecycle overrides that only call super add no behavior.
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GoogleAnalyticsUtils.dispatchTrackingData(getApplicationContext());
        if (daoFactory != null) {
            daoFactory.clearAll();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            // The platform calls this after onStart, so onCreate and trackOnStart have already
            // used the shop from the intent.
            shop = (ShopDetail) savedInstanceState.get("shop");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("shop", shop);
    }

    @Override
    protected void onStart() {
        super.onStart();
        trackOnStart();
    }

    /**
     * The page path is "/" plus the runtime class's simple name, with "code=" and the shop code as
     * query, e.g. "/RepositoryListActivity?code=42".
     */
    protected void trackOnStart() {
        GoogleAnalyticsUtils.track(getApplicationContext(), new StringBuffer("/").append(getClass().getSimpleName()),
                new StringBuffer("code=").append(shop.getCode()), (SystemStore) getDao(SystemStore.class));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An activity's onTouchEvent only gets touches that no view consumed. The rows consume
        // theirs, so this finish runs only for releases outside the rows.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.finish();
        }
        return false;
    }

}

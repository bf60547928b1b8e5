/*
 * Builds the about screen from R.layout.about, where onCreate wires text links, a review link,
 * provider banner images, a mail link and a version line. Text links use OnTouchHighLightListener,
 * which underlines them and runs doActionWhenTouchUp to open a URL in a viewer. Banners are filled
 * asynchronously by ImageLoadTask and open their own link on click. After opening the market page,
 * the review link also records the visit through SystemStore.markReviewed.
 */
package com.lanbelix.android.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelix.android.R;
import com.lanbelix.android.dao.SystemStore;
import com.lanbelix.android.search.ImageLoadTask;
import com.lanbelix.android.search.Settings;

import java.net.MalformedURLException;
import java.net.URL;

public class AboutActivity extends AbstractActivity {
    /**
     * Reads the installed package's version code, returning -1 if the package manager cannot find
     * this package.
     */
    private int getVersionCode(final Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.versionCode;
        } catch (NameNotFoundException e) {
            getClass();
            e.getMessage();
            return -1;
        }
    }

    /**
     * Same lookup as getVersionCode but for the version name, with an empty string when the lookup
     * fails.
     */
    private String getVersionName(final Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.versionName;
        } catch (NameNotFoundException e) {
            getClass();
            e.getMessage();
            return "";
        }
    }

    /**
     * Starts ImageLoadTask to fill the view with the image at url, then makes a click open
     * linkUrl; resTextViewId must name an ImageView in the layout, since the view is cast to one.
     */
    private void initCopyright(final int resTextViewId, final String url, final String linkUrl) {
        final ImageView imageView = (ImageView) findViewById(resTextViewId);

        try {
            ImageLoadTask task = new ImageLoadTask(getApplicationContext(), imageView, new URL(url));
            task.execute();

        } catch (MalformedURLException e) {
            // A malformed URL is rethrown unchecked, so it fails onCreate rather than leaving a
            // blank banner.
            throw new IllegalStateException(e);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                startActivity(intent);
            }
        });
    }

    /**
     * Uses the TextView's own displayed text as the URL, so the layout text must be a complete
     * URL.
     */
    private void initLink(final int resId) {
        TextView urlView = (TextView) findViewById(resId);
        String url = urlView.getText().toString();
        initLink(resId, url);
    }

    /**
     * The highlight listener is given the single view id it covers; the URL is captured when the
     * link is set up, not at tap time.
     */
    private void initLink(final int resId, final String url) {
        TextView urlView = (TextView) findViewById(resId);
        OnTouchHighLightListener.addUnderline(urlView);
        urlView.setOnTouchListener(new OnTouchHighLightListener(AboutActivity.this, new int[] { resId }) {
            @Override
            protected void doActionWhenTouchUp(final View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });
    }

    private void initLinkToReview() {
        TextView urlView = (TextView) findViewById(R.id.about_market_url);
        OnTouchHighLightListener.addUnderline(urlView);
        urlView.setOnTouchListener(new OnTouchHighLightListener(AboutActivity.this,
                new int[] { R.id.about_market_url }) {
            @Override
            protected void doActionWhenTouchUp(final View v) {
                // The market URL is read from settings on each tap rather than once at setup.
                String url = Settings.getString("market.url", getApplicationContext());
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);

                ((SystemStore) getDao(SystemStore.class)).markReviewed();
            }
        });
    }

    private void initMail(final int resId) {
        final TextView urlView = (TextView) findViewById(resId);
        OnTouchHighLightListener.addUnderline(urlView);
        urlView.setOnTouchListener(new OnTouchHighLightListener(AboutActivity.this, new int[] { resId }) {
            @Override
            protected void doActionWhenTouchUp(final View v) {
                // The recipient is the tapped view's displayed text, the subject comes from
                // R.string.about_mail_body, and the user picks the sending app through a chooser.
                TextView urlView = (TextView) v;
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("plain/text");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] {urlView.getText().toString() });
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.about_mail_body));
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.about_mail_chooser_title)));
            }
        });
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about);

        initLink(R.id.about_url);
        initLinkToReview();

        initLink(R.id.about_twitter_url, "https://mobile.twitter.com/sample_app");

        // Copyright.
        initCopyright(R.id.about_powered_by_hotpepper, "http://webservice.recruit.co.jp/banner/hotpepper-s.gif",
 "http://webservice.recruit.co.jp/");
        initCopyright(R.id.about_powered_by_gnavi, "http://apicache.gnavi.co.jp/image/rest/b/api_155_20.gif",
                "http://www.gnavi.co.jp/");
        initCopyright(R.id.about_powered_by_barnavi,
                "http://webapi.suntory.co.jp/barnavidocs/banner/barnavi_145_35_2.gif",
                "http://webapi.suntory.co.jp/barnavidocs/");
        initCopyright(R.id.about_powered_by_yelp,
                "https://s3-media4.fl.yelpcdn.com/assets/2/www/img/9b7b8f0fecd7/developers/Powered_By_Yelp_Yellow.png",
                "http://www.yelp.co.jp/");

        initMail(R.id.about_mail_to);

        // Version.
        TextView version = (TextView) findViewById(R.id.about_version);
        // Shows name then code in parentheses, e.g. "1.2 (12)", or " (-1)" when both lookups fail.
        version.setText(new StringBuffer(getVersionName(this)).append(" (").append(getVersionCode(this)).append(')'));
    }

}

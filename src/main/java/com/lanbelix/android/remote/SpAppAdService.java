/*
 * Downloads the ad network split from the server's spAppAd.json and returns it as a set of
 * AdAllocation values. The set holds one value per entry of the spAppAds array, each pairing an
 * AdNetwork with its percent. Errors from HttpFetcher propagate unchanged.
 */
package com.lanbelix.android.remote;

import android.content.Context;

import com.lanbelix.android.dao.AdRatioSource;
import com.lanbelix.android.search.ClassLogger;
import com.lanbelix.android.search.Settings;
import com.lanbelix.shop.AdAllocation;
import com.lanbelix.shop.AdNetwork;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SpAppAdService implements AdRatioSource {
    protected final ClassLogger log = new ClassLogger(getClass());
    private final Context context;

    public SpAppAdService(Context context) {
        this.context = context;
    }

    @Override
    public final Set getAdRatios() {
        URL serviceUrl;
        try {
            serviceUrl = new URL(new StringBuffer(Settings.getString("lanbelix.searchUrl", this.context)).append("/spAppAd.json").toString());
        } catch (MalformedURLException ex) {
            // The IllegalStateException keeps the original message of the malformed-URL error.
            throw new IllegalStateException(ex.getMessage(), ex);
        }
        String result = HttpFetcher.fetch(serviceUrl, this.context);
        Set allocationSet = new HashSet();
        try {
            JSONArray spAppAdArray = new JSONObject(result).getJSONArray("spAppAds");
            for (int i = 0; i < spAppAdArray.length(); i++) {
                JSONObject obj = spAppAdArray.getJSONObject(i);
                // The media text must equal an AdNetwork constant name exactly; any other text
                // makes valueOf throw IllegalArgumentException, which is not caught here.
                allocationSet.add(new AdAllocation(AdNetwork.valueOf(obj.getString("media")), obj.getInt("percent")));
            }
            return allocationSet;
        } catch (JSONException ex2) {
            // A missing spAppAds, media or percent key, or a body that is not a JSON object, ends
            // up here.
            throw new IllegalStateException(ex2);
        }
    }
}

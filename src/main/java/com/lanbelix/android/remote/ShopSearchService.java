/*
 * Runs a shop search against the configured search server. It builds the URL from the base setting
 * and the query, then fetches the body through HttpFetcher. The JSON becomes a SearchResult
 * holding the paging numbers, one ShopDetail per entry of the shops array, the condition text and
 * the raw JSON. A failed fetch or a blank body becomes ApiException, while a malformed URL or bad
 * JSON becomes IllegalStateException.
 */
package com.lanbelix.android.remote;

import android.content.Context;

import com.lanbelix.android.dao.SearchApi;
import com.lanbelix.android.search.ClassLogger;
import com.lanbelix.android.search.SearchQuery;
import com.lanbelix.android.search.Settings;
import com.lanbelix.shop.ApiException;
import com.lanbelix.shop.SearchResult;
import com.lanbelix.shop.ShopDetail;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShopSearchService implements SearchApi {
    protected final ClassLogger log = new ClassLogger(getClass());
    private final Context context;

    public ShopSearchService(Context context) {
        this.context = context;
    }

    @Override
    public final SearchResult search(SearchQuery query, int page, boolean mapView, int apiVersion) {
        URL url;
        try {
            // The query string comes entirely from SearchQuery.buildQuery, so paging, the map flag
            // and the API version are encoded there.
            url = new URL(new StringBuffer(Settings.getString("lanbelix.searchUrl", this.context)).append("/?").append(query.buildQuery(page, mapView, apiVersion)).toString());
        } catch (MalformedURLException ex) {
            // A malformed base URL setting is reported as IllegalStateException, not as
            // ApiException.
            throw new IllegalStateException(ex);
        }
        String result;
        try {
            result = HttpFetcher.fetch(url, this.context);
        } catch (IllegalStateException ex2) {
            // IllegalStateException from the fetch is rewrapped as ApiException for callers of
            // SearchApi.
            throw new ApiException(ex2);
        }
        // An empty or whitespace-only body is treated like a server error with status 500.
        if (StringUtils.isBlank(result)) {
            this.log.logWarning();
            throw new ApiException(500);
        }
        try {
            // Every key read below is required; a missing hitCount, page, limit, shops or
            // condition makes org.json throw JSONException, which ends in the
            // IllegalStateException at the bottom.
            JSONObject object = new JSONObject(result);
            SearchResult shopSearchResult = new SearchResult(object.getInt("hitCount"), object.getInt("page"), object.getInt("limit"));
            JSONArray shopsArray = object.getJSONArray("shops");
            for (int i = 0; i < shopsArray.length(); i++) {
                shopSearchResult.addResult(ShopDetail.fromJson(shopsArray.getJSONObject(i)));
            }
            shopSearchResult.setCondition(object.getString("condition"));
            // The unparsed response is kept alongside the parsed fields.
            shopSearchResult.setJson(result);
            return shopSearchResult;
        } catch (JSONException ex3) {
            throw new IllegalStateException(ex3);
        }
    }
}

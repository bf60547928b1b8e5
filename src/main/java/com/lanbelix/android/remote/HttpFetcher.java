/*
 * Performs one request through WebServiceClient and returns the body as a string decoded as UTF-8.
 * The connect timeout, read timeout, retry count and retry pause all come from Settings. Optional
 * basic-auth credentials are installed first.
 */
package com.lanbelix.android.remote;

import android.content.Context;

import com.lanbelix.android.search.Settings;
import com.lanbelix.shop.WebServiceClient;

import java.net.Authenticator;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.lang.StringUtils;

final class HttpFetcher {
    public static String fetch(String url, Context context) {
        try {
            return fetch(new URL(url), context);
        } catch (MalformedURLException ex) {
            // A malformed address is rethrown unchecked, so callers need not catch
            // MalformedURLException.
            throw new IllegalArgumentException(ex);
        }
    }

    public static String fetch(URL url, Context context) {
        String username = Settings.getString("lanbelix.basic.user", context);
        if (StringUtils.isNotBlank(username)) {
            // Authenticator.setDefault is global to the process, so these credentials apply to
            // every later connection; when the user setting is blank, whatever default was
            // installed before stays in place.
            Authenticator.setDefault(new BasicAuthenticator(username, Settings.getString("lanbelix.basic.pass", context)));
        }
        return WebServiceClient.request(url, null, Settings.getInt("ws.connectTimeout", context), Settings.getInt("ws.readTimeout", context), Settings.getInt("ws.retryCount", context), Settings.getInt("ws.retrySleepTime", context), "UTF-8");
    }
}

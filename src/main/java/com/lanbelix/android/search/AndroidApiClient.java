/*
 * Builds and configures a search web-service client for Android. create reads the app's version
 * name first, passes it to the private constructor, then sets the endpoint and the connect and
 * read timeouts from Settings and turns on async mode before handing the client out. The remaining
 * overrides supply the OS name and version, device model, client kind and app version to the
 * RemoteLogger base class. The warn and error overrides record each event with the per-class
 * ClassLogger before delegating to the superclass.
 */
package com.lanbelix.android.search;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lanbelix.shop.ClientKind;
import com.lanbelix.shop.RemoteLogger;

import java.io.UnsupportedEncodingException;

import net.iharder.Base64;

/**
 * Web service client configured for Android.
 */
public final class AndroidApiClient extends RemoteLogger {

	private final String appVersion;

	private final ClassLogger classLogger;

	/**
	 * Settings.getInt parses with Integer.parseInt, so a missing or non-integer timeout key makes
	 * this throw NumberFormatException and no client is returned.
	 */
	public static AndroidApiClient create(Class clz, Context context) {
		AndroidApiClient client = new AndroidApiClient(clz, readVersionName(context));
		client.setEndpoint(Settings.getString("lanbelix.searchUrl", context));
		client.setConnectTimeout(Settings.getInt("ws.connectTimeout", context));
		client.setReadTimeout(Settings.getInt("ws.readTimeout", context));
		client.enableAsync();
		return client;
	}

	/**
	 * Falls back to an empty string when the package manager cannot find this app's own package,
	 * so getAppVersion never returns null from this path.
	 */
	private static String readVersionName(Context context) {
		String versionName;
		try {
			versionName = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA)
					.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.getMessage();
			versionName = "";
		}
		return versionName;
	}

	/**
	 * Private, so create is the only way to obtain an instance, which ensures the endpoint and
	 * timeouts are set before use.
	 */
	private AndroidApiClient(Class clz, String appVersion) {
		this.appVersion = appVersion;
		this.classLogger = new ClassLogger(clz);
	}

	@Override
	protected final String getOsName() {
		return "Android";
	}

	@Override
	public final void warn(String msg) {
		// Records the warning with the class logger before passing it on.
		classLogger.logWarning();
		super.warn(msg);
	}

	@Override
	public final void warn(Throwable t) {
		t.getMessage();
		classLogger.logError();
		super.warn(t);
	}

	@Override
	protected final String getOsVersion() {
		return String.valueOf(Build.VERSION.RELEASE);
	}

	@Override
	protected final String computeKey(String query) {
		try {
			// The key is the Base64 of the query's UTF-8 bytes, not a hash, so equal queries give
			// equal keys and its length grows with the query; for example "a=1" (bytes 61 3D 31)
			// encodes to "YT0x".
			return Base64.encodeBytes(query.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this only rethrows the
			// checked exception unchecked.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public final void error(Throwable t) {
		t.getMessage();
		classLogger.logException();
		super.error(t);
	}

	@Override
	protected final String getModel() {
		return android.os.Build.MODEL;
	}

	@Override
	protected final ClientKind getAppType() {
		return ClientKind.ANDROID;
	}

	@Override
	protected final String getAppVersion() {
		return appVersion;
	}
}

/*
 * Loads the raw resource settings into a single static Properties on first use, then answers
 * string, int and boolean lookups from it. Each getter calls loadProperties first, and loading
 * runs only while the properties are still empty, so an empty file is read again on every call. A
 * missing resource or a read failure is rethrown as IllegalStateException. getInt throws
 * NumberFormatException for a missing or non-integer key, while getBoolean returns false for a
 * missing key.
 */
package com.lanbelix.android.search;

import android.content.Context;
import android.content.res.Resources;

import com.lanbelix.android.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * アプリケーションで利用するデフォルトのプロパティ値を<br>
 * 提供するクラスです。
 */
public final class Settings {

	private static final Properties properties = new Properties();

	/**
	 * プロパティに保存されている指定されたキーに対する文字列値を取得します。
	 * @param key String
	 * @param context コンテキスト
	 */
	public static String getString(String key, Context context) {
		loadProperties(context);
		return properties.getProperty(key);
	}

	private static void loadProperties(Context context) {
		if (properties.isEmpty()) {
			InputStream in = null;
			try {
				in = context.getResources().openRawResource(R.raw.settings);
				properties.load(in);
			} catch (Resources.NotFoundException e) {
				e.getMessage();
				throw new IllegalStateException(e);
			} catch (IOException e) {
				e.getMessage();
				throw new IllegalStateException(e);
			} finally {
				// Closes the stream whether or not loading failed; an error on close is not
				// rethrown, so it cannot hide the original failure.
				try {
					if (in != null) {
						in.close();
					}
				} catch (IOException e) {
					e.getMessage();
				}
			}
		}
	}

	/**
	 * プロパティに保存されている指定されたキーに対する整数値を取得します。
	 * @param key String
	 * @param context コンテキスト
	 */
	public static int getInt(String key, Context context) {
		loadProperties(context);
		return Integer.parseInt(properties.getProperty(key));
	}

	/**
	 * プロパティに保存されている指定されたキーに対する論理値を取得します。
	 * @param key String
	 * @param context コンテキスト
	 */
	public static boolean getBoolean(String key, Context context) {
		loadProperties(context);
		return Boolean.parseBoolean(properties.getProperty(key));
	}
}

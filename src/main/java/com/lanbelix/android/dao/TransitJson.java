/*
 * Converts lists of Category and Genre objects to and from JSON text that holds only each item's
 * code and name. Lines are wrapped as an object with a lines array and stations as one with a
 * stations array. Each reader expects exactly the shape its writer emits, and list order is kept
 * both ways.
 */
package com.lanbelix.android.dao;

import com.lanbelix.shop.Category;
import com.lanbelix.shop.Genre;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TransitJson {
	/**
	 * Every element must be a Category or the cast throws ClassCastException; an empty list gives
	 * an object with an empty lines array. JSONException is rethrown unchecked as
	 * IllegalStateException.
	 */
	public static String linesToJson(List lines) {
		try {
			JSONArray linesJson = new JSONArray();
			for (Iterator iter = lines.iterator(); iter.hasNext(); ) {
				Category line = (Category)iter.next();
				JSONObject lineJson = new JSONObject();
				lineJson.put("code", line.getCode());
				lineJson.put("name", line.getName());
				linesJson.put(lineJson);
			}
			
			JSONObject json = new JSONObject();
			json.put("lines", linesJson);
			return json.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Any JSON error, including text with no lines array such as {}, surfaces as
	 * IllegalArgumentException; an entry missing its code or name fails the same way.
	 */
	public static List jsonToLines(String json) {
		try {
			JSONObject object = new JSONObject(json);
			JSONArray linesJson = object.getJSONArray("lines");
			List lines = new ArrayList(linesJson.length());
			for (int i = 0; i < linesJson.length(); i++) {
				JSONObject lineJson = linesJson.getJSONObject(i);
				lines.add(new Category(lineJson.getInt("code"), lineJson.getString("name")));
			}
			return lines;
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}
	
	/**
	 * Same shape as linesToJson under the key stations; every element must be a Genre.
	 */
	public static String stationsToJson(List stations) {
		try {
			JSONArray stationsJson = new JSONArray();
			for (Iterator iter = stations.iterator(); iter.hasNext(); ) {
				Genre station = (Genre)iter.next();
				JSONObject stationJson = new JSONObject();
				stationJson.put("code", station.getCode());
				stationJson.put("name", station.getName());
				stationsJson.put(stationJson);
			}
			
			JSONObject json = new JSONObject();
			json.put("stations", stationsJson);
			return json.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Mirrors jsonToLines: text with no stations array, or a malformed entry, throws
	 * IllegalArgumentException.
	 */
	public static List jsonToStations(String json) {
		try {
			JSONObject object = new JSONObject(json);
			JSONArray stationsJson = object.getJSONArray("stations");
			ArrayList stations = new ArrayList(stationsJson.length());
			for (int i = 0; i < stationsJson.length(); i++) {
				JSONObject stationJson = stationsJson.getJSONObject(i);
				stations.add(new Genre(stationJson.getInt("code"), stationJson.getString("name")));
			}
			return stations;
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}
	
}

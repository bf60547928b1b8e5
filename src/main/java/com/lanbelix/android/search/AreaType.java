/*
 * Kinds of search area. Each is flagged for whether it locates by position and whether a radius
 * applies; AREA uses neither, STATION uses a radius only.
 */
package com.lanbelix.android.search;

public enum AreaType {

	AREA(false, false),
	NEAR_BY(true, true),
	LAT_LON(true, true),
	STATION(false, true), 
	POINT(true, true);

	private boolean byPosition;
	private boolean supportsRadius;

	private AreaType(boolean byPosition, boolean supportsRadius) {
		this.byPosition = byPosition;
		this.supportsRadius = supportsRadius;
	}

	public final boolean getByPosition() {
		return byPosition;
	}

	public final boolean getSupportsRadius() {
		return supportsRadius;
	}
}

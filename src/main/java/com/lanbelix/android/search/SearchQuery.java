/*
 * Holds search conditions and converts them to and from a query string. parse splits the string
 * into QueryParam pairs and applyParams sets fields by key, while addParams writes the fields back
 * as pairs in a fixed order, which toQueryString joins and buildQuery extends with request-only
 * flags. clone round-trips through toQueryString and applyParams, so only what the query string
 * carries survives. The getters for categories and keywords return copies, but location and budget
 * are returned live.
 */
package com.lanbelix.android.search;

import com.lanbelix.shop.ClientKind;
import com.lanbelix.shop.Coordinate;
import com.lanbelix.shop.Genre;
import com.lanbelix.shop.PriceRange;
import com.lanbelix.shop.QueryParam;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.math.NumberUtils;

/**
 * Search conditions, convertible to and from a query string.
 */
public final class SearchQuery implements Serializable, Cloneable {

	private String freeWord;

	private AreaType areaType;

	/**
	 * Read by addParams when the area type is AREA, so it must be set before building a query of
	 * that type.
	 */
	private SearchValue area;

	private SearchValue station;

	/**
	 * Read with intValue by addParams for POINT, so it must be non-null whenever the area type is
	 * POINT.
	 */
	private Integer point;

	private final Coordinate location = new Coordinate();

	/**
	 * Default of 300; written to the query string only for STATION, LAT_LON and POINT.
	 */
	private int radius = 300;

	/**
	 * parse keeps at most one entry here, while setCategories and addCategory can hold several.
	 */
	private final List categories = new ArrayList();

	private final PriceRange budget = new PriceRange();

	private final List keywords = new ArrayList();

	private boolean lunch;

	private String code;

	private Integer id;

	private String tel;

	public static SearchQuery parse(String qs) {
		SearchQuery query = new SearchQuery();
		applyParams(query, qs);
		return query;
	}

	/**
	 * Works in two passes: split qs into key/value pairs, then apply each pair in order. A later
	 * pair can override an earlier area type, so "a=1&st=2" ends as STATION. Unrecognised keys are
	 * ignored. Example: "a=around&r=500&key=17" gives NEAR_BY, radius 500 and lunch true.
	 */
	private static void applyParams(SearchQuery query, String qs) {

		List params = new ArrayList();

		for (String s : qs.split("&")) {
			String key = null;
			String value = null;

			// A part with no '=' becomes a key with a null value, as does "x=" where nothing
			// follows the '='.
			int pos = s.indexOf('=');
			if (pos != -1) {
				key = s.substring(0, pos);
				if (pos != s.length() - 1) {
					value = s.substring(pos + 1, s.length());
				}
			} else {
				key = s;
			}

			params.add(new QueryParam(key, value));
		}

		for (QueryParam param : (List<QueryParam>) params) {

			// predicate area
			if ("a".equals(param.getKey())) {
				if ("around".equals(param.getValue())) {
					query.setAreaType(AreaType.NEAR_BY);
				} else {
					query.setAreaType(AreaType.AREA);
					query.area = new SearchValue(param.getValue());
				}
				continue;
			}

			// Station
			if ("st".equals(param.getKey())) {
				query.setAreaType(AreaType.STATION);
				query.station = new SearchValue(param.getValue());
				continue;
			}

			// point
			if ("pt".equals(param.getKey())) {
				// A non-numeric point is skipped, and the area type is left as it was.
				if (!NumberUtils.isNumber(param.getValue())) {
					continue;
				}
				query.setAreaType(AreaType.POINT);
				query.point = Integer.valueOf(param.getValue());
				continue;
			}

			// latitude
			if ("lat".equals(param.getKey())) {
				if (!NumberUtils.isNumber(param.getValue())) {
					continue;
				}
				// Latitude and longitude each set LAT_LON separately, so both must appear for the
				// location to be complete.
				query.setAreaType(AreaType.LAT_LON);
				query.location.setLatitude(Double.parseDouble(param.getValue()));
				continue;
			}

			// longitude
			if ("lon".equals(param.getKey())) {
				if (!NumberUtils.isNumber(param.getValue())) {
					continue;
				}
				query.setAreaType(AreaType.LAT_LON);
				query.location.setLongitude(Double.parseDouble(param.getValue()));
				continue;
				}

			// radius
			if ("r".equals(param.getKey())) {
				if (!NumberUtils.isNumber(param.getValue())) {
					continue;
				}
				query.radius = Integer.parseInt(param.getValue());
				continue;
			}

			// category
			if ("cat".equals(param.getKey()) || "cat0".equals(param.getKey())) {

				// The first category is stored as is; a later one replaces it only when both are
				// numeric and the new one is larger. Example: "cat=3&cat0=7&cat=5" keeps 3, then
				// replaces it with 7, then keeps 7 because 5 is not larger.
				if (query.getCategories().isEmpty()) {
					query.addCategory(new SearchValue(param.getValue()));

				} else if (NumberUtils.isNumber(param.getValue())
						&& NumberUtils.isNumber(query.getFirstCategory().getValue())
						&& Integer.parseInt(param.getValue()) > Integer.parseInt(query.getFirstCategory().getValue())) {

					// keep only the higher-numbered category
					SearchValue sv = new SearchValue(param.getValue());
					// Writes to the field directly, since getCategories returns a copy.
					query.categories.set(0, sv);
				}
				continue;
			}

			// budget lower
			if ("b.lower".equals(param.getKey())) {
				if (!NumberUtils.isNumber(param.getValue())) {
					continue;
				}
				query.budget.setLower(Integer.parseInt(param.getValue()));
				continue;
			}

			// budget upper
			if ("b.upper".equals(param.getKey())) {
				if (!NumberUtils.isNumber(param.getValue())) {
					continue;
				}
				query.budget.setUpper(Integer.parseInt(param.getValue()));
				continue;
			}

			// keyword
			if ("key".equals(param.getKey())) {
				// NumberUtils.toInt returns 0 for non-numeric text, so only a value parsing to 17
				// sets lunch; every other value is added as a keyword. addParams writes lunch back
				// as key=17, so the flag round-trips.
				if (NumberUtils.toInt(param.getValue()) == 17) {
					query.lunch = true;
				} else {
					query.addKeyword(new SearchValue(param.getValue()));
				}
				continue;
			}

			// free word
			if ("q".equals(param.getKey())) {
				if (StringUtils.isBlank(param.getValue())) {
					continue;
				}
				try {
					// Stored decoded; addParams encodes it again, so the free word round-trips.
					query.freeWord = URLDecoder.decode(param.getValue(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					// shouldn't happen
					throw new IllegalStateException(e);
				}
				continue;
			}

			// code
			if ("code".equals(param.getKey())) {
				query.code = param.getValue();
				continue;
			}

			// id
			if ("id".equals(param.getKey())) {
				if (!NumberUtils.isNumber(param.getValue())) {
					continue;
				}
				query.id = Integer.valueOf(param.getValue());
				continue;
			}

			// tel
			if ("tel".equals(param.getKey())) {
				query.tel = param.getValue();
				continue;
			}

		}
	}

	/**
	 * Emits area, categories, budget, free word, lunch, keywords, code, id and tel, in that order.
	 * A STATION with no station, or a LAT_LON whose location is incomplete, reaches the final else
	 * and throws UnsupportedOperationException.
	 */
	private void addParams(List params) {

		if (areaType != null) {
			// predicate area
			if (areaType == AreaType.NEAR_BY) {
				params.add(new QueryParam("a", "around"));

			} else if (areaType == AreaType.AREA) {
				// Neither AREA nor NEAR_BY writes a radius, so after a round trip such as clone
				// the radius falls back to 300.
				params.add(new QueryParam("a", area.getValue()));

			} else if (areaType == AreaType.STATION && station != null) {
				// station around search
				params.add(new QueryParam("st", station.getValue()));
				params.add(new QueryParam("r", radius));

			} else if (areaType == AreaType.LAT_LON && !location.isIncomplete()) {
				// lat/lon around search
				params.add(new QueryParam("a", "around"));
				params.add(new QueryParam("lat", location.getLatitude().doubleValue()));
				params.add(new QueryParam("lon", location.getLongitude().doubleValue()));
				params.add(new QueryParam("r", radius));

			} else if (areaType == AreaType.POINT) {
				// point search
				params.add(new QueryParam("pt", point.intValue()));
				params.add(new QueryParam("r", radius));

			} else {
				throw new UnsupportedOperationException("area type " + areaType + " not supported.");
			}
		}

		// add categories if exist
		for (SearchValue value : (List<SearchValue>) getCategories()) {
			// Every category is written as "cat", but parse keeps only one of them, so several
			// categories do not survive a round trip.
			params.add(new QueryParam("cat", value.getValue()));
		}

		// budget
		if (budget.getLower() != null) {
			params.add(new QueryParam("b.lower", budget.getLower().intValue()));
		}
		if (budget.getUpper() != null) {
			params.add(new QueryParam("b.upper", budget.getUpper().intValue()));
		}

		// add free word if exist
		if (StringUtils.isNotBlank(freeWord)) {
			try {
				params.add(new QueryParam("q", URLEncoder.encode(freeWord, "UTF-8")));
			} catch (UnsupportedEncodingException e) {
				// shouldn't happen
				throw new IllegalStateException(e);
			}
		}

		if (lunch) {
			params.add(new QueryParam("key", 17));
		}
		// add keywords if exist
		for (SearchValue keyword : (List<SearchValue>) getKeywords()) {
			params.add(new QueryParam("key", keyword.getValue()));
		}

		// code
		if (StringUtils.isNotBlank(code)) {
			params.add(new QueryParam("code", code));
		}

		// id
		if (id != null) {
			params.add(new QueryParam("id", id.intValue()));
		}

		// tel
		if (tel != null) {
			params.add(new QueryParam("tel", tel));
		}
	}

	/**
	 * Builds the query string of a search request.
	 * 
	 * @param page
	 *          page number, omitted when not positive
	 * @param mapView
	 *          adds the "map" flag when true
	 * @param apiVersion
	 *          API version, omitted when not positive
	 * @return String
	 */
	public final String buildQuery(int page, boolean mapView, int apiVersion) {

		// Takes the search conditions from addParams, then appends the map flag, "sp", the
		// lower-cased app kind, the API version, "type=json" and the page, in that order.
		List params = new ArrayList();
		addParams(params);

		if (mapView) {
			// map flag
			params.add(new QueryParam("map"));
		}

		params.add(new QueryParam("sp"));

		// app type
		params.add(new QueryParam("app", ClientKind.ANDROID.toString().toLowerCase(Locale.ENGLISH)));

		// version
		if (apiVersion > 0) {
			params.add(new QueryParam("v", apiVersion));
		}

		// json
		params.add(new QueryParam("type", "json"));

		// page
		if (page > 0) {
			params.add(new QueryParam("p", page));
		}

		return QueryParam.join(params);
	}

	public String toQueryString() {
		List params = new ArrayList();
		addParams(params);
		return QueryParam.join(params);
	}

	/**
	 * Radius and the area fields other than the type are not checked, so a query whose only change
	 * is its radius still counts as empty.
	 */
	public final boolean isEmpty() {
		return StringUtils.isBlank(freeWord) && areaType == null && categories.isEmpty() && budget.isEmpty()
				&& keywords.isEmpty() && !lunch && StringUtils.isBlank(code) && id == null && StringUtils.isBlank(tel);
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public void setBudget(PriceRange budget) {
		// The budget field is final, so the values are taken in with copyFrom rather than by
		// replacing the object.
		this.budget.copyFrom(budget);
	}

	public void setStationInfo(Genre station) {
		// Keeps the genre's name for display and its code, as text, as the value written to the
		// query string.
		this.station = new SearchValue(station.getName(), String.valueOf(station.getCode()));
	}

	public void setAreaType(AreaType areaType) {
		this.areaType = null;
		this.areaType = areaType;
	}

	public void setArea(SearchValue area) {
		this.area = area;
	}

	/**
	 * Copies the given entries into the owned list; null just clears it.
	 */
	public void setCategories(List categories) {
		this.categories.clear();
		if (categories != null) {
			this.categories.addAll(categories);
		}
	}

	public void setLunch(boolean lunch) {
		this.lunch = lunch;
	}

	public AreaType getAreaType() {
		return areaType;
	}

	/**
	 * Joins keyword names, not values. Keywords created by parse carry only a value, so their name
	 * is null and StringBuffer appends it as "null".
	 */
	public String joinKeywords(String joinStr) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < keywords.size(); i++) {
			if (i > 0) {
				sb.append(joinStr);
			}
			sb.append(((SearchValue) keywords.get(i)).getName());
		}
		return sb.toString();
	}

	/**
	 * SearchValue equality compares values only, so a keyword with the same value but a different
	 * name still matches here and in removeKeyword.
	 */
	public boolean hasKeyword(SearchValue keyword) {
		return keywords.indexOf(keyword) != -1;
	}

	public void clearAreaType() {
		areaType = null;
	}

	public void addKeyword(SearchValue keyword) {
		this.keywords.add(keyword);
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setStation(SearchValue station) {
		this.station = station;
	}

	public void setFreeWord(String freeWord) {
		this.freeWord = freeWord;
	}

	public final void setKeywords(List keywords) {
		this.keywords.clear();
		if (keywords != null) {
			this.keywords.addAll(keywords);
		}
	}

	public final String getFreeWord() {
		return freeWord;
	}

	public void addCategory(SearchValue category) {
		this.categories.add(category);
	}

	/**
	 * The match is exact and case-sensitive against the enum constant names. An unknown name
	 * throws IllegalArgumentException, and a blank name clears the area type.
	 */
	public void setAreaTypeByName(String areaType) {

		if (!StringUtils.isBlank(areaType)) {
			boolean exists = false;
			for (AreaType at : AreaType.values()) {
				if (at.toString().equals(areaType)) {
					exists = true;
					this.areaType = null;
					this.areaType = AreaType.valueOf(areaType);
					break;
				}
			}
			if (!exists) {
				throw new IllegalArgumentException("AreaType '" + areaType + "' not found.");
			}
		} else {
			this.areaType = null;
		}
	}

	@Override
	public final Object clone() throws CloneNotSupportedException {
		SearchQuery q = new SearchQuery();
		applyParams(q, toQueryString());
		return q;
	}

	public Coordinate getLocation() {
		return location;
	}

	public int getRadius() {
		return radius;
	}

	public SearchValue getArea() {
		return area;
	}

	public void removeKeyword(SearchValue keyword) {
		this.keywords.remove(keyword);
	}

	/**
	 * Throws IndexOutOfBoundsException when empty; applyParams calls it only after checking that
	 * categories is not empty.
	 */
	public SearchValue getFirstCategory() {
		return (SearchValue) categories.get(0);
	}

	public List getCategories() {
		return new ArrayList(categories);
	}

	public boolean hasCategories() {
		return !categories.isEmpty();
	}

	public void clearCategories() {
		categories.clear();
	}

	public PriceRange getBudget() {
		return budget;
	}

	public List getKeywords() {
		return new ArrayList(keywords);
	}

	public boolean hasKeywords() {
		return !keywords.isEmpty();
	}

	public boolean isLunch() {
		return lunch;
	}

	public SearchValue getStation() {
		return station;
	}

	@Override
	public final boolean equals(Object obj) {
		if (!(obj instanceof SearchQuery)) {
			return false;
		}
		SearchQuery castOther = (SearchQuery) obj;
		// Includes radius and the list contents, and list elements compare by SearchValue value
		// only.
		return new EqualsBuilder().append(freeWord, castOther.freeWord)
				.append(areaType, castOther.areaType)
				.append(area, castOther.area)
				.append(station, castOther.station)
				.append(point, castOther.point)
				.append(location, castOther.location)
				.append(radius, castOther.radius)
				.append(categories, castOther.categories)
				.append(budget, castOther.budget)
				.append(keywords, castOther.keywords)
				.append(lunch, castOther.lunch)
				.append(code, castOther.code)
				.append(id, castOther.id)
				.append(tel, castOther.tel)
				.isEquals();
	}

	@Override
	public final int hashCode() {
		return new HashCodeBuilder().append(freeWord)
				.append(areaType)
				.append(area)
				.append(station)
				.append(point)
				.append(location)
				.append(radius)
				.append(categories)
				.append(budget)
				.append(keywords)
				.append(lunch)
				.append(code)
				.append(id)
				.append(tel)
				.toHashCode();
	}

	@Override
	public final String toString() {
		return new ToStringBuilder(this)
				.append("freeword", freeWord)
				.append("areaType", areaType)
				.append("area", area)
				.append("station", station)
				.append("pt", point)
				.append("point", location)
				.append("radius", radius)
				.append("categories", categories)
				.append("budget", budget)
				.append("keywords", keywords)
				.append("lunch", lunch)
				.append("code", code)
				.append("id", id)
				.append("tel", tel)
				.toString();
	}
}

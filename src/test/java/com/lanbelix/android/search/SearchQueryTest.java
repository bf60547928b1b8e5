/*
 * Tests SearchQuery's two string forms. toQueryString and parse must round-trip every area type
 * and condition. buildQuery must write each area type's parameters and the other conditions in a
 * fixed order, then the fixed flags and the optional map, version and page parameters. Station and
 * lat-lon queries that lack their station or location must throw.
 */
package com.lanbelix.android.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.lanbelix.shop.Genre;
import com.lanbelix.shop.PriceRange;

import java.util.Arrays;

import org.junit.Test;

public class SearchQueryTest {

    /**
     * This is the tail buildQuery writes when its arguments are 0, false, 0. A non-zero version
     * adds v= between app and type.
     */
    private static final String FLAGS = "&sp=true&app=android&type=json";

    /**
     * Built fresh on each call, so a clone or a parsed copy can be compared with an untouched
     * instance. The free word holds '&' and a space, which must come back intact.
     */
    private static SearchQuery stationQuery() {
        SearchQuery query = new SearchQuery();
        query.setAreaType(AreaType.STATION);
        query.setStationInfo(new Genre(11008, "渋谷"));
        query.setRadius(500);
        query.addCategory(new SearchValue("創作居酒屋", "102"));
        query.setBudget(new PriceRange(3000, 5000));
        query.addKeyword(new SearchValue("個室", "1"));
        query.addKeyword(new SearchValue("夜景", "8"));
        query.setLunch(true);
        query.setFreeWord("焼き鳥 & ビール");
        return query;
    }

    /**
     * Writes the query with toQueryString, parses it back and relies on SearchQuery.equals to
     * compare every condition.
     */
    private static void assertRoundTrip(SearchQuery query) {
        assertEquals(query, SearchQuery.parse(query.toQueryString()));
    }

    @Test
    public void everyAreaTypeAndConditionSurvivesBuildAndParse() throws Exception {
        assertRoundTrip(stationQuery());
        SearchQuery original = stationQuery();
        SearchQuery copy = (SearchQuery) original.clone();
        assertEquals(stationQuery(), copy);
        assertEquals(stationQuery(), original);
        // Parsing and writing back leaves this string unchanged, so the key=abc value, which no
        // SearchValue here sets, is kept too.
        assertEquals("st=11011&r=300&key=abc", SearchQuery.parse("st=11011&r=300&key=abc").toQueryString());

        SearchQuery area = new SearchQuery();
        area.setAreaType(AreaType.AREA);
        area.setArea(new SearchValue("渋谷", "1302"));
        // Only an upper bound is set, and the null lower bound must survive the round trip.
        area.setBudget(new PriceRange(null, 4000));
        assertRoundTrip(area);

        SearchQuery nearby = new SearchQuery();
        nearby.setAreaType(AreaType.NEAR_BY);
        assertRoundTrip(nearby);

        SearchQuery latLon = new SearchQuery();
        latLon.setAreaType(AreaType.LAT_LON);
        latLon.getLocation().setLatitude(35.6812);
        latLon.getLocation().setLongitude(139.7671);
        latLon.setRadius(1000);
        assertRoundTrip(latLon);

        // The pt parameter alone selects POINT on parsing.
        SearchQuery point = SearchQuery.parse("pt=12&r=2000");
        assertEquals(AreaType.POINT, point.getAreaType());
        assertRoundTrip(point);
    }

    private static SearchQuery of(AreaType type) {
        SearchQuery query = new SearchQuery();
        query.setAreaType(type);
        return query;
    }

    @Test
    public void eachAreaTypeWritesItsParameters() {
        assertEquals("a=around" + FLAGS, of(AreaType.NEAR_BY).buildQuery(0, false, 0));
        SearchQuery area = of(AreaType.AREA);
        area.setArea(new SearchValue("新宿", "1301"));
        assertEquals("a=1301" + FLAGS, area.buildQuery(0, false, 0));
        SearchQuery station = of(AreaType.STATION);
        station.setStationInfo(new Genre(11011, "新宿"));
        station.setRadius(500);
        // Traced: map=true follows the area, v=3 sits inside the flags after app, and p=2 comes
        // last.
        assertEquals("st=11011&r=500&map=true&sp=true&app=android&v=3&type=json&p=2", station.buildQuery(2, true, 3));
        SearchQuery position = of(AreaType.LAT_LON);
        position.getLocation().setLatitude(35.5);
        position.getLocation().setLongitude(139.25);
        // No radius was set, yet r=300 is written, as it is for the parsed pt query below.
        assertEquals("a=around&lat=35.5&lon=139.25&r=300" + FLAGS, position.buildQuery(0, false, 0));
        assertEquals("pt=11011&r=300" + FLAGS, SearchQuery.parse("pt=11011").buildQuery(0, false, 0));

        // A station query with no station and a lat-lon query with no location must throw. The
        // fail message names the type that did not.
        for (SearchQuery incomplete : Arrays.asList(of(AreaType.STATION), of(AreaType.LAT_LON))) {
            try {
                incomplete.buildQuery(0, false, 0);
                fail(incomplete.getAreaType().toString());
            } catch (UnsupportedOperationException expected) {
            }
        }
    }

    @Test
    public void otherConditionsFollowInTheirOrder() {
        SearchQuery query = new SearchQuery();
        query.addCategory(new SearchValue("居酒屋", "100"));
        query.setBudget(new PriceRange(2000, 4000));
        query.setFreeWord("焼き鳥 地酒");
        query.setLunch(true);
        query.addKeyword(new SearchValue("個室", "2"));
        query.setCode("J001100001");
        // Lunch comes out as key=17 ahead of the keyword's key=2. The free word is UTF-8
        // URL-encoded, with its space written as +.
        assertEquals("cat=100&b.lower=2000&b.upper=4000&q=%E7%84%BC%E3%81%8D%E9%B3%A5+%E5%9C%B0%E9%85%92&key=17&key=2&code=J001100001" + FLAGS,
                query.buildQuery(0, false, 0));
    }
}

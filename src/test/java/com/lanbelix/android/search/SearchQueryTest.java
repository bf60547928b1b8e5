package com.lanbelix.android.search;

import static org.junit.Assert.assertEquals;

import com.lanbelix.shop.Genre;
import com.lanbelix.shop.PriceRange;

import org.junit.Test;

public class SearchQueryTest {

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

    private static void assertRoundTrip(SearchQuery query) {
        assertEquals(query, SearchQuery.parse(query.toQueryString()));
    }

    @Test
    public void everyAreaTypeAndConditionSurvivesBuildAndParse() {
        assertRoundTrip(stationQuery());

        SearchQuery area = new SearchQuery();
        area.setAreaType(AreaType.AREA);
        area.setArea(new SearchValue("渋谷", "1302"));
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

        SearchQuery point = SearchQuery.parse("pt=12&r=2000");
        assertEquals(AreaType.POINT, point.getAreaType());
        assertRoundTrip(point);
    }

    @Test
    public void requestCarriesTheConditionThenFlagsAndPage() {
        String condition = "st=11008&r=500&cat=102&b.lower=3000&b.upper=5000"
                + "&q=%E7%84%BC%E3%81%8D%E9%B3%A5+%26+%E3%83%93%E3%83%BC%E3%83%AB&key=17&key=1&key=8";
        assertEquals(condition, stationQuery().toQueryString());
        assertEquals(condition + "&map=true&sp=true&app=android&v=3&type=json&p=2", stationQuery().buildQuery(2, true, 3));
        assertEquals(condition + "&sp=true&app=android&type=json", stationQuery().buildQuery(0, false, 0));
    }
}

/*
 * Checks Coordinate.offset, which moves a point by a north and an east distance in metres,
 * negative for south and west. It runs under Robolectric.
 */
package com.lanbelix.shop;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoordinateTest {

    @Test
    public void offsetMovesByMetresAlongEachAxisAndRounds() {
        Coordinate base = new Coordinate();
        base.setLatitude(35.0);
        base.setLongitude(139.0);
        Coordinate north = Coordinate.offset(base, 300, 0);
        // A zero delta demands exact results. 300 m north is 0.00269° of latitude, and 300 m east
        // at 35° is the larger 0.00329° of longitude.
        assertEquals(35.00269, north.getLatitude(), 0);
        assertEquals(139.0, north.getLongitude(), 0);
        Coordinate east = Coordinate.offset(base, 0, 300);
        assertEquals(35.0, east.getLatitude(), 0);
        assertEquals(139.00329, east.getLongitude(), 0);
        Coordinate southWest = Coordinate.offset(base, -300, -300);
        assertEquals(34.99731, southWest.getLatitude(), 0);
        assertEquals(138.99671, southWest.getLongitude(), 0);
    }
}

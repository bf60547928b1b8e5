/*
 * Checks PriceRange.getDisplayName. Bounds given in either order show low to high, and a missing
 * bound leaves an open end. An average alone shows one price, and a lower bound of -1 with no
 * upper gives null.
 */
package com.lanbelix.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PriceRangeTest {

    @Test
    public void displayNameShowsTheBoundsThatAreSetElseTheAverage() {
        assertEquals("3000円〜5000円", new PriceRange(5000, 3000).getDisplayName());
        assertEquals("3000円〜", new PriceRange(3000, null).getDisplayName());
        assertEquals("〜5000円", new PriceRange(null, 5000).getDisplayName());
        PriceRange average = new PriceRange();
        average.setAverage(4000);
        assertEquals("4000円", average.getDisplayName());
        assertNull(new PriceRange(-1, null).getDisplayName());
    }
}

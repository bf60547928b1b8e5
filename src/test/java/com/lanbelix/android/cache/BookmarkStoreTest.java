/*
 * Checks that BookmarkStore returns bookmarks newest first, finds one only by its whole code,
 * deletes by code while keeping the order of the rest, and can be cleared to empty.
 */
package com.lanbelix.android.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanbelix.android.search.CodeName;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookmarkStoreTest {

    @Test
    public void newestFirstFoundByCodeAndRemovedByCode() {
        BookmarkStore store = new BookmarkStore(RuntimeEnvironment.getApplication());
        CodeName first = new CodeName("J001100001", "鳥吉 新宿西口店");
        CodeName second = new CodeName("g110002", "炉端 渋谷店");
        CodeName third = new CodeName("J001100003", "銀座 寿司政");
        store.saveBookmark(first);
        store.saveBookmark(second);
        store.saveBookmark(third);
        assertEquals(Arrays.asList(third, second, first), store.getBookmarks());
        assertEquals(second, store.findByCode("g110002"));
        // A prefix of a stored code finds nothing.
        assertNull(store.findByCode("g110"));

        store.deleteBookmark("g110002");
        assertEquals(Arrays.asList(third, first), store.getBookmarks());
        store.clearBookmarks();
        assertEquals(0, store.getBookmarks().size());
        store.close();
    }
}

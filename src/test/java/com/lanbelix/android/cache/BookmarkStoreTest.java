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
        store.saveArea(first);
        store.saveArea(second);
        store.saveArea(third);
        assertEquals(Arrays.asList(third, second, first), store.getAreas());
        assertEquals(second, store.findByCode("g110002"));
        assertNull(store.findByCode("g110"));

        store.deleteArea("g110002");
        assertEquals(Arrays.asList(third, first), store.getAreas());
        store.clearAreas();
        assertEquals(0, store.getAreas().size());
        store.close();
    }
}

/*
 * Robolectric tests of BookmarkStore, the SQLite helper that holds markers and a settings row.
 * Each test gets a new store on the application context.
 */
package com.dorroza.serag7abib;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** BookmarkStore's rules on its Marker and settings tables. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkStoreTest {
    /**
     * Created per test instance, so every test starts with an empty marker table.
     */
    private final BookmarkStore store = new BookmarkStore(RuntimeEnvironment.getApplication());

    /**
     * Reads the i-th marker in the order getAllMarkers returns them.
     */
    private ChapterEntry marker(int i) {
        return (ChapterEntry) store.getAllMarkers().get(i);
    }

    @Test
    public void markersKeepTheirFieldsAndDeleteByPageRemovesAllOfThePage() {
        store.insertMarker("الخاتمة", "خلاصة", "19");
        store.insertMarker("الخاتمة", "ثانية", "19");
        store.insertMarker("المقدمة", "تمهيد", "1");
        ChapterEntry first = marker(0);
        // Ids start at 1, and the first inserted marker comes first.
        assertEquals("1 19 الخاتمة خلاصة", first.getId() + " " + first.getPageId() + " " + first.getMainTitle() + " " + first.getSubTitle());
        // Both markers on page 19 are removed, leaving only the one on page 1.
        store.deleteByPageId("19");
        assertEquals(1, store.getAllMarkers().size());
        assertEquals("1", marker(0).getPageId());
    }

    @Test
    public void renamingBlanksTheMainTitle() {
        store.insertMarker("الخاتمة", "خلاصة", "19");
        // updateSubTitle takes the id as a string. The main title is expected to be emptied.
        store.updateSubTitle("1", "اسم جديد");
        assertEquals("", marker(0).getMainTitle());
        assertEquals("اسم جديد", marker(0).getSubTitle());
    }

    @Test
    public void upgradeDropsTheBookmarksAndReseedsTheSettings() {
        store.insertMarker("الخاتمة", "خلاصة", "19");
        SQLiteDatabase db = store.getWritableDatabase();
        db.execSQL("update settingtable set fontsize = '200'");
        // Calling upgrade from 5 to 6 directly on the open database removes all markers. It also
        // reseeds the settings table to one default row, undoing the fontsize of 200.
        store.onUpgrade(db, 5, 6);
        assertTrue(store.getAllMarkers().isEmpty());
        try (Cursor c = db.rawQuery("select fontsize, text_color from settingtable", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("110 -9109599", c.getString(0) + " " + c.getString(1));
        }
    }
}

/*
 * Robolectric tests of DatabaseHelper's search and sub-title lookup against the data the app
 * ships.
 */
package com.dorroza.serag7abib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.List;

/** DatabaseHelper's rules over the shipped data.xml. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

    @Test
    public void searchIgnoresMarksAndPunctuationAndMatchesMainOrSubTitle() {
        ChapterEntry found = db.searchItems("سبب التاليف").get(0);
        assertEquals("3", found.getPageId());
        assertEquals("المقدمة | سبب التاليف", found.getMainTitle() + " | " + found.getSubTitle());
        // A period in place of the colon still matches the "الباب الأول: فضل" titles, so
        // punctuation is ignored. Three entries match.
        assertEquals(3, db.searchItems("الأول. فضل").size());
        assertEquals(1, db.searchItems("منهج").size());
        // An empty query matches every entry, 12 in all.
        assertEquals(12, db.searchItems("").size());
    }

    @Test
    public void subTitlesNeedTheExactMainTitle() {
        List<ChapterEntry> subs = db.getSubTitlesByMainTitle("الباب الأول: فضل العلم");
        assertEquals(3, subs.size());
        assertEquals("9", subs.get(1).getPageId());
        // Without the colon nothing is found, because this lookup compares the main title exactly,
        // unlike search.
        assertEquals(0, db.getSubTitlesByMainTitle("الباب الأول فضل العلم").size());
        // A main title with no sub-titles gives an empty list.
        assertEquals(0, db.getSubTitlesByMainTitle("المقدمة").size());
    }
}

/*
 * Exercises Activity_MainBook reached as a user would, from home through its book button, and
 * checks the index, search, bookmarks, read-last, back handling, the button panel, its ads and the
 * scroll memory. Tests click views by id and advance the looper a second after each click, force
 * Robolectric to lay out list rows before reading them, and inspect the Activity_WebView intent
 * the screen starts. The static ad fail flags are reset after every test; the preference files
 * named here are the ones the screen itself reads.
 */
package com.dorroza.serag7abib;

import static org.junit.Assert.*;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static com.dorroza.serag7abib.ViewIds.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.MobileAds;
import com.startapp.sdk.ads.banner.Banner;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

/** The book screen's jobs: index, search, bookmarks, read-last, back, panel, ads, scroll. */
@RunWith(RobolectricTestRunner.class)
public class BookIndexTest {
    /**
     * Kept so a test can stop the book screen while the reader runs and restart it afterwards.
     */
    private ActivityController<Activity_MainBook> controller;
    private Activity_MainBook a;

    @After
    public void adsFillAgain() {
        MobileAds.failLoads = false;
        AppLovinSdk.failLoads = false;
    }

    /** Home screen, then its book button, as a user opens the book. */
    private GlobalVar open() {
        Activity_Home_main home = AppStartTest.startToHome(new ArrayList<>());
        home.findViewById(book_button).performClick();
        // Built from the intent the book button started, so it carries the same extras a real tap
        // gives.
        controller = Robolectric.buildActivity(Activity_MainBook.class, shadowOf(home).getNextStartedActivity()).setup();
        a = controller.get();
        idle(1);
        return (GlobalVar) a.getApplication();
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private ListView list() {
        ListView l = a.findViewById(result_list);
        // Without populateItems the list has no child views to return from getChildAt.
        shadowOf(l).populateItems();
        return l;
    }

    private TextView row(int i) {
        // getChildAt counts shown children, not adapter positions, so after scrolling, row 0 is
        // the first visible row.
        return list().getChildAt(i).findViewById(item_text);
    }

    private String title() {
        return ((TextView) a.findViewById(title_text)).getText().toString();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        idle(1);
    }

    private String pageOpened() {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_WebView.class.getName(), intent.getComponent().getClassName());
        // Any started activity other than the reader fails the class check before the page_id
        // extra is read.
        return intent.getStringExtra("page_id");
    }

    private void assertIndex() {
        assertEquals(4, count());
        assertEquals(a.getString(StringIds.index_title), title());
    }

    private int count() {
        return list().getAdapter().getCount();
    }

    @Test
    public void indexListsMainTitlesThenSubTitlesThenOpensThePage() {
        GlobalVar app = open();
        assertIndex();
        // Index row 1 swaps the list for that main title's three subtitles under its header;
        // subtitle 2 opens page 11 and is stored as the app's last title.
        row(1).performClick();
        assertEquals("الباب الأول: فضل العلم", title());
        assertEquals(3, count());
        String sub = row(2).getText().toString();
        assertEquals("الفصل الثالث: آداب المُعَلِّم", sub);
        row(2).performClick();
        // Peeking leaves the intent queued for pageOpened, and it is reused below to build the
        // reader.
        Intent reading = shadowOf(a).peekNextStartedActivity();
        assertEquals("11", pageOpened());
        assertEquals(sub, app.getLastTitle());

        // Back from the reader lists the chapter read: the same one, then the next one paged into.
        for (String[] pagedTo : new String[][]{{"10", "الباب الأول: فضل العلم"}, {"12", "البَابُ الثَّانِي: الأذكار"}}) {
            // Each pass stops the book screen, runs a reader on the captured intent, jumps to a
            // page, leaves by the reader's back button and restarts the book screen. Page 10 still
            // lists the first chapter, and page 12 lists the second chapter, as the header and as
            // row 0's main title.
            controller.pause().stop();
            ActivityController<Activity_WebView> reader = Robolectric.buildActivity(Activity_WebView.class, reading).setup();
            ReaderTest.pdf(reader.get()).jumpTo(Integer.parseInt(pagedTo[0]));
            reader.get().findViewById(tv_back).performClick();
            reader.pause().stop().destroy();
            controller.restart().resume();
            assertEquals(pagedTo[1], title());
            assertEquals(3, count());
            assertEquals(pagedTo[1], ((ChapterEntry) list().getAdapter().getItem(0)).getMainTitle());
        }
    }

    @Test
    public void searchListsHighlightedMatchesAndItsButtonsReturnToTheIndex() {
        open();
        View bar = a.findViewById(search_layout);
        View results = a.findViewById(search_result_card);
        EditText input = a.findViewById(search_input);
        click(search_button);
        assertEquals(VISIBLE, bar.getVisibility());
        // Typing filters at once with no submit; the header then counts 3 matching titles and 6
        // matched words.
        input.setText("اذكار");
        assertEquals(VISIBLE, results.getVisibility());
        assertEquals("مجموع العناوين المطابقة للبحث: 3   |   مجموع الكلمات المطابقة: 6", title());
        Spanned row = (Spanned) row(0).getText();
        assertEquals("الباب الثاني الاذكار | اذكار الصباح", row.toString());
        ForegroundColorSpan[] spans = row.getSpans(0, row.length(), ForegroundColorSpan.class);
        assertEquals(3, spans.length); // both matches in red, then " | "
        assertEquals(Color.RED, spans[1].getForegroundColor());
        assertEquals(row.toString().indexOf(" | "), row.getSpanStart(spans[2]));
        // Two letters are below the minimum: the results card hides and the index returns, and
        // pressing search at that length sets the error instead.
        input.setText("اذ");
        assertEquals(GONE, results.getVisibility());
        assertIndex();
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("الرجاء إدخال ثلاثة أحرف على الأقل", input.getError().toString());
        input.setText("الخاتمة");
        // Clear empties the field but keeps the bar open; close also hides the bar. Both bring the
        // full index back.
        click(clear_search_input);
        assertEquals("", input.getText().toString());
        assertIndex();
        input.setText("منهج");
        click(close_search_button);
        assertEquals("", input.getText().toString());
        assertEquals(GONE, bar.getVisibility());
        assertIndex();
    }

    @Test
    public void bookmarksOpenRenameAndClearAll() {
        open();
        click(markers_button);
        // With no bookmarks the button only toasts, and the index stays.
        assertEquals("لا يوجد علامات مرجعية", ShadowToast.getTextOfLatestToast());
        assertIndex();
        // A separate store on the same activity writes where the screen reads, so the markers
        // appear on the next click.
        BookmarkStore store = new BookmarkStore(a);
        store.insertMarker("المقدمة", "تمهيد", "1");
        store.insertMarker("الخاتمة", "فهرس المراجع", "23");
        SharedPreferences marks = a.getSharedPreferences("MarkerPrefs", 0);
        // This extra key exists only to prove that clear-all also empties MarkerPrefs.
        marks.edit().putString("23", "x").commit();
        click(markers_button);
        assertEquals("فهرس المراجع", row(1).getText().toString());
        row(1).performClick();
        assertEquals("23", pageOpened());
        // The long press opens a rename dialog whose view is the text field. Neutral empties it;
        // positive with empty text sets an error and keeps the dialog open; positive with text
        // closes it and renames row 0 in place.
        row(0).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText field = (EditText) shadowOf(dialog).getView();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertEquals("", field.getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("العنوان لا يمكن أن يكون فارغًا", field.getError().toString());
        assertTrue(dialog.isShowing());
        field.setText("مقدمة");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("مقدمة", row(0).getText().toString());
        click(clear_all_markers);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(1);
        assertTrue(store.getAllMarkers().isEmpty());
        assertTrue(marks.getAll().isEmpty());
        assertIndex();
    }

    @Test
    public void readLastOpensTheLastPageOrSaysNoneWasRead() {
        GlobalVar app = open();
        click(read_last_button);
        assertEquals("لا يوجد صفحة تمت قراءتها مؤخراً", ShadowToast.getTextOfLatestToast());
        // Before a page id is stored the button only toasts; once one is stored, it opens that
        // page.
        app.setLastReadPageId("15");
        click(read_last_button);
        assertEquals("15", pageOpened());
    }

    @Test
    public void resetAndBackReturnToTheIndexAndBackThereCloses() {
        GlobalVar app = open();
        row(0).performClick();
        click(reset_button);
        assertIndex();
        click(search_button);
        EditText input = a.findViewById(search_input);
        input.setText("الباب");
        // Back with the search bar open clears the query and the app's main title before showing
        // the index.
        click(back_button);
        assertEquals("", input.getText().toString());
        assertNull(app.getMainTitle());
        assertIndex();
        new BookmarkStore(a).insertMarker("م", "ع", "3");
        click(markers_button);
        // Back is layered: from bookmarks it returns to the index, and only from the index does it
        // finish. Finishing turns ad_shown_mainbook from true to false.
        a.getOnBackPressedDispatcher().onBackPressed();
        assertIndex();
        SharedPreferences ads = a.getSharedPreferences("AdsSavePrefs", 0);
        assertTrue(ads.getBoolean("ad_shown_mainbook", false));
        a.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(a.isFinishing());
        assertFalse(ads.getBoolean("ad_shown_mainbook", true));
    }

    @Test
    public void panelToggleHidesAndShowsAndIsKeptOverARestart() {
        open();
        click(toggle_panel_button);
        assertEquals(GONE, a.findViewById(button_panel).getVisibility());
        // The hidden state outlives the activity: a fresh instance starts hidden with the down
        // arrow, and showing the panel swaps to the up arrow and saves isVisible as true.
        controller.pause().stop().destroy();
        a = Robolectric.buildActivity(Activity_MainBook.class).setup().get();
        View panel = a.findViewById(button_panel);
        ImageView icon = a.findViewById(toggle_icon);
        assertEquals(GONE, panel.getVisibility());
        assertEquals(DrawableIds.ic_arrow_down, shadowOf(icon.getDrawable()).getCreatedFromResId());
        click(toggle_panel_button);
        assertEquals(VISIBLE, panel.getVisibility());
        assertEquals(DrawableIds.ic_arrow_up, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertTrue(a.getSharedPreferences("ButtonPrefs", 0).getBoolean("isVisible", false));
    }

    /** Showing the MAX interstitial uses it up. */
    private static boolean interstitialShown(Activity_MainBook book) {
        idle(3);
        // Waits three seconds for the ad step, then reads the private maxInterstitial field.
        return !((MaxInterstitialAd) ReflectionHelpers.getField(book, "maxInterstitial")).isReady();
    }

    @Test
    public void openingInterstitialShowsOncePerVisit() {
        MobileAds.failLoads = true; // no AdMob interstitial, so the MAX one is shown
        open();
        // The first visit shows it; a second screen opened while the first is still open shows
        // none; once back finishes that one, the next opening shows it again.
        assertTrue(interstitialShown(a));
        Activity_MainBook again = Robolectric.buildActivity(Activity_MainBook.class).setup().get();
        assertFalse(interstitialShown(again));
        again.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(interstitialShown(Robolectric.buildActivity(Activity_MainBook.class).setup().get()));
    }

    @Test
    public void bannerFallsBackFromAdMobToMaxToStartAppAndRetriesAdMob() {
        MobileAds.failLoads = true;
        open();
        FrameLayout container = a.findViewById(ad_container);
        View admob = container.getChildAt(0);
        View max = a.findViewById(max_banner);
        // With AdMob failing, the MAX banner shows and the AdMob view at child 0 hides. After
        // twenty seconds of MAX failures as well, the last child is a StartApp banner. Once AdMob
        // loads again within the next twenty seconds, it is shown and StartApp hides.
        assertEquals(VISIBLE, max.getVisibility());
        assertEquals(GONE, admob.getVisibility());
        AppLovinSdk.failLoads = true;
        idle(20);
        assertEquals(GONE, max.getVisibility());
        View startApp = container.getChildAt(container.getChildCount() - 1);
        assertTrue(startApp instanceof Banner);
        assertEquals(VISIBLE, startApp.getVisibility());
        MobileAds.failLoads = false;
        idle(20);
        assertEquals(VISIBLE, admob.getVisibility());
        assertEquals(GONE, startApp.getVisibility());
    }

    private void scrollAndTap(ListView l, int position) {
        // An offset of -10 puts the row 10 pixels above the list's top edge, so the restored
        // offset can be checked as well as the position.
        l.setSelectionFromTop(position, -10);
        idle(1);
        l.getChildAt(0).findViewById(item_text).performClick();
        idle(1);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void scrollPositionsComeBackWithTheirLists() {
        RuntimeEnvironment.getApplication().getSharedPreferences("user_preferences", 0).edit()
                .putFloat("font_size", 60f).commit(); // rows taller than the list, so it scrolls
        open();
        ListView l = a.findViewById(result_list);
        scrollAndTap(l, 2);
        scrollAndTap(l, 1);
        controller.pause().resume();
        idle(1);
        assertEquals(1, l.getFirstVisiblePosition());
        // Back from the chapter list brings the index to position 2. Row 0's top is -10 plus the
        // top padding, because the offset is measured from inside the padding.
        click(back_button);
        assertEquals(2, l.getFirstVisiblePosition());
        assertEquals(-10 + l.getPaddingTop(), l.getChildAt(0).getTop());
        for (String page : new String[]{"1", "3", "5"}) new BookmarkStore(a).insertMarker("م", "ع" + page, page);
        click(markers_button);
        // Tapping a bookmark starts the reader; the bookmark list keeps position 1 across the
        // pause and resume.
        scrollAndTap(l, 1);
        controller.pause().resume();
        idle(1);
        assertEquals(1, l.getFirstVisiblePosition());
    }

    @Test
    public void highlightMatchesCountsNonOverlappingMatchesIgnoringMarksAndCase() {
        a = Robolectric.buildActivity(Activity_MainBook.class).setup().get();
        GlobalVar app = (GlobalVar) a.getApplication();
        TextView view = new TextView(a);
        app.setMainTitle("aa");
        // The search term is the app's main title, not an argument. "aa" occurs in "aaaa" at 0, 1
        // and 2, but matching resumes after each hit, so 0 and 2 give 2.
        assertEquals(2, a.highlightMatches("aaaa", view));
        app.setMainTitle("Cafe");
        // Case and accents are ignored, so "Cafe" matches both "café" and "CAFE".
        assertEquals(2, a.highlightMatches("café CAFE", view));
        // The red covers the matched letters of the text itself, marks and all.
        app.setMainTitle("الثاني");
        // Marks in the text do not stop the plain title from matching, so one match is counted.
        assertEquals(1, a.highlightMatches("البَابُ الثَّانِي", view));
        Spanned marked = (Spanned) view.getText();
        ForegroundColorSpan red = marked.getSpans(0, marked.length(), ForegroundColorSpan.class)[0];
        assertEquals("الثَّانِي", marked.subSequence(marked.getSpanStart(red), marked.getSpanEnd(red)).toString());
        app.setMainTitle(null);
        // A null title counts nothing and leaves plain text with no spans.
        assertEquals(0, a.highlightMatches("café", view));
        assertFalse(view.getText() instanceof Spanned);
    }
}

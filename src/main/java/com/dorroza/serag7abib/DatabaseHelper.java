/*
 * Reads chapter records from the bundled data.xml asset and returns them as ChapterEntry lists for
 * listing, filtering and searching. Each public method opens its own stream on the asset, walks it
 * once with a pull parser and closes it, so nothing is cached and every call re-reads the whole
 * file. Records come from item elements with id, main_title and sub_title attributes, except in
 * getAllMainTitles, which reads title elements and their text. Search compares copies of the
 * titles and the term with accents and punctuation removed. If parsing or reading fails, the error
 * is printed and the entries gathered so far are returned.
 */
package com.dorroza.serag7abib;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.io.InputStream;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

public class DatabaseHelper {
    private final Context context; // Declare Context variable
    /**
     * Matches Unicode combining marks. After NFD decomposition, accents and Arabic vowel marks are
     * separate combining characters, so removing them leaves only the base letters.
     */
    private static final Pattern DIACRITICS_PATTERN = Pattern.compile("\\p{M}");
    /**
     * The hyphen is escaped, so it is a literal character and not a range. Spaces are not listed,
     * so gaps between words survive normalization, and a run of listed characters is removed as a
     * whole.
     */
    private static final Pattern PUNCTUATION_PATTERN = Pattern.compile("[،؛\\-ـ؟!:.]+"); // Arabic and common punctuation

    public DatabaseHelper(Context context) {
        this.context = context;
        Log.d("DatabaseHelper", "DatabaseHelper initialized");
    }

    /**
     * Decomposes the text to NFD, drops combining marks, then drops the listed punctuation, so
     * "é!" becomes "e". Null or empty input comes back unchanged, and any exception returns the
     * original string.
     */
    private String normalizeText(String input) {
        if (input == null || input.isEmpty()) {
            return input;
        }
        try {
            String normalized = Normalizer.normalize(input, Normalizer.Form.NFD);
            normalized = DIACRITICS_PATTERN.matcher(normalized).replaceAll("");
            normalized = PUNCTUATION_PATTERN.matcher(normalized).replaceAll("");
            return normalized;
        } catch (Exception e) {
            e.printStackTrace();
            return input;
        }
    }

    /**
     * Matching is a plain substring test on normalized text, so it is case-sensitive and an empty
     * term matches every item. Results hold the normalized titles, not the originals. A null term,
     * or an item missing main_title or sub_title, makes contains throw, which ends the scan and
     * keeps only the earlier matches.
     */
    public ArrayList<ChapterEntry> searchItems(String searchTerm) {
        ArrayList<ChapterEntry> searchResults = new ArrayList<>();

        // try-with-resources closes the asset stream even when parsing throws.
        try (InputStream inputStream = context.getAssets().open("data.xml")) {
            XmlPullParser parser = android.util.Xml.newPullParser();
            // With namespace processing off, getName returns the raw tag name, so the literal
            // "item" comparison works.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect the encoding from the XML declaration or the
            // byte order mark.
            parser.setInput(inputStream, null);

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && parser.getName().equals("item")) {
                    String id = parser.getAttributeValue(null, "id");
                    String mainTitle = parser.getAttributeValue(null, "main_title");
                    String subTitle = parser.getAttributeValue(null, "sub_title");

                    String normalizedMainTitle = normalizeText(mainTitle);
                    String normalizedSubTitle = normalizeText(subTitle);
                    String normalizedSearchTerm = normalizeText(searchTerm);

                    if (normalizedSubTitle.contains(normalizedSearchTerm) ||
                            normalizedMainTitle.contains(normalizedSearchTerm)) {
                        // Every method in this class passes an empty string as the first
                        // ChapterEntry argument.
                        searchResults.add(new ChapterEntry("", id, normalizedMainTitle, normalizedSubTitle));
                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return searchResults;
    }

    // ========== MAIN TITLES ==========
    public ArrayList<ChapterEntry> getAllMainTitles() {
        // Collects every title element in document order, with its id attribute and text.
        ArrayList<ChapterEntry> allMainTitles = new ArrayList<>();
        Log.d("DatabaseHelper", "get_All_Main_Titles called");
        try (InputStream is = context.getAssets().open("data.xml")) {
            XmlPullParser parser = android.util.Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(is, null);

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && parser.getName().equals("title")) {
                    String id = parser.getAttributeValue(null, "id");
                    // Steps one event into the element to take its text, so <title
                    // id="3">Intro</title> yields "Intro". If the element is empty or starts with
                    // a child tag, getText returns null.
                    parser.next();
                    String title = parser.getText();
                    allMainTitles.add(new ChapterEntry("", id, title, "")); // Leave subTitle as empty string
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allMainTitles;
    }

    // ========== SUBTITLES ==========
    public ArrayList<ChapterEntry> getSubTitlesByMainTitle(String mainTitlez) {
        // Keeps only items whose raw main_title exactly equals the argument, with no normalization
        // and with case mattering. A null argument matches nothing, while an item without
        // main_title throws and stops the scan.
        ArrayList<ChapterEntry> subTitles = new ArrayList<>();
        Log.d("DatabaseHelper", "get_All_Sub_Titles called with main_titles: " + mainTitlez);
        try (InputStream is = context.getAssets().open("data.xml")) {
            XmlPullParser parser = android.util.Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(is, null);

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && parser.getName().equals("item")) {
                    String id = parser.getAttributeValue(null, "id");
                    String mainTitle = parser.getAttributeValue(null, "main_title");
                    String subTitle = parser.getAttributeValue(null, "sub_title");
                    if (mainTitle.equals(mainTitlez)) {
                        subTitles.add(new ChapterEntry("", id, mainTitle, subTitle)); // Leave title as empty string
                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subTitles;
    }
    // ========== ALL SUBTITLES (No Filtering) ==========
    public ArrayList<ChapterEntry> getAllSubTitles() {
        // Works like the filtered scan but keeps every item. An absent attribute gives a null
        // title in the entry.
        ArrayList<ChapterEntry> allSubTitles = new ArrayList<>();
        Log.d("DatabaseHelper", "get_All_Sub_Titles_Without_Filter called");
        try (InputStream is = context.getAssets().open("data.xml")) {
            XmlPullParser parser = android.util.Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(is, null);

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && parser.getName().equals("item")) {
                    String id = parser.getAttributeValue(null, "id");
                    String mainTitle = parser.getAttributeValue(null, "main_title");
                    String subTitle = parser.getAttributeValue(null, "sub_title");

                    allSubTitles.add(new ChapterEntry("", id, mainTitle, subTitle)); // Leave title as empty string
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allSubTitles;
    }
}

/*
 * Immutable holder of four strings where each getter returns its field unchanged; getStartPage and
 * getTitle are second names for getPageId and getMainTitle, so either name reads the same value.
 * The constructor checks nothing, so nulls pass straight through to the getters.
 */
package com.dorroza.serag7abib;

/**
 * One row of the book's index or of the bookmarks: the row id (empty for index rows), the page id
 * the chapter starts at, its main title and its subtitle.
 */
public class ChapterEntry {
    private final String id;
    private final String pageId;
    private final String mainTitle;
    private final String subTitle;

    public ChapterEntry(String id, String pageId, String mainTitle, String subTitle) {
        this.id = id;
        this.pageId = pageId;
        this.mainTitle = mainTitle;
        this.subTitle = subTitle;
    }
    public String getId() {
        return id;
    }
    public String getPageId() {
        return pageId;
    }
    public String getStartPage() {
        return pageId;
    }
    public String getMainTitle() {
        return mainTitle;
    }
    public String getTitle() {
        return mainTitle;
    }
    public String getSubTitle() {
        return subTitle;
    }
}

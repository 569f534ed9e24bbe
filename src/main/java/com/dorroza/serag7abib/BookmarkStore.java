/*
 * Keeps bookmarks in a local SQLite database with two tables. The Marker table holds an
 * auto-increment id, a main title, a sub title and a page id. The settingtable gets one seeded row
 * with a font size and a text color. Each method opens the helper's database itself, so callers
 * need no setup order. onCreate builds both tables on first open, and an upgrade to a higher
 * version drops and recreates them, which discards every saved row. Read methods walk a raw cursor
 * and close it before returning ChapterEntry objects, a page-id list or a single sub title.
 */
package com.dorroza.serag7abib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class BookmarkStore extends SQLiteOpenHelper {

    public BookmarkStore(Context context) {
        // The file name and version 5 are fixed here; raising the version makes onUpgrade run,
        // which wipes both tables.
        super(context, "mMarker.db", null, 5);
    }
    /**
     * Deletes rows whose id equals rowId and returns the count reported by SQLiteDatabase.delete,
     * which is 0 when nothing matched. The table name goes into the SQL as given, and only the id
     * is bound as an argument.
     */
    public Integer deleteRowById(String rowId, String table) {
        String TABLE_NAME = table;
        SQLiteDatabase db = this.getWritableDatabase();

        return db.delete(TABLE_NAME, "id = ?", new String[]{ rowId });
    }
    public  void insertMarker(String mainTitle, String subTitle, String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // Keys must match the columns created in onCreate. The row id is left for AUTOINCREMENT to
        // assign, while the id argument is stored in page_id; the row id returned by insert is
        // ignored.
        cv.put("Main_title", mainTitle); cv.put("Sub_title", subTitle); cv.put("page_id", id);
        db.insert("Marker", null, cv);
    }

    public void clearTable(String table) {
        // A null where clause removes every row but keeps the table.
        SQLiteDatabase db = this.getWritableDatabase(); db.delete(table,null,null);
    }

    public void deleteByPageId(String pageId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every bookmark sharing this page_id, not just one.
        db.delete("Marker", "page_id = ?", new String[]{pageId});
    }

    public ArrayList getAllMarkers() {
        ArrayList array_list = new ArrayList();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from Marker", null);
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        res.moveToFirst();

        while (!res.isAfterLast()) {
            // استخدام getColumnIndex مع فحص القيمة المرجعة
            int idIndex = res.getColumnIndex("id");
            if (idIndex >= 0 && idIndex < res.getColumnCount()) {
                String id = res.getString(idIndex);

                int mainTitleIndex = res.getColumnIndex("Main_title");
                if (mainTitleIndex >= 0 && mainTitleIndex < res.getColumnCount()) {
                    String mainTitle = res.getString(mainTitleIndex);

                    int subTitleIndex = res.getColumnIndex("Sub_title");
                    if (subTitleIndex >= 0 && subTitleIndex < res.getColumnCount()) {
                        String subTitle = res.getString(subTitleIndex);

                        int pageIdIndex = res.getColumnIndex("page_id");
                        if (pageIdIndex >= 0 && pageIdIndex < res.getColumnCount()) {
                            String pageId = res.getString(pageIdIndex);

                            // The argument order is id, pageId, mainTitle, subTitle, which differs
                            // from the table's column order.
                            ChapterEntry chapterEntry = new ChapterEntry(id, pageId, mainTitle, subTitle);
                            array_list.add(chapterEntry);
                        }
                    }
                }
            }
            // Advances whether or not the row was added; without it the loop would never reach the
            // end.
            res.moveToNext();
        }

        res.close();
        return array_list;
    }

    public String getSubTitleByPageId(String pageId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT Sub_title FROM Marker WHERE page_id = ?", new String[]{pageId});

        // If several rows share the page id, only the first row's sub title is returned; null
        // means no row matched.
        if (cursor.moveToFirst()) {
            // Sub_title is the only selected column, so getColumnIndex finds it at index 0.
            String subTitle = cursor.getString(cursor.getColumnIndex("Sub_title"));
            cursor.close();
            return subTitle;
        }
        cursor.close(); return null; // يمكن إرجاع null أو قيمة أخرى تحدد أن الصف غير موجود
    }

    public ArrayList getAllPageIds() {
        ArrayList array_list = new ArrayList();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select page_id from Marker", null);
        res.moveToFirst();

        // Yields one string per row in query order, so duplicated page ids appear more than once.
        while (!res.isAfterLast()) {
            int pageIdIndex = res.getColumnIndex("page_id");
            if (pageIdIndex >= 0 && pageIdIndex < res.getColumnCount()) {
                String pageId = res.getString(pageIdIndex);
                array_list.add(pageId);
            }
            res.moveToNext();
        }

        res.close();
        return array_list;
    }


    public void updateSubTitle(String id, String subTitle) {
        SQLiteDatabase db = this.getWritableDatabase();


        ContentValues values = new ContentValues();
        // Main_title is cleared to an empty string on every update. The key "Sub_Title" still hits
        // the Sub_title column because SQLite column names are case-insensitive. The count of
        // updated rows is discarded.
        values.put("Main_title", ""); values.put("Sub_Title", subTitle);
        db.update("Marker", values, "id = ?", new String[]{id});
    }
    @Override
    public void onCreate(SQLiteDatabase sqDataBase) {
        sqDataBase.execSQL("create table Marker ( id INTEGER PRIMARY KEY AUTOINCREMENT, Main_title TEXT,Sub_title TEXT,page_id TEXT)");
        // id is INTEGER PRIMARY KEY without AUTOINCREMENT, so the single seeded row below receives
        // rowid 1 in the empty table.
        sqDataBase.execSQL("create table settingtable ( id INTEGER primary key, fontsize TEXT, text_color TEXT)");
        // Seeds one default row so settings reads on a fresh database find values; both values are
        // stored as TEXT.
        ContentValues values = new ContentValues(); values.put("fontsize", "110"); values.put("text_color", "-9109599");
        sqDataBase.insert("settingtable", null, values);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping both tables loses all bookmarks and settings before onCreate rebuilds and
        // reseeds them.
        db.execSQL("DROP TABLE IF EXISTS Marker");
        db.execSQL("DROP TABLE IF EXISTS settingtable");
        onCreate(db);
    }
}

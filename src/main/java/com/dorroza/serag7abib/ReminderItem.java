/*
 * Both constructors share one path: the eight-argument form calls the five-argument one and then
 * sets year, month and day, which is why those three alone are not final. The getters return
 * fields exactly as stored, and no value is range-checked anywhere.
 */
package com.dorroza.serag7abib;

/**
 * A stored reading reminder: its work id, the time, the message and its type. Dated reminders
 * ("تذكير مخصص") also hold the year, the month (0-based, as in Calendar) and the day; daily ones
 * leave them 0. Gson keeps the list in the "RemindersPrefs" preferences.
 */
public class ReminderItem {
    private final String id;
    private int year;
    private int month;
    private int day;
    private final int hour;
    private final int minute;
    private final String message;
    private final String type;

    public ReminderItem(String id, int hour, int minute, String message, String type) {
        this.id = id;
        this.hour = hour;
        this.minute = minute;
        this.message = message;
        this.type = type;
    }
    /**
     * Month is kept exactly as passed, so a caller holding a 1-based month must subtract one
     * first; June, for instance, goes in as 5.
     */
    public ReminderItem(String id, int year, int month, int day, int hour, int minute, String message, String type) {
        this(id, hour, minute, message, type);
        this.year = year;
        this.month = month;
        this.day = day;
    }
    public String getId() {
        return id;
    }
    public int getYear() {
        return year;
    }
    public int getMonth() {
        return month;
    }
    public int getDay() {
        return day;
    }
    public int getHour() {
        return hour;
    }
    public int getMinute() {
        return minute;
    }
    public String getMessage() {
        return message;
    }
    public String getType() {
        return type;
    }
}

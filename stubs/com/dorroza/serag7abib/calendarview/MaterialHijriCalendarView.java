// Stand-in for the Hijri calendar view: one Umm al-Qura month as a 7-column grid of days, with the selected day circled.
package com.dorroza.serag7abib.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.DateTimeException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.Locale;

public class MaterialHijriCalendarView extends LinearLayout {

    private static final Locale ARABIC = new Locale("ar", "SA");
    private static final int SELECTED_COLOR = 0xFF2E7D32;
    // Columns run from Sunday to Saturday.
    private static final DayOfWeek[] WEEK = {
            DayOfWeek.SUNDAY, DayOfWeek.MONDAY, DayOfWeek.TUESDAY, DayOfWeek.WEDNESDAY,
            DayOfWeek.THURSDAY, DayOfWeek.FRIDAY, DayOfWeek.SATURDAY
    };

    private final TextView title;
    private final LinearLayout grid;
    private final float density;
    private HijrahDate monthStart;
    private CalendarDay selected;

    public MaterialHijriCalendarView(Context context) {
        this(context, null);
    }

    public MaterialHijriCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialHijriCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        density = context.getResources().getDisplayMetrics().density;

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView previous = headerText("<");
        previous.setOnClickListener(v -> moveMonths(-1));
        title = headerText("");
        title.setTypeface(Typeface.DEFAULT_BOLD);
        TextView next = headerText(">");
        next.setOnClickListener(v -> moveMonths(1));
        header.addView(previous, new LayoutParams(dp(48), dp(40)));
        header.addView(title, new LayoutParams(0, dp(40), 1f));
        header.addView(next, new LayoutParams(dp(48), dp(40)));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout names = new LinearLayout(context);
        for (DayOfWeek day : WEEK) {
            TextView name = cell(day.getDisplayName(TextStyle.NARROW, ARABIC));
            name.setTextColor(Color.GRAY);
            names.addView(name, new LayoutParams(0, dp(32), 1f));
        }
        addView(names, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        monthStart = firstOfMonth(HijrahDate.now());
        render();
    }

    /** Selects the given day (single selection), or clears it when selected is false. */
    public void setDateSelected(CalendarDay day, boolean isSelected) {
        if (isSelected) {
            selected = day;
        } else if (day != null && day.equals(selected)) {
            selected = null;
        }
        render();
    }

    public void setSelectedDate(Date date) {
        selected = date == null ? null : CalendarDay.from(date);
        render();
    }

    /** Shows the Hijri month that holds the given date. */
    public void setCurrentDate(Date date) {
        monthStart = firstOfMonth(HijrahDate.from(CalendarDay.toLocalDate(date)));
        render();
    }

    private static HijrahDate firstOfMonth(HijrahDate date) {
        return date.with(ChronoField.DAY_OF_MONTH, 1);
    }

    private void moveMonths(int months) {
        try {
            monthStart = firstOfMonth(monthStart.plus(months, ChronoUnit.MONTHS));
            render();
        } catch (DateTimeException outOfRange) {
            // the Umm al-Qura table has no such month; stay where we are
        }
    }

    private void render() {
        title.setText(monthStart.format(DateTimeFormatter.ofPattern("MMMM yyyy", ARABIC))
                + " (" + monthStart.get(ChronoField.MONTH_OF_YEAR) + ")");
        grid.removeAllViews();
        int firstColumn = monthStart.get(ChronoField.DAY_OF_WEEK) % 7; // Sunday (7) -> 0
        int days = monthStart.lengthOfMonth();
        LocalDate firstDay = LocalDate.from(monthStart);
        LocalDate today = LocalDate.now();
        LinearLayout row = null;
        for (int slot = 0; slot < firstColumn + days; slot++) {
            if (slot % 7 == 0) {
                row = new LinearLayout(getContext());
                grid.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, dp(40)));
            }
            int dayIndex = slot - firstColumn;
            if (dayIndex < 0) {
                row.addView(cell(""), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
                continue;
            }
            LocalDate date = firstDay.plusDays(dayIndex);
            CalendarDay day = CalendarDay.from(date);
            TextView cell = cell(String.valueOf(dayIndex + 1));
            if (day.equals(selected)) {
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(SELECTED_COLOR);
                cell.setBackground(circle);
                cell.setTextColor(Color.WHITE);
            }
            if (date.equals(today)) {
                cell.setTypeface(Typeface.DEFAULT_BOLD);
            }
            cell.setOnClickListener(v -> setDateSelected(day, true));
            // A fixed square inside the column keeps the selection circle round.
            FrameLayout holder = new FrameLayout(getContext());
            holder.addView(cell, new FrameLayout.LayoutParams(dp(36), dp(36), Gravity.CENTER));
            row.addView(holder, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Pad the last row so its cells keep the column width.
        int used = (firstColumn + days) % 7;
        if (used != 0) {
            for (int i = used; i < 7; i++) {
                row.addView(cell(""), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            }
        }
    }

    private TextView headerText(String text) {
        TextView view = cell(text);
        view.setTextSize(16);
        return view;
    }

    private TextView cell(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        view.setTextSize(14);
        return view;
    }

    private int dp(int value) {
        return (int) (value * density + 0.5f);
    }
}

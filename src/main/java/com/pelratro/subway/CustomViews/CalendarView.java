package com.pelratro.subway.CustomViews;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelratro.subway.R;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Month grid for CalendarFragment: a header with the month, the previous/next arrows and the
 * month's request total, a row of weekday names and the day cells. Days that carry requests get a
 * small mark in the colour of each status found that day. The view keeps no month of its own: the
 * arrows only report the change through EventHandler.onMonthChanged, and the fragment moves its
 * selected day and calls updateCalendar again.
 */
public class CalendarView extends LinearLayout {

    public interface EventHandler {
        void onDayPress(Date date);

        void onDayLongPress(Date date);

        void onMonthChanged(int Months);
    }

    private EventHandler eventHandler;
    private TextView previousButton, nextButton, monthText, requestCountText;
    private LinearLayout weekdaysLayout, gridLayout;

    public CalendarView(Context context) {
        super(context);
        intializeViews(context);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        intializeViews(context);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        intializeViews(context);
    }

    private void intializeViews(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.calendar_view, this, true);
        previousButton = (TextView) findViewById(R.id.calendarPrevious);
        nextButton = (TextView) findViewById(R.id.calendarNext);
        monthText = (TextView) findViewById(R.id.calendarMonth);
        requestCountText = (TextView) findViewById(R.id.calendarRequestCount);
        weekdaysLayout = (LinearLayout) findViewById(R.id.calendarWeekdays);
        gridLayout = (LinearLayout) findViewById(R.id.calendarGrid);

        previousButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (eventHandler != null) {
                    eventHandler.onMonthChanged(-1);
                }
            }
        });
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (eventHandler != null) {
                    eventHandler.onMonthChanged(1);
                }
            }
        });

        // Weekday names in the order the grid uses, starting with the locale's first day.
        String[] shortWeekdays = new DateFormatSymbols().getShortWeekdays();
        int firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
        for (int i = 0; i < 7; i++) {
            TextView weekday = new TextView(context);
            weekday.setText(shortWeekdays[(firstDayOfWeek - 1 + i) % 7 + 1]);
            weekday.setGravity(android.view.Gravity.CENTER);
            weekdaysLayout.addView(weekday, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        updateRequestCount(0);
    }

    public void setEventHandler(EventHandler handler) {
        this.eventHandler = handler;
    }

    /**
     * Shows the number of requests of the displayed month in the header.
     */
    public void updateRequestCount(int count) {
        requestCountText.setText(getResources().getString(R.string.calendarmonthtotal, count));
    }

    /**
     * Draws the month of currentDate. The grid starts on the first day of the week that holds the
     * 1st of the month and has daysCount consecutive days; days of other months are dimmed.
     * events are days to highlight (compared by day, not by time). With showSelected, the day of
     * currentDate is marked as selected. dayTypes maps a day key "d/M/yyyy" (a zero-padded month
     * is read too) to the status texts of that day's requests joined by ':'; it may be null.
     */
    public void updateCalendar(HashSet<Date> events, Calendar currentDate, int daysCount, boolean showSelected,
                               LinkedHashMap<String, String> dayTypes) {
        monthText.setText(new SimpleDateFormat("MMMM yyyy").format(currentDate.getTime()));

        HashSet<String> eventDays = new HashSet<>();
        if (events != null) {
            Calendar eventCalendar = Calendar.getInstance();
            for (Date event : events) {
                eventCalendar.setTime(event);
                eventDays.add(dayKey(eventCalendar));
            }
        }

        HashMap<String, String> statusesByDay = new HashMap<>();
        if (dayTypes != null) {
            SimpleDateFormat keyFormat = new SimpleDateFormat("d/M/yyyy");
            Calendar keyCalendar = Calendar.getInstance();
            for (Map.Entry<String, String> entry : dayTypes.entrySet()) {
                try {
                    keyCalendar.setTime(keyFormat.parse(entry.getKey()));
                    statusesByDay.put(dayKey(keyCalendar), entry.getValue());
                } catch (ParseException e) {
                    // A key that is not a day carries no mark.
                }
            }
        }

        String selectedDay = dayKey(currentDate);
        int displayedMonth = currentDate.get(Calendar.MONTH);

        Calendar cell = (Calendar) currentDate.clone();
        cell.set(Calendar.DAY_OF_MONTH, 1);
        cell.set(Calendar.HOUR_OF_DAY, 0);
        cell.set(Calendar.MINUTE, 0);
        cell.set(Calendar.SECOND, 0);
        cell.set(Calendar.MILLISECOND, 0);
        int offset = (cell.get(Calendar.DAY_OF_WEEK) - cell.getFirstDayOfWeek() + 7) % 7;
        cell.add(Calendar.DAY_OF_MONTH, -offset);

        gridLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        LinearLayout row = null;
        for (int i = 0; i < daysCount; i++) {
            if (i % 7 == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                gridLayout.addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            View dayView = inflater.inflate(R.layout.calendar_day, row, false);
            LayoutParams cellParams = new LayoutParams(0, dayView.getLayoutParams().height, 1);
            row.addView(dayView, cellParams);
            bindDay(dayView, cell, displayedMonth, eventDays, statusesByDay, showSelected && selectedDay.equals(dayKey(cell)));
            cell.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    private void bindDay(View dayView, Calendar day, int displayedMonth, HashSet<String> eventDays,
                         HashMap<String, String> statusesByDay, boolean selected) {
        final Date date = day.getTime();
        String key = dayKey(day);

        TextView dayText = (TextView) dayView.findViewById(R.id.calendarDayText);
        dayText.setText("" + day.get(Calendar.DAY_OF_MONTH));
        if (day.get(Calendar.MONTH) != displayedMonth) {
            dayText.setTextColor(ContextCompat.getColor(getContext(), R.color.calendar_other_month));
        } else if (eventDays.contains(key)) {
            dayText.setTextColor(ContextCompat.getColor(getContext(), R.color.calendar_today));
            dayText.setTypeface(null, Typeface.BOLD);
        } else {
            dayText.setTextColor(ContextCompat.getColor(getContext(), R.color.calendar_day));
        }
        if (selected) {
            dayView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.calendar_selected));
        }

        LinearLayout marks = (LinearLayout) dayView.findViewById(R.id.calendarDayMarks);
        if (statusesByDay.containsKey(key)) {
            ArrayList<Integer> drawables = new ArrayList<>();
            for (String status : statusesByDay.get(key).split(":")) {
                int drawable = statusDrawable(status.trim());
                if (drawable != 0 && !drawables.contains(drawable)) {
                    drawables.add(drawable);
                }
            }
            int size = getResources().getDimensionPixelSize(R.dimen.calendar_mark_size);
            for (int drawable : drawables) {
                View mark = new View(getContext());
                mark.setBackgroundResource(drawable);
                LayoutParams markParams = new LayoutParams(size, size);
                markParams.setMargins(1, 0, 1, 0);
                marks.addView(mark, markParams);
            }
        }

        dayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (eventHandler != null) {
                    eventHandler.onDayPress(date);
                }
            }
        });
        dayView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (eventHandler != null) {
                    eventHandler.onDayLongPress(date);
                }
                return true;
            }
        });
    }

    /**
     * The colour of a status text: new (Pendiente, Nuevo, awaiting the area supervisor),
     * assigned, solved or closed. Other statuses get no mark.
     */
    private int statusDrawable(String status) {
        if (status.equalsIgnoreCase("Pendiente") || status.equalsIgnoreCase("Nuevo")
                || status.equalsIgnoreCase("Acepted / Rejected (Sup Area)")) {
            return R.drawable.new_request_bg;
        }
        if (status.equalsIgnoreCase("Asignada")) {
            return R.drawable.assigned_bg;
        }
        if (status.equalsIgnoreCase("Solucionado")) {
            return R.drawable.resolved_bg;
        }
        if (status.equalsIgnoreCase("Cerrada")) {
            return R.drawable.closed_bg;
        }
        return 0;
    }

    private static String dayKey(Calendar calendar) {
        return calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.MONTH) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
    }
}

/*
 * Builds a dialog anchored at the bottom of the screen with five NumberPickers, whose ranges come
 * from the start and end times. show loads a time into the wheels and opens the dialog. Changing
 * the year or month refits the day wheel's upper bound through fitDays. Confirm rebuilds a
 * Calendar from the wheels, clamps it into the start–end span and formats it back, while cancel
 * only dismisses. All text goes through the strict parse helper, so start and end must each be a
 * whole string in FORMAT.
 */
package com.sylatia.diapers.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.sylatia.diapers.R;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A wheel picker for a date, and for hour and minute unless showSpecificTime(false), between the
 * start and end given as "yyyy-MM-dd HH:mm". Confirming hands the choice to the ResultHandler in
 * that format.
 */
public class CustomDatePicker {
    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    public interface ResultHandler {
        void handle(String time);
    }

    private final ResultHandler handler;
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private final Dialog dialog;
    private final NumberPicker year, month, day, hour, minute;

    public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        handler = resultHandler;
        start.setTime(parse(startDate, FORMAT));
        end.setTime(parse(endDate, FORMAT));
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_date_picker);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Only the year wheel is bounded by start and end. Month, day, hour and minute span their
        // full ranges and are bounded by the clamp at confirm time instead.
        year = wheel(R.id.np_year, start.get(Calendar.YEAR), end.get(Calendar.YEAR));
        month = wheel(R.id.np_month, 1, 12);
        day = wheel(R.id.np_day, 1, 31);
        hour = wheel(R.id.np_hour, 0, 23);
        minute = wheel(R.id.np_minute, 0, 59);
        NumberPicker.OnValueChangeListener fitDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fitDays();
            }
        };
        year.setOnValueChangedListener(fitDays);
        month.setOnValueChangedListener(fitDays);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar chosen = Calendar.getInstance();
                // clear zeroes seconds and milliseconds so the result compares exactly with start
                // and end. The month wheel is 1-based and Calendar months are 0-based, hence the
                // minus one.
                chosen.clear();
                chosen.set(year.getValue(), month.getValue() - 1, day.getValue(), hour.getValue(), minute.getValue());
                // A choice out of range snaps to the nearer bound: with start 2020-01-01 08:00,
                // choosing 2020-01-01 07:30 yields 08:00. Hour and minute are read even when
                // hidden, keeping what show set.
                if (chosen.before(start)) {
                    chosen = start;
                } else if (chosen.after(end)) {
                    chosen = end;
                }
                dialog.dismiss();
                handler.handle(new SimpleDateFormat(FORMAT, Locale.CHINA).format(chosen.getTime()));
            }
        });
    }

    private NumberPicker wheel(int id, int min, int max) {
        NumberPicker picker = (NumberPicker) dialog.findViewById(id);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        return picker;
    }

    /**
     * Finds the last day of the shown month from a calendar set to its first day. For example,
     * year 2024 and month 2 give 29, and year 2023 gives 28.
     */
    private void fitDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public void showSpecificTime(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        hour.setVisibility(visibility);
        minute.setVisibility(visibility);
    }

    public void setIsLoop(boolean isLoop) {
        for (NumberPicker picker : new NumberPicker[]{year, month, day, hour, minute}) {
            picker.setWrapSelectorWheel(isLoop);
        }
    }

    /**
     * Opens on the given time, "yyyy-MM-dd HH:mm" or just "yyyy-MM-dd"; on the start when it is
     * neither.
     */
    public void show(String time) {
        // A date-only string fails the full pattern, since the whole text must be consumed. It
        // then falls through to the second pattern with the time at 00:00.
        Date date = parse(time, FORMAT);
        if (date == null) {
            date = parse(time, "yyyy-MM-dd");
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date != null ? date : start.getTime());
        year.setValue(calendar.get(Calendar.YEAR));
        month.setValue(calendar.get(Calendar.MONTH) + 1);
        // The day wheel's bound is refitted to the new year and month before the day is set, so a
        // day such as 31 is checked against the month it belongs to.
        fitDays();
        day.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        hour.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        minute.setValue(calendar.get(Calendar.MINUTE));
        dialog.show();
    }

    /**
     * True only for a real date written wholly in the pattern.
     */
    public static boolean isValidDate(String date, String pattern) {
        return date != null && parse(date, pattern) != null;
    }

    /**
     * Non-lenient parsing refuses impossible dates such as 2023-02-30, and comparing the parse
     * position with the length refuses trailing text; either case returns null. text must not be
     * null, since its length is read.
     */
    private static Date parse(String text, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(text, position);
        return position.getIndex() == text.length() ? date : null;
    }
}

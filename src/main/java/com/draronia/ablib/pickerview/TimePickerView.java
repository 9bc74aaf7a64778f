/*
 * Rebuilds the wheels from mTime on each show. The year wheel's index is the year minus
 * mStartYear, and the month wheel's index is Calendar's zero-based month. The day wheel is rebuilt
 * for the chosen year and month whenever either of those wheels turns. Confirm writes the wheel
 * values into a copy of mTime, so fields no wheel sets keep mTime's values, and it zeroes seconds
 * and milliseconds.
 */
package com.draronia.ablib.pickerview;

import android.content.Context;

import com.draronia.ablib.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Picks a date (year, month, day; the days follow the month) or a time of day (hour, minute).
 */
public class TimePickerView extends BasePickerView {

    public enum Type {
        YEAR_MONTH_DAY, HOURS_MINS
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Type mType;
    private final Calendar mTime = Calendar.getInstance();
    private int mStartYear = 1900;
    private int mEndYear = 2100;
    private OnTimeSelectListener mListener;

    public TimePickerView(Context context, Type type) {
        super(context, R.layout.ab_picker);
        mType = type;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        mListener = listener;
    }

    /**
     * The time shown first; null means now.
     */
    public void setTime(Date date) {
        mTime.setTime(date == null ? new Date() : date);
    }

    public void setRange(int startYear, int endYear) {
        mStartYear = startYear;
        mEndYear = endYear;
    }

    @Override
    void onShow() {
        if (mType == Type.HOURS_MINS) {
            setWheel(0, numbers(0, 23, "%02d"), mTime.get(Calendar.HOUR_OF_DAY));
            setWheel(1, numbers(0, 59, "%02d"), mTime.get(Calendar.MINUTE));
            setWheel(2, null, 0);
        } else {
            // With the default range, 2024 gives index 124; a year outside the range is clamped by
            // setWheel to the first or last year.
            setWheel(0, numbers(mStartYear, mEndYear, "%d年"), mTime.get(Calendar.YEAR) - mStartYear);
            setWheel(1, numbers(1, 12, "%d月"), mTime.get(Calendar.MONTH));
            setDays(mTime.get(Calendar.DAY_OF_MONTH) - 1);
        }
    }

    /**
     * Reads the year and month wheels, so they must be set first; February 2024 gives 29 days, and
     * a kept index 30, the 31st, is clamped to 28, the 29th.
     */
    private void setDays(int index) {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(mStartYear + getWheel(0), getWheel(1), 1);
        setWheel(2, numbers(1, month.getActualMaximum(Calendar.DAY_OF_MONTH), "%d日"), index);
    }

    private static List<String> numbers(int from, int to, String format) {
        List<String> list = new ArrayList<String>();
        for (int i = from; i <= to; i++) {
            list.add(String.format(format, i));
        }
        return list;
    }

    @Override
    void onWheelChanged(int wheel) {
        if (mType == Type.YEAR_MONTH_DAY && wheel < 2) {
            setDays(getWheel(2));
        }
    }

    @Override
    void onConfirm() {
        Calendar time = (Calendar) mTime.clone();
        if (mType == Type.HOURS_MINS) {
            time.set(Calendar.HOUR_OF_DAY, getWheel(0));
            time.set(Calendar.MINUTE, getWheel(1));
        } else {
            // The day index plus one is the day of month; hour and minute remain those of mTime.
            time.set(mStartYear + getWheel(0), getWheel(1), getWheel(2) + 1);
        }
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        if (mListener != null) {
            mListener.onTimeSelect(time.getTime());
        }
    }
}

/*
 * Two-step date and time picker. show() lists 365 days starting today, and choosing one stores its
 * index. Half a second later a cyclic hour and minute picker opens, and confirming it stores two
 * more indexes. returnTime then rebuilds a "yyyy-MM-dd HH:mm" string from the three lists and
 * passes its millis to the listener. setDefault supplies a timestamp, and each picker preselects
 * the rows that match it, so it must be called before show().
 */
package com.elmezo.flashservice.order.utils;

import android.app.Activity;
import android.os.Handler;

import com.draronia.ablib.pickerview.OptionsPickerView;
import com.draronia.ablib.test.XUnit;
import com.draronia.ablib.utils.DateUtil;
import com.elmezo.flashservice.R;

import java.util.ArrayList;

/**
 * Description: 时间选择
 */
public class TimeSelector {

    private Activity activity;
    private TimeSelectorListener timeSelectorListener;

    /**
     * Holds "yyyy-MM-dd" day strings, not years; its indexes match yearIndex.
     */
    private ArrayList<String> pickerYears = new ArrayList<>();
    private ArrayList<String> pickerHours = new ArrayList<>();
    /**
     * Holds a single inner list of 60 "mm" strings, always read at index 0.
     */
    private ArrayList<ArrayList<String>> pickerMinutes = new ArrayList<>();//分钟

    private int yearIndex;
    private int hourIndex;
    private int minuteIndex;
    /**
     * Stays 0 if setDefault is never called; that date is not among the listed days, so the day
     * lookup falls back to index 0, today.
     */
    private long defaultTime;

    public void setDefault(long serviceTime) {
        this.defaultTime = serviceTime;
    }

    private XUnit Test = new  XUnit() {
        @Override
        public void testX() {
            defaultTime = parserTime("2016-05-05 12:00");
        }
    };


    public TimeSelector(Activity activity, TimeSelectorListener timeSelectorListener) {
        this.activity = activity;
        this.timeSelectorListener = timeSelectorListener;
        init();
    }

    private void init() {
        // Only pickerYears is cleared; init runs once, from the constructor, while the other lists
        // are still empty.
        pickerYears.clear();
        //日期
        long current = System.currentTimeMillis();
        // 86400000 ms is one day, so the entries run from today to 364 days ahead.
        for (int i = 0; i < 365; i++) {//可以根据需要 自行截取数据显示
            pickerYears.add(DateUtil.getSomeDay(current, "yyyy-MM-dd"));
            current = current + 86400000L;
        }
        //小时
        long h = DateUtil.getTimeMillis("2000-01-01 00:00:00");
        for (int i = 0; i < 24; i++) {//可以根据需要 自行截取数据显示
            String hStr = DateUtil.getSomeDay(h, "HH");
            pickerHours.add(hStr);
            h = h + 3600000L;
        }
        long m = DateUtil.getTimeMillis("2000-01-01 00:00:00");
        ArrayList<String> minutes = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            String mStr = DateUtil.getSomeDay(m, "mm");
            minutes.add(mStr);
            m = m + 60000L;
        }
        pickerMinutes.add(minutes);
    }

    public void show() {
        OptionsPickerView<String> optionsPickerView = new OptionsPickerView<>(activity);
        optionsPickerView.setCancelable(true);
        optionsPickerView.setPicker(pickerYears);
        optionsPickerView.setTitle("请选择时间");
        optionsPickerView.setSelectOptions(getDefaultYearIndex());
        optionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int options3) {
                yearIndex = option1;
                // 稍后弹出时间选择
                Handler handler = new Handler();
                handler.postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        showTime();
                    }
                }, 500);
            }
        });
        optionsPickerView.show();
    }

    /**
     * Linear match on the formatted date; any default before today or beyond the 365th day gives
     * 0.
     */
    private int getDefaultYearIndex() {
        int index = 0;
        String yearStr = DateUtil.getSomeDay(defaultTime, "yyyy-MM-dd");
        for (int i=0; i<pickerYears.size(); i++) {
            if (yearStr.equals(pickerYears.get(i))) {
                index = i;
                break;
            }
        }
        return index;
    }

    private int getDefaultHourIndex() {
        int index = 0;
        String hourStr = DateUtil.getSomeDay(defaultTime, "HH");
        for (int i=0; i<pickerHours.size(); i++) {
            if (hourStr.equals(pickerHours.get(i))) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Looks in the single minute list; with 60 entries, every "mm" value matches.
     */
    private int getDefaultMinuteIndex() {
        int index = 0;
        String minStr = DateUtil.getSomeDay(defaultTime, "mm");
        ArrayList<String> minutes = pickerMinutes.get(0);
        for (int i=0; i<minutes.size(); i++) {
            if (minStr.equals(minutes.get(i))) {
                index = i;
                break;
            }
        }
        return index;
    }

    private void showTime() {
        OptionsPickerView<String> optionsPickerView = new OptionsPickerView<>(activity, R.layout.time_select_options);
        optionsPickerView.setCancelable(true);
        optionsPickerView.setPicker(pickerHours, pickerMinutes, false);
        optionsPickerView.setCyclic(true);
        optionsPickerView.setTitle("请选择时间");
        optionsPickerView.setSelectOptions(getDefaultHourIndex(), getDefaultMinuteIndex());
        optionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int options3) {
                hourIndex = option1;
                minuteIndex = option2;
                returnTime();
            }
        });
        optionsPickerView.show();
    }

    private void returnTime() {
        if (timeSelectorListener != null) {
            // Example: day "2016-05-05", hour index 12 and minute index 0 form "2016-05-05 12:00",
            // which is parsed to millis. With no listener, nothing is reported.
            long time = DateUtil.getTimeMillis(pickerYears.get(yearIndex) + " " + pickerHours.get(hourIndex) + ":" + pickerMinutes.get(0).get(minuteIndex), "yyyy-MM-dd HH:mm");
            timeSelectorListener.onConfirm(time);
        }
    }

    /**
     * Called only from the Test unit above, which uses it to overwrite defaultTime with a fixed
     * time.
     */
    private long parserTime(String s) {
        return DateUtil.getTimeMillis(s, "yyyy-MM-dd HH:mm");
    }

    public interface TimeSelectorListener {
        public void onConfirm(long time);
    }
}

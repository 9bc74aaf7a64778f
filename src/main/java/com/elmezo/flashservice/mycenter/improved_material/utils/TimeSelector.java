/*
 * Shows a two-column year and month picker when the view it listens to gets a touch-up, and
 * reports the chosen month to a listener as epoch seconds, or as TO_NOW for the optional trailing
 * 至今 entry. init builds the year list once, at construction, from 1950 through the current year,
 * so the range does not move forward while an instance lives. setDefaultSelected has to run before
 * show for its preselection to take effect, because show reads the stored indices each time it
 * builds a picker.
 */
package com.elmezo.flashservice.mycenter.improved_material.utils;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.draronia.ablib.pickerview.OptionsPickerView;
import com.draronia.ablib.utils.DateUtil;
import com.draronia.ablib.utils.UIUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TimeSelector implements View.OnTouchListener {

  /**
   * Sentinel that onConfirm reports for the 至今 entry and that setDefaultSelected accepts to
   * preselect it.
   */
  public static long TO_NOW = -1L;
  private static final int FROM_YEAR = 1950;
  private boolean hasNow = true;
  private int defaultSlectIndex1 = 0;
  private int defaultSlectIndex2 = 0;
  private Activity activity;
  private TimeSelector.TimeSelectorListener timeSelectorListener;

  private ArrayList<String> pickerYears;
  private ArrayList<ArrayList<String>> monthsForAllYear;
  ArrayList<String> monthFroEachYear, monthsForNow;

  public interface TimeSelectorListener {

    void onConfirm(long time);
  }

  public TimeSelector(Activity activity, TimeSelector.TimeSelectorListener timeSelectorListener,
      boolean hasNow) {
    this.activity = activity;
    this.hasNow = hasNow;
    this.timeSelectorListener = timeSelectorListener;
    init();
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_UP) {
      UIUtils.dismissInputmethod(activity);
      show(activity);
    }
    // Returning false leaves the touch unconsumed, so the view still handles it normally.
    return false;
  }

  private void init() {
    pickerYears = new ArrayList<>();
    monthsForAllYear = new ArrayList<>();
    monthFroEachYear = new ArrayList<>();
    monthsForNow = new ArrayList<>();
    String years = DateUtil.formatDate(new Date(), "yyyy");
    int year = Integer.parseInt(years);
    for (int i = FROM_YEAR; i <= year; i++) {
      pickerYears.add("" + i);
      // Every year gets a reference to the same month list object, not a copy, so filling that
      // list after this loop still gives all years twelve months.
      monthsForAllYear.add(monthFroEachYear);
    }
    for (int i = 1; i <= 12; i++) {
      monthFroEachYear.add(i + "月");
    }
    if (hasNow) {
      pickerYears.add("至今");
      // monthsForNow is left empty, so the 至今 column offers no months.
      monthsForAllYear.add(monthsForNow);
    }
  }

  public void show(Activity activity) {

    OptionsPickerView<String> optionsPickerView = new OptionsPickerView<>(activity);
    optionsPickerView.setPicker(pickerYears, monthsForAllYear, true);
    optionsPickerView.setTitle("请选择时间");
    optionsPickerView.setSelectOptions(defaultSlectIndex1, defaultSlectIndex2);
    optionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
      @Override
      public void onOptionsSelect(int option1, int option2, int option3) {
        Log.d("temp", option1 + "," + option2 + "," + option3);
        int month;
        int year;

        if (timeSelectorListener != null) {
          if ("至今".equals(pickerYears.get(option1))) {
            timeSelectorListener.onConfirm(TO_NOW);
          } else {
            // Years are added one per index starting at FROM_YEAR, so index 0 is 1950 and index 75
            // is 2025; month stays zero-based, which matches Calendar.MONTH (index 0 is 1月).
            year = option1 + FROM_YEAR;
            month = option2;
            Calendar calendar = Calendar.getInstance();
            // clear() resets day, hour and smaller fields, so the result is midnight on the first
            // day of the month in the default time zone; for example, year 2000 and month 2 give
            // March 1, 2000.
            calendar.clear();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            Log.d("TimeSelector", "time selector choose time:" + DateUtil
                .getSomeDay(calendar.getTimeInMillis(), "yyyy-MM-dd"));
            // 传递所选月份第一天的秒数
            timeSelectorListener.onConfirm(calendar.getTimeInMillis() / 1000);
          }
        }
      }
    });
    optionsPickerView.show();
  }

  public void setDefaultSelected(long selectedTimeS) {
    if (selectedTimeS == TO_NOW) {
      // The last index is 至今 only when hasNow was true; otherwise this preselects the current
      // year.
      defaultSlectIndex1 = pickerYears.size() - 1;
      defaultSlectIndex2 = 0;
    } else {
      Calendar calendar = Calendar.getInstance();
      calendar.clear();
      // The input is in seconds, the same unit onConfirm reports, so it is scaled back to
      // milliseconds here.
      calendar.setTimeInMillis(selectedTimeS * 1000);
      int year = calendar.get(Calendar.YEAR);
      defaultSlectIndex1 = findIndexByYear(year);
      defaultSlectIndex2 = calendar.get(Calendar.MONTH);
    }
  }

  private int findIndexByYear(int year) {
    for (int i = 0; i < pickerYears.size(); i++) {
      if ((String.valueOf(year)).equals(pickerYears.get(i))) {
        return i;
      }
    }
    // A year outside the list, such as 1949, falls back to index 0, which is 1950.
    return 0;
  }
}

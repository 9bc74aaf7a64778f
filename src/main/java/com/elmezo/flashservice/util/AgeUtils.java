/*
 * Date helpers built on Calendar and DateUtil: an age in whole years, the current time as a short
 * label, and the current year.
 */
package com.elmezo.flashservice.util;

import com.draronia.ablib.utils.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class AgeUtils {

    /** Whole years from birthday to today. */
    public static int getAge(Date birthday) {
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
        // Subtracts one while this year's birthday is still ahead. Example: born on day 20 of
        // month 5 and checked on day 19 of month 5, 24 years later. The years give 24, the month
        // difference is 0 and 19 < 20, so the result is 23.
        if (month < 0 || month == 0 && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return age;
    }

    /** The current time for the "last updated" label, e.g. "03-18 14:05". */
    public static String getNowTime() {
        return DateUtil.formatDate(new Date(), "MM-dd HH:mm");
    }

    public static int getNowYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }
}

package com.elmezo.flashservice.util;

import android.content.Context;

public class ResourceUtil {

    /** The entry of a string array, or "" when index is outside it (-1 included). */
    public static String getResourceByIndex(Context c, int arrayResId, int index) {
        String[] values = c.getResources().getStringArray(arrayResId);
        return index >= 0 && index < values.length ? values[index] : "";
    }
}

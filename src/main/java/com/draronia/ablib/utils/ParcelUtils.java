/*
 * Puts strings and booleans into a Parcel and reads them back; each read must come in the same
 * order as the matching write.
 */
package com.draronia.ablib.utils;

import android.os.Parcel;

/**
 * Symmetric write/read pairs; a null string reads back as null.
 */
public class ParcelUtils {

    public static void writeStringToParcel(Parcel dest, String value) {
        dest.writeString(value);
    }

    public static String readStringFromParcel(Parcel in) {
        return in.readString();
    }

    public static void writeBooleanToParcel(Parcel dest, boolean value) {
        // Booleans travel as an int; any non-zero int reads back as true.
        dest.writeInt(value ? 1 : 0);
    }

    public static boolean readBooleanFromParcel(Parcel in) {
        return in.readInt() != 0;
    }
}

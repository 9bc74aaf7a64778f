/*
 * Assorted helpers: view lookup, fixed-scale decimal text, opening the dialer, reading an asset as
 * text, and number parsing with a fallback. The parse methods trim the input and catch
 * RuntimeException, so null, blank, malformed and out-of-range text all give the default instead
 * of throwing.
 */
package com.draronia.ablib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class Utils {

    public static View bindView(View parent, int id) {
        return parent.findViewById(id);
    }

    /**
     * Exactly scale decimals, rounded half up: 2.35 at 1 gives "2.4", 0 at 2 gives "0.00".
     */
    public static String converFoatToString(double value, int scale) {
        // BigDecimal.valueOf goes through Double.toString, so 2.35 is taken as the decimal 2.35
        // and not its nearest binary value, which is why it rounds up to 2.4.
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Opens the dialer with the number filled in. The context may be the application.
     */
    public static void dial(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        // Starting an activity from a non-activity context needs a new task, which is why the
        // application context works here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The whole asset file as UTF-8 text, or "" when it cannot be read.
     */
    public static String getFromAssets(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 only at end of stream; writing just n bytes keeps a short last read
            // from copying leftover buffer bytes.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            // Decoding only after all bytes are gathered keeps multi-byte characters that straddle
            // two reads intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static double parseDouble(String s, double defValue) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return defValue;
        }
    }

    public static float parseFloat(String s, float defValue) {
        try {
            return Float.parseFloat(s.trim());
        } catch (RuntimeException e) {
            return defValue;
        }
    }

    public static int parseInt(String s, int defValue) {
        try {
            // For example " 42 " gives 42, while "4.5" or "9999999999" give defValue.
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return defValue;
        }
    }

    public static long parseLong(String s, long defValue) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return defValue;
        }
    }
}

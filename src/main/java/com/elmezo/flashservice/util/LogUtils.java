package com.elmezo.flashservice.util;

import android.util.Log;

import com.draronia.ablib.utils.DateUtil;
import com.elmezo.flashservice.FlashServiceApplication;
import com.elmezo.flashservice.config.FlashServiceConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class LogUtils {

    /** Logs only when FlashServiceConfig.DEBUG is set; msg may be null. */
    public static void info(String tag, String msg) {
        if (FlashServiceConfig.DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    /** Appends a timestamped line to log.txt in the app's files directory. */
    public static void logInfoToDisc(String msg) {
        File file = new File(FlashServiceApplication.getContext().getFilesDir(), "log.txt");
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(DateUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss") + " " + msg + "\n");
        } catch (IOException e) {
            Log.w("LogUtils", "log file not written", e);
        }
    }
}

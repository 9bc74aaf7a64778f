package com.draronia.ablib.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * Writes each uncaught exception, with its time, to crash.log in the files directory and to the
 * log, then hands it to the handler that was installed before.
 */
public class CatchCrash implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CatchCrash";
    private static CatchCrash sInstance = new CatchCrash();
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static CatchCrash getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        // Installing twice would make this handler hand over to itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        String report = new Date() + " " + thread.getName() + "\n" + trace;
        Log.e(TAG, report);
        try {
            FileWriter writer = new FileWriter(new File(mContext.getFilesDir(), "crash.log"), true);
            writer.write(report + "\n");
            writer.close();
        } catch (IOException e) {
            Log.e(TAG, "crash.log not written", e);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}

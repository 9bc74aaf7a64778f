package com.draronia.ablib.utils;

import com.draronia.ablib.base.BaseActivity;

public class LogOut {

    /**
     * Finishes every live activity. The process and the saved session are left alone.
     */
    public static void logOut() {
        BaseActivity.finishAll();
    }
}

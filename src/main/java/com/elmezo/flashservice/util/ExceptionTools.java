package com.elmezo.flashservice.util;

import android.text.TextUtils;

import com.draronia.ablib.error.AbException;
import com.elmezo.flashservice.FlashServiceApplication;

/**
 * Shows a task's error as a toast: the server's message for an AbException, otherwise the given
 * default or the network message. A null exception shows nothing.
 */
public class ExceptionTools {

    private static final String NET_ERROR = "网络不给力，请检查设置后再试";

    public static void dealWithDefaultErrorMsg(Exception e, String defaultMsg) {
        if (e == null) {
            return;
        }
        String msg = e instanceof AbException ? e.getMessage() : null;
        if (TextUtils.isEmpty(msg)) {
            msg = defaultMsg;
        }
        if (TextUtils.isEmpty(msg) && isNetError(e)) {
            msg = NET_ERROR;
        }
        if (!TextUtils.isEmpty(msg)) {
            UIUtils.showShortToast(FlashServiceApplication.getContext(), msg);
        }
    }

    public static void dealWithDefaultErrorMsg(Exception e, int defaultMsgResId) {
        if (e != null) {
            dealWithDefaultErrorMsg(e, FlashServiceApplication.getContext().getString(defaultMsgResId));
        }
    }

    public static void deal(Exception e) {
        dealWithDefaultErrorMsg(e, null);
    }

    /** A failed connection or answer, as opposed to an error the server reported. */
    public static boolean isNetError(Exception e) {
        return e != null && !(e instanceof AbException);
    }
}

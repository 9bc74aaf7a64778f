/*
 * Small UI helpers: loading dialogs, centred short toasts, hiding the soft keyboard, dp to pixel
 * conversion and an input length limit. The show methods return the dialog they open, so the
 * caller keeps it and later passes it to dismissDialog or dismissProgressDialog, which both apply
 * the same null and not-showing checks.
 */
package com.draronia.ablib.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

public class UIUtils {

    public static Dialog showDialog(Context context) {
        return showDialog(context, null);
    }

    /**
     * Shows a modal loading dialog at once. Only with a listener can the user cancel it.
     */
    public static Dialog showDialog(Context context, DialogInterface.OnCancelListener listener) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        // Back can close the dialog only when a listener is there to learn of it; taps outside
        // never close it either way.
        dialog.setCancelable(listener != null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(listener);
        dialog.show();
        return dialog;
    }

    /**
     * Null and dialogs no longer showing are ignored.
     */
    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static ProgressDialog showProgressDialog(Context context, String title, String message,
            DialogInterface.OnCancelListener listener) {
        // Indeterminate, and cancelable exactly when a listener is given, the same rule as
        // showDialog.
        return ProgressDialog.show(context, title, message, true, listener != null, listener);
    }

    public static void dismissProgressDialog(Dialog dialog) {
        dismissDialog(dialog);
    }

    public static void showShortToastInCenter(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showShortToastInCenter(Context context, int resId) {
        showShortToastInCenter(context, context.getString(resId));
    }

    public static void dismissInputmethod(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so the keyboard is left as it is.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static int dpi2px(Context context, int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus
        // 0.5 gives 5.0, so 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void setEditTextMaxLength(EditText editText, int maxLength) {
        // setFilters replaces every filter already on the field, not only an earlier length limit.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }
}

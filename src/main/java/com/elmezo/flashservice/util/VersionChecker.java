/*
 * Runs a VersionDataTask whose listener decides what the user sees. A manual check opens a
 * progress dialog at the start and closes it on completion; it then reports the error, offers the
 * update, or shows a toast that the app is current. Whether the app is out of date comes from
 * compare, which checks the server's mVersionName against the installed versionName taken from
 * PackageManager. The update dialog's positive button opens mUrl with an ACTION_VIEW intent, so
 * the system chooses the app that handles the link. One instance is shared, and each check creates
 * its own listener and dialog.
 */
package com.elmezo.flashservice.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.VersionCheckResult;
import com.elmezo.flashservice.task.VersionDataTask;

/**
 * Asks the server for the current version and offers the update when it is newer than the app.
 * An automatic check stays silent unless there is an update; a manual one shows progress and
 * says when the app is up to date.
 */
public class VersionChecker {

    private static final VersionChecker INSTANCE = new VersionChecker();

    public static VersionChecker getInstance() {
        return INSTANCE;
    }

    public void check(final Activity activity, final boolean isAuto) {
        new VersionDataTask(new TaskListener<VersionCheckResult>() {
            // Set only for manual checks and left null for automatic ones.
            private Dialog dialog;

            @Override
            public void onTaskStart(TaskListener<VersionCheckResult> listener) {
                if (!isAuto) {
                    dialog = UIUtils.showDialog(activity);
                }
            }

            @Override
            public void onTaskComplete(TaskListener<VersionCheckResult> listener, VersionCheckResult result, Exception e) {
                UIUtils.dismissDialog(dialog);
                // The progress dialog is dismissed first; if the user has already left, no further
                // dialog or toast is shown.
                if (activity.isFinishing()) {
                    return;
                }
                // Errors stay silent for automatic checks, so a check the user did not ask for
                // never shows a failure.
                if (e != null || result == null) {
                    if (!isAuto) {
                        ExceptionTools.deal(e);
                    }
                } else if (compare(result.mVersionName, getAppVersion(activity)) > 0) {
                    // Shown for both kinds of check when the server's version is newer.
                    showUpdateDialog(activity, result);
                } else if (!isAuto) {
                    UIUtils.showShortToast(activity, "已是最新版本");
                }
            }
        }).execute(activity);
    }

    private void showUpdateDialog(final Activity activity, final VersionCheckResult result) {
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 V" + result.mVersionName)
                .setMessage(TextUtils.isEmpty(result.mDesc) ? "是否更新到新版本？" : result.mDesc)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result.mUrl)));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    private String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string, so compare still gets a value to split.
            return "";
        }
    }

    /** Compares dotted versions number by number: "1.0.10" is newer than "1.0.2". Null is oldest. */
    private int compare(String a, String b) {
        if (a == null) {
            return -1;
        }
        String[] as = a.split("\\.");
        String[] bs = b.split("\\.");
        // Runs to the longer of the two lists, counting missing parts as 0, so "1.0" equals
        // "1.0.0". Trace of "1.0.10" against "1.0.2": 1 equals 1, 0 equals 0, then 10 > 2 returns
        // 1.
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            int x = i < as.length ? com.draronia.ablib.utils.Utils.parseInt(as[i], 0) : 0;
            int y = i < bs.length ? com.draronia.ablib.utils.Utils.parseInt(bs[i], 0) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }
}

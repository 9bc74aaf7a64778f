package com.elmezo.flashservice.util;

import android.content.Context;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * The library's UI helpers plus the ones only the app uses.
 */
public class UIUtils extends com.draronia.ablib.utils.UIUtils {

    public static void showShortToast(Context c, String msg) {
        Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
    }

    public static int sp2px(Context c, int sp) {
        return (int) (sp * c.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * Sets the "last updated" line of the pull labels; lastTime comes from AgeUtils.getNowTime().
     */
    public static void setLables(PullToRefreshListView v, String lastTime) {
        v.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新：" + lastTime);
    }
}

package com.elmezo.flashservice.component.settingview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A vertical list of setting rows, all built at once from a BaseSettingAdapter.
 */
public class SettingView extends LinearLayout {

    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * The rows are attached before this returns, so their ids can be looked up right after.
     */
    public void setAdapter(BaseSettingAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(this, i));
        }
    }
}

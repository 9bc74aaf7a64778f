/*
 * Source of setting rows: a row count and a built view for each index.
 */
package com.elmezo.flashservice.component.settingview;

import android.view.View;
import android.view.ViewGroup;

public interface BaseSettingAdapter {
    public int getCount();
 
    public View getView(ViewGroup parent, int index);
}

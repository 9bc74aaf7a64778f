/*
 * Builds setting rows from parallel arrays, one entry per row, each filled in by its setter before
 * use. getCount takes the row count from the layouts array, so every other array needs at least as
 * many entries. getView inflates a new row from the layout at that index and fills in its icon,
 * key, value, id and arrow views.
 */
package com.elmezo.flashservice.component.settingview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmezo.flashservice.R;

public class SettingViewAdapter implements BaseSettingAdapter {

    private int[] mLayouts;
    private int[] mIds;
    private int[] mIcons;
    private String[] mKeys;
    private String[] mValues;
    private boolean[] mClicables;

    public void setLayouts(int[] layouts) {
        mLayouts = layouts;
    }

    public void setIcons(int[] icons) {
        mIcons = icons;
    }

    public void setKeys(String[] keys) {
        mKeys = keys;
    }

    public void setValues(String[] values) {
        mValues = values;
    }

    public void setIds(int[] ids) {
        mIds = ids;
    }

    public void setClickable(boolean[] clickable) {
        mClicables = clickable;
    }

    @Override
    public int getCount() {
        return mLayouts.length;
    }

    @Override
    public View getView(ViewGroup parentView, int index) {
        Context context = parentView.getContext();      
        int layout = mLayouts[index];
        // Inflated with no parent, so every call makes a new view.
        View rootView = View.inflate(context, layout, null);
        
        int iconResId = mIcons[index];
        ImageView iconView = rootView.findViewById(R.id.icon);
        // A resource id of 0 means no icon, and the icon view is removed from the layout.
        if (iconResId > 0) {
            iconView.setImageResource(iconResId);
        } else {
            iconView.setVisibility(View.GONE);
        }

        String key = mKeys[index];
        TextView keyView = rootView.findViewById(R.id.key);
        // An empty key leaves whatever text the layout gives the key view.
        if (!TextUtils.isEmpty(key)) {
            keyView.setText(key);             
        }

        String value = mValues[index];
        TextView valueView = rootView.findViewById(R.id.value);
        if (!TextUtils.isEmpty(value)) {
            valueView.setVisibility(View.VISIBLE);
            valueView.setText(value);
        } else {
            // INVISIBLE rather than GONE keeps the value's space in the row.
            valueView.setVisibility(View.INVISIBLE);
        }

        int id = mIds[index];
        // Only positive ids are set, so callers can tell rows apart by id.
        if (id > 0) {
            rootView.setId(id);
        }
        
        boolean isClickable = mClicables[index];
        View narrowView = rootView.findViewById(R.id.right_narrow);
        if(isClickable){
        	narrowView.setVisibility(View.VISIBLE);
        }else{
        	narrowView.setVisibility(View.INVISIBLE);
        }
        return rootView;
    }
}

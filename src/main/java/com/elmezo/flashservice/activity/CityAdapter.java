/*
 * Adapts a list of City objects to a list view, building each row in code as a letter header above
 * a name. getView decides per position whether the header shows by comparing the first letter with
 * the previous item's, so the list must already be grouped by letter for each letter to head a
 * single block. A null list counts as empty.
 */
package com.elmezo.flashservice.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.ablib.utils.UIUtils;
import com.elmezo.flashservice.modle.City;

import java.util.List;

/**
 * City rows sorted by first letter; a row whose letter differs from the row before shows the
 * letter above the name.
 */
class CityAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<City> mList;

    CityAdapter(Context context, List<City> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: the views are built only for a fresh row, while texts and header
        // visibility are set on every call so nothing stays from the row's earlier position.
        if (convertView == null) {
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.VERTICAL);
            int padding = UIUtils.dpi2px(mContext, 10);
            TextView letter = new TextView(mContext);
            letter.setBackgroundColor(Color.LTGRAY);
            letter.setPadding(padding, padding / 2, padding, padding / 2);
            TextView name = new TextView(mContext);
            name.setTextSize(16);
            name.setPadding(padding, padding, padding, padding);
            row.addView(letter);
            row.addView(name);
            convertView = row;
        }
        City city = mList.get(position);
        String firstLetter = city.getFirstLetter();
        // Children are found by index: 0 is the letter, 1 the name, in the order added above.
        TextView letter = (TextView) ((ViewGroup) convertView).getChildAt(0);
        // E.g. for Anshan, Beijing, Baoding: position 0 always shows its letter, Beijing shows B,
        // and Baoding's B matches the row before, so it is hidden.
        boolean newSection = position == 0 || !firstLetter.equals(mList.get(position - 1).getFirstLetter());
        // GONE rather than INVISIBLE, so a hidden header takes no space in the row.
        letter.setVisibility(newSection ? View.VISIBLE : View.GONE);
        letter.setText(firstLetter);
        ((TextView) ((ViewGroup) convertView).getChildAt(1)).setText(city.getName());
        return convertView;
    }
}

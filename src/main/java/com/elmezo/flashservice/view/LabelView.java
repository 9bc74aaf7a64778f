/*
 * A single text chip that toggles its own selected state on tap. init sets padding and
 * wrap-content margins and installs the view as its own click listener. setData binds a LabelItem
 * and copies its text and clickable flag, and refresh paints the chip from the item's selected
 * flag. The selection lives in the LabelItem, so any other view showing the same item sees the
 * change.
 */
package com.elmezo.flashservice.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmezo.flashservice.R;

public class LabelView extends TextView implements View.OnClickListener {

    private LabelItem mItem;
    private OnClickListener mListener;

    public LabelView(Context context) {
        this(context, null);
    }

    public LabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        int paddingLeftAndRight = (int) getResources().getDimension(R.dimen.skill_text_view_padding_left);
        int paddingTopAndBottom = (int) getResources().getDimension(R.dimen.skill_text_view_padding_top);
        setPadding(paddingLeftAndRight, paddingTopAndBottom, paddingLeftAndRight, paddingTopAndBottom);
        setGravity(Gravity.CENTER);
        setOnClickListener(this);

        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int marginLeft = (int) getResources().getDimension(R.dimen.skill_text_view_margin_left);
        int marginTop = (int) getResources().getDimension(R.dimen.skill_text_view_margin_top);
        // Margins go only on the right and bottom, leaving space after and below each chip.
        layoutParams.setMargins(0, 0, marginLeft, marginTop);

        setLayoutParams(layoutParams);
        setSingleLine(false);
        setGravity(Gravity.LEFT);
    }

    @Override
    public void onClick(View v) {
        // Flips the flag on the bound item and repaints; setData must have run first because mItem
        // is read here.
        mItem.setIsSelected(!mItem.isSelected());
        refresh();
    }

    public void setData(LabelItem item) {
        if (item == null) {
            throw new IllegalArgumentException("item or listener is can not be null!");
        }

        this.mItem = item;
        this.setText(item.getItemText());
        // Passing false here stops taps from reaching onClick, so the item cannot be toggled by
        // the user.
        this.setClickable(item.isClickable());
        refresh();
    }

    /**
     * setBackground needs API 16, which this annotation declares.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void refresh() {
        if (mItem.isSelected()) {
            this.setBackground(getResources().getDrawable(R.drawable.skill_selected_shape));
            this.setTextColor(getResources().getColor(R.color.white));

        } else {
            this.setBackground(getResources().getDrawable(R.drawable.skill_diselected_shape));
            this.setTextColor(getResources().getColor(R.color.font_orange));
        }
    }


    public interface OnClickListener {
        public void onRefresh(LabelItem item);
    }

}

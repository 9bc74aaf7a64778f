/*
 * Chip like LabelView, but built from an inflated layout holding a text label and a certificate
 * icon. Only the inner label listens for taps. A tap flips the bound LabelItem's selected flag,
 * and refresh then repaints the label and shows or hides the icon according to showV. setData must
 * bind an item before any tap or refresh, since both read mItem.
 */
package com.elmezo.flashservice.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmezo.flashservice.R;

public class LabelView1 extends LinearLayout implements View.OnClickListener{

    private LabelItem mItem;
    private OnClickListener mListener;
    private ImageView certificateLabel;
    private TextView label;

    public LabelView1(Context context) {
        this(context, null);
    }

    public LabelView1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = View.inflate(context,R.layout.label_view_item,this);
        label= view.findViewById(R.id.label);
        certificateLabel = view.findViewById(R.id.certificateLabel);

        // Only the text receives clicks, so tapping the certificate icon does not toggle
        // selection.
        label.setOnClickListener(this);

        MarginLayoutParams layoutParams = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int marginLeft = (int) getResources().getDimension(R.dimen.skill_text_view_margin_left);
        int marginTop = (int) getResources().getDimension(R.dimen.skill_text_view_margin_top);
        layoutParams.setMargins(0, 0, marginLeft, marginTop);

        // These margins apply to the whole row of text and icon, giving space after and below it.
        setLayoutParams(layoutParams);
    }
    @Override
    public void onClick(View v) {
        mItem.setIsSelected(!mItem.isSelected());
        refresh();
    }

    public void setData(LabelItem item) {
        if (item == null) {
            throw new IllegalArgumentException("item or listener is can not be null!");
        }

        this.mItem = item;
        this.label.setText(item.getItemText());
        // Clickable applies to the label only, since that is the view that carries the listener.
        this.label.setClickable(item.isClickable());
        refresh();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void refresh() {
        // GONE rather than INVISIBLE, so a hidden icon takes no room in the layout.
        if(mItem.showV()){
            certificateLabel.setVisibility(View.VISIBLE);
        }else {
            certificateLabel.setVisibility(View.GONE);
        }
        if (mItem.isSelected()) {
            this.label.setBackground(getResources().getDrawable(R.drawable.skill_selected_shape));
            this.label.setTextColor(getResources().getColor(R.color.white));

        } else {
            this.label.setBackground(getResources().getDrawable(R.drawable.skill_diselected_shape));
            this.label.setTextColor(getResources().getColor(R.color.font_orange));
        }
    }

}

/*
 * Quantity stepper made of a minus button, a count label and a plus button, with the count kept at
 * 1 or more. Clicks and setItemCount change mCount and then call refreshPanel. refreshPanel clamps
 * the count, enables minus only above 1, shows the number, and tells the registered listener the
 * new count along with this view's tag as the item position.
 */
package com.elmezo.flashservice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmezo.flashservice.R;

public class ItemMinusAndPlusView extends LinearLayout {
    private TextView tvCount;
    private ImageButton plus;
    private ImageButton minus;
    private int mCount = 1;
    private OnCountChanageListener mOnCountChanageListener;
    private OnClickListener  minusClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            minusCount();
        }

        private void minusCount() {
            // Minus is disabled at 1, so a click here starts from at least 2; from 2 the count
            // drops to 1 and minus turns off.
            mCount--;
            refreshPanel();
            minus.setEnabled(mCount > 1);
        }
    };

    private OnClickListener plusClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            plusCount();
        }

        private void plusCount() {
            mCount++;
            refreshPanel();
        }

    };
    private Context mContext;

    public ItemMinusAndPlusView(Context context) {
        this(context, null);
    }

    public ItemMinusAndPlusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemMinusAndPlusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public void setItemCount(int count) {
        // Values below 1 become 1; for example, 0 and -3 both show 1.
        this.mCount = count < 1 ? 1 : count;
        refreshPanel();
    }

    public int getItemCount() {
        return this.mCount;
    }

    public void refreshPanel() {
        if (mCount < 1) {
            mCount = 1;
        }

        minus.setEnabled(mCount > 1);
        tvCount.setText("" + mCount);
        if (mOnCountChanageListener != null) {
            // The tag is parsed as an int, so once a listener is set, this view needs a numeric
            // tag before any count change.
            mOnCountChanageListener.onCountChange(mCount, Integer.parseInt(getTag().toString()));
        }
    }

    private void init() {
        View view = View.inflate(mContext, R.layout.item_plus_and_minus, this);
        tvCount = view.findViewById(R.id.failture_count_view);
        minus = view.findViewById(R.id.minus);
        minus.setOnClickListener(minusClickListener);
        plus = view.findViewById(R.id.plus);
        plus.setOnClickListener(plusClickListener);
        minus.setEnabled(mCount > 1);
    }

    public void setOnCountChanageListener(OnCountChanageListener listener) {
        this.mOnCountChanageListener = listener;
    }

    public interface OnCountChanageListener {
        //第一个参数 当前条目的个数，第二个参数当前条目的位置
        void onCountChange(int count, int position);
    }
}

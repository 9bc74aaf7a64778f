/*
 * Frame that pins a red dot to the top-right corner of a label child on each layout pass. The
 * children with ids label and red_point must be present, because they are not created here.
 */
package com.elmezo.flashservice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.draronia.ablib.utils.UIUtils;
import com.elmezo.flashservice.R;

public class TextViewAndRedPoint extends FrameLayout {

    public TextViewAndRedPoint(Context context) {
        this(context, null);
    }

    public TextViewAndRedPoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View label = findViewById(R.id.label);
        View redPoint = findViewById(R.id.red_point);
        // The dot overlaps the label by 5 dp. With 5 dp as 10 px, label right 100, label top 20
        // and a 16 px dot, the dot spans 90 to 106 across and 14 to 30 down.
        int l = label.getRight() - UIUtils.dpi2px(getContext(), 5);
        int t = label.getTop() - redPoint.getMeasuredHeight() + UIUtils.dpi2px(getContext(), 5);
        int r = l + redPoint.getMeasuredWidth();
        int b = t + redPoint.getMeasuredHeight();
        redPoint.layout(l, t, r, b);

    }


}

/*
 * Edit text that draws a character counter such as "12/500" in its bottom-right corner on top of
 * the normal text; setMaxLength changes both the shown limit and the input limit.
 */
package com.elmezo.flashservice.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

import com.elmezo.flashservice.R;
import com.elmezo.flashservice.util.UIUtils;

public class EditTextWithCount extends EditText{

    private Paint paint;
    /**
     * Shown as the limit in the counter until setMaxLength replaces it.
     */
    private int maxLength = 500;

    public EditTextWithCount(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextWithCount(Context context) {
        super(context);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.font_grey));
        paint.setTextSize(UIUtils.sp2px(getContext(), 16));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String textCount = getText().length() + "/" +getMaxLength();

        Rect bounds = new Rect();
        // The measured text width lets the counter be right-aligned, so its right edge stays put
        // as the digits grow.
        paint.getTextBounds(textCount, 0, textCount.length(), bounds);

        // The right edge of the text sits 10dp inside the view and the baseline 15dp above the
        // bottom of the visible area, which the scroll moves.
        float x = getScrollX() + getMeasuredWidth() - bounds.width()- UIUtils.dpi2px(getContext(),10);
        float y = getScrollY() + getMeasuredHeight() - UIUtils.dpi2px(getContext(), 15);
        canvas.drawText(textCount, x, y, paint);
    }

    private int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        // Applies the same number as an input limit through the library helper, so the counter and
        // the allowed length agree.
        com.draronia.ablib.utils.UIUtils.setEditTextMaxLength(this,maxLength);
    }
}

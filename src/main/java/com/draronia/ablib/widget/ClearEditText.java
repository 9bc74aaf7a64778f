package com.draronia.ablib.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The name the layouts use for ClearableEditText.
 */
public class ClearEditText extends ClearableEditText {

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

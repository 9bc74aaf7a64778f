package com.elmezo.flashservice.myorder.orderoperator;

import android.content.Context;
import android.util.AttributeSet;

import com.draronia.ablib.widget.LinearAdapterView;

/**
 * The row of operation buttons of an order, one child per operator.
 */
public class OperatorViews extends LinearAdapterView {

    public OperatorViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}

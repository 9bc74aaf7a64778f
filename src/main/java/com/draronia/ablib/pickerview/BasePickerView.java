package com.draronia.ablib.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.draronia.ablib.R;

import java.util.List;

/**
 * A modal panel at the bottom of the screen with a title, cancel and confirm, and up to three
 * wheels. The layout holds the ids picker_title, picker_cancel, picker_confirm and
 * picker_wheel1..3 (NumberPickers); a wheel it lacks is left out.
 */
abstract class BasePickerView {
    private final Dialog mDialog;
    private final TextView mTitleView;
    private final NumberPicker[] mWheels = new NumberPicker[3];
    private boolean mCyclic;

    BasePickerView(Context context, int layoutRes) {
        View view = LayoutInflater.from(context).inflate(layoutRes, null);
        mTitleView = view.findViewById(R.id.picker_title);
        int[] ids = {R.id.picker_wheel1, R.id.picker_wheel2, R.id.picker_wheel3};
        for (int i = 0; i < ids.length; i++) {
            final int wheel = i;
            mWheels[i] = view.findViewById(ids[i]);
            if (mWheels[i] != null) {
                mWheels[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                mWheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        onWheelChanged(wheel);
                    }
                });
            }
        }
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        setCancelable(false);
        Window window = mDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        view.findViewById(R.id.picker_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                onConfirm();
            }
        });
    }

    /**
     * Whether Back or a tap outside the panel closes it (without a selection).
     */
    public void setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void show() {
        onShow();
        mDialog.show();
    }

    /**
     * Puts items on the wheel, or hides it for null, and selects index, kept within the items. An
     * empty list shows one blank entry.
     */
    void setWheel(int wheel, List<?> items, int index) {
        NumberPicker picker = mWheels[wheel];
        if (picker == null) {
            return;
        }
        picker.setVisibility(items == null ? View.GONE : View.VISIBLE);
        if (items == null) {
            return;
        }
        String[] values = new String[Math.max(items.size(), 1)];
        values[0] = "";
        for (int i = 0; i < items.size(); i++) {
            values[i] = String.valueOf(items.get(i));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(Math.max(0, Math.min(index, values.length - 1)));
        picker.setWrapSelectorWheel(mCyclic);
    }

    /**
     * The selected index of the wheel; 0 for a wheel that is not shown.
     */
    int getWheel(int wheel) {
        NumberPicker picker = mWheels[wheel];
        return picker == null || picker.getVisibility() != View.VISIBLE ? 0 : picker.getValue();
    }

    abstract void onShow();

    abstract void onWheelChanged(int wheel);

    abstract void onConfirm();
}

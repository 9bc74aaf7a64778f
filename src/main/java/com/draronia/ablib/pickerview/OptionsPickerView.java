/*
 * Holds the items and the initial selection until show fills the wheels, and always hides the
 * third wheel. Turning the first wheel with linkage on refills the second wheel from the new sub
 * list, keeping its index where that list allows. Confirm reports the first two wheel indices, 0
 * for a hidden wheel, and always 0 as the third.
 */
package com.draronia.ablib.pickerview;

import android.content.Context;

import com.draronia.ablib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one item, or an item and a sub item. With linkage the second wheel shows the sub list of
 * the first wheel's item; without it, always the first sub list.
 */
public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3);
    }

    private ArrayList<T> mOptions1Items;
    private ArrayList<ArrayList<T>> mOptions2Items;
    private boolean mLinkage;
    private int mOption1;
    private int mOption2;
    private OnOptionsSelectListener mListener;

    public OptionsPickerView(Context context) {
        this(context, R.layout.ab_picker);
    }

    /**
     * The layout must hold the ids of ab_picker (see BasePickerView).
     */
    public OptionsPickerView(Context context, int layoutRes) {
        super(context, layoutRes);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        mListener = listener;
    }

    public void setPicker(ArrayList<T> options1Items) {
        setPicker(options1Items, null, false);
    }

    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items, boolean linkage) {
        mOptions1Items = options1Items;
        mOptions2Items = options2Items;
        mLinkage = linkage;
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        mOption1 = option1;
        mOption2 = option2;
    }

    /**
     * Without linkage, sub list 0 serves every item; with linkage, the first wheel's index picks
     * the sub list, so options2Items needs an entry for each first item.
     */
    private List<T> getOptions2(int option1) {
        return mOptions2Items == null ? null : mOptions2Items.get(mLinkage ? option1 : 0);
    }

    @Override
    void onShow() {
        setWheel(0, mOptions1Items, mOption1);
        // Reads the first wheel back after setting it, so the clamped index picks the sub list:
        // mOption1 9 with 3 items selects index 2 and sub list 2.
        setWheel(1, getOptions2(getWheel(0)), mOption2);
        setWheel(2, null, 0);
    }

    @Override
    void onWheelChanged(int wheel) {
        if (wheel == 0 && mLinkage) {
            setWheel(1, getOptions2(getWheel(0)), getWheel(1));
        }
    }

    @Override
    void onConfirm() {
        if (mListener != null) {
            mListener.onOptionsSelect(getWheel(0), getWheel(1), 0);
        }
    }
}

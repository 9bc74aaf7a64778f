/*
 * Lays out two children found by id, target_image and del, so that the del view overlaps the
 * top-right corner of the image. onMeasure measures each child against this view's own spec and
 * asks for the sum of their sizes in each direction; onLayout then offsets the image by half the
 * del size and places del across the image's corner.
 */
package com.elmezo.flashservice.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.elmezo.flashservice.R;

public class ImageViewWithDel extends ViewGroup {

    public ImageViewWithDel(Context context) {
        super(context, null);
    }
    
    public ImageViewWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This provisional size is only logged; setMeasuredDimension at the end replaces it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        log("ImageViewWithDel.measureWith = " + this.getMeasuredWidth() + "\n" +
                "ImageViewWithDel.measureHeight = " + this.getMeasuredHeight());
        log("ImageViewWithDel.withMeasureSpec : " + MeasureSpec.toString(widthMeasureSpec));
        log("ImageViewWithDel.heightMeasureSpec: " + MeasureSpec.toString(heightMeasureSpec));
        View delChildView = findViewById(R.id.del);
        // Padding is passed as 0, so each child's spec comes only from the parent spec and the
        // child's own layout width or height.
        int delViewWidthMeasure = getChildMeasureSpec(widthMeasureSpec, 0,
                delChildView.getLayoutParams().width);
        int delViewHeightMeasure = getChildMeasureSpec(heightMeasureSpec, 0, delChildView.getLayoutParams().height);
        log("delChildView.withMeasureSpec : " + MeasureSpec.toString(delViewWidthMeasure));
        log("delChildView.heightMeasureSpec: " + MeasureSpec.toString(delViewHeightMeasure));
        delChildView.measure(delViewWidthMeasure, delViewHeightMeasure);
        log("del icon : " + delChildView.getMeasuredWidth()  + "," + delChildView.getMeasuredHeight());

        View targetView = findViewById(R.id.target_image);
        int targetViewWidthMeasure = getChildMeasureSpec(widthMeasureSpec, 0,
                targetView.getLayoutParams().width);
        int targetViewHeightMeasure = getChildMeasureSpec(heightMeasureSpec, 0, targetView.getLayoutParams().height);
        log("targetView.targetViewWidthMeasure : " + MeasureSpec.toString(targetViewWidthMeasure));
        log("targetView.targetViewHeightMeasure: " + MeasureSpec.toString(targetViewHeightMeasure));
        targetView.measure(targetViewWidthMeasure, targetViewHeightMeasure);
        log("target icon : " + targetView.getMeasuredWidth()  + "," + targetView.getMeasuredHeight());


        int withSize = MeasureSpec.getSize(widthMeasureSpec);
        int withMode = MeasureSpec.getMode(widthMeasureSpec);

        int heightSize= MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Room for the image plus a full del view in each direction; for example, a 100x100 image
        // and a 30x30 del ask for 130x130.
        int defw = targetView.getMeasuredWidth() + delChildView.getMeasuredWidth();
        int defh = targetView.getMeasuredHeight() + delChildView.getMeasuredHeight();
        setMeasuredDimension(getDefaultSize(defw,widthMeasureSpec),
                getDefaultSize(defh,heightMeasureSpec));

    }

    /**
     * A static method with the same name as the one in View, so calls in this class use this one:
     * UNSPECIFIED keeps size, AT_MOST caps it at the spec size, and EXACTLY takes the spec size;
     * for example, a desired 130 under AT_MOST 120 gives 120.
     */
    public static int getDefaultSize(int size, int measureSpec) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(size, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View delChildView = findViewById(R.id.del);
        View targetView = findViewById(R.id.target_image);
        int targetL = delChildView.getMeasuredWidth()/2;
        int targetT = delChildView.getMeasuredHeight() / 2;
        int targetR = targetL + targetView.getMeasuredWidth();
        int targetB = targetT + targetView.getMeasuredHeight();
        targetView.layout(targetL, targetT, targetR, targetB);

        // Continuing the 100x100 and 30x30 example, the image spans 15..115 on each axis, and del
        // spans 93..123 horizontally and 7..37 vertically, pulled 7 pixels inward from being
        // centred on the corner.
        int delL = targetR - delChildView.getMeasuredWidth() / 2 - 7;
        int delT = targetT - delChildView.getMeasuredHeight() / 2 + 7;
        int delR = delL + delChildView.getMeasuredWidth();
        int delB = delT + delChildView.getMeasuredHeight();
        delChildView.layout(delL, delT, delR, delB);
    }

    private void log(String log) {
        Log.d("ImageViewWithDel", log);
    }
}

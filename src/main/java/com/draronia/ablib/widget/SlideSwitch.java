/*
 * A self-drawn toggle: onMeasure sizes it, onDraw paints a pill track in the on or off colour with
 * a round thumb at the matching end, and onTouchEvent turns a down/up pair into a new state. The
 * down position waits in mDownX until the up event decides between tap and slide. setState is
 * where the state changes and the view redraws, for calls from code and for touches alike; only
 * touches go on to call the listener.
 */
package com.draronia.ablib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.draronia.ablib.R;

/**
 * An on/off switch that draws itself. While slideable, a tap flips it and a slide sets it to the
 * side it ends on; a change made by the user is reported to the SlideListener. While not
 * slideable, touches go to the View's own click handling.
 */
public class SlideSwitch extends View {

    public interface SlideListener {
        void open();

        void close();
    }

    private SlideListener mListener;
    private boolean mSlideable = true;
    private boolean mOpen;
    private float mDownX;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideListener(SlideListener listener) {
        mListener = listener;
    }

    public void setSlideable(boolean slideable) {
        mSlideable = slideable;
    }

    /**
     * Sets the drawn state only; the listener is not called.
     */
    public void setState(boolean open) {
        mOpen = open;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 52 by 30 dp; resolveSize keeps that unless the parent's spec is exact or
        // smaller, e.g. an at-most width of 40 dp gives 40.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        // The thumb sits a tenth of the height inside the track: at 30 px tall the radius is 15 -
        // 3 = 12.
        float inset = h / 10;
        mRect.set(0, 0, getWidth(), h);
        mPaint.setColor(getResources().getColor(mOpen ? R.color.ab_switch_on : R.color.ab_switch_off));
        canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
        float radius = h / 2 - inset;
        // The centre is half a height from the chosen end, so the thumb stays concentric with the
        // track's rounded end.
        float cx = mOpen ? getWidth() - h / 2 : h / 2;
        mPaint.setColor(getResources().getColor(R.color.ab_switch_thumb));
        canvas.drawCircle(cx, h / 2, radius, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mSlideable) {
            // Not slideable: View's own handling runs, so click listeners fire and mOpen is not
            // touched.
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Movement beyond the system touch slop counts as a slide; anything smaller is a tap.
            boolean slid = Math.abs(event.getX() - mDownX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
            // A slide goes to the half it ends on, e.g. release at x 40 on a width of 60 opens; a
            // tap flips the current state.
            boolean open = slid ? event.getX() > getWidth() / 2 : !mOpen;
            // Releasing on the side it already has changes nothing and reports nothing.
            if (open != mOpen) {
                setState(open);
                if (mListener != null) {
                    if (open) {
                        mListener.open();
                    } else {
                        mListener.close();
                    }
                }
            }
        }
        // Consuming every event, DOWN included, is what lets the matching UP arrive here.
        return true;
    }
}

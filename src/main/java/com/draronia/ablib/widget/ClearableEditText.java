/*
 * Adds a clear button to a text field: a drawable drawn just inside the right edge while the field
 * holds text, which empties the field when pressed and released over it. A text watcher tracks
 * whether the text is empty and uses that to hide or show the button and to add or remove extra
 * right padding, so typed text does not run under the icon. onDraw computes the icon's rectangle
 * and stores it as the drawable's bounds, and onTouchEvent hit-tests against those same bounds, so
 * drawing and touch handling share that state.
 */
package com.draronia.ablib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.draronia.ablib.R;

public class ClearableEditText extends EditText{ 
    private boolean mClearable; 
    private Drawable mClearDrawable; 
    private Rect mClearRect;
    private boolean mClickingClear;
    private Rect mRectDrawable;
    private boolean mHideClearButton;
    private final int EXTRA_RIGHT_PADDING = 50;
    private boolean isSetedExtraRightPadding;

    public ClearableEditText(Context context) { 
        super(context); 
        init(context);
    } 

    /**
     * Only this constructor reads is_clearable, which defaults to true; a view built in code with
     * the one-argument constructor keeps mClearable false and never draws or reacts to the button.
     */
    public ClearableEditText(Context context, AttributeSet attrs) { 
        super(context, attrs); 
      
        TypedArray a = context.obtainStyledAttributes(attrs, 
                R.styleable.ClearableEditText);
        mClearable = a.getBoolean(R.styleable.ClearableEditText_is_clearable, true); 
        a.recycle();
        init(context);
    } 
    
    private void init(Context context){
    	paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        mHideClearButton = true;
        mClearRect = new Rect();
        mRectDrawable = new Rect();
        mClearDrawable = getResources().getDrawable(R.drawable.ic_delete_normal);
        addTextChangedListener(mTextWatcher);
        // Text given by the layout was set before the watcher was added.
        mTextWatcher.afterTextChanged(getText());
    }
    
    public Drawable getClearDrawable(){
    	return mClearDrawable;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	boolean consumed = false;
        if(mClearable){ 
        	Rect rectClick = new Rect(mClearDrawable.getBounds()); 
             
        	// 解决点击区域太小，很难点到的问题
			rectClick.top -= 20;
			rectClick.bottom += 20;
			// The bounds set in onDraw are in scrolled canvas coordinates, while touch coordinates
			// are relative to the view, so the box is shifted left by the scroll offset to line
			// up.
			rectClick.left -= 20 + getScrollX();
			rectClick.right += 20 - getScrollX();
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (rectClick.contains((int) event.getX(), (int) event.getY())) {
					// Only a down inside the box arms the click; the pressed state lets the
					// drawable show its pressed look until the matching up.
					mClearDrawable.setState(new int[]{ android.R.attr.state_pressed });
					mClickingClear = true ;
					consumed = true;
				}

            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            } else if (event.getAction() == MotionEvent.ACTION_UP) {
            	// Text is cleared only when the gesture both started and ended on the button, so
            	// sliding off before release cancels it; the pressed look and the flag are reset
            	// on every up either way.
            	if (mClickingClear && rectClick.contains((int) event.getX(), (int) event.getY())) {
					setText("");
					consumed = true;
					requestFocus();
				}
            	
            	mClearDrawable.setState(null);
				mClickingClear = false;
			} 
        }
        
        // Touches consumed by the button never reach EditText, so they do not move the cursor or
        // open selection; postInvalidate redraws the drawable's changed state.
        if (!consumed) {
        	consumed = super.onTouchEvent(event) ;
        } else {
        	postInvalidate();
        }
        return consumed;
    } 
    
    private Paint paint;
    private final int RING_WIDTH = 5;
    private int startAngle = 0;
    private boolean mShowLoading = false;
    @Override
    protected void onDraw(Canvas canvas) {
    
        super.onDraw(canvas);
        
        if (mClearable) {
        	if (!mHideClearButton) {
        		getDrawingRect(mRectDrawable);
        		// Placed 10 px inside the right edge and centred vertically: for a drawing rect
        		// from 0 to 100 and a 40 px tall icon, top = (100 - 40) / 2 = 30 and bottom = 70.
        		mClearRect.left = mRectDrawable.right - mClearDrawable.getIntrinsicWidth() - 10;
        		mClearRect.top = (mRectDrawable.top + (mRectDrawable.bottom - mRectDrawable.top - mClearDrawable.getIntrinsicHeight()) / 2);
        		mClearRect.right = mClearRect.left + mClearDrawable.getIntrinsicWidth();
        		mClearRect.bottom = mClearRect.top + mClearDrawable.getIntrinsicHeight();

        		if (!mShowLoading) {
        			mClearDrawable.setBounds(mClearRect);
        			mClearDrawable.draw(canvas);
        		} else {
        			RectF oval = new RectF(mClearRect.left, mClearRect.top, mClearRect.right, mClearRect.bottom);
        			paint.setARGB(200, 200, 200, 200);
        			paint.setStrokeWidth(RING_WIDTH);
        			// Two half rings of the same oval, one bright and one faint, are rotated 10
        			// degrees per frame and reset to 0 on reaching 180; invalidate schedules the
        			// next frame so the rotation keeps running.
        			canvas.drawArc(oval, 180 + startAngle, 180, false, paint);
        			paint.setARGB(30, 215, 215, 215);
        			canvas.drawArc(oval, 0 + startAngle, 180, false, paint);
        			startAngle += 10;
        			
        			if (startAngle == 180) {
        			    startAngle = 0;
        			}
        			
        			super.onDraw(canvas);
        			invalidate();
        		}
        	} 
        	
        } 
    }

    private TextWatcher mTextWatcher = new TextWatcher(){

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs after every change, including the clear button's setText(""), so clearing hides
			// the button and removes the padding at once.
			mHideClearButton = TextUtils.isEmpty(s.toString());
			setRightExtraPadding(s);
		}
    };
    
    
    /**增大右边padding,不然文字会被覆盖**/
	private void setRightExtraPadding(Editable s) {
		// The flag limits padding changes to empty/non-empty transitions: with a right padding of
		// 10, the first character makes it 60, further typing leaves it at 60, and emptying the
		// field restores 10.
		if (TextUtils.isEmpty(s.toString())) {
			if (isSetedExtraRightPadding) {
				isSetedExtraRightPadding = false;
				setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() - EXTRA_RIGHT_PADDING, getPaddingBottom());
			}
		} else {
			if (!isSetedExtraRightPadding) {
				isSetedExtraRightPadding = true;
				setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + EXTRA_RIGHT_PADDING, getPaddingBottom());
			}

		}
	}
}

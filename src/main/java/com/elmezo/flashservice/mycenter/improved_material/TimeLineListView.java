/*
 * A vertical LinearLayout that builds one row per adapter item and paints a timeline in its left
 * padding. The timeline is a vertical line from the centre of the first row's target_view down to
 * the bottom, then an icon at each row's target_view centre: a start icon for the first row and a
 * mid icon for the rest. Icons and line colour come from styled attributes or fixed resources.
 * init turns the drawables into bitmaps, and onDraw paints on each draw pass.
 */
package com.elmezo.flashservice.mycenter.improved_material;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.draronia.ablib.test.XUnit;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.util.UIUtils;

public class TimeLineListView extends LinearLayout implements XUnit {
	private int mColor;
	Paint paint;
	private Drawable startDrawable;
	private Drawable midDrawable;
	Bitmap startIcon;
	Bitmap midIcon;
	private BaseAdapter timeLineAdapter;
	/**
	 * Left padding in dp; the timeline is centred within it.
	 */
	private static final int PADDING_LEFT = 35;

	public TimeLineListView(Context context) {
		super(context);
		// The icons and the line color that every layout gives this view.
		startDrawable = getResources().getDrawable(R.drawable.ic_timeline_start);
		midDrawable = getResources().getDrawable(R.drawable.ic_timeline_mid);
		mColor = getResources().getColor(R.color.comment_line_grey);
		init();
	}

	public TimeLineListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Indices 0, 1 and 2 follow the declared order of the TimeLineListView styleable (start
		// icon, mid icon, line colour); only the colour has a default.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TimeLineListView);
		startDrawable = typedArray.getDrawable(0);
		midDrawable = typedArray.getDrawable(1);
		mColor = typedArray.getColor(2, getResources().getColor(R.color.comment_line_grey));
		typedArray.recycle();
		init();
	}

	public void setAdapter(BaseAdapter adapter) {
		this.timeLineAdapter = adapter;
		refreshView();
	}

	private void init() {
		paint = new Paint();
		paint.setStrokeWidth(5);
		paint.setColor(mColor);
		// Both drawables must be bitmap images; any other drawable type, or a null from a missing
		// attribute, fails this cast.
		startIcon = ((BitmapDrawable) startDrawable).getBitmap();
		midIcon = ((BitmapDrawable) midDrawable).getBitmap();
		// A LinearLayout skips onDraw by default; without this the timeline is never painted.
		setWillNotDraw(false);
		setOrientation(LinearLayout.VERTICAL);
		int left = UIUtils.dpi2px(getContext(), PADDING_LEFT);
		int top = UIUtils.dpi2px(getContext(), 10);
		setPadding(left, top, 0, 0);
		testX();
	}

	private void refreshView() {
		removeAllViews();
		if (timeLineAdapter != null) {
			for (int i = 0; i < timeLineAdapter.getCount(); i++) {
				// No view is recycled: every refresh inflates fresh rows, each stretched to full
				// width.
				View view = timeLineAdapter.getView(i, null, this);
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				addView(view, lp);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawTimeLine(canvas);
	}

	private void drawTimeLine(Canvas canvas) {
		// The line goes first so the icons paint over it.
		drawLine(canvas);
		for (int i = 0; i < getChildCount(); i++) {
			View childView = getChildAt(i);
			View firstView = childView.findViewById(R.id.target_view);
			// Integer half of the left padding; for example, 70 px gives x = 35.
			float startX = getPaddingLeft() / 2;
			// Every row must contain a target_view. Its getTop is relative to its own parent, so
			// this centre is exact when target_view sits directly in the row.
			float startY = childView.getTop() + firstView.getTop() + firstView.getHeight() / 2;
			if (i == 0) {
				float left = startX - startIcon.getWidth() / 2;
				float top = startY - startIcon.getHeight() / 2;
				canvas.drawBitmap(startIcon, left, top, paint);
			} else {
				float left = startX - midIcon.getWidth() / 2;
				float top = startY - midIcon.getHeight() / 2;
				canvas.drawBitmap(midIcon, left, top, paint);
			}
		}
	}

	private void drawLine(Canvas canvas) {
		View firstChild = getChildAt(0);
		// no items, nothing to draw
		if (firstChild == null) {
			return;
		}
		View targetView = firstChild.findViewById(R.id.target_view);
		float startX = getPaddingLeft() / 2;
		float startY = firstChild.getTop() + targetView.getTop() + targetView.getHeight() / 2;
		float endX = startX;
		// Runs to the view's full height, past the last row's centre.
		float endY = getHeight();
		canvas.drawLine(startX, startY, endX, endY, paint);
	}

	@Override
	public void testX() {
		setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return View.inflate(getContext(), R.layout.list_item_work_and_project_experiences, null);
			}
		});
	}

}

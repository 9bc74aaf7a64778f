package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Android-PullToRefresh's base view: the refreshable view in a frame, with a header
 * above and a footer below that the content is scrolled over while pulled. Pulling down at the
 * top (or up at the end, in Mode.BOTH) past the header's height and letting go starts a refresh,
 * which lasts until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only three modes exist here; the library's Mode also has PULL_FROM_END and
     * MANUAL_REFRESH_ONLY.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener2<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int PULL = 0;
    private static final int RELEASE = 1;
    private static final int REFRESHING = 2;
    private static final int LAST_UPDATED = 3;

    protected final FrameLayout mFrame;
    private final T mRefreshableView;
    private final LoadingLayout mHeader;
    private final LoadingLayout mFooter;
    private final int mLoadingHeight;
    private final int mTouchSlop;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;
    private boolean mRefreshing;
    private float mDownY;
    // 1 while pulled down, -1 while pulled up, 0 otherwise.
    private int mPull;

    /**
     * The attrs go only to LinearLayout; the library's ptrMode and other ptr attributes are not
     * read, so the mode stays PULL_FROM_START until setMode().
     */
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mLoadingHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new LoadingLayout(context, "下拉刷新", "松开刷新", "正在刷新...");
        mFooter = new LoadingLayout(context, "上拉加载更多", "松开加载更多", "正在加载...");
        mRefreshableView = createRefreshableView(context);
        mFrame = new FrameLayout(context);
        mFrame.addView(mRefreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LayoutParams header = new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight);
        header.topMargin = -mLoadingHeight;
        addView(mHeader, header);
        addView(mFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutParams footer = new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight);
        footer.bottomMargin = -mLoadingHeight;
        addView(mFooter, footer);
    }

    protected abstract T createRefreshableView(Context context);

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    /** Shows the header refreshing and calls onPullDownToRefresh. */
    public void setRefreshing() {
        if (!mRefreshing) {
            refresh(true);
        }
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        scrollTo(0, 0);
        mHeader.show(PULL);
        mFooter.show(PULL);
    }

    public void onRefreshCompleteFixed() {
        onRefreshComplete();
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    /** Sets the labels of the header (start), the footer (end) or both. */
    public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        final List<LoadingLayout> layouts = new ArrayList<>();
        if (includeStart) {
            layouts.add(mHeader);
        }
        if (includeEnd) {
            layouts.add(mFooter);
        }
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                set(LAST_UPDATED, label);
            }

            @Override
            public void setPullLabel(CharSequence label) {
                set(PULL, label);
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                set(RELEASE, label);
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                set(REFRESHING, label);
            }

            private void set(int which, CharSequence label) {
                for (LoadingLayout layout : layouts) {
                    layout.mLabels[which] = label;
                    layout.show(layout.mState);
                }
            }
        };
    }

    private void refresh(boolean start) {
        mRefreshing = true;
        // The view jumps to the header or footer height at once, as it does back to zero in
        // onRefreshComplete(); the library animates these scrolls.
        scrollTo(0, start ? -mLoadingHeight : mLoadingHeight);
        (start ? mHeader : mFooter).show(REFRESHING);
        if (mListener != null) {
            if (start) {
                mListener.onPullDownToRefresh(this);
            } else {
                mListener.onPullUpToRefresh(this);
            }
        }
    }

    /** Decides from the move so far whether a pull starts; true while pulling. */
    private boolean pulling(float y) {
        if (mPull == 0 && !mRefreshing) {
            float dy = y - mDownY;
            if (dy > mTouchSlop && mMode != Mode.DISABLED && !mRefreshableView.canScrollVertically(-1)) {
                mPull = 1;
            } else if (dy < -mTouchSlop && mMode == Mode.BOTH && !mRefreshableView.canScrollVertically(1)) {
                mPull = -1;
            }
        }
        return mPull != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPull = 0;
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulling(ev.getY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = 0;
                return mMode != Mode.DISABLED && !mRefreshing;
            case MotionEvent.ACTION_MOVE:
                if (pulling(ev.getY())) {
                    // Half the finger's way, and only in the direction of the pull.
                    int distance = Math.max(0, (int) ((ev.getY() - mDownY) / 2 * mPull));
                    scrollTo(0, -distance * mPull);
                    (mPull > 0 ? mHeader : mFooter).show(distance >= mLoadingHeight ? RELEASE : PULL);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPull != 0) {
                    if (Math.abs(getScrollY()) >= mLoadingHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        refresh(mPull > 0);
                    } else {
                        scrollTo(0, 0);
                        (mPull > 0 ? mHeader : mFooter).show(PULL);
                    }
                    mPull = 0;
                }
                return true;
            default:
                return true;
        }
    }

    /** The header or footer: a spinner while refreshing, the state's label and the last-updated label. */
    private static class LoadingLayout extends LinearLayout {

        final CharSequence[] mLabels;
        int mState = PULL;
        private final ProgressBar mProgress;
        private final TextView mLabel;
        private final TextView mLastUpdated;

        LoadingLayout(Context context, CharSequence pull, CharSequence release, CharSequence refreshing) {
            super(context);
            mLabels = new CharSequence[]{pull, release, refreshing, null};
            setGravity(Gravity.CENTER);
            mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            addView(mProgress);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            texts.setGravity(Gravity.CENTER_HORIZONTAL);
            mLabel = new TextView(context);
            mLastUpdated = new TextView(context);
            mLastUpdated.setTextSize(12);
            texts.addView(mLabel);
            texts.addView(mLastUpdated);
            addView(texts);
            show(PULL);
        }

        /**
         * Only a spinner, and only while refreshing, is shown here; the library's loading layouts
         * also show an arrow or rotating image while pulled.
         */
        void show(int state) {
            mState = state;
            mProgress.setVisibility(state == REFRESHING ? VISIBLE : GONE);
            mLabel.setText(mLabels[state]);
            mLastUpdated.setText(mLabels[LAST_UPDATED]);
            mLastUpdated.setVisibility(mLabels[LAST_UPDATED] == null || mLabels[LAST_UPDATED].length() == 0 ? GONE : VISIBLE);
        }
    }
}

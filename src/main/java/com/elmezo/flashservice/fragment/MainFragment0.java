/*
 * Shows a row of sub tabs over a ViewPager: onCreateView inflates one tab per title, links tab
 * clicks and page changes, and colours the selected label. Subclasses change the titles, the pager
 * adapter and how red points are set through the protected hooks. A receiver registered from
 * onCreate to onDestroy passes broadcasts to onRedPointAction, and mRedPoints keeps the points'
 * state while no view exists.
 */
package com.elmezo.flashservice.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draronia.ablib.fragment.BaseFragment;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.myorder.OrderPagerAdapter;

/**
 * Tab 0, 我的订单: the unfinished, closing and all-orders lists under a header of sub tabs. The
 * first two headers carry a red point while their lists hold orders.
 */
public class MainFragment0 extends BaseFragment implements Switchable {

    private ViewPager mPager;
    private ViewGroup mTabs;
    /** The red points shown, kept for the headers a new view builds. */
    private boolean[] mRedPoints = new boolean[3];

    protected String[] getTitles() {
        return new String[]{"未完成", "待关单", "全部"};
    }

    protected FragmentStatePagerAdapter getPagerAdapter() {
        return new OrderPagerAdapter(getChildFragmentManager());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The filter holds the actions of this class and MainFragment1, so one registration serves
        // both; each onRedPointAction picks the ones it handles.
        IntentFilter filter = new IntentFilter("ACTION_REFRESH_UNFINISH_RED_POINT");
        filter.addAction("ACTION_REFRESH_WAIT_CLOSING_RED_POINT");
        filter.addAction("ACTION_REFRESH_RECEIVE_SCRMBLE_REDPOINT");
        // Registered on the application context for the fragment's whole life, so broadcasts
        // arrive even while the view is torn down; onDestroy must unregister it or the receiver
        // and this fragment stay referenced.
        getApplicationContext().registerReceiver(mRedPointReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getApplicationContext().unregisterReceiver(mRedPointReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_tabs, container, false);
        mTabs = bindView(R.id.tabs);
        mPager = bindView(R.id.pager);
        String[] titles = getTitles();
        for (int i = 0; i < titles.length; i++) {
            // Inflated against mTabs for its layout params but not attached; addView below
            // attaches it.
            View tab = inflater.inflate(R.layout.item_sub_tab, mTabs, false);
            ((TextView) tab.findViewById(R.id.label)).setText(titles[i]);
            // Restores points set while no view existed, from the array that outlives the view.
            tab.findViewById(R.id.red_point).setVisibility(mRedPoints[i] ? View.VISIBLE : View.INVISIBLE);
            final int index = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(index);
                }
            });
            mTabs.addView(tab);
        }
        // Tab clicks and swipes both reach onPageSelected, so the label colour is set in one
        // place.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        mPager.setAdapter(getPagerAdapter());
        // onPageSelected does not fire for the first page shown, so the initial tab is coloured
        // here.
        selectTab(mPager.getCurrentItem());
        // Runs after the tabs exist, so showRedPoint can reach their views.
        showStoredRedPoints();
        return rootView;
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            TextView label = (TextView) mTabs.getChildAt(i).findViewById(R.id.label);
            label.setTextColor(i == position ? Color.parseColor("#2196F3") : Color.DKGRAY);
        }
    }

    protected void showRedPoint(int position, boolean show) {
        // Stored first so a later view shows it; position must be below 3, the array length, and
        // below the tab count.
        mRedPoints[position] = show;
        // mTabs is null before the first onCreateView, when only the array is updated.
        if (mTabs != null) {
            mTabs.getChildAt(position).findViewById(R.id.red_point).setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Red points whose state is kept in the settings; the order lists send their counts instead.
     */
    protected void showStoredRedPoints() {
    }

    protected void onRedPointAction(Intent intent) {
        if ("ACTION_REFRESH_UNFINISH_RED_POINT".equals(intent.getAction())) {
            // The point shows when the count is above zero; a missing extra counts as 0 and hides
            // it.
            showRedPoint(0, intent.getIntExtra("EXTRA_UNFINISHORDER_COUNT", 0) > 0);
        } else if ("ACTION_REFRESH_WAIT_CLOSING_RED_POINT".equals(intent.getAction())) {
            showRedPoint(1, intent.getIntExtra("EXTRA_WAIT_CLOSE_COUNT", 0) > 0);
        }
    }

    private BroadcastReceiver mRedPointReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onRedPointAction(intent);
        }
    };

    /**
     * Shows sub tab code; -1 (no sub tab asked for) and codes out of range leave it as it is.
     */
    @Override
    public void switchTo(int code) {
        // mPager is null until onCreateView, so a code sent earlier is dropped, not kept.
        if (mPager != null && code >= 0 && code < getTitles().length) {
            mPager.setCurrentItem(code);
        }
    }
}

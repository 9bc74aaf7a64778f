package com.elmezo.flashservice.activity;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elmezo.flashservice.R;
import com.elmezo.flashservice.ServerTest;
import com.elmezo.flashservice.order.OrderReceiveDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app from the launcher for the approved engineer and reads the lists under the main tabs. */
public abstract class MainScreenTest extends ServerTest {
    protected static final String ENGINEER = "13800000001";
    protected MainActivity main;

    protected MainActivity launchMain() {
        loginAs(ENGINEER);
        Robolectric.buildActivity(SplashActivity.class).setup();
        main = follow(MainActivity.class);
        return main;
    }

    /** Lets the clock run, for the app's delayed posts. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Like waitFor, with the clock running. */
    protected static void settle(BooleanSupplier condition) {
        waitFor(() -> {
            idle(50);
            return condition.getAsBoolean();
        });
    }

    /** The list of the tab's sub page of the given class, once it shows count rows. */
    protected ListView list(String tab, Class<? extends Fragment> page, int count) {
        ListView[] list = new ListView[1];
        settle(() -> {
            for (Fragment f : main.getSupportFragmentManager().findFragmentByTag(tab).getChildFragmentManager().getFragments()) {
                if (page.isInstance(f) && f.getView() != null) {
                    list[0] = ((PullToRefreshListView) f.getView().findViewById(R.id.list_view)).getRefreshableView();
                }
            }
            return list[0] != null && list[0].getAdapter().getCount() == count && (count == 0 || list[0].getChildCount() > 0);
        });
        return list[0];
    }

    /** The receive-order detail once it shows the order it loaded (its content hides while loading). */
    protected static OrderReceiveDetailActivity loaded(OrderReceiveDetailActivity detail) {
        waitFor(() -> detail.findViewById(R.id.orderOperate).isShown());
        return detail;
    }

    protected static View row(ListView list, int position) {
        list.setSelection(position);
        idle(10);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static void clickRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, 0);
    }

    /** Pulls the list down (dy > 0) or up as a finger would. */
    protected static void pull(ListView list, float dy) {
        View view = (View) list.getParent().getParent();
        long t = SystemClock.uptimeMillis();
        float y = dy > 0 ? 20 : 320;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 50, y + dy * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, 50, y + dy, 0));
    }
}

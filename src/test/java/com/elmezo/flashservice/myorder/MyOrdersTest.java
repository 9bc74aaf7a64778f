/*
 * Robolectric tests of the three order lists under 我的订单, which are unfinished, closing and all
 * orders, each a fragment inside MainFragment0's tabs. The app is started from SplashActivity with
 * a stored session, and the tab is opened from the main screen. Rows are found by the OrderSummary
 * each row view carries as its tag. Row buttons are pressed through operate(), and the outcome is
 * checked in the stub store and in the reloaded row's state and buttons. The main looper is
 * advanced by hand throughout, since loads and refreshes finish on later ticks, and paging and
 * pull-to-refresh are driven with synthetic touch drags.
 */
package com.elmezo.flashservice.myorder;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elmezo.flashservice.R;
import com.elmezo.flashservice.activity.MainActivity;
import com.elmezo.flashservice.activity.SplashActivity;
import com.elmezo.flashservice.fragment.MainFragment0;
import com.elmezo.flashservice.myorder.model.OrderOperationSpec;
import com.elmezo.flashservice.myorder.model.OrderSummary;
import com.elmezo.flashservice.order.ModifyOrderTimeActivity;
import com.elmezo.flashservice.order.OrderDetailActivity;
import com.elmezo.flashservice.order.OrderScreens;
import com.elmezo.flashservice.order.ShowEvaluationActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The three lists of 我的订单, their rows and the operations on them. */
@Config(qualifiers = "h3000dp")
public class MyOrdersTest extends OrderScreens {
    /**
     * Set by myOrders(); every helper below reaches the tab fragments through it, so each test
     * calls myOrders() first.
     */
    private MainActivity main;

    /** Starts the app from the launcher with a stored session and opens 我的订单. */
    private void myOrders() {
        loginAs(ME);
        // Starting from the splash screen goes through the stored-session path instead of opening
        // MainActivity directly.
        Robolectric.buildActivity(SplashActivity.class).setup();
        main = follow(MainActivity.class);
        main.findViewById(R.id.radio0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The list is null until the fragment has a view, so both a null and an empty list are
        // waited out.
        waitFor(() -> list(UnfinishedOrderFragment.class) != null && list(UnfinishedOrderFragment.class).getCount() > 0);
    }

    /** Switches to the sub tab and waits until its list has loaded. */
    private void tab(int index, Class<? extends OrderFragment> type) {
        // The tab fragment is found by the tag "fragment0" it was added with.
        MainFragment0 tabs = (MainFragment0) main.getSupportFragmentManager().findFragmentByTag("fragment0");
        ((ViewGroup) tabs.getView().findViewById(R.id.tabs)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(() -> list(type) != null && list(type).getCount() > 0);
    }

    private ListView list(Class<? extends OrderFragment> type) {
        MainFragment0 tabs = (MainFragment0) main.getSupportFragmentManager().findFragmentByTag("fragment0");
        // Child fragments can exist without a view; only one with a view has a list to return,
        // otherwise the result is null.
        for (android.support.v4.app.Fragment f : tabs.getChildFragmentManager().getFragments())
            if (type.isInstance(f) && f.getView() != null)
                return ((PullToRefreshListView) f.getView().findViewById(R.id.list_view)).getRefreshableView();
        return null;
    }

    /** Waits until the list (reloaded 200 ms after a refresh request) shows the order in this state. */
    private View reload(Class<? extends OrderFragment> type, String orderId, String state) {
        waitFor(() -> row(type, orderId) != null && text(row(type, orderId), R.id.order_state).equals(state));
        return row(type, orderId);
    }

    private View row(Class<? extends OrderFragment> type, String orderId) {
        // A short idle first lets pending layout run, so the children reflect the adapter's latest
        // data.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        ListView list = list(type);
        // Only laid-out children are searched, matched by the order id in each row's tag, so a row
        // that is not laid out reads as null; the h3000dp screen leaves room for the rows these
        // tests look up.
        for (int i = 0; i < list.getChildCount(); i++)
            if (orderId.equals(((OrderSummary) list.getChildAt(i).getTag()).id)) return list.getChildAt(i);
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Five unfinished orders carry the server's operations; the buttons follow that order, and
     * hung order 5011 offers only resume and close.
     */
    @Test
    public void listsShowMyOrdersWithTheServersOperations() {
        myOrders();
        ListView unfinished = list(UnfinishedOrderFragment.class);
        assertEquals(5, unfinished.getCount());
        View row = row(UnfinishedOrderFragment.class, "5006");
        assertEquals("网线布线", text(row, R.id.order_name));
        assertEquals("待出发", text(row, R.id.order_state));
        assertEquals("孙女士", text(row, R.id.custom_name));
        assertEquals("北京市朝阳区酒仙桥路4号", text(row, R.id.order_address));
        assertEquals("联创园B座302", text(row, R.id.order_no));
        // Only the shape is checked: a date, one token without spaces, then hours and minutes.
        assertTrue(text(row, R.id.order_time), text(row, R.id.order_time).matches("\\d{4}年\\d\\d月\\d\\d日 \\S+ \\d\\d:\\d\\d"));
        assertEquals("出发 修改时间 修改服务项 挂起 升级", buttons(row));
        assertEquals("到达 修改时间 修改服务项 挂起 升级", buttons(row(UnfinishedOrderFragment.class, "5007")));
        assertEquals("开始服务 修改服务项 挂起 升级", buttons(row(UnfinishedOrderFragment.class, "5008")));
        assertEquals("完成服务 修改服务项 挂起 升级", buttons(row(UnfinishedOrderFragment.class, "5009")));
        assertEquals("恢复订单 关单", buttons(row(UnfinishedOrderFragment.class, "5011")));

        tab(1, ClosingOrderFragment.class);
        assertEquals(2, list(ClosingOrderFragment.class).getCount());
        assertEquals("关单 查看评价", buttons(row(ClosingOrderFragment.class, "5010")));
        assertEquals("恢复订单 关单", buttons(row(ClosingOrderFragment.class, "5011")));
        // The closing list's count lights the red point of its tab.
        MainFragment0 tabs = (MainFragment0) main.getSupportFragmentManager().findFragmentByTag("fragment0");
        // Index 1 of the tabs is the closing list's tab.
        assertEquals(View.VISIBLE, ((ViewGroup) tabs.getView().findViewById(R.id.tabs)).getChildAt(1).findViewById(R.id.red_point).getVisibility());

        tab(2, AllOrderFragment.class);
        assertEquals(7, list(AllOrderFragment.class).getCount());
        View closed = row(AllOrderFragment.class, "5012");
        assertEquals("已关单", text(closed, R.id.order_state));
        // A closed order shows no operations, and its button area is gone.
        assertEquals(View.GONE, closed.findViewById(R.id.order_modify_layout).getVisibility());

        // A row opens the order's detail.
        list(AllOrderFragment.class).performItemClick(closed, 0, 0);
        Intent detail = nextStarted();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5012", detail.getStringExtra("orderId"));
    }

    /**
     * Each operation changes the order in the store; the list then reloads, and the row shows the
     * new state and buttons.
     */
    @Test
    public void rowOperationsActOnTheOrderAndRefreshTheList() {
        myOrders();
        operate(row(UnfinishedOrderFragment.class, "5006"), "出发");
        waitFor(() -> server.store.order("5006").status == Store.ON_THE_WAY);
        assertEquals("到达 修改时间 修改服务项 挂起 升级", buttons(reload(UnfinishedOrderFragment.class, "5006", "已出发")));

        operate(row(UnfinishedOrderFragment.class, "5008"), "开始服务");
        waitFor(() -> server.store.order("5008").status == Store.IN_SERVICE);
        reload(UnfinishedOrderFragment.class, "5008", "服务中");

        operate(row(UnfinishedOrderFragment.class, "5011"), "恢复订单");
        // Resuming a hung order asks for a time before anything is sent.
        pickTime(2, 10, 30);
        waitFor(() -> server.store.order("5011").status == Store.ACCEPTED);
        assertEquals("出发 修改时间 修改服务项 挂起 升级", buttons(reload(UnfinishedOrderFragment.class, "5011", "待出发")));

        operate(row(UnfinishedOrderFragment.class, "5006"), "修改时间");
        Intent modify = nextStarted();
        assertEquals(ModifyOrderTimeActivity.class.getName(), modify.getComponent().getClassName());
        // The time screen is told through EXTRA_REFRESH_PREPAGE which list to refresh afterwards.
        assertEquals("ACTION_REFRESH_UNFINISHED_ORDERS", modify.getStringExtra("EXTRA_REFRESH_PREPAGE"));

        tab(1, ClosingOrderFragment.class);
        operate(row(ClosingOrderFragment.class, "5010"), "查看评价");
        ShowEvaluationActivity evaluation = follow(ShowEvaluationActivity.class);
        waitFor(() -> text(evaluation, R.id.order_num).length() > 0);
        assertEquals("FS202401010010", text(evaluation, R.id.order_num));
    }

    /**
     * The store marks the order hung behind the list's back, so the row still offers 出发; pressing
     * it brings the message, and confirming reloads the row as 已挂起.
     */
    @Test
    public void changedOrderOnARowAsksToRefresh() {
        myOrders();
        server.store.order("5006").status = Store.HUNG;
        operate(row(UnfinishedOrderFragment.class, "5006"), "出发");
        assertEquals("订单状态已改变，无法进行此操作", dialogMessage());
        confirm();
        assertEquals("恢复订单 关单", buttons(reload(UnfinishedOrderFragment.class, "5006", "已挂起")));
    }

    /**
     * An operation the app has no handler for still gets a button, labelled with its name and not
     * its title, and coloured red; pressing it starts nothing and leaves the order as it was.
     */
    @Test
    public void unknownOperationIsARedLabelThatDoesNothing() {
        myOrders();
        OrderSummary order = (OrderSummary) row(UnfinishedOrderFragment.class, "5006").getTag();
        OrderOperationSpec spec = new OrderOperationSpec();
        spec.setName("dance");
        spec.setTitle("跳舞");
        order.operates.add(spec);
        ((android.widget.BaseAdapter) list(UnfinishedOrderFragment.class).getAdapter()).notifyDataSetChanged();
        // The adapter was told of the added spec, so the row is rebuilt with six buttons before it
        // is read again.
        waitFor(() -> true);
        View row = row(UnfinishedOrderFragment.class, "5006");
        assertEquals("出发 修改时间 修改服务项 挂起 升级 dance", buttons(row));
        ViewGroup buttons = row.findViewById(R.id.operator_views);
        // Index 5 is the sixth button, the one just added.
        assertEquals(Color.RED, ((TextView) buttons.getChildAt(5)).getCurrentTextColor());
        operate(row, "dance");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(Store.ACCEPTED, server.store.order("5006").status);
    }

    /**
     * Twelve extra hung orders give 17 unfinished ones: a first page of 10, the other 7 after one
     * pull up, then nothing more.
     */
    @Test
    public void pagesAndTheEmptyList() {
        for (int i = 0; i < 12; i++) {
            Store.Order o = new Store.Order();
            // Ids 6010 to 6021, created about 11.6 days back, each one second earlier than the one
            // before.
            o.id = "60" + (10 + i);
            o.engineer = "101";
            o.status = Store.HUNG;
            o.created_at = String.valueOf(System.currentTimeMillis() / 1000 - 999999 - i);
            o.service_at = o.created_at;
            server.store.orders.add(o);
        }
        myOrders();
        ListView unfinished = list(UnfinishedOrderFragment.class);
        assertEquals(10, unfinished.getCount());
        pullUp(UnfinishedOrderFragment.class);
        waitFor(() -> unfinished.getCount() == 17);
        pullUp(UnfinishedOrderFragment.class);
        assertEquals("没有更多数据了", toast());

        // With every order of engineer 101 gone, a pull down reloads an empty list and its empty
        // view appears.
        server.store.orders.removeIf(o -> o.engineer.equals("101"));
        pullDown(UnfinishedOrderFragment.class);
        waitFor(() -> unfinished.getCount() == 0);
        View empty = list(UnfinishedOrderFragment.class).getEmptyView();
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("暂无订单，快去接单吧", text(empty, R.id.desc));
        empty.findViewById(R.id.goto_take_order).performClick();
        Intent take = nextStarted();
        assertEquals(MainActivity.class.getName(), take.getComponent().getClassName());
        // The empty view's button goes to the main screen's tab index 1, sub tab 0.
        assertEquals(1, take.getIntExtra("index", -1));
        assertEquals(0, take.getIntExtra("EXTRA_TARGET_SUB_INDEX", -1));
    }

    private void pullUp(Class<? extends OrderFragment> type) {
        // Jumping to the last row first lets the upward drag reach the list's end and ask for the
        // next page.
        list(type).setSelection(list(type).getCount() - 1);
        drag(type, 1500, 500);
    }

    private void pullDown(Class<? extends OrderFragment> type) {
        // From the top, a downward drag pulls to refresh.
        list(type).setSelection(0);
        drag(type, 100, 1100);
    }

    /** A finger drag over the list, as the pull gestures are made. */
    private void drag(Class<? extends OrderFragment> type, float from, float to) {
        // The pull-to-refresh widget is the list's grandparent, and touches go to it so its
        // gesture handling sees them.
        View pull = (View) list(type).getParent().getParent();
        // Two idle seconds let any earlier refresh settle before a new gesture starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        long t = android.os.SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
        // Ten moves split the distance evenly: from 1500 to 500, the third is at 1500 + (500 -
        // 1500) * 3 / 10 = 1200.
        for (int i = 1; i <= 10; i++)
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 10, from + (to - from) * i / 10, 0));
        // The up event ends the gesture at the target y.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 10, to, 0));
        waitFor(() -> true);
    }
}

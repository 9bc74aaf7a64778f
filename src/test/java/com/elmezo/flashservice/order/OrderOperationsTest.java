/*
 * Drives the order detail page through the operations an engineer takes on an order and checks
 * both the page and the test server's store afterwards. Each test opens a detail page with the
 * inherited detail helper and clicks an operation button by its title. It then follows any screen
 * that click starts, fills it in and waits until the page's state text or the store changes. The
 * store is shared state: tests read order statuses, notes and traces from it, and some change it
 * first so the server answers differently.
 */
package com.elmezo.flashservice.order;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elmezo.flashservice.R;
import com.elmezo.flashservice.activity.MainActivity;
import com.elmezo.flashservice.modle.OrderDetail;
import com.elmezo.flashservice.myorder.orderoperator.OPModifyService;
import com.elmezo.flashservice.myorder.orderoperator.OPModifyTime;
import com.elmezo.flashservice.myorder.orderoperator.OrderOprator;
import com.elmezo.flashservice.myorder.orderoperator.detailoperator.OPDetailApplyForHang;
import com.elmezo.flashservice.myorder.orderoperator.detailoperator.OPDetailApplyForUpgrade;
import com.elmezo.flashservice.myorder.orderoperator.detailoperator.OPDetailCloseOrder;
import com.elmezo.flashservice.myorder.orderoperator.detailoperator.OPDetailFinishService;
import com.elmezo.flashservice.myorder.orderoperator.detailoperator.OPDetailForReach;
import com.elmezo.flashservice.myorder.orderoperator.detailoperator.OPDetailForSetOff;
import com.elmezo.flashservice.myorder.orderoperator.detailoperator.OPDetailModifyService;
import com.elmezo.flashservice.myorder.orderoperator.detailoperator.OPDetailModifyTime;
import com.elmezo.flashservice.myorder.orderoperator.detailoperator.OPDetailRecoverOrder;
import com.elmezo.flashservice.myorder.orderoperator.detailoperator.OPDetailShowEvaluation;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The operations on an order, from its detail page. */
public class OrderOperationsTest extends OrderScreens {

    /**
     * The decor view holds the whole window, so operate and buttons can find the operator_views
     * row wherever the page places it.
     */
    private static View bar(OrderDetailActivity page) {
        return page.getWindow().getDecorView();
    }

    /**
     * Waiting for the new state text matters because the next operation's button only appears once
     * the page has reloaded the order; clicking straight on would fail with "no button".
     */
    private void operateAndWait(OrderDetailActivity page, String title, String state) {
        operate(bar(page), title);
        waitFor(() -> text(page, R.id.orderState).equals(state));
    }

    /**
     * Every form used here (result, hang, upgrade, close) must have an EditText with id edtReson;
     * any other screen fails the cast.
     */
    private static void type(android.app.Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.edtReson)).setText(text);
    }

    @Test
    public void setOffArriveStartAndFinishTheService() throws Exception {
        // Without this grant the app cannot read the fix registered below, and arrival would go
        // the way of the no-fix test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(116.4951);
        here.setLatitude(39.9846);
        // The fix carries the current time as well as its coordinates.
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // Order 5006 starts in a state whose first button is "出发".
        OrderDetailActivity page = detail("5006");
        operateAndWait(page, "出发", "已出发");
        operateAndWait(page, "到达", "已到达");
        // The stand-in of the map SDK hands the fix over in its own coordinates.
        assertTrue(server.store.order("5006").notes.get("arrive_lnglat").matches("116\\.5\\d+,39\\.98\\d+"));
        // The arrival trace gets a distance text appended after the "|||" separator, so only its
        // presence is checked.
        assertTrue(last(server.store.order("5006")).contains("|||距服务地址约"));
        operateAndWait(page, "开始服务", "服务中");
        // After service starts, the row holds exactly these four buttons in this order.
        assertEquals("完成服务 修改服务项 挂起 升级", buttons(bar(page)));

        operate(bar(page), "完成服务");
        CommitServiceResultActivity result = follow(CommitServiceResultActivity.class);
        ViewGroup slots = result.findViewById(R.id.failure_image_view);
        // The empty form is refused twice in a fixed order: first the missing result text, then
        // the missing photo.
        result.findViewById(R.id.btnCommit).performClick();
        assertEquals("请填写服务结果", toast());
        type(result, "已完成布线");
        result.findViewById(R.id.btnCommit).performClick();
        assertEquals("请至少上传一张照片", toast());
        // Filling two slots shows a third, so the slot row grows one at a time.
        addPhoto(result, slots.getChildAt(0));
        addPhoto(result, slots.getChildAt(1));
        assertEquals(View.VISIBLE, slots.getChildAt(2).getVisibility());
        // Deleting the first photo leaves one of the two, which is why exactly one photo key is
        // expected below.
        slots.getChildAt(0).findViewById(R.id.del).performClick();
        result.findViewById(R.id.btnCommit).performClick();
        waitFor(result::isFinishing);
        assertEquals("提交成功", toast());
        Store.Order o = server.store.order("5006");
        assertEquals(Store.FINISHED, o.status);
        assertEquals("已完成布线", o.notes.get("finishService_remark"));
        // The photos note is a comma-separated list of uploaded image keys; with one photo,
        // splitting gives one element and the whole note is that key.
        assertEquals(1, o.notes.get("finishService_photos").split(",").length);
        assertTrue(server.store.images.containsKey(o.notes.get("finishService_photos")));
        // The detail page refreshes after the result screen finishes, and a finished order offers
        // only "关单".
        waitFor(() -> text(page, R.id.orderState).equals("已完成"));
        assertEquals("关单", buttons(bar(page)));
    }

    @Test
    public void arriveWithoutAFixSendsNoPlace() {
        // No location permission or fix is set up here, so the app never gets a position for 5007.
        OrderDetailActivity page = detail("5007");
        operate(bar(page), "到达");
        // The device gives up looking for a fix after a while.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(16));
        waitFor(() -> text(page, R.id.orderState).equals("已到达"));
        // Without a fix the arrival is still sent, with an empty string rather than a missing
        // note.
        assertEquals("", server.store.order("5007").notes.get("arrive_lnglat"));
    }

    @Test
    public void changedOrderClosesTheDetail() {
        OrderDetailActivity page = detail("5006");
        // The store changes behind the page, which still shows the old state and its "出发" button.
        server.store.order("5006").status = Store.HUNG;
        operate(bar(page), "出发");
        assertEquals("订单状态已改变，无法进行此操作", dialogMessage());
        confirm();
        assertTrue(page.isFinishing());
        // Confirming the dialog closes the page, and the refused operation leaves the status as it
        // was.
        assertEquals(Store.HUNG, server.store.order("5006").status);
    }

    @Test
    public void hangUpWithAReason() {
        OrderDetailActivity page = detail("5007");
        operate(bar(page), "挂起");
        ApplyForHangActivity hang = follow(ApplyForHangActivity.class);
        hang.findViewById(R.id.commit).performClick();
        assertEquals("请选择挂起原因", toast());
        hang.findViewById(R.id.selectHangReson).performClick();
        // pick(3) sets the picker's first wheel to value 3, which the shown reason maps to "其他";
        // this reason then also needs a typed detail.
        pick(3);
        assertEquals("其他", text(hang, R.id.hangReson));
        hang.findViewById(R.id.commit).performClick();
        assertEquals("请填写具体原因", toast());
        // Neither refused commit reaches the store; the order stays on its way.
        assertEquals(Store.ON_THE_WAY, server.store.order("5007").status);
        type(hang, "客户公司停电");
        hang.findViewById(R.id.commit).performClick();
        Intent back = nextStarted();
        assertEquals("提交成功", toast());
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // After hanging up, the app returns to MainActivity with both the tab index and sub index
        // set to 0.
        assertEquals(0, back.getIntExtra("index", -1));
        assertEquals(0, back.getIntExtra("EXTRA_TARGET_SUB_INDEX", -1));
        Store.Order o = server.store.order("5007");
        assertEquals(Store.HUNG, o.status);
        assertEquals("其他", o.notes.get("hangup_reason"));
        assertEquals("客户公司停电", o.notes.get("hangup_remark"));
    }

    @Test
    public void applyForUpgradeWithAPhoto() throws Exception {
        OrderDetailActivity page = detail("5008");
        operate(bar(page), "升级");
        ApplyForUpgradeActivity upgrade = follow(ApplyForUpgradeActivity.class);
        upgrade.findViewById(R.id.btnCommit).performClick();
        assertEquals("请填写升级原因", toast());
        type(upgrade, "需要更换主板");
        addPhoto(upgrade, ((ViewGroup) upgrade.findViewById(R.id.failure_image_view)).getChildAt(0));
        upgrade.findViewById(R.id.btnCommit).performClick();
        waitFor(upgrade::isFinishing);
        assertEquals("提交成功", toast());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        Store.Order o = server.store.order("5008");
        assertTrue(o.upgrade);
        assertEquals("需要更换主板", o.notes.get("upgrade_reason"));
        assertTrue(last(o).contains("升级原因：需要更换主板"));
        // Photos of a trace are joined by "|", so one photo splits into one element.
        assertEquals(1, o.traces.get(o.traces.size() - 1).photos.split("\\|").length);
    }

    /** Submits the server refuses with another state (here the session ended) show its message. */
    @Test
    public void refusedSubmitsShowTheServersMessage() throws Exception {
        // All three forms are opened from one page before any commit, so each holds its own
        // filled-in state when the session is later removed.
        OrderDetailActivity page = detail("5009");
        operate(bar(page), "挂起");
        ApplyForHangActivity hang = follow(ApplyForHangActivity.class);
        hang.findViewById(R.id.selectHangReson).performClick();
        pick(0);
        operate(bar(page), "升级");
        ApplyForUpgradeActivity upgrade = follow(ApplyForUpgradeActivity.class);
        type(upgrade, "需要更换主板");
        addPhoto(upgrade, ((ViewGroup) upgrade.findViewById(R.id.failure_image_view)).getChildAt(0));
        operate(bar(page), "完成服务");
        CommitServiceResultActivity result = follow(CommitServiceResultActivity.class);
        type(result, "已完成");
        addPhoto(result, ((ViewGroup) result.findViewById(R.id.failure_image_view)).getChildAt(0));
        // Clearing every session makes the server refuse each commit that follows with its login
        // message.
        server.store.sessions.clear();
        for (View commit : new View[]{hang.findViewById(R.id.commit), upgrade.findViewById(R.id.btnCommit), result.findViewById(R.id.btnCommit)}) {
            // Counting toasts before each click lets the wait detect the new toast, even though
            // all three show the same text.
            int shown = ShadowToast.shownToastCount();
            commit.performClick();
            waitFor(() -> ShadowToast.shownToastCount() > shown);
            assertEquals("请先登录", toast());
        }
        // None of the refused submits changed the order.
        assertEquals(Store.IN_SERVICE, server.store.order("5009").status);
    }

    @Test
    public void closeTheOrder() throws Exception {
        OrderDetailActivity page = detail("5010");
        operate(bar(page), "关单");
        CloseOrderActivity close = follow(CloseOrderActivity.class);
        close.findViewById(R.id.btnCommit).performClick();
        assertEquals("请填写关单信息", toast());
        // An empty close form is refused before any request, so the order stays finished.
        assertEquals(Store.FINISHED, server.store.order("5010").status);
        type(close, "客户已签字确认");
        addPhoto(close, ((ViewGroup) close.findViewById(R.id.failure_image_view)).getChildAt(0));
        close.findViewById(R.id.btnCommit).performClick();
        waitFor(close::isFinishing);
        assertEquals("提交成功", toast());
        Store.Order o = server.store.order("5010");
        assertEquals(Store.CLOSED, o.status);
        assertEquals("客户已签字确认", o.notes.get("close_reason"));
        waitFor(() -> text(page, R.id.orderState).equals("已关单"));
    }

    @Test
    public void recoverTheOrderAtANewTime() {
        OrderDetailActivity page = detail("5011");
        operate(bar(page), "恢复订单");
        // Day index 3 from today at 14:45; the page then shows the recovered order's new state.
        pickTime(3, 14, 45);
        waitFor(() -> text(page, R.id.orderState).equals("待出发"));
        Store.Order o = server.store.order("5011");
        assertEquals(Store.ACCEPTED, o.status);
        // service_at holds epoch seconds as a string; read in the system zone it should give today
        // plus three days at 14:45.
        java.time.ZonedDateTime at = java.time.Instant.ofEpochSecond(Long.parseLong(o.service_at)).atZone(java.time.ZoneId.systemDefault());
        assertEquals(java.time.LocalDate.now().plusDays(3), at.toLocalDate());
        assertEquals(java.time.LocalTime.of(14, 45), at.toLocalTime());
        // Unlike a refused operation, recovery keeps the detail page open.
        assertFalse(page.isFinishing());
    }

    /** Operators built on a fragment of the page show their buttons and act as the page's own. */
    @Test
    public void operatorsOnAFragment() {
        OrderDetailActivity page = detail("5006");
        // A view-less fragment added by tag with commitNow is attached to the page at once, before
        // any operator uses it.
        android.support.v4.app.Fragment f = new android.support.v4.app.Fragment();
        page.getSupportFragmentManager().beginTransaction().add(f, "host").commitNow();
        // Only the id is set; the operators below are given nothing else about the order.
        OrderDetail order = new OrderDetail();
        order.setId("5006");
        // Each of these twelve operator types must build a button view for a name when hosted by a
        // fragment.
        for (OrderOprator op : new OrderOprator[]{new OPModifyService(f, order), new OPModifyTime(f, order),
                new OPDetailApplyForHang(f, order), new OPDetailApplyForUpgrade(f, order), new OPDetailCloseOrder(f, order),
                new OPDetailFinishService(f, order), new OPDetailForReach(f, order), new OPDetailForSetOff(f, order),
                new OPDetailModifyService(f, order), new OPDetailModifyTime(f, order),
                new OPDetailRecoverOrder(f, order), new OPDetailShowEvaluation(f, order)}) {
            op.setName("出发");
            assertTrue(op.createView() != null);
        }
        // Operations run through the fragment update the hosting page, so its state text is
        // checked.
        new OPDetailForSetOff(f, order).doOperate();
        waitFor(() -> text(page, R.id.orderState).equals("已出发"));
        new OPDetailForReach(f, order).doOperate();
        // Reaching here has no fix either, so the looper clock is advanced past the wait as in the
        // no-fix test.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(16));
        waitFor(() -> text(page, R.id.orderState).equals("已到达"));
        OrderDetail hung = new OrderDetail();
        hung.setId("5011");
        // A second order, 5011, is recovered through the same fragment; its new status is read
        // from the store.
        new OPDetailRecoverOrder(f, hung).doOperate();
        pickTime(1, 9, 0);
        waitFor(() -> server.store.order("5011").status == Store.ACCEPTED);
    }

    /**
     * Traces are kept in order, so the last one belongs to the latest operation; an order without
     * traces throws here.
     */
    private static String last(Store.Order o) {
        return o.traces.get(o.traces.size() - 1).description;
    }
}

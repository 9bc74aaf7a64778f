/*
 * Exercises grabbing and accepting orders from a list row's button and from the receive detail
 * screen, and checks toasts, row counts and each order's status and engineer in the server store.
 * grabList and receiveList hand the inherited list helper the tag fragment1, the fragment class
 * and an expected row count. They are called again after each action with a smaller count, so each
 * reload is checked too. Some tests change the store between loading and clicking to make the
 * server refuse. One test checks only a Parcel round trip of the grab list result.
 */
package com.elmezo.flashservice.receiveorder;

import android.os.Parcel;
import android.view.View;
import android.widget.ListView;

import com.elmezo.flashservice.R;
import com.elmezo.flashservice.activity.MainScreenTest;
import com.elmezo.flashservice.modle.netresult.ScrambleOrderListResult;
import com.elmezo.flashservice.order.OrderReceiveDetailActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static org.junit.Assert.assertEquals;

/** Grabbing and accepting orders on the 接单 tab, from the rows and from the detail. */
public class ReceiveOrderTest extends MainScreenTest {

    private ListView grabList(int count) {
        return list("fragment1", ScrambleOrderFragment.class, count);
    }

    private ListView receiveList(int count) {
        return list("fragment1", ReceivingOrderFragment.class, count);
    }

    /**
     * Waits rather than reading once, since the toast appears only after the server answers.
     */
    private static void toast(String text) {
        settle(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A grab list result passed through a Parcel (an extra, saved state) keeps its total. */
    @Test
    public void grabListResultSurvivesAParcel() {
        ScrambleOrderListResult result = new ScrambleOrderListResult();
        // Only total is set, so the round trip must also restore the orders list as empty.
        result.total = 3;
        Parcel parcel = Parcel.obtain();
        result.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ScrambleOrderListResult back = ScrambleOrderListResult.CREATOR.createFromParcel(parcel);
        assertEquals(3, back.total);
        assertEquals(0, back.orders.size());
        // Every byte written is read back, so reading stays in step with writing.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
    }

    @Test
    public void grabFromTheRowAndFromTheDetail() {
        launchMain();
        // Order 5003 comes first in the grab list of three.
        View first = row(grabList(3), 0);
        assertEquals("打印机维修", text(first, R.id.order_name));
        assertEquals("100.00元", text(first, R.id.right_title));
        assertEquals("抢单", text(first, R.id.do_order_operation));
        first.findViewById(R.id.do_order_operation).performClick();
        toast("抢单成功，请到订单页面查看");
        assertEquals(Store.ACCEPTED, server.store.order("5003").status);
        assertEquals("101", server.store.order("5003").engineer);

        // The list reloaded on its broadcast; the detail of its first row grabs the same way.
        clickRow(grabList(2), 0);
        OrderReceiveDetailActivity detail = loaded(follow(OrderReceiveDetailActivity.class));
        assertEquals("抢单详情", detail.getTitle());
        assertEquals("抢单", text(detail.getWindow().getDecorView(), R.id.orderOperate));
        detail.findViewById(R.id.orderOperate).performClick();
        waitFor(detail::isFinishing);
        assertEquals("抢单成功，请到订单页面查看", ShadowToast.getTextOfLatestToast());
        assertEquals("101", server.store.order("5001").engineer);
        // Only one grab order remains, "路由器配置".
        assertEquals("路由器配置", text(row(grabList(1), 0), R.id.order_name));
    }

    @Test
    public void acceptFromTheRowAndFromTheDetail() {
        launchMain();
        // The receive list holds 5004 and then 5005.
        View first = row(receiveList(2), 0);
        assertEquals("交换机调试", text(first, R.id.order_name));
        assertEquals("接单", text(first, R.id.do_order_operation));
        first.findViewById(R.id.do_order_operation).performClick();
        toast("接单成功，请到订单页面查看");
        assertEquals(Store.ACCEPTED, server.store.order("5004").status);

        clickRow(receiveList(1), 0);
        OrderReceiveDetailActivity detail = loaded(follow(OrderReceiveDetailActivity.class));
        assertEquals("接单详情", detail.getTitle());
        detail.findViewById(R.id.orderOperate).performClick();
        waitFor(detail::isFinishing);
        assertEquals(Store.ACCEPTED, server.store.order("5005").status);
        // With both orders accepted, the list shows its empty view and message.
        View empty = receiveList(0).getEmptyView();
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("暂无接单消息，先去我的订单看看吧", text(empty, R.id.desc));
    }

    /** An order taken meanwhile: the server's message shows and the list reloads, from the row and from the detail. */
    @Test
    public void orderTakenMeanwhile() {
        launchMain();
        ListView grab = grabList(3);
        // The order is taken in the store before the click, so the server refuses the grab.
        takenByAnother("5003");
        row(grab, 0).findViewById(R.id.do_order_operation).performClick();
        toast("订单不存在或已不属于您");
        // The refusal leaves the other engineer, "999", on the order.
        assertEquals("999", server.store.order("5003").engineer);
        clickRow(grabList(2), 0);
        OrderReceiveDetailActivity detail = loaded(follow(OrderReceiveDetailActivity.class));
        takenByAnother("5001");
        // The latest toast already carries the same refusal text, so toasts are reset to make sure
        // the message comes from this click.
        ShadowToast.reset();
        detail.findViewById(R.id.orderOperate).performClick();
        waitFor(detail::isFinishing);
        assertEquals("订单不存在或已不属于您", ShadowToast.getTextOfLatestToast());
        grabList(1);

        // A dispatched order withdrawn meanwhile: the receive detail leaves too.
        clickRow(receiveList(2), 1);
        detail = loaded(follow(OrderReceiveDetailActivity.class));
        server.store.order("5005").status = Store.ACCEPTED;
        detail.findViewById(R.id.orderOperate).performClick();
        waitFor(detail::isFinishing);
        assertEquals("订单状态已改变，无法进行此操作", ShadowToast.getTextOfLatestToast());
        // The receive list reloads with one row left.
        receiveList(1);
    }

    /**
     * Both fields are set, so the order counts as accepted by engineer "999".
     */
    private void takenByAnother(String id) {
        server.store.order(id).status = Store.ACCEPTED;
        server.store.order(id).engineer = "999";
    }

    /** The grab list pages by ten: pulling up adds the next page, then says there is no more; pulling down reloads. */
    @Test
    public void grabListPages() {
        Gson gson = new Gson();
        for (int i = 0; i < 10; i++) {
            // A Gson round trip gives each copy its own fields, so changing its id leaves 5002
            // untouched.
            Store.Order o = gson.fromJson(gson.toJson(server.store.order("5002")), Store.Order.class);
            // Ids "600" to "609", all starting with "60", so they can be removed together later.
            o.id = "60" + i;
            server.store.orders.add(o);
        }
        launchMain();
        // 3 seeded grab orders plus 10 copies make 13, and the first page shows 10.
        ListView grab = grabList(10);
        idle(1000);
        row(grab, 9);
        // Pulling up loads the second page: 10 + 3 = 13 rows.
        pull(grab, -300);
        grab = grabList(13);
        row(grab, 12);
        idle(1000);
        // A third page would be empty, so the list reports that there is no more data.
        pull(grab, -300);
        toast("没有更多数据了");
        server.store.orders.removeIf(o -> o.id.startsWith("60"));
        row(grab, 0);
        // Pulling down reloads from the first page; with the copies removed, only the 3 seeded
        // orders return.
        pull(grab, 300);
        grabList(3);
    }
}

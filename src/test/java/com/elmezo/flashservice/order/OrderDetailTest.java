/*
 * Exercises the order detail screen against the stub server, along with the pieces around it.
 * These are the translator that turns a loaded order into display strings, the fault-image group,
 * the tracking timeline and its adapter, the evaluation and customer screens, and the refresh
 * broadcasts. Most tests seed or change an order in server.store and open its detail page. They
 * compare texts with values derived from the same store entry, so times are formatted here from
 * the stored epoch seconds rather than fixed. Operations are chosen by button label. A page reload
 * follows either an operation's success or the refresh broadcast.
 */
package com.elmezo.flashservice.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RatingBar;

import com.elmezo.flashservice.R;
import com.elmezo.flashservice.modle.Traces;
import com.elmezo.flashservice.myorder.OrderTrackTimeLineAdapter;
import com.elmezo.flashservice.myorder.OrderTrackingActivity;
import com.elmezo.flashservice.order.modle.netresult_modle.LoadOrderDetailResult;
import com.elmezo.flashservice.order.modle.view_modle.OrderDetailSolidInfo;
import com.elmezo.flashservice.order.modle.view_modle.OrderDetailTranslator;
import com.elmezo.flashservice.view.FaultImageViewGroup;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order detail, its evaluation, tracking and customer. */
public class OrderDetailTest extends OrderScreens {

    /**
     * Server times are epoch seconds and Date takes milliseconds, so the value is scaled by 1000
     * and formatted in the default zone and locale.
     */
    private static String date(String seconds, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(seconds) * 1000));
    }

    /** A fault image slot tapped before the images are set opens no pager. */
    @Test
    public void emptyFaultImageSlotOpensNothing() {
        // Built directly, with no images set, so a tap on a slot has nothing to open.
        FaultImageViewGroup images = new FaultImageViewGroup(RuntimeEnvironment.getApplication());
        images.findViewById(R.id.imgReson1).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void detailShowsTheOrderAndItsOperations() {
        // Two photo ids, comma separated; the pager later receives each as baseUrl + images/ + id.
        server.store.order("5006").failure_photos = "seedimg1,seedimg2";
        OrderDetailActivity page = detail("5006");
        Store.Order o = server.store.order("5006");
        // Order 5006 has 10 devices at 15.00元, so 150.00元; 10 × 30 minutes give 约5小时.
        assertEquals("150.00元", text(page, R.id.orderPrice));
        assertEquals("待出发", text(page, R.id.orderState));
        assertEquals("孙女士", text(page, R.id.customerName));
        // Without a modify flag the confirmation label is empty; with one it reads 待确认.
        assertEquals("", text(page, R.id.confirmState));
        assertEquals(date(o.service_at, "yyyy年M月d日 EEEE HH:mm"), text(page, R.id.serviceTime));
        assertEquals("约5小时", text(page, R.id.orderPredictTime));
        assertEquals("北京市朝阳区酒仙桥路4号\n联创园B座302", text(page, R.id.customLocation));
        assertEquals("FS202401030006", text(page, R.id.orderCode));
        assertEquals(date(o.created_at, "yyyy年M月d日 HH:mm"), text(page, R.id.orderTime));
        assertEquals(View.GONE, page.findViewById(R.id.refund).getVisibility());
        ViewGroup service = (ViewGroup) ((ViewGroup) page.findViewById(R.id.orderDetailService)).getChildAt(0);
        assertEquals("网线布线", ((android.widget.TextView) service.findViewById(R.id.faultName)).getText().toString());
        ViewGroup items = service.findViewById(R.id.serviceTypeItem);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++)
            rows.add(((android.widget.TextView) items.getChildAt(i).findViewById(R.id.serviceKey)).getText() + "="
                    + ((android.widget.TextView) items.getChildAt(i).findViewById(R.id.serviceValue)).getText());
        assertEquals(Arrays.asList("服务分类=网络服务 | 网络布线", "服务台数=10台", "服务单价=15.00元", "服务时长=约30分钟"), rows);
        assertEquals("新办公室需要布线", text(page, R.id.faultReson));
        assertEquals("出发 修改时间 修改服务项 挂起 升级", buttons(page.getWindow().getDecorView()));

        // A fault photo opens the pager on all of them; 联系客户 the dialer.
        page.findViewById(R.id.imgReson2).performClick();
        Intent pager = nextStarted();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertArrayEquals(new String[]{server.baseUrl() + "images/seedimg1", server.baseUrl() + "images/seedimg2"}, pager.getStringArrayExtra("image_urls"));
        assertEquals(1, pager.getIntExtra("image_index", -1));
        open(ImagePagerActivity.class, pager);
        page.findViewById(R.id.contact_customer).performClick();
        // The contact control dials the stored customer number as a tel: URI.
        assertEquals("tel:13900000002", nextStarted().getDataString());

        // An operation's success reloads the page.
        operate(page.getWindow().getDecorView(), "出发");
        waitFor(() -> text(page, R.id.orderState).equals("已出发"));
        assertEquals("到达 修改时间 修改服务项 挂起 升级", buttons(page.getWindow().getDecorView()));
        assertEquals(Store.ON_THE_WAY, server.store.order("5006").status);
    }

    @Test
    public void reloadShowsOperationsThatCameLater() {
        OrderDetailActivity page = detail("5012");
        // A closed order with no comment has no operation, so the whole bottom bar is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.bottomOperate).getVisibility());
        // The customer rates the closed order meanwhile; a reload offers 查看评价.
        server.store.order("5012").comment = new Store.Comment();
        // The detail page reloads on this action; after the reload the bar shows the one new
        // operation.
        page.sendBroadcast(new Intent("ACTION_REFRESH_PREPAGE_OF_ORDER_DETAIL"));
        waitFor(() -> buttons(page.getWindow().getDecorView()).equals("查看评价"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.bottomOperate).getVisibility());
    }

    @Test
    public void translatorFormatsPricesTimesAndFlags() {
        // Prices are in hundredths and durations in minutes: 12345 gives 123.45元 and 125 gives 2
        // hours 5 minutes. The service price x is not a number and shows as 0.00元. Components
        // split on ; are joined with 、.
        LoadOrderDetailResult result = new Gson().fromJson("{\"order\":{\"id\":\"1\",\"price\":\"12345\",\"duration\":\"125\","
                + "\"service_at\":\"1462420800\",\"created_at\":\"1462334400\",\"cash\":\"20\"},"
                + "\"flags\":{\"modify\":\"1\",\"upgrade\":\"1\"},\"services\":[{\"service_name\":\"甲\",\"service_class2\":\"乙\","
                + "\"price\":\"x\",\"duration\":\"120\",\"device_components\":\"屏;键盘\"}]}", LoadOrderDetailResult.class);
        OrderDetailTranslator translator = new OrderDetailTranslator(result);
        OrderDetailSolidInfo info = translator.getSolidInfo();
        assertEquals("123.45元", info.getOrderPrice());
        assertEquals("约2小时5分钟", info.getPredictTime());
        // A modify flag of 1 gives 待确认, and an upgrade flag of 1 marks the service as an upgrade.
        assertEquals("待确认", info.getConfirmState());
        // cash is formatted as given, with no division by 100: 20 gives 20.00元.
        assertEquals("20.00元", info.getRefundAmount());
        assertEquals(date("1462420800", "yyyy年M月d日 EEEE HH:mm"), info.getServiceDate());
        assertEquals(date("1462334400", "yyyy年M月d日 HH:mm"), info.getOrderTime());
        assertTrue(translator.getOrderDetailService().get(0).isUpgrade());
        List<String> rows = new ArrayList<>();
        for (com.elmezo.flashservice.order.modle.view_modle.OrderDetailServiceItem i : translator.getOrderDetailService().get(0).getServiceItems())
            rows.add(i.getKey() + "=" + i.getValue());
        assertEquals(Arrays.asList("服务分类=乙", "服务单价=0.00元", "服务时长=约2小时", "部件=屏、键盘"), rows);
        // Whole hours drop the minutes, as 120 gives 约2小时 above; under an hour only minutes show,
        // zero included.
        assertEquals("约0分钟", translator.getDurationStr(0));
        assertEquals("约45分钟", translator.getDurationStr(45));
        // A result without an order yields no solid info at all.
        assertEquals(null, new OrderDetailTranslator(new LoadOrderDetailResult()).getSolidInfo());
    }

    @Test
    public void changedOrderSendsEveryListBack() {
        List<String> sent = new ArrayList<>();
        IntentFilter lists = new IntentFilter("ACTION_REFRESH_ALLORDER");
        lists.addAction("ACTION_REFRESH_UNFINISHED_ORDERS");
        lists.addAction("ACTION_REFRESH_CLOSING_ORDERS");
        // Collects the action of each refresh broadcast aimed at the three list screens while the
        // page opens.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent.getAction());
            }
        }, lists);
        // The server answers for order 5004 with the changed-order message, so the page closes
        // after telling the lists to refresh.
        OrderDetailActivity page = detail("5004");
        assertEquals("订单信息已改变，无法进行操作", toast());
        assertTrue(page.isFinishing());
        // Three lists are told; Robolectric hands the one reused Intent over late, showing its last action.
        assertEquals(3, sent.size());
        assertEquals("ACTION_REFRESH_CLOSING_ORDERS", sent.get(2));

        sent.clear();
        // Reassigning the order to engineer 102 makes it no longer this engineer's; the same three
        // lists are told.
        server.store.order("5006").engineer = "102";
        OrderDetailActivity gone = detail("5006");
        assertEquals("订单不存在或已不属于您", toast());
        assertTrue(gone.isFinishing());
        assertEquals(3, sent.size());
        assertEquals("ACTION_REFRESH_CLOSING_ORDERS", sent.get(2));
    }

    @Test
    public void evaluationShowsTheOrderAndTheComment() {
        // Order 5010 is seeded with a comment, so its page offers 查看评价.
        OrderDetailActivity page = detail("5010");
        operate(page.getWindow().getDecorView(), "查看评价");
        ShowEvaluationActivity evaluation = follow(ShowEvaluationActivity.class);
        waitFor(() -> text(evaluation, R.id.order_num).length() > 0);
        Store.Order o = server.store.order("5010");
        assertEquals("FS202401010010", text(evaluation, R.id.order_num));
        assertEquals(date(o.created_at, "yyyy-MM-dd HH:mm"), text(evaluation, R.id.order_create_time));
        assertEquals("非常满意", text(evaluation, R.id.assess));
        // A delta of 0 means each rating bar must show its stored score exactly.
        assertEquals(5f, ((RatingBar) evaluation.findViewById(R.id.score_professional_rat)).getRating(), 0);
        assertEquals(5f, ((RatingBar) evaluation.findViewById(R.id.score_punctual_rat)).getRating(), 0);
        assertEquals(4f, ((RatingBar) evaluation.findViewById(R.id.score_communicate_rat)).getRating(), 0);
        assertEquals("工程师很专业，速度很快", text(evaluation, R.id.comment));
    }

    @Test
    public void trackingShowsTheTracesAndTheirPhotos() {
        Store.Trace t = new Store.Trace();
        // Stamped with the current time, so it is the newest trace and lands in the first timeline
        // row.
        t.created_at = String.valueOf(System.currentTimeMillis() / 1000);
        // The description splits at ||| into a heading and a content line; photo URLs are
        // separated by a single |.
        t.description = "工程师已到达|||距服务地址约20米";
        t.photos = server.baseUrl() + "images/seedimg1|" + server.baseUrl() + "images/seedimg2";
        server.store.order("5009").traces.add(t);
        OrderDetailActivity page = detail("5009");
        page.findViewById(R.id.btn_right).performClick();
        OrderTrackingActivity tracking = follow(OrderTrackingActivity.class);
        waitFor(() -> text(tracking, R.id.order_number).length() > 0);
        assertEquals("FS202401020009", text(tracking, R.id.order_number));
        ViewGroup timeline = tracking.findViewById(R.id.timeline);
        waitFor(() -> timeline.getChildCount() > 0);
        View newest = timeline.getChildAt(0);
        assertEquals("工程师已到达", ((android.widget.TextView) newest.findViewById(R.id.target_view)).getText().toString());
        // The split-off part of the description is the last line of the row's content.
        assertEquals("距服务地址约20米", ((android.widget.TextView) ((ViewGroup) newest.findViewById(R.id.operation_content)).getChildAt(((ViewGroup) newest.findViewById(R.id.operation_content)).getChildCount() - 1)).getText().toString());
        // The oldest entry, at the bottom, is the order being placed.
        assertTrue(((android.widget.TextView) timeline.getChildAt(timeline.getChildCount() - 1).findViewById(R.id.target_view)).getText().toString().startsWith("客户已下单"));
        AdapterView<?> photos = newest.findViewById(R.id.gridview);
        assertEquals(2, photos.getCount());
        // Tapping the second photo opens the pager on both URLs at index 1.
        photos.performItemClick(photos.getAdapter().getView(1, null, photos), 1, 1);
        Intent pager = nextStarted();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(Arrays.asList(t.photos.split("\\|")), Arrays.asList(pager.getStringArrayExtra("image_urls")));
        assertEquals(1, pager.getIntExtra("image_index", -1));

        // A row view bound again shows only the lines of its new entry.
        Traces trace = new Traces();
        trace.setDesc(t.description);
        trace.setCreateTime(t.created_at);
        OrderTrackTimeLineAdapter adapter = new OrderTrackTimeLineAdapter(tracking);
        adapter.setList(Arrays.asList(trace, trace));
        // Row 0's view is passed back as the convertView for row 1. Each entry has one content
        // line, so a count of 1 shows the old lines were cleared rather than added to.
        View row = adapter.getView(1, adapter.getView(0, null, timeline), timeline);
        assertEquals(1, ((ViewGroup) row.findViewById(R.id.operation_content)).getChildCount());
    }

    @Test
    public void customerNameOpensTheCustomer() {
        OrderDetailActivity page = detail("5006");
        page.findViewById(R.id.customerName).performClick();
        CustomerInfoActivity customer = follow(CustomerInfoActivity.class);
        waitFor(() -> text(customer, R.id.companyName).length() > 0);
        assertEquals("孙女士", text(customer, R.id.contactor));
        assertEquals("13900000002", text(customer, R.id.contactTel));
        assertEquals("北京联创设计工作室", text(customer, R.id.companyName));
        assertEquals("联创园 B座302", text(customer, R.id.companyAddress));

        // A customer id the store does not know leads to the empty view instead of details.
        server.store.order("5007").customer_id = "399";
        OrderDetailActivity other = detail("5007");
        other.findViewById(R.id.customerName).performClick();
        CustomerInfoActivity none = follow(CustomerInfoActivity.class);
        waitFor(() -> none.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
    }
}

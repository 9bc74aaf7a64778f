/*
 * Drives the time-change and service-item editors from an order's detail page through to the stub
 * server, checking both the screens and the stored order. A time change is checked for a reason,
 * then free text when the reason is 其他, then an actually new time, before anything is stored. A
 * change refused because the order's status moved meanwhile sends the user back to the main list.
 * Service items are added through three catalogue pages. The chosen item comes back to the same
 * editor instance through a new intent. The tests cover totals, duplicates, removal, and a service
 * the catalogue withdraws meanwhile.
 */
package com.elmezo.flashservice.order;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.elmezo.flashservice.R;
import com.elmezo.flashservice.activity.MainActivity;
import com.elmezo.flashservice.modle.OrderDetail;
import com.elmezo.flashservice.myorder.orderoperator.OPModifyService;
import com.elmezo.flashservice.order.modle.view_modle.ModifyServiceItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** A new service time, and changed service items. */
public class ModifyOrderTest extends OrderScreens {

    /**
     * Every click in this class goes through here, so a waitFor call always sits between a click
     * and the next assertion.
     */
    private static void click(android.app.Activity screen, int id) {
        screen.findViewById(id).performClick();
        waitFor(() -> true);
    }

    @Test
    public void modifyTheServiceTime() {
        OrderDetailActivity page = detail("5006");
        String before = server.store.order("5006").service_at;
        operate(page.getWindow().getDecorView(), "修改时间");
        ModifyOrderTimeActivity modify = follow(ModifyOrderTimeActivity.class);
        // service_at is in epoch seconds, hence the multiplication by 1000 before formatting in
        // the screen's own pattern.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd (EEE) HH:mm").format(new java.util.Date(Long.parseLong(before) * 1000)),
                text(modify, R.id.orderTime));
        click(modify, R.id.btnModify);
        assertEquals("请选择修改时间原因", toast());
        // Position 2 of the reason list is 其他, which makes the free-text reason required, as the
        // next toast shows.
        click(modify, R.id.selectReson);
        pick(2);
        assertEquals("其他", text(modify, R.id.modifyTimeReson));
        click(modify, R.id.btnModify);
        assertEquals("请填写具体原因", toast());
        ((EditText) modify.findViewById(R.id.edtReson)).setText("客户临时出差");
        // The reason is complete but the time is still the old one, so the screen refuses and the
        // store keeps the old service_at.
        click(modify, R.id.btnModify);
        assertEquals("服务时间未修改，请重新选择", toast());
        assertEquals(before, server.store.order("5006").service_at);

        click(modify, R.id.selectTime);
        // Five days ahead at 09:30. The stored seconds are read back in the system zone to check
        // exactly that date and time.
        pickTime(5, 9, 30);
        click(modify, R.id.btnModify);
        waitFor(modify::isFinishing);
        assertEquals("修改成功", toast());
        Store.Order o = server.store.order("5006");
        ZonedDateTime at = Instant.ofEpochSecond(Long.parseLong(o.service_at)).atZone(ZoneId.systemDefault());
        assertEquals(LocalDate.now().plusDays(5), at.toLocalDate());
        assertEquals(LocalTime.of(9, 30), at.toLocalTime());
        assertEquals("其他", o.notes.get("modifyTime_reason"));
        assertEquals("客户临时出差", o.notes.get("modifyTime_remark"));
        // The detail page is refreshed after the change and now shows the order as awaiting
        // confirmation.
        waitFor(() -> text(page, R.id.confirmState).equals("待确认"));

        // The next change starts from the reason given last.
        operate(page.getWindow().getDecorView(), "修改时间");
        ModifyOrderTimeActivity again = follow(ModifyOrderTimeActivity.class);
        assertEquals("其他", text(again, R.id.modifyTimeReson));
        assertEquals("客户临时出差", ((EditText) again.findViewById(R.id.edtReson)).getText().toString());
    }

    @Test
    public void modifyTimeOfAnOrderWithoutAnEarlierReasonThatChangedMeanwhile() {
        loginAs(ME);
        OrderDetail order = new OrderDetail();
        order.setId("5006");
        order.setModify_servicetime(server.store.order("5006").service_at);
        // Opened directly with an order that carries no earlier reason, so the reason field starts
        // empty.
        ModifyOrderTimeActivity modify = open(ModifyOrderTimeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModifyOrderTimeActivity.class).putExtra("orderDetail", order));
        assertEquals("", text(modify, R.id.modifyTimeReson));
        click(modify, R.id.selectReson);
        pick(0);
        click(modify, R.id.selectTime);
        pickTime(1, 8, 0);
        // The server-side status changes after the form is filled but before submit, so the server
        // refuses the change.
        server.store.order("5006").status = Store.HUNG;
        click(modify, R.id.btnModify);
        assertEquals("订单状态已改变，无法进行此操作", dialogMessage());
        confirm();
        // Confirming the dialog goes back to MainActivity at index 0, closes this screen and
        // leaves no reason stored.
        Intent back = nextStarted();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(0, back.getIntExtra("index", -1));
        assertTrue(modify.isFinishing());
        assertEquals(null, server.store.order("5006").notes.get("modifyTime_reason"));
    }

    @Test
    public void serviceItemsOfAnotherNameDiffer() {
        // The two items differ only in service_name, which the assertions show takes part in
        // equals and hashCode.
        ModifyServiceItem a = new ModifyServiceItem(), b = new ModifyServiceItem();
        for (ModifyServiceItem i : new ModifyServiceItem[]{a, b}) {
            i.setService_class1("硬件维修");
            i.setService_class2("屏幕");
            i.setPrice(20000);
            i.setDuration(60);
            i.setDevice_num(1);
        }
        a.setService_name("屏幕更换");
        b.setService_name("屏幕维修");
        assertNotEquals(a, b);
        b.setService_name("屏幕更换");
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
    }

    /** The service rows of the editor: "name count price" each. */
    private static String rows(ModifyServiceItemActivity editor) {
        ViewGroup list = editor.findViewById(R.id.serviceItemContainer);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            b.append(i == 0 ? "" : ", ").append(((android.widget.TextView) row.findViewById(R.id.serviceName)).getText())
                    .append(" ").append(((android.widget.TextView) row.findViewById(R.id.failture_count_view)).getText())
                    .append(" ").append(((android.widget.TextView) row.findViewById(R.id.price)).getText());
        }
        return b.toString();
    }

    private ActivityController<ModifyServiceItemActivity> editServices(String orderId) {
        OrderDetailActivity page = detail(orderId);
        operate(page.getWindow().getDecorView(), "修改服务项");
        // The editor is built as a controller from the intent the operator started, so addService
        // can later deliver the catalogue's result to this same instance with newIntent.
        ActivityController<ModifyServiceItemActivity> editor = Robolectric.buildActivity(ModifyServiceItemActivity.class, nextStarted()).setup();
        waitFor(() -> true);
        return editor;
    }

    /** 添加服务项 through the three catalogue pages; true when the editor got the item back. */
    private boolean addService(ActivityController<ModifyServiceItemActivity> editor, int first, int second, int third) {
        click(editor.get(), R.id.addServiceItem);
        AddServiceItemFirstPageActivity classes = follow(AddServiceItemFirstPageActivity.class);
        waitFor(() -> ((ListView) classes.findViewById(R.id.firstTypes)).getCount() > 0);
        choose(classes.findViewById(R.id.firstTypes), first);
        AddServiceItemSecondPageActivity subclasses = follow(AddServiceItemSecondPageActivity.class);
        waitFor(() -> ((ListView) subclasses.findViewById(R.id.secondTypes)).getCount() > 0);
        choose(subclasses.findViewById(R.id.secondTypes), second);
        AddServiceItemThirdPageActivity items = follow(AddServiceItemThirdPageActivity.class);
        choose(items.findViewById(R.id.thirdTypes), third);
        // The third page finishes only when it accepts the item. A page still open means the item
        // was refused, as a duplicate is, and nothing is handed back to the editor.
        if (!items.isFinishing()) return false;
        editor.newIntent(nextStarted());
        waitFor(() -> true);
        return true;
    }

    private static void choose(ListView list, int position) {
        // The row view is built through the adapter so the click carries a real view; the position
        // is also passed as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        waitFor(() -> true);
    }

    @Test
    public void modifyTheServiceItems() {
        ActivityController<ModifyServiceItemActivity> controller = editServices("5006");
        ModifyServiceItemActivity editor = controller.get();
        // Order 5006 starts with 10 cabling devices at 15元 each, 150.00元 in total; 10 devices at
        // 30 minutes each give 300 minutes, shown as 约5小时.
        assertEquals("网线布线 10 15元/台", rows(editor));
        assertEquals("150.00元", text(editor, R.id.allPrice));
        assertEquals("(约5小时)", text(editor, R.id.take_time));
        // Submitting an unchanged list is refused before any reason is asked for.
        click(editor, R.id.next_step);
        assertEquals("服务项未修改，请重新选择", toast());

        ViewGroup row = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.serviceItemContainer)).getChildAt(0);
        // One more device adds 15元: 11 × 15 = 165.00元.
        row.findViewById(R.id.plus).performClick();
        assertEquals("165.00元", text(editor, R.id.allPrice));
        // Catalogue path 2,0,1 gives 硒鼓更换 at 20元, so the total is 165 + 20 = 185.00元. The time
        // becomes 11 × 30 = 330 minutes plus the new item, shown as 5 hours 45 minutes.
        assertTrue(addService(controller, 2, 0, 1));
        assertEquals("网线布线 11 15元/台, 硒鼓更换 1 20元/台", rows(editor));
        assertEquals("185.00元", text(editor, R.id.allPrice));
        assertEquals("(约5小时45分钟)", text(editor, R.id.take_time));
        // Path 1,0,0 leads to an item the editor already lists, so it is refused with a toast.
        assertTrue(!addService(controller, 1, 0, 0));
        assertEquals("该服务项已添加，请重新选择", toast());

        click(editor, R.id.next_step);
        assertEquals("请选择修改服务项原因", toast());
        click(editor, R.id.selectReson);
        pick(0);
        click(editor, R.id.next_step);
        waitFor(editor::isFinishing);
        assertEquals("修改成功", toast());
        // Stored services keep the editor's order and device counts. price() is in hundredths:
        // 18500 for 185.00元.
        Store.Order o = server.store.order("5006");
        assertEquals(2, o.services.size());
        assertEquals("201", o.services.get(0).service_id);
        assertEquals(11, o.services.get(0).device_num);
        assertEquals("302", o.services.get(1).service_id);
        assertEquals("故障与描述不符", o.notes.get("modifyService_reason"));
        assertEquals(18500, o.price());
    }

    @Test
    public void modifyServiceOperatorPassesTheServersServices() {
        OrderDetailActivity page = detail("5006");
        OrderDetail order = new OrderDetail();
        order.setId("5006");
        new OPModifyService(page, order).doOperate();
        // The order passed in carries only its id, so the one service in the started intent must
        // come from the server's copy of order 5006.
        OrderDetail sent = nextStarted().getParcelableExtra("orderDetail");
        assertEquals(1, sent.getModify_services().size());
        assertEquals("网线布线", sent.getModify_services().get(0).service_name);
    }

    @Test
    public void removedAndWithdrawnServices() {
        ActivityController<ModifyServiceItemActivity> controller = editServices("5009");
        ModifyServiceItemActivity editor = controller.get();
        // Order 5009 starts with 系统重装 at 50元; path 0,1,0 adds 屏幕更换 at 200元.
        assertTrue(addService(controller, 0, 1, 0));
        assertEquals("系统重装 1 50元/台, 屏幕更换 1 200元/台", rows(editor));
        // A long press offers 删除.
        View first = ((ViewGroup) editor.findViewById(R.id.serviceItemContainer)).getChildAt(0);
        first.performLongClick();
        // Given a default RoboMenuItem, the editor's context-menu handler removes the long-pressed
        // first row, as the next assertion shows.
        editor.onContextItemSelected(new RoboMenuItem());
        waitFor(() -> true);
        assertEquals("屏幕更换 1 200元/台", rows(editor));
        click(editor, R.id.selectReson);
        pick(2);
        click(editor, R.id.next_step);
        assertEquals("请填写具体原因", toast());
        ((EditText) editor.findViewById(R.id.edtReson)).setText("客户改为换屏");

        // The catalogue has withdrawn the service meanwhile: the server names it, the editor drops it.
        server.store.catalogue.get(0).subclass.get(1).service.remove(0);
        click(editor, R.id.next_step);
        assertEquals("服务项信息已变更，请重新选择", dialogMessage());
        confirm();
        // After the dialog the editor holds no rows, and the stored order still has its original
        // service 101.
        assertEquals("", rows(editor));
        assertEquals("101", server.store.order("5009").services.get(0).service_id);
        // An empty list is refused before anything is sent.
        click(editor, R.id.next_step);
        assertEquals("请至少添加一个服务项", toast());
    }
}

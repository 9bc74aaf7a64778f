/*
 * Sends broadcasts to the app's PushReceiver as the push service would, and checks the
 * notifications, the tab red points, the screens the notifications open and the registration id.
 * Before each test, switchesOn turns both push switches on and clears the new-order flags and the
 * stored id, because SettingsManager is a single shared instance whose values would otherwise
 * carry over. push builds the JSON message and broadcasts it; shown then reads back what the
 * receiver posted. register does the same for a registration id, against the local settings and
 * the engineer in the store.
 */
package com.elmezo.flashservice.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.elmezo.flashservice.R;
import com.elmezo.flashservice.SettingsManager;
import com.elmezo.flashservice.activity.MainScreenTest;
import com.elmezo.flashservice.order.OrderDetailActivity;
import com.elmezo.flashservice.order.OrderReceiveDetailActivity;
import com.elmezo.flashservice.receiveorder.ScrambleOrderFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The push service's messages and registration id, through the app's receiver. */
public class PushTest extends MainScreenTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set in switchesOn, before every test, from the application's NotificationManager.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void switchesOn() {
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        SettingsManager settings = SettingsManager.getInstance();
        settings.setPushSwitch(true);
        settings.setOrderPushSwitch(true);
        settings.setNewScrambleOrderState(false);
        settings.setNewReceiveOrderState(false);
        settings.setPushId("");
        settings.setPushIdSended(false);
    }

    /**
     * For push("grab", "5001") the content text is "grab5001", the string shown later compares
     * with.
     */
    private void push(String action, String orderId) {
        app.sendBroadcast(new Intent(PushReceiver.ACTION_MESSAGE).putExtra("message", "{\"action\":\"" + action
                + "\",\"data\":{\"msg_title\":\"订单消息\",\"msg_content\":\"" + action + orderId + "\",\"order_id\":\"" + orderId + "\"}}"));
        // idle(10) follows every broadcast, here and in register, before the test checks anything.
        idle(10);
    }

    /** The screen the latest notification opens, checked to show its order. */
    private Intent shown(String action, String orderId) {
        // Every message checked here is expected under notification id 2, so a later message
        // replaces the earlier one.
        Notification n = notifications.getNotification(2);
        assertEquals("订单消息", shadowOf(n).getContentTitle());
        assertEquals(action + orderId, shadowOf(n).getContentText());
        // The intent saved in the notification's PendingIntent carries the order id the opened
        // screen loads.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(orderId, open.getStringExtra("orderId"));
        return open;
    }

    private int redPoint(int position) {
        return ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(position).findViewById(R.id.red_point).getVisibility();
    }

    @Test
    public void eachPushOpensItsScreenAndMarksItsList() {
        launchMain();
        // Three orders are loaded into the grab list before any push, so its red point starts
        // hidden.
        list("fragment1", ScrambleOrderFragment.class, 3);
        assertEquals(View.INVISIBLE, redPoint(0));

        // A grab message marks only tab 0; tab 1 stays unmarked.
        push("grab", "5001");
        assertEquals(View.VISIBLE, redPoint(0));
        assertEquals(View.INVISIBLE, redPoint(1));
        OrderReceiveDetailActivity grab = loaded(open(OrderReceiveDetailActivity.class, shown("grab", "5001")));
        assertEquals("抢单详情", grab.getTitle());
        grab.findViewById(R.id.orderOperate).performClick();
        waitFor(grab::isFinishing);
        // Grabbing through the notification's screen assigns the order to engineer "101".
        assertEquals("101", server.store.order("5001").engineer);
        // The grab list reloads, which clears its red point.
        list("fragment1", ScrambleOrderFragment.class, 2);
        assertEquals(View.INVISIBLE, redPoint(0));

        push("dispatch_A", "5004");
        // A dispatch_A message marks tab 1 instead.
        assertEquals(View.VISIBLE, redPoint(1));
        OrderReceiveDetailActivity take = loaded(open(OrderReceiveDetailActivity.class, shown("dispatch_A", "5004")));
        assertEquals("接单详情", take.getTitle());
        take.findViewById(R.id.orderOperate).performClick();
        waitFor(take::isFinishing);
        assertEquals(Store.ACCEPTED, server.store.order("5004").status);
        // The receive tab's red point clears only after its list reloads, so this waits rather
        // than asserting at once.
        settle(() -> redPoint(1) == View.INVISIBLE);

        push("dispatch_B", "5005");
        // A dispatch_B notification opens its screen with EXTRA_ORDER_OPERATE set to 0.
        assertEquals(0, shown("dispatch_B", "5005").getIntExtra("EXTRA_ORDER_OPERATE", -1));
        push("remind", "5006");
        assertEquals("订单详情", open(OrderDetailActivity.class, shown("remind", "5006")).getTitle());
        push("setout", "5007");
        assertEquals(OrderDetailActivity.class.getName(), shown("setout", "5007").getComponent().getClassName());
    }

    @Test
    public void pushesFollowTheSwitches() {
        SettingsManager settings = SettingsManager.getInstance();
        // With the main switch off, nothing is posted and even a grab message leaves the new-grab
        // flag unset.
        settings.setPushSwitch(false);
        push("remind", "5006");
        push("grab", "5001");
        assertEquals(0, notifications.size());
        assertFalse(settings.getNewScrambleOrderState());

        // Order receiving off: no order offers, other messages still come.
        settings.setPushSwitch(true);
        // With only order pushes off, grab and dispatch messages are dropped and their flags stay
        // unset, while a remind message still posts.
        settings.setOrderPushSwitch(false);
        push("grab", "5001");
        push("dispatch_B", "5005");
        assertEquals(0, notifications.size());
        assertFalse(settings.getNewScrambleOrderState());
        assertFalse(settings.getNewReceiveOrderState());
        push("remind", "5006");
        shown("remind", "5006");
    }

    @Test
    public void registrationIdIsStoredAndSentOnce() throws InterruptedException {
        // Before logging in, the id is only stored locally and marked unsent.
        register("reg-1");
        // Logged out: kept for the log-in, which sends it.
        assertEquals("reg-1", SettingsManager.getInstance().getPushId());
        assertFalse(SettingsManager.getInstance().isSendedPush());

        loginAs(ENGINEER);
        Store.Engineer me = server.store.engineer(ENGINEER);
        // Once logged in, the same id is sent to the server.
        register("reg-1");
        settle(() -> SettingsManager.getInstance().isSendedPush());
        assertEquals("reg-1", me.pushid);
        // The id is already marked sent, so registering it again must not send it; the sleep and
        // idle give any stray request time to arrive.
        me.pushid = "";
        register("reg-1");
        Thread.sleep(300);
        idle(10);
        assertEquals("", me.pushid);
        // A new id is sent again, replacing the one on the server.
        register("reg-2");
        settle(() -> SettingsManager.getInstance().isSendedPush());
        assertEquals("reg-2", me.pushid);
    }

    private void register(String id) {
        app.sendBroadcast(new Intent(PushReceiver.ACTION_REGISTRATION).putExtra("registration_id", id));
        idle(10);
    }
}

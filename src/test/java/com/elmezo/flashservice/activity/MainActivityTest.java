/*
 * Launches the main screen as the approved engineer and checks each bottom tab's title and header
 * buttons and where those buttons lead. It also checks how launch extras choose a tab and sub-tab,
 * how the receive-order switch writes through to the stub server, and when the order headers carry
 * red points. right and tab work on the main field, which launchMain or open sets. tab also runs
 * 300 ms of the clock after the click so the switch's delayed posts complete.
 */
package com.elmezo.flashservice.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elmezo.flashservice.R;
import com.elmezo.flashservice.SettingsManager;
import com.elmezo.flashservice.myorder.ClosingOrderFragment;
import com.elmezo.flashservice.myorder.UnfinishedOrderFragment;
import com.elmezo.flashservice.setting.SettingActivity;
import com.elmezo.flashservice.web.WebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main tabs, the receive-order switch and the red points of the tab headers. */
public class MainActivityTest extends MainScreenTest {

    private View right() {
        // On the receive tab this button is the receive-order switch, on the orders tab the
        // hotline, and on the personal tab the settings link.
        return main.findViewById(R.id.btn_right);
    }

    private void tab(int radio) {
        main.findViewById(radio).performClick();
        idle(300);
    }

    @Test
    public void tabsNoticesHotlineSettingsAndExit() {
        launchMain();
        assertEquals("接单", main.getTitle());
        main.findViewById(R.id.btn_back).performClick();
        WebActivity notice = follow(WebActivity.class);
        assertEquals("接单须知", notice.getTitle());
        assertEquals("http://client.example/files/serviceNotice.html", notice.getIntent().getStringExtra("web_url"));

        tab(R.id.radio0);
        assertEquals("我的订单", main.getTitle());
        assertEquals("客服热线", text(main.getWindow().getDecorView(), R.id.btn_right));
        right().performClick();
        Intent dial = nextStarted();
        // The hotline uses ACTION_DIAL, which only fills in the dialer and needs no call
        // permission. The number is read as the scheme-specific part of the tel URI.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("400-0000-000", dial.getData().getSchemeSpecificPart());
        main.findViewById(R.id.btn_back).performClick();
        assertEquals("服务须知", follow(WebActivity.class).getTitle());

        tab(R.id.radio2);
        assertEquals("个人中心", main.getTitle());
        // The personal tab hides the left button but keeps its space: INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btn_back).getVisibility());
        right().performClick();
        assertEquals("设置", follow(SettingActivity.class).getTitle());

        // Back goes through onKeyDown and opens a confirm dialog instead of closing at once.
        // Cancel keeps the screen open, and confirm finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.cancel).performClick();
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(main.isFinishing());
    }

    /** The "index" and sub-tab extras choose the tab, on a fresh start as when the screen is brought back. */
    @Test
    public void indexExtrasChooseTabAndSubTab() {
        loginAs(ENGINEER);
        // Index 0 selects the orders tab, and sub-index 1 its second page.
        main = open(MainActivity.class, new Intent().putExtra("index", 0).putExtra("EXTRA_TARGET_SUB_INDEX", 1));
        idle(300);
        assertEquals("我的订单", main.getTitle());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());

        // This covers the screen being brought back: new extras switch to the receive tab and its
        // second page within the same activity.
        main.onNewIntent(new Intent().putExtra("index", 1).putExtra("EXTRA_TARGET_SUB_INDEX", 1));
        idle(300);
        assertEquals("接单", main.getTitle());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void receiveSwitchTurnsOffAndOnOnTheServer() {
        // Order pushes on, general pushes off and the trouble prompt not yet shown are the
        // conditions the second toggle needs to raise the prompt.
        SettingsManager.getInstance().setOrderPushSwitch(true);
        SettingsManager.getInstance().setPushSwitch(false);
        SettingsManager.getInstance().setPopupOrderPushTroublePrompt(false);
        launchMain();
        Store.Engineer me = server.store.engineer(ENGINEER);
        // The server's push flag is set after launch so the test can see that the switch's
        // requests leave it untouched.
        me.accept_push = "0";
        assertTrue(right().isSelected());
        right().performClick();
        // The switch waits on a server round trip, so the test settles until its toast appears
        // before reading the state.
        settle(() -> "关闭开关后不能参与抢单".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(right().isSelected());
        // The header state, the stored setting and the server flag all follow the successful
        // answer.
        assertFalse(SettingsManager.getInstance().isReceiveOrderPushSwitch());
        assertEquals("0", me.accept_orderpush);
        // The push switch, not sent, stays as it was on the server.
        assertEquals("0", me.accept_push);

        right().performClick();
        settle(() -> right().isSelected());
        assertEquals("1", me.accept_orderpush);
        assertEquals("0", me.accept_push);
        // On while pushes are off: the prompt tells why no order will be pushed.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertTrue(shadowOf(prompt).getMessage().toString().startsWith("消息推送已关闭"));
    }

    @Test
    public void receiveSwitchStaysWhenTheServerRefuses() {
        SettingsManager.getInstance().setOrderPushSwitch(true);
        launchMain();
        // Clearing every session makes the server refuse all requests from this login.
        server.store.sessions.clear();
        right().performClick();
        // The screen's other requests are refused alike: wait for the switch's own answer (its progress closes).
        settle(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
        // On refusal nothing changes: the header, the stored setting and the server flag all stay
        // on.
        assertTrue(right().isSelected());
        assertTrue(SettingsManager.getInstance().isReceiveOrderPushSwitch());
        assertEquals("1", server.store.engineer(ENGINEER).accept_orderpush);
    }

    /** The unfinished and closing headers carry a red point while their lists hold orders, also after a tab change. */
    @Test
    public void redPointsFollowTheOrderLists() {
        launchMain();
        tab(R.id.radio0);
        // list waits until the orders tab's pages show 5 unfinished and 2 closing rows from the
        // stub server.
        list("fragment0", UnfinishedOrderFragment.class, 5);
        list("fragment0", ClosingOrderFragment.class, 2);
        idle(300);
        assertEquals(View.VISIBLE, redPoint(0));
        assertEquals(View.VISIBLE, redPoint(1));
        // The third header shows no point.
        assertEquals(View.INVISIBLE, redPoint(2));
        // Switching to another tab and back must not clear the points.
        tab(R.id.radio1);
        tab(R.id.radio0);
        assertEquals(View.VISIBLE, redPoint(0));
        assertEquals(View.VISIBLE, redPoint(1));
    }

    private int redPoint(int position) {
        // Each child of the tabs strip is one header with its own red_point view, so the position
        // picks the header.
        return ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(position).findViewById(R.id.red_point).getVisibility();
    }
}

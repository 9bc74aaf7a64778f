/*
 * Exercises the settings screen and the app's version check against the stub server. Each test
 * starts logged in as 13800000001 with the push switch on, so the first switch click turns push
 * off. confirm presses the positive button of the newest support-library dialog, and tap sends a
 * real down and up touch. One test reaches settings from the main screen's second tab and walks
 * through push, about, agreement and log-out. The other covers the manual check, the silent
 * automatic check, and the update dialog with its download.
 */
package com.elmezo.flashservice.setting;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.draronia.ablib.net.VolleyCreator;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.ServerTest;
import com.elmezo.flashservice.SettingsManager;
import com.elmezo.flashservice.activity.MainActivity;
import com.elmezo.flashservice.login.LoginActivity;
import com.elmezo.flashservice.web.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.elmezo.flashservice.regist.RegistTest.action;
import static com.elmezo.flashservice.regist.RegistTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen and the version check. */
public class SettingActivityTest extends ServerTest {

    @Before
    public void pushOn() {
        loginAs("13800000001");
        SettingsManager.getInstance().setPushSwitch(true);
    }

    /**
     * Takes the latest dialog, casts it to the support-library AlertDialog and clicks its positive
     * button.
     */
    private static void confirm() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void tap(View view) {
        // A down and an up at (10,10) with the same timestamps go through dispatchTouchEvent, so
        // touch listeners and the view's own touch handling see them, which performClick skips.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void settingsFromMyCenter() {
        MainActivity main = open(MainActivity.class, new Intent());
        // radio2 selects the personal-center tab, whose title-bar action opens settings.
        main.findViewById(R.id.radio2).performClick();
        action(main);
        SettingActivity settings = follow(SettingActivity.class);

        // Push off needs a confirmation; the order switch the request leaves out stays as it was.
        View pushSwitch = settings.findViewById(R.id.push_msg_switch);
        pushSwitch.performClick();
        confirm();
        waitFor(() -> !SettingsManager.getInstance().getPushSwitch());
        assertEquals("0 1", server.store.engineer("101").accept_push + " " + server.store.engineer("101").accept_orderpush);
        // Turning push back on needs no confirmation, and the stored flag returns to 1.
        tap(pushSwitch);
        waitFor(() -> SettingsManager.getInstance().getPushSwitch());
        assertEquals("1 1", server.store.engineer("101").accept_push + " " + server.store.engineer("101").accept_orderpush);

        settings.findViewById(R.id.about_us).performClick();
        // The about screen and the settings row both show the version V1.0.2.
        assertEquals("V1.0.2", text(follow(AboutActivity.class), R.id.version));
        settings.findViewById(R.id.user_agreement).performClick();
        assertEquals("用户协议", follow(WebActivity.class).getTitle());
        assertEquals("V1.0.2", text(settings, R.id.version_num));

        // Once confirmed, log-out starts log in, finishes both settings and the main screen, and
        // empties the stored session.
        settings.findViewById(R.id.login_out).performClick();
        confirm();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(settings.isFinishing() && main.isFinishing());
        assertEquals("", SettingsManager.getInstance().getSession());
    }

    @Test
    public void versionCheck() {
        // A manual check with no newer version answers with a toast.
        SettingActivity settings = open(SettingActivity.class, new Intent());
        settings.findViewById(R.id.version).performClick();
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // The automatic check on the main screen stays silent while there is nothing new.
        ShadowAlertDialog.reset();
        boolean[] checked = new boolean[1];
        VolleyCreator.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue()
                .addRequestFinishedListener(request -> checked[0] |= request.getUrl().contains("/app/v1.0.2/version"));
        open(MainActivity.class, new Intent());
        waitFor(() -> checked[0]);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // 1.0.10 must count as newer than 1.0.2, which a plain string comparison would not give.
        server.store.version.version_name = "1.0.10";
        server.store.version.desc = "修复已知问题";
        server.store.version.url = server.baseUrl() + "files/app.apk";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Log in with SPLASH_UPDATE set runs the check that shows the dialog; READ_PHONE_STATE is
        // granted first.
        open(LoginActivity.class, new Intent().putExtra("SPLASH_UPDATE", "1"));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 V1.0.10", shadowOf(dialog).getTitle().toString());
        assertEquals("修复已知问题", shadowOf(dialog).getMessage().toString());
        // The positive button opens the apk URL through an ACTION_VIEW intent.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent download = nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.baseUrl() + "files/app.apk", download.getDataString());
    }
}

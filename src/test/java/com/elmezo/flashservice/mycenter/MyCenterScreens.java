package com.elmezo.flashservice.mycenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.draronia.ablib.base.BaseActivity;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.ServerTest;
import com.elmezo.flashservice.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the personal centre's screens: the centre tab, pickers, toasts and texts. */
public abstract class MyCenterScreens extends ServerTest {
    private final TimeZone zone = TimeZone.getDefault();

    /** The device's clock runs in China's time, as the server's. */
    @Before
    public void chinaTime() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void restoreTime() {
        TimeZone.setDefault(zone);
    }

    /** Engineer 101 logged in, the main screen on the tab 个人中心 with the profile loaded. */
    protected MainActivity centre() {
        loginAs("13800000001");
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.radio2).performClick();
        waitFor(() -> text(main, R.id.name).equals("张师傅"));
        return main;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Opens the screen that the activity asked for with a result. */
    protected static <T extends Activity> T openForResult(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    /** Hands the finished screen's result back to the screen that asked for it. */
    protected static void returnTo(Activity caller, Activity done) {
        assertTrue(done.isFinishing());
        Intent started = done.getIntent();
        shadowOf(caller).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** Chooses the given rows of the wheels in the picker on screen and confirms. */
    protected static void pick(int... rows) {
        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        int[] wheels = {com.draronia.ablib.R.id.picker_wheel1, com.draronia.ablib.R.id.picker_wheel2,
                com.draronia.ablib.R.id.picker_wheel3};
        for (int i = 0; i < rows.length; i++) {
            NumberPicker wheel = (NumberPicker) panel.findViewById(wheels[i]);
            wheel.setValue(rows[i]);
            ((NumberPicker.OnValueChangeListener) org.robolectric.util.ReflectionHelpers.getField(wheel, "mOnValueChangeListener"))
                    .onValueChange(wheel, 0, rows[i]);
        }
        panel.findViewById(com.draronia.ablib.R.id.picker_confirm).performClick();
    }

    /** A finger lifted on the view (fields that open a picker on touch). */
    protected static void touch(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The view under root showing the text, or null. */
    protected static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Clicks the button on the right of the title bar. */
    protected static void action(BaseActivity a) {
        a.getRightViewGroup().getChildAt(0).performClick();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the question with the message (a framework AlertDialog) and returns it. */
    protected static AlertDialog alert(String message) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }
}

package com.elmezo.flashservice.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.elmezo.flashservice.R;
import com.elmezo.flashservice.ServerTest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers for the order screens: the engineer of the seed logged in, order detail pages, their
 * operation buttons, pickers, dialogs and photos handed back as the device would.
 */
public abstract class OrderScreens extends ServerTest {
    protected static final String ME = "13800000001";

    /** The detail page of the order, loaded from the server. */
    protected OrderDetailActivity detail(String orderId) {
        loginAs(ME);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderId", orderId);
        OrderDetailActivity page = open(OrderDetailActivity.class, intent);
        waitFor(() -> text(page, R.id.orderCode).length() > 0 || page.isFinishing());
        waitFor(() -> true);
        return page;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of the operation buttons under root. */
    protected static String buttons(View root) {
        ViewGroup row = root.findViewById(R.id.operator_views);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) b.append(i == 0 ? "" : " ").append(((TextView) row.getChildAt(i)).getText());
        return b.toString();
    }

    /** Clicks the operation button with this title under root. */
    protected static void operate(View root, String title) {
        ViewGroup row = root.findViewById(R.id.operator_views);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (((TextView) row.getChildAt(i)).getText().toString().equals(title)) {
                row.getChildAt(i).performClick();
                waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("no button " + title + " in " + buttons(root));
    }

    /** Sets the wheels of the picker shown last and confirms. */
    protected static void pick(int... values) {
        Dialog d = ShadowDialog.getLatestDialog();
        int[] ids = {R.id.picker_wheel1, R.id.picker_wheel2};
        for (int i = 0; i < values.length; i++) ((NumberPicker) d.findViewById(ids[i])).setValue(values[i]);
        d.findViewById(R.id.picker_confirm).performClick();
        waitFor(() -> true);
    }

    /** Picks a day (index from today) and then an hour and minute in the time selector. */
    protected static void pickTime(int day, int hour, int minute) {
        pick(day);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        pick(hour, minute);
    }

    /** The message dialog shown last, once the server answered. */
    protected static AlertDialog alert() {
        AlertDialog[] d = new AlertDialog[1];
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && (d[0] = (AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
        return d[0];
    }

    protected static String dialogMessage() {
        return shadowOf(alert()).getMessage().toString();
    }

    /** Presses the positive button of the message dialog. */
    protected static void confirm() {
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Clicks a photo slot, chooses the gallery and hands back a small JPEG the device would have
     * picked; waits until it is uploaded.
     */
    protected void addPhoto(Activity screen, View slot) throws Exception {
        slot.performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(chooser).clickOnItem(1);
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull(asked);
        File jpeg = File.createTempFile("photo", ".jpg");
        jpeg.deleteOnExit();
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        waitFor(() -> slot.findViewById(R.id.del).getVisibility() == View.VISIBLE);
    }
}

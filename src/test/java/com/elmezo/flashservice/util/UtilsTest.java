/*
 * Checks the small helpers the screens depend on, under Robolectric and without the stub server:
 * URL building from a system property, date formatting and parsing, number formatting, phone
 * validation, error toasts, array lookup and a timer. The flashservice.server property is cleared
 * after each test, so only the test that sets it sees a changed base.
 */
package com.elmezo.flashservice.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.draronia.ablib.error.AbException;
import com.draronia.ablib.utils.DateUtil;
import com.draronia.ablib.utils.MyTimer;
import com.elmezo.flashservice.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules of the small helpers that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @After
    public void clearServer() {
        // Without this, the address set in one test would carry over to later tests in the same
        // JVM.
        System.clearProperty("flashservice.server");
    }

    @Test
    public void pathsJoinTheServerSettingAndTheSegments() {
        assertEquals("http://client.example/engineer/order/v1.0.2/grab", Utils.getPath("engineer", "order", "v1.0.2/grab"));
        System.setProperty("flashservice.server", "http://127.0.0.1:8080");
        assertEquals("http://127.0.0.1:8080/engineer/order/v1.0.2/detail", Utils.getPath("engineer/order", "v1.0.2", "detail"));
    }

    @Test
    public void datesAreServerSecondsInTheLocalZone() {
        // The seconds 1462415400 are 02:30 UTC on 2016-05-05, so the 10:30 expectation holds only
        // in a default zone eight hours ahead of UTC.
        assertEquals("2016年05月05日 10:30", DateUtil.formatDate("1462415400", "yyyy年MM月dd日 HH:mm"));
        // Null or non-numeric seconds give an empty string, and text that does not fit the pattern
        // gives 0 millis.
        assertEquals("", DateUtil.formatDate((String) null, "yyyy"));
        assertEquals("", DateUtil.formatDate("soon", "yyyy"));
        assertEquals(1462415400000L, DateUtil.getTimeMillis("2016-05-05 10:30:00"));
        assertEquals(0, DateUtil.getTimeMillis("10:30", "yyyy-MM-dd"));
    }

    @Test
    public void numbersKeepTheirScaleRoundingHalfUp() {
        // 12345 / 100.0 keeps exactly two places, and zero is padded to 0.00.
        assertEquals("123.45", com.draronia.ablib.utils.Utils.converFoatToString(12345 / 100.0, 2));
        assertEquals("0.00", com.draronia.ablib.utils.Utils.converFoatToString(0, 2));
        // Half-up rounding turns 2.35 at one place into 2.4; parseInt falls back to the given
        // default 7 for text that is not a number.
        assertEquals("2.4", com.draronia.ablib.utils.Utils.converFoatToString(2.35, 1));
        assertEquals(7, com.draronia.ablib.utils.Utils.parseInt("x", 7));
    }

    @Test
    public void phoneNumbersAreElevenDigitsFromOne() {
        assertTrue(PhoneUtils.checkPhoneNum("13800000001"));
        // Ten digits, or a first digit other than 1, are refused.
        assertFalse(PhoneUtils.checkPhoneNum("1380000000"));
        assertFalse(PhoneUtils.checkPhoneNum("23800000001"));
    }

    @Test
    public void errorsShowTheServersMessageElseTheDefault() {
        // A null error shows no toast. A server message wins over the default, and an IOException
        // falls back to the given string resource and counts as a network error.
        ExceptionTools.dealWithDefaultErrorMsg(null, "没有");
        assertNull(ShadowToast.getLatestToast());
        ExceptionTools.dealWithDefaultErrorMsg(new AbException("订单已被抢"), "保存失败");
        assertEquals("订单已被抢", ShadowToast.getTextOfLatestToast());
        ExceptionTools.dealWithDefaultErrorMsg(new java.io.IOException(), R.string.save_fail);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.save_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(ExceptionTools.isNetError(new java.io.IOException()));
        assertFalse(ExceptionTools.isNetError(new AbException("x")));
    }

    @Test
    public void aMissingArrayIndexGivesNoText() {
        // Index -1 gives an empty string instead of throwing.
        assertEquals("", ResourceUtil.getResourceByIndex(RuntimeEnvironment.getApplication(), R.array.hang_reson, -1));
    }

    @Test
    public void aTimerTaskCanStopItsOwnTimer() {
        MyTimer timer = new MyTimer(new Handler(Looper.getMainLooper()));
        int[] runs = {0};
        // The task pauses its own timer on the second run; ten seconds of main-looper time later,
        // runs is still 2.
        timer.addTask(() -> { if (++runs[0] == 2) timer.pause(); });
        timer.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(2, runs[0]);
        // Cancelling from inside a task must not throw; no assertion follows.
        timer.addTask(timer::cancel);
        timer.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }
}

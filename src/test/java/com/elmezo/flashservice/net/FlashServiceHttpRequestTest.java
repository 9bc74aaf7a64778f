/*
 * Runs the app's SMS-code and login tasks against the stub server and checks what each run hands
 * its TaskListener. Outcome records whether the start callback fired, and keeps the completion
 * flag, result and exception of the completion callback. Each test waits on that flag before
 * asserting. Three cases are pinned. An OK state gives the parsed result with no exception. Any
 * other state gives the result plus an AbException that carries the server's message. A failed
 * connection gives no result and an exception of another type.
 */
package com.elmezo.flashservice.net;

import com.draronia.ablib.error.AbException;
import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.elmezo.flashservice.ServerTest;
import com.elmezo.flashservice.login.modle.LoginResult;
import com.elmezo.flashservice.login.task.LoginTask;
import com.elmezo.flashservice.regist.task.GetPhoneCheckNumTask;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The completion contract every screen relies on, through the app's own tasks. */
public class FlashServiceHttpRequestTest extends ServerTest {

    /** What one run of a task handed its listener. */
    static class Outcome<T> implements TaskListener<T> {
        /**
         * done is what callers wait on; result and e are only meaningful once it is true.
         */
        boolean started, done;
        T result;
        Exception e;

        @Override
        public void onTaskStart(TaskListener<T> listener) {
            started = true;
        }

        @Override
        public void onTaskComplete(TaskListener<T> listener, T result, Exception e) {
            done = true;
            this.result = result;
            this.e = e;
        }
    }

    /**
     * Logs in a fixed phone number with the given code and returns after completion, whatever the
     * outcome.
     */
    private Outcome<LoginResult> login(String code) {
        List<AbNameValuePair> params = new ArrayList<>();
        params.add(new AbNameValuePair("phone", "13800000001"));
        params.add(new AbNameValuePair("code", code));
        Outcome<LoginResult> outcome = new Outcome<>();
        new LoginTask(outcome, LoginResult.class, params).execute(RuntimeEnvironment.getApplication());
        waitFor(() -> outcome.done);
        return outcome;
    }

    @Test
    public void stateOkGivesTheResultAlone() {
        Outcome<HttpResult> sms = new Outcome<>();
        new GetPhoneCheckNumTask(sms, HttpResult.class, "13800000001").execute(RuntimeEnvironment.getApplication());
        waitFor(() -> sms.done);
        assertTrue(sms.started && sms.result.isSuccess());
        assertNull(sms.e);

        // The code the store issued for the SMS request above is the one login accepts; a status
        // of 1 marks the accepted login.
        Outcome<LoginResult> ok = login(server.store.lastSmsCode("13800000001"));
        assertNull(ok.e);
        assertEquals(1, ok.result.getStatus());
        assertFalse(ok.result.sessionid.isEmpty());
    }

    @Test
    public void otherStateGivesTheResultAndTheServersMessage() {
        // A wrong code is refused by the server, yet the response still parses into a result.
        Outcome<LoginResult> wrong = login("0000");
        assertFalse(wrong.result.isSuccess());
        assertTrue(wrong.e instanceof AbException);
        assertEquals(wrong.result.getMessage(), wrong.e.getMessage());
        assertFalse(wrong.e.getMessage().isEmpty());
    }

    @Test
    public void failedConnectionGivesNoResultAndANetworkError() {
        // With the server stopped, the request fails before any response, so nothing is parsed and
        // the error is not the task's own AbException.
        server.stop();
        Outcome<LoginResult> down = login("0000");
        assertNull(down.result);
        assertTrue(down.e != null && !(down.e instanceof AbException));
    }
}

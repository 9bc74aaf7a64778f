package com.elmezo.flashservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh stubs/server, which the app reaches through its server setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        System.setProperty("flashservice.server", server.baseUrl());
        // The settings outlive a test in their singleton: each test starts logged out.
        SettingsManager.getInstance().setSessionID("");
        SettingsManager.getInstance().setUID("");
        SettingsManager.getInstance().setLoginStatus(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Stores a session of the engineer as a log-in would. */
    protected void loginAs(String phone) {
        String session = "session-" + phone;
        String id = server.store.engineer(phone).id;
        server.store.sessions.put(session, id);
        SettingsManager.getInstance().setSessionID(session);
        SettingsManager.getInstance().setUID(id);
        SettingsManager.getInstance().setLoginStatus(server.store.engineer(phone).review);
    }

    /** The next screen the app asked to open. */
    protected static Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the screen as the system would for the intent, and lets it load. */
    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens the next screen the app asked for, checking it is the expected one. */
    protected static <T extends Activity> T follow(Class<T> screen) {
        Intent intent = nextStarted();
        org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    /** Lets the main thread run, as on a device, until the condition holds (the server answers). */
    protected static void waitFor(BooleanSupplier condition) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 1000; i++) {
            looper.idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }
}

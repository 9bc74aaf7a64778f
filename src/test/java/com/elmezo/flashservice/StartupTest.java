/*
 * Checks that the application and its services exist right after start, and which screen the
 * launcher routes to with and without a stored session. launch builds the splash screen, polls for
 * the next intent it started and then waits for the splash to finish, so the routing and its
 * extras are final when read. The session cases rely on ServerTest clearing the settings before
 * each test.
 */
package com.elmezo.flashservice;

import android.content.Intent;

import com.elmezo.flashservice.activity.MainActivity;
import com.elmezo.flashservice.activity.SplashActivity;
import com.elmezo.flashservice.login.LoginActivity;
import com.elmezo.flashservice.modle.CityList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The application starts whole and the launcher routes by the stored session. */
public class StartupTest extends ServerTest {

    private Intent launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = app.getNextStartedActivity()) != null);
        // Waiting for the splash to finish as well means it has fully handed off, not only asked
        // for the next screen.
        waitFor(splash::isFinishing);
        return next[0];
    }

    @Test
    public void applicationStartsWhole() {
        FlashServiceApplication app = (FlashServiceApplication) RuntimeEnvironment.getApplication();
        // The static field must hold the very object the runtime created for the application.
        assertSame(app, FlashServiceApplication.mINSTANCE);
        assertNotNull(app.getAbLocationClient());
        assertNotNull(app.getSharedPreferences());
        // A non-empty city list shows that the city data was loaded during start.
        assertFalse(CityList.getInstance().getCitys().isEmpty());
    }

    @Test
    public void noSessionOpensLogIn() {
        Intent next = launch();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The flag is passed as the string "1". getStringExtra would return null for a number
        // stored under this key.
        assertEquals("1", next.getStringExtra("SPLASH_UPDATE"));
    }

    @Test
    public void storedSessionOpensMain() {
        // loginAs stores a session the stub server accepts, so the launcher treats the engineer as
        // logged in.
        loginAs("13800000001");
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
        // The launcher stored the client id the server handed out.
        assertFalse(SettingsManager.getInstance().getClientId().isEmpty());
    }
}

/*
 * A launcher screen that runs ActiveTask once, stores its result in SettingsManager, then starts
 * the next screen and finishes itself.
 */
package com.elmezo.flashservice.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.ActiveResult;
import com.elmezo.flashservice.SettingsManager;
import com.elmezo.flashservice.login.LoginActivity;
import com.elmezo.flashservice.task.ActiveTask;

/**
 * The launcher: activates the client, then opens MainActivity for an approved engineer with a
 * stored session, else the log-in screen, which checks the version.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new ActiveTask(new TaskListener<ActiveResult>() {
            @Override
            public void onTaskStart(TaskListener<ActiveResult> listener) {
            }

            @Override
            public void onTaskComplete(TaskListener<ActiveResult> listener, ActiveResult result, Exception e) {
                SettingsManager settings = SettingsManager.getInstance();
                // The exception argument is not looked at; the result is stored and routing goes
                // on either way.
                settings.setActiveResult(result);
                // The main screen needs both a stored session and status 1; any other status goes
                // to log-in.
                if (settings.isLogin() && settings.getLoginStatus() == 1) {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                } else {
                    // The extra marks a start coming from this screen.
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class).putExtra("SPLASH_UPDATE", "1"));
                }
                // Finishing keeps this screen off the back stack, so back does not return here.
                finish();
            }
        }, ActiveResult.class).execute(this);
    }
}

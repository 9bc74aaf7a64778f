/*
 * Final registration screen that sends the user back to login by three routes: the action-bar
 * finish button, the action-bar back arrow and the hardware back key. Each route starts
 * LoginActivity with FLAG_ACTIVITY_CLEAR_TOP and then finishes this activity.
 */
package com.elmezo.flashservice.regist;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.draronia.ablib.widget.OnActionClickListener;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.login.LoginActivity;

public class RegistSuccessActivity extends RegistBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_success);
        setTitle(getResources().getString(R.string.regist_engineer));
        init();
    }

    private void init() {
        // Adds a single finish button; its click is handled by the listener below, which ignores
        // the name and state it is given.
        addActionBarButton("", R.drawable.bg_action_bar_item,
                R.string.finish);
        setOnActionClickListener(new OnActionClickListener() {

            @Override
            public void onClickAction(String name, int state) {
                Intent intent = new Intent(RegistSuccessActivity.this,
                        LoginActivity.class);
                // CLEAR_TOP removes any activities above an existing LoginActivity in the task, so
                // the registration screens are dropped rather than left on the stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onActionBarBack() {
        super.onActionBarBack();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true, so the default back handling does not also run;
        // other keys return false without calling super and are left unhandled here.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent(this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
        }
        return false;
    }

}

/*
 * Shows a rule page that closes on a tap anywhere on its root view or on Back. Either way the
 * close uses zoom_exit as the exit animation and no enter animation.
 */
package com.elmezo.flashservice.mycenter;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.draronia.ablib.base.BaseActivity;
import com.elmezo.flashservice.R;

public class SplitRuleActivity extends BaseActivity implements View.OnTouchListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_split_rule);
        initView();
    }

    private void initView(){
        View view = bindView(R.id.root_view);
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean isProcessed = false;
        // Only ACTION_UP on root_view closes the page. The id is already checked here, so the
        // switch only ever sees root_view, and every other event returns false.
        if(v.getId() == R.id.root_view && event.getAction() == MotionEvent.ACTION_UP){
            switch (v.getId()){
                case R.id.root_view:
                    Log.d(TAG, "点击了");
                    finish();
                    overridePendingTransition(0, R.anim.zoom_exit);
                    isProcessed = true;
                    break;
            }
        }

        return isProcessed;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.zoom_exit);
    }
}

/*
 * EditTimeBaseActivity variant whose save returns the ServiceTime to the caller as the "data"
 * extra under result code RETURN_SERVICE_TIME, then closes the screen.
 */
package com.elmezo.flashservice.activity;

import android.content.Intent;
import android.os.Bundle;

import com.elmezo.flashservice.modle.ServiceTime;

public class RegistEditTimeActivity extends EditTimeBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void save(ServiceTime serviceTime) {
        Intent intent = new Intent();
        intent.putExtra("data", serviceTime);
        setResult(RETURN_SERVICE_TIME, intent);
        finish();
    }
}

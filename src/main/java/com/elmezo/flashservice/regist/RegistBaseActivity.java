/*
 * Base for the registration screens: it finds a contact_num text view and, if the layout has one,
 * makes tapping it open the dialer with that view's trimmed text.
 */
package com.elmezo.flashservice.regist;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.draronia.ablib.base.BaseActivity;
import com.draronia.ablib.utils.Utils;
import com.elmezo.flashservice.R;

public class RegistBaseActivity extends BaseActivity {
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after onCreate, so the subclass has already called setContentView by
        // the time this lookup runs.
        final TextView callPhone = findViewById(R.id.contact_num);
        // Screens whose layout has no contact_num view get no listener.
        if (callPhone != null) {
            callPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String number = callPhone.getText().toString().trim();
                    if (number == null || number.equals("")) {
                        return;
                    } else {
                        // 调用拨号程序
                        Utils.dial(getApplicationContext(), number);
                    }
                }
            });

        }
    }
}

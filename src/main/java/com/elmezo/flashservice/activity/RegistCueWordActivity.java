/*
 * CueWordActivity variant whose dealResult returns the Address to the caller as the "address"
 * extra under result code ADDRESS_ADD, then finishes.
 */
package com.elmezo.flashservice.activity;

import android.content.Intent;
import android.os.Bundle;

import com.elmezo.flashservice.modle.Address;

public class RegistCueWordActivity extends CueWordActivity {

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
    }

    @Override
    protected void dealResult(Address address) {
        Intent intent = new Intent();
        intent.putExtra("address", address);
        setResult(ADDRESS_ADD, intent);
        finish();
    }
}

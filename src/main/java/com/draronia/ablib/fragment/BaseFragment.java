package com.draronia.ablib.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Subclasses assign rootView in onCreateView. It is kept for the fragment's lifetime, so bindView
 * works inside onCreateView already.
 */
public class BaseFragment extends Fragment {

    protected View rootView;

    public <T extends View> T bindView(int id) {
        return rootView.findViewById(id);
    }

    public Context getApplicationContext() {
        return getActivity().getApplicationContext();
    }

    public void entryActivity(Class<?> cls) {
        entryActivityWithExtra(cls, null);
    }

    public void entryActivityWithExtra(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(getActivity(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }
}

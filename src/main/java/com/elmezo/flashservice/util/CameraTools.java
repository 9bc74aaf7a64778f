package com.elmezo.flashservice.util;

import android.app.Activity;

/**
 * The ablib CameraTools, bound to an Activity.
 */
public class CameraTools extends com.draronia.ablib.utils.CameraTools {

    public CameraTools(Activity activity, OnReceiverBmpListener listener) {
        super(activity, listener);
    }
}

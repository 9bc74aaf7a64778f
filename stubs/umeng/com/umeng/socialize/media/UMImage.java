package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for Umeng's share image. ShareAction shares no image, so the drawable is not kept.
 */
public class UMImage {

    public UMImage(Context context, int drawableRes) {
    }
}

/*
 * A builder whose image is dropped and whose onResult fires as soon as the chooser opens, whereas
 * Umeng attaches the image and reports after the share is done.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Stand-in for Umeng's share builder. No vendor platform is linked: open() hands the title, text
 * and link to Android's share sheet and reports the result for the first listed platform.
 */
public class ShareAction {

    private SHARE_MEDIA[] mPlatforms = new SHARE_MEDIA[0];
    private String mTitle;
    private String mText;
    private String mTargetUrl;
    private UMShareListener mListener;

    private final Activity mActivity;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        mPlatforms = platforms;
        return this;
    }

    public ShareAction withTitle(String title) {
        mTitle = title;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        mTargetUrl = url;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void open() {
        SHARE_MEDIA platform = mPlatforms.length > 0 ? mPlatforms[0] : null;
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, mTitle)
                .putExtra(Intent.EXTRA_TEXT, mText + " " + mTargetUrl);
        try {
            mActivity.startActivity(Intent.createChooser(send, mTitle));
            if (mListener != null) {
                mListener.onResult(platform);
            }
        } catch (ActivityNotFoundException e) {
            if (mListener != null) {
                mListener.onError(platform, e);
            }
        }
    }
}

package com.elmezo.flashservice.web;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draronia.ablib.base.BaseActivity;
import com.elmezo.flashservice.config.FlashServiceConfig;

/**
 * Shows the page of the extra "web_url" under the title of the extra "title".
 */
public class WebActivity extends BaseActivity {
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this screen rather than in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        setTitle(getIntent().getStringExtra("title"));
        // The app's own pages (links to the placeholder hosts *.example) are served by its server.
        mWebView.loadUrl(getIntent().getStringExtra("web_url").replaceFirst("^http://[a-z.]*example/", FlashServiceConfig.getServerUrl()));
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}

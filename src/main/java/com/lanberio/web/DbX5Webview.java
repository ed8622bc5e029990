package com.lanberio.web;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The courseware page's web view: JavaScript and DOM storage on, links open inside it.
 */
public class DbX5Webview extends WebView {

    public DbX5Webview(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this view, and returning true keeps it from going to an
                // outside browser.
                view.loadUrl(url);
                return true;
            }
        });
    }

    /** Leaves its parent and stops the page, then destroys itself. */
    public void destory() {
        // The view leaves the view tree before it is destroyed.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        stopLoading();
        removeAllViews();
        // After this the view cannot be used again.
        destroy();
    }
}

package com.lanberio.web;

import android.webkit.JavascriptInterface;

/**
 * Registered as "dcwNativeInterface" in the live container's page; each call goes on to the
 * container.
 */
public class JsCallJava {
    private final SendServerInterface container;

    public JsCallJava(SendServerInterface container) {
        this.container = container;
    }

    @JavascriptInterface
    public void jsloadSuccess() {
        container.jsloadSuccess();
    }

    /**
     * The page's string is passed on unchanged.
     */
    @JavascriptInterface
    public void statusSet(String fromJs) {
        container.statusSet(fromJs);
    }

    @JavascriptInterface
    public void broadcastEvent(String broadcast) {
        container.broadcastEvent(broadcast);
    }

    @JavascriptInterface
    public void retrieveStatus(String status) {
        container.retrieveStatus(status);
    }
}

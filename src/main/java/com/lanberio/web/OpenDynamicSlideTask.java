/*
 * Opens a dynamic slide in the container's web view with two javascript: URL loads, in order:
 * first window.setWebviewReady('android'), then window.jsInterface.openDynamicSlide with the
 * entry's slide URL and uuid as quoted strings, plus the fixed arguments 2 and true.
 */
package com.lanberio.web;

import com.lanberio.bean.WebEntry;

import org.json.JSONObject;

class OpenDynamicSlideTask implements Runnable {
    final WebContainerHandler handler;
    final WebEntry entry;
    OpenDynamicSlideTask(WebContainerHandler handler, WebEntry entry){
        this.handler = handler;
        this.entry = entry;
    }
    @Override public void run() {
    	handler.container.webView.loadUrl("javascript:window.setWebviewReady('android')");
        handler.container.webView.loadUrl("javascript:window.jsInterface.openDynamicSlide("
                + jsString(entry.getSlideUrl()) + "," + jsString(entry.getUuid()) + ",2,true)");
    }
    private static String jsString(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }
}

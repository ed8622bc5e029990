/*
 * When run, evaluates the stored script in a platform WebView. TargetApi marks run as needing
 * KitKat, so callers must check the SDK level before posting it.
 */
package com.lanberio.web;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebView;

final class WebViewEvaluateJsTask implements Runnable {
  final WebView webView;
  final String script;
  WebViewEvaluateJsTask(WebView webView, String script) {
    this.webView = webView;
    this.script = script;
  }

  @TargetApi(Build.VERSION_CODES.KITKAT) @Override public void run() {
    webView.evaluateJavascript(script, new WebViewEvaluateJsCallback(this));
  }
}

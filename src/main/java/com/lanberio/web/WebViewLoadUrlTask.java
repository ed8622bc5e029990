/*
 * Wraps loading a stored URL into a platform WebView in a Runnable, so it can be queued and run
 * later.
 */
package com.lanberio.web;

import android.webkit.WebView;

final class WebViewLoadUrlTask implements Runnable {
  final WebView webView;
  final String url;
  WebViewLoadUrlTask(WebView webView, String url) {
    this.webView = webView;
    this.url = url;
  }

  @Override public void run() {
    webView.loadUrl(url);
  }
}

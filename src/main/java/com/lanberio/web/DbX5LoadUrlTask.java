/*
 * Wraps a URL load on a DbX5Webview in a Runnable, so it can be queued and run later.
 */
package com.lanberio.web;

final class DbX5LoadUrlTask implements Runnable {
  final DbX5Webview webView;
  final String url;
  DbX5LoadUrlTask(DbX5Webview webView, String url) {
    this.webView = webView;
    this.url = url;
  }

  @Override public void run() {
    webView.loadUrl(url);
  }
}

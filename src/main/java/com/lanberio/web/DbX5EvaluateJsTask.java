/*
 * When run, evaluates the stored script in a DbX5Webview, with a DbX5EvaluateJsCallback that
 * points back to this task.
 */
package com.lanberio.web;

final class DbX5EvaluateJsTask implements Runnable {
  final DbX5Webview webView;
  final String script;
  DbX5EvaluateJsTask(DbX5Webview webView, String script) {
    this.webView = webView;
    this.script = script;
  }

  @Override public void run() {
    webView.evaluateJavascript(script, new DbX5EvaluateJsCallback(this));
  }
}

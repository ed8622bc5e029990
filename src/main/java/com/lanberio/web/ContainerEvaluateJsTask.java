/*
 * When run, evaluates the stored script in the container's web view, with a new
 * ContainerEvaluateJsCallback that keeps a reference to this task.
 */
package com.lanberio.web;

class ContainerEvaluateJsTask implements Runnable {
  final WebContainer container;
  final String script;
  ContainerEvaluateJsTask(WebContainer container, String script) {
    this.container = container;
    this.script = script;
  }

  @Override public void run() {
    container.webView.evaluateJavascript(script, new ContainerEvaluateJsCallback(this));
  }
}

/*
 * Wraps loading a stored URL into the container's web view in a Runnable, so the load can be
 * queued and run later.
 */
package com.lanberio.web;

class ContainerLoadUrlTask implements Runnable {
  final WebContainer container;
  final String url;
  ContainerLoadUrlTask(WebContainer container, String url) {
    this.container = container;
    this.url = url;
  }

  @Override public void run() {
    container.webView.loadUrl(url);
  }
}

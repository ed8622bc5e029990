/*
 * Receives a script's string result through the ValueCallback interface and passes it to
 * handleResult, whose body is empty.
 */
package com.lanberio.web;

import com.tencent.smtt.sdk.ValueCallback;

class WebViewEvaluateJsCallback implements ValueCallback<String>{
  final WebViewEvaluateJsTask task;
  WebViewEvaluateJsCallback(WebViewEvaluateJsTask task) {
    this.task = task;
  }

  @Override public void onReceiveValue(String value) {
    handleResult(value);
  }
  public void handleResult(String value){
  }
}

/*
 * Receives the string result of an evaluated script and hands it to handleResult, whose body is
 * empty, so the value is dropped.
 */
package com.lanberio.web;

import com.tencent.smtt.sdk.ValueCallback;

class ContainerEvaluateJsCallback implements ValueCallback<String>{
  final ContainerEvaluateJsTask task;
  ContainerEvaluateJsCallback(ContainerEvaluateJsTask task) {
    this.task = task;
  }

  @Override public void onReceiveValue(String value) {
    handleResult(value);
  }
  public void handleResult(String value){}
}

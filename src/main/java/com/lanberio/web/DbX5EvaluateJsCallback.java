/*
 * Takes the string result of a script evaluated in a DbX5Webview and forwards it to handleResult,
 * which does nothing with it.
 */
package com.lanberio.web;

import com.tencent.smtt.sdk.ValueCallback;

class DbX5EvaluateJsCallback implements ValueCallback<String>{
  final DbX5EvaluateJsTask task;
  DbX5EvaluateJsCallback(DbX5EvaluateJsTask task) {
    this.task = task;
  }

  @Override public void onReceiveValue(String value) {
    handleResult(value);
  }
  public void handleResult(String value){}
}

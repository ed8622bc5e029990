/*
 * Receives the result of a script evaluated in the player's web view and passes it to
 * handleResult.
 */
package com.lanberio.web;

import com.tencent.smtt.sdk.ValueCallback;

class EvaluateJsCallback
  implements ValueCallback<String>
{
  final EvaluateJsTask task;
  
  EvaluateJsCallback(EvaluateJsTask task) {
    this.task = task;
  }
  
  public void onReceiveValue(String value)
  {
    handleResult(value);
  }
  
  /**
   * Receives every evaluation result from onReceiveValue; the body ignores it.
   */
  public void handleResult(String value) {}
}

/*
 * Runnable that evaluates a script in the player's web view, routing its result to
 * EvaluateJsCallback.
 */
package com.lanberio.web;

class EvaluateJsTask 
  implements Runnable
{
  EvaluateJsTask(WebPlaybackPlayer parent, String value) {
    player = parent;
    script = value;
  }
  
  final WebPlaybackPlayer player;
  
  final String script;
  
  public void run() {
    player.webView.evaluateJavascript(script, new EvaluateJsCallback(this));
  }
}

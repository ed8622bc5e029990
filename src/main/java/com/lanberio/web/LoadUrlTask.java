/*
 * Runnable that loads a stored URL into the player's web view when it is run.
 */
package com.lanberio.web;

class LoadUrlTask 
  implements Runnable
{
  LoadUrlTask(WebPlaybackPlayer parent, String value)
  {
    this.player = parent;
    this.url = value;
  }
  
  final WebPlaybackPlayer player;
  
  final String url;
  
  public void run()
  {
    player.webView.loadUrl(url);
  }
}

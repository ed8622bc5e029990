/*
 * Runnable that applies the player's speed field to the SDK, reading it at run time.
 */
package com.lanberio.web;

class SetSpeedTask 
  implements Runnable
{
  SetSpeedTask(WebPlaybackPlayer parent) {
    player = parent;
  }
  
  final WebPlaybackPlayer player;
  
  public void run() 
  {
    player.sdk.setPlaySpeed(player.speed);
  }
}

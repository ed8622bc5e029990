/*
 * Runnable that seeks the playback SDK and reports the outcome to the main handler by message
 * code.
 */
package com.lanberio.web;

import android.util.Log;

class SeekTask 
  implements Runnable
{
  SeekTask(WebPlaybackPlayer parent, int value) {
    player = parent;
    seekTarget = value;
  }
  
  final WebPlaybackPlayer player;
  
  final int seekTarget;
  
  public void run()
  {
    int cmd = player.sdk.seekTo(seekTarget);
    Log.e("seekresult:", "" + cmd);
    // A non-negative result posts 32, which triggers loadFinish; a negative one posts 41, which
    // reports failure and reconnects.
    if (cmd >= 0) {
      player.sendMessage2Main(32, cmd, 0, null);
    } else {
      player.sendMessage2Main(41, cmd, 0, null);
    }
  }
}

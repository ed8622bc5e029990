/*
 * Starts playback through the player's SDK on whatever thread runs it. Mode 1 uses the URL form
 * with the stored path, play mode and timeout; any other mode uses the uid, nickname, room id and
 * role form. The returned code is posted to the player's handler as message 24.
 */
package com.lanberio.web;

class StartPlaybackTask implements Runnable {
  final WebPlaybackPlayer player;
  final int mode;
  StartPlaybackTask(WebPlaybackPlayer player, int mode) {
    this.player = player;
    this.mode = mode;
  }
  @Override public void run() {
      int code;
      // mode is the value that checkParam returned in startPlayback.
      if(mode == 1){//通过url播放
          code = player.sdk.startDBYPBURL(player.playbackBean.jurl, player.playbackBean.path, player.playbackBean.playMod, player.playbackBean.timeOut);
      }else{
          code = player.sdk.startDBYPB(
                  player.playbackBean.juid, player.playbackBean.jnickname, player.playbackBean.jroomId,
                  player.playbackBean.path, player.playbackBean.playMod, player.playbackBean.jrole, player.playbackBean.timeOut);
      }
      player.sendMessage2Main(24, code, 0, null);
  }
}

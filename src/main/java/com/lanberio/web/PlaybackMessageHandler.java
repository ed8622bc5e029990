/*
 * Main dispatcher for playback messages: each message code is turned into calls on the client
 * callback, the presenter, the playback SDK or the page's script. Tasks such as SeekTask report
 * back through sendMessage2Main, and this handler turns those results into callbacks. Several
 * cases depend on player.isloadcomplete and re-post themselves every 100 ms until the page is
 * ready. Values inserted into script go through jsString first.
 */
package com.lanberio.web;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lanberio.bean.WebEntry;
import com.lanberio.util.CommonUtils;
import com.lanberio.util.ImageLoader;

class PlaybackMessageHandler
  extends Handler
{
  PlaybackMessageHandler(WebPlaybackPlayer parent) {
    player = parent;
  }
  
  final WebPlaybackPlayer player;

  private static String jsString(String value) {
    String s = String.valueOf(value);
    StringBuilder sb = new StringBuilder(s.length() + 16);
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '\\' || c == '\'' || c == '"') {
        sb.append('\\').append(c);
      } else if (c < 0x20 || c == '%' || c == '<' || c == '>' || c == 0x2028 || c == 0x2029) {
        sb.append(String.format("\\u%04X", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    switch (msg.what) {
      case 66:
        WebEntry obj = (WebEntry) msg.obj;
        // A null entry skips the script calls but still falls through to the break.
        if (obj != null) {
          if (!player.isloadcomplete) {
            // Re-posts the same entry every 100 ms until the page has finished loading.
            player.sendMessage2MainDelayed(66, 0, 0, obj, 100);
            return;
          }
          player.count++;
          // The counter is not reset here, so only the first delivery after load opens the slide;
          // later ones return early.
          if(player.count > 1){
            return;
          }
          player.callJs("javascript:window.setWebviewReady('android')");
          player.callJs("javascript:window.jsInterface.openDynamicSlide('"+jsString(obj.getSlideUrl())+"','"+jsString(obj.getUuid())+"',1,false)");
        }
        if(player.sdk != null){
        }
        break;
      case 32:
        player.cb.loadFinish();
        return;
      case 33:
        // The payload is an offset; beginTime is added to turn it into an absolute timestamp for
        // the page. With beginTime 1000 and an offset of 250, currentTs becomes "1250".
        long position = (long)msg.obj;
        if(player.isloadcomplete){
          position = position + player.beginTime;
          player.playInfo = String.format("{playStartTs: %s, playEndTs: %s, currentTs: %s}", ("\"" + player.beginTime + "\""), ("\"" + player.endTime + "\""), ("\"" + position + "\""));
          Log.e("playInfo",player.playInfo);
          player.callJs("javascript:window.jsInterface.setCoursePlayPosition('" + jsString(player.playInfo) + "',false)");
        }else{
          // Before load completes, the position is not sent to the page and message 51 is posted
          // after 100 ms instead.
          player.sendMessage2MainDelayed(51, 0, 0, null, 100);
        }
        player.playbackPlayerPresenter.currentTime(msg.arg1);
        if(player.cb != null){
          String ct = CommonUtils.long2TimeString((long)msg.obj);
          player.cb.currentTime(ct);
        }
        return;
      case 34:
        if(player.cb != null){
          player.cb.getTotalTime((String)msg.obj);
        }
        return;
      case 36:
        ImageLoader.getinstance().imageLoadCount = 1;
        ImageLoader.getinstance().shoudChangeCdn = false;
        player.cb.statusCode(200004);
        return;
      case 23:
        if(player.cb != null){
          player.cb.kickoff();
        }
        return;
      case 24:
        // arg1 carries a status code from the SDK; each known code maps to one callback.
        int code = msg.arg1;
        Log.e("codess",""+code);
        switch(code){
          case 0:
            if(player.cb != null){
              // Playback is marked as started and the time range is captured only when a callback
              // exists.
              player.playing = true;
              player.cb.loadFinish();
              player.beginTime = player.sdk.getBeginTime();
              player.endTime = player.sdk.getEndTime();
            }
            break;

          case 100000:
            break;

          case 100010:
            player.cb.loadStart();
            break;
          case 100011:
            player.cb.loadFinish();
            break;

          case -1:
            if(player.cb != null){
              player.cb.connectTimeout();
            }
            break;
          case 1:
            if(player.cb != null){
              player.cb.loadFail("unknown reason");
            }
            break;
          // Any unlisted code reports failure and stops the SDK, whether or not a callback exists.
          default:
            if(player.cb != null){
              player.cb.loadFail("连接超时");
            }
            player.sdk.stopDBYPB();
        }
        return;
      case 25:
        player.cb.loadStart();
        return;
      case 22:
        Bitmap bmp = (Bitmap) msg.obj;
        player.playbackPlayerPresenter.showBmpFrame(msg.arg1,bmp);
        return;
      case 40:
        player.playbackPlayerPresenter.hideBmpFrame(msg.arg1);
        return;
      // Posted by SeekTask when seekTo returns a negative value: the failure is reported, playback
      // is stopped and the player reconnects.
      case 41:
        player.cb.loadFail("跳转失败");
        player.sdk.stopDBYPB();
        player.reconnect();
        return;
      case 49:
        if(player.cb != null){
          player.cb.playPuase();
        }
        return;
      // Stops the SDK and resets the playing flag and the time to zero.
      case 7:
        player.sdk.stopDBYPB();
        player.playing = false;
        player.currentTime = 0;
        return;
      case 67:
        // Waits until the page is loaded and the playback data is non-empty, polling every 100 ms.
        if(player.isloadcomplete && !player.mClentset.equals("")){
          player.callJs("javascript:window.jsInterface.setDynamicSlidePlaybackData('" + jsString(player.mClentset) + "')");
        }else{
          // not ready yet: retry shortly
          player.sendMessage2MainDelayed(67, 0, 0, null, 100);
        }
        return;
    }
  }
}

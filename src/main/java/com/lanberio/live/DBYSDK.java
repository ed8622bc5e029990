/*
 * Java side of a native library: the static block loads DBYSdk, the public native methods start,
 * stop, pause and steer live and playback sessions, and the private methods pass events on to the
 * registered callbacks. The three callback fields are static, so the setters on any instance
 * replace them for every instance. Most forwarders check for null first and then do nothing, or
 * return -1 where a value is needed. Line drawing data is collected in a static map between calls.
 */
package com.lanberio.live;

import com.lanberio.bean.DrawTextBean;
import com.lanberio.callback.DBCallback;
import com.lanberio.callback.WebCallback;
import com.lanberio.callback.WebPlaybackCallback;
import com.lanberio.common.DBYHelper;
import com.lanberio.util.LoggerManager;

import java.util.ArrayList;
import java.util.HashMap;

public class DBYSDK {

  private static final String TAG = "DBYSDK";

  /**
   * Static, so the latest setCallback from any instance wins; each use below checks it for null.
   */
  private static DBCallback cb = null;
  private static WebCallback webCallback = null;
  private static WebPlaybackCallback webPlaybackCallback = null;

  /**
   * Collects line data across presentationDrawLine calls until one arrives with isFinished; being
   * static, it is shared by all instances.
   */
  private static HashMap<String, String> tempLineInfo = new HashMap<String, String>();

  static {
    // A failed load is only logged, so the class still loads and each native method throws
    // UnsatisfiedLinkError when called.
    try {
      System.loadLibrary("DBYSdk");
    } catch (UnsatisfiedLinkError e) {
      LoggerManager.e(TAG, "static initializer: UnsatisfiedLinkError");
      e.printStackTrace();
    }
  }

  public native int initPartnerIdAndAppKey(String partnerid, String appkey);

  public native int startDBY(String uid, String nickname, String roomid, int type, int protocol);

  public native int startDBYURL(String url, int protocol);

  /**
   * SDK回调
   *
   * @param cb
   */
  public void setCallback(DBCallback cb) {
    this.cb = cb;
  }

  public void setWebCallback(WebCallback cb) {
    this.webCallback = cb;
  }

  public void setWebPlaybackCallback(WebPlaybackCallback cb) {
    this.webPlaybackCallback = cb;
  }

  /**
   * 主播状态回调
   *
   * @param online
   * @param nickname
   */
  private void TeacherStatus(boolean online, String nickname) {
    LoggerManager.i(TAG, "TeacherStatus::");
    if (cb != null) {
      cb.teacherStatus(online, nickname);
    }
  }

  /**
   * 人数回调
   *
   * @param users
   */
  private void OnlineUserCount(int users) {
    LoggerManager.i(TAG, "OnlineUserCount::" + users);
    if (cb != null) {
      cb.onlineUsers(users);
    }
  }

  /**
   * PPT滚动回调
   *
   * @param scroll
   */
  private void presentationSlideScroll(double scroll) {
    LoggerManager.i(TAG, "scroll---->" + scroll);
    if (cb != null) {
      cb.presentationSlideScroll(scroll);
    }
  }

  /**
   * 用户是否被禁言回调
   *
   * @param isCanChat
   */
  private void clientCanChat(boolean isCanChat) {
    LoggerManager.i(TAG, "isCanChat--->" + isCanChat);
    if (cb != null) {
      cb.clientCanChat(isCanChat);
    }
  }

  /**
   * 主播发言回调
   *
   * @param list
   */
  private void showChatMessageUserName(ArrayList<HashMap<String, String>> list) {
    LoggerManager.i(TAG, "list--->" + list.size());
    if (cb != null) {
      cb.showMessage(list);
    }
  }

  /**
   * PPT状态回调
   *
   * @param uuid
   * @param slideCount
   * @param pageID
   * @param playbackFlag
   */
  private void initPresentation(String uuid, int slideCount, int pageID, int playbackFlag,  String slideurl) {
    LoggerManager.i(TAG, "initPresentation--->uuid--->" + uuid + ",slideCount--->" + slideCount + ",pageID---->" + pageID+ "slideurl---->" + slideurl);
    if (cb != null) {
      // Routing order: with cb set, webCallback wins and is told only when slideurl is non-null,
      // otherwise webPlaybackCallback gets the url even if null, otherwise cb.initPPT runs; with
      // cb null nothing is called even if a web callback is set.
      if (webCallback != null) {
        if (slideurl != null) {
          webCallback.loadslideurl(uuid, slideurl);
        }
      } else if(webPlaybackCallback != null) {
        webPlaybackCallback.loadSildUrl(uuid, slideurl);
      }else{
        cb.initPPT(uuid, slideCount, pageID);
      }

    }
  }

  /**
   * 主播画线回调
   *
   * @param map
   * @param isFinished
   */
  private void presentationDrawLine(HashMap<String, String> map, boolean isFinished) {
    LoggerManager.i(TAG, "presentationDrawLine::" + map.size());
    // Later chunks overwrite earlier values for the same key, and keys from every chunk since the
    // last finish are kept.
    for (String key: map.keySet()) {
      tempLineInfo.put(key, map.get(key));
    }
    if (isFinished) {
      if (cb != null) {
        // cb receives the shared map itself, which is cleared right after, so a receiver must copy
        // what it needs before returning.
        cb.drawLine(tempLineInfo);
      }
      tempLineInfo.clear();
    }
  }

  /**
   * 主播清线回调
   */
  private void presentationClean() {
    LoggerManager.i(TAG, "presentationCleanLine");
    if (cb != null) {
      cb.presentationClean();
    }
  }

  /**
   * 翻页回调
   *
   * @param pageID
   */
  private void presentationSlideChanged(int pageID) {
    LoggerManager.i(TAG, "presentationSlideChanged");
    if (cb != null) {
      cb.pptSlideChange(pageID);
    }
  }

  /**
   * 观众翻页回调
   *
   * @param map
   */
  private void clientBroadcast(HashMap<String, String> map) {
    LoggerManager.i(TAG, "clientBroadcast:: " + map.size());
    if (cb != null) {
      cb.clientBroadcast(map);
    }
  }
  /**
   * 画文字回调
   *
   * @param text
   * @param x
   * @param y
   * @param pagid
   * @param uuid
   * @param color
   */
  private void presentationDrawText(String text, int x, int y, int pagid, int uuid, boolean color) {
    LoggerManager.i(TAG, "presentationDrawText:: " + text);
    if (cb != null) {
      cb.drawText(new DrawTextBean(x + 5, y + uuid, text));
    }
  }

  /**
   * 状态码回调
   *
   * @param code
   */
  private void statusCodeCallBack(int code) {
    LoggerManager.e(TAG, "statusCodeCallBack-->" + code);
    if (cb != null) {
      cb.statusCode(code);
    }
  }

  /**
   * 分房间回调
   *
   * @param map
   */
  private void initRoomActivityPolicy(HashMap<String, String> map) {
    LoggerManager.i(TAG, "initRoomActivityPolicy");
    if (cb != null) {
      cb.initRoomActivityPolicy(map);
    }
  }

  /**
   * 被踢
   */
  private void clientkickOff() {
    LoggerManager.i(TAG, "kick off");
    if (cb != null) {
      cb.clientkickOff();
    }
  }

  /**
   * 初始化视频播放
   *
   * @param path
   * @return
   */
  private int initVideoPlay(String path) {
    LoggerManager.i(TAG, "init video play--->" + path);
    if (cb != null) {
      // Returns cb's result, or -1 when no callback is set.
      return cb.initVideoPlay(path);
    } else {
      return -1;
    }
  }

  /**
   * 销毁会销毁播放器
   *
   * @param path
   */
  private void destroyVideoPlayer(int path) {
    // Both log lines are written even when cb is null.
    LoggerManager.i(TAG, "destroy video play  start--->" + path);
    if (cb != null) {
      cb.destroyVideoPlayer(path);
    }
    LoggerManager.i(TAG, "destroy video play end");
  }

  /**
   * 视频数据
   */
  private void pushVideoData(int fd, byte[] data, int wdith, int height, int roation) {
    LoggerManager.i(TAG, "pushVideoData");
    if (cb != null) {
      cb.pushVideoData(fd, data, wdith, height, roation);
    }
  }

  /**
   * audio
   */
  private int initAudioPcm(String path) {
    LoggerManager.i(TAG, "init audio play--->" + path);
    // Same -1 result as initVideoPlay when no callback is set, with an extra console line.
    if (cb == null) {
      System.out.println("initAudioPcm  cb is ------->null");
      return -1;
    }
    return cb.initAudioPcm(path);
  }

  private void destroyPcmPlayer(int path) {
    LoggerManager.i(TAG, "destroyPcmPlayer----->" + path);
    if (cb != null) {
      cb.destroyPcmPlayer(path);
    }
    LoggerManager.i(TAG, "Audio end");
  }

  private void pushPcmData(int fd, byte[] bytes, int size) {
    LoggerManager.i(TAG, "pushPcmData:" + fd);
    if (cb != null) {
      cb.pushPcmData(fd, bytes, size);
    }
  }

  /**
   * 连麦音视频数据接口
   */
  public native void recordH264VideoData(byte[] data, int size,boolean key);

  public native void recordVideoData(byte[] data, int width, int height, int rotation, int isCamera);

  /**
   * 视频录制
   */
  private void destroyVideoRecord() {
    if (cb != null) {
      cb.destoryVideoRecord();
    }
  }

  private void initVideoRecord() {
    if (cb != null) {
      cb.initVideoRecord();
    }
  }

  /**
   * Audio record pcm
   */
  public native void recordAudioData(byte[] data, int size);

  private void initRecordPcm() {
    LoggerManager.i(TAG, "initRecordPcm");
    if (cb != null) {
      cb.initRecordPcm();
    }
  }

  void clientOnLine(String identity) {
    // A null identity throws NullPointerException here; values other than TEACHER and MYSELF are
    // ignored.
    if (identity.equals("TEACHER")) {
      LoggerManager.i(TAG, "teacher online");
      if (cb != null) {
        cb.teacherOnline();
      }
    } else if (identity.equals("MYSELF")) {
      LoggerManager.i(TAG, "I am online");
      if (cb != null) {
        cb.myselfOnline();
      }
    }
  }
  /**
   * totalTimeCallBack and durationCallBack are package-private rather than private, so other
   * classes in com.lanberio.live can call them as well.
   */
  void totalTimeCallBack(long time) {
    if (cb != null) {
      cb.totalTimeCallBack(time);
    }
  }

  void durationCallBack(long duration) {
    if (cb != null) {
      cb.durationCallBack(duration);
    }
  }

  /**
   * 播放结束回调
   */
  private void playEndCallBack() {
    LoggerManager.i(TAG, "playEndCallBack");
    if (cb != null) {
      cb.playEndCallBack();
    }
  }

  private void destroyRecordPcm() {
    if (cb != null) {
      cb.destroyRecordPcm();
    }
  }

  public native void stopDBY();

  public native int pauseApi();

  public native int recoveryApi();

  /**
   * Handling Events
   */
  public native void sendCamReq(boolean safe);

  public native void sendMicReq(boolean safe);

  /**
   * FastSpeedTask calls this with 1.5 and NormalSpeedTask with 1.0.
   */
  public native int setPlaySpeed(float speed);

  /**
   * SeekTask treats a result of zero or more as success and a negative one as failure.
   */
  public native int seekTo(int frameIndex);

  public native void publicDrawLineMsg(float[] ints, int len);

  public native void publicLineCleanMsg();

  public native void setUsingUdp(boolean safe);

  public native void setUsingOpensslRecord(boolean safe);

  public native int sendTextMsg(String msg);

  /**
   * 发送答题广播
   *
   * @param answer
   * @return
   */
  public native int sendanswerbroadcast(int answer);

  public native int sendBroadcastEvent(String event);

  public native void setUsingOpensslPlayer(boolean safe);


  /**
   * Both values come from the DBYHelper singleton, not from the native library.
   */
  public int getUsingMemory() {
    return DBYHelper.getInstance().getMemUsed();
  }

  public String getDevInfo() {
    return DBYHelper.getInstance().getDevInfo();
  }


  /*web*/
  public native int sendStatusSet(String message);

  public native int sendRetrieveStatus(String message);

  /**
   * PlaybackStartTask calls this or startDBYPBURL and reports the returned int as the start code;
   * both take the same path, playMod and timeout values.
   */
  public native int startDBYPB(String uid, String nickname, String roomid, String path, int playMod, int role, int timeout);

  public native int startDBYPBURL(String url, String path, int playMod, int timeout);

  public native int pausePBApi();

  public native int recoveryPBApi();

  /**
   * PlaybackHandler calls this when playback finishes and before each reconnect.
   */
  public native void stopDBYPB();

  public native void setisHardCode(boolean safe);

  public native int getRoleByUid(String uid);

  public native Object getUserInfoByUid(String uid, int Role);

  public native long getBeginTime();

  public native long getEndTime();

  private void initH264VideoRecord() {
    if (cb != null) {

    }
  }

  /**
   * web adapter
   */
  private void clientStatusSet(String message) {
    // None of the three web forwarders checks webCallback for null, so setWebCallback must come
    // before any of them runs or it throws NullPointerException.
    LoggerManager.e("statusset:", message);
    webCallback.sendclientStatusSet(message);
  }

  private void clientBroadcastEvent(String message) {
    LoggerManager.e("broadcastevent", message);
    webCallback.sendclientBroadcastEvent(message);
  }

  private void clientRetrieveStatus(String message) {
    LoggerManager.e("retrievestatus", message);
    webCallback.sendclientRetrieveStatus(message);
  }

  /**
   * This and initClientStatusSet are public and null-checked, so calling them before
   * setWebPlaybackCallback does nothing.
   */
  public void coursewareSeek(String message) {
    if (webPlaybackCallback != null) {
      webPlaybackCallback.coursewareSeek(message);
    }
  }

  public void initClientStatusSet(String message) {
    if (webPlaybackCallback != null) {
      webPlaybackCallback.initClientStatusSet(message);
    }
  }
}

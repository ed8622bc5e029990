/*
 * Dispatches playback events, sent as messages keyed by their what code, to the player's presenter
 * and callback on the handler's thread. It also updates the player's shared page, deck uuid,
 * playing and time state. In network mode (playMod 0), slide events load a relative image name
 * through the shared image loader; in offline mode (playMod 1), they build a local file path.
 * Start results from the start task arrive as code 24, and seek results from the seek task arrive
 * as 32 or 41. The image loader is handed a code 36 message that this handler also handles.
 */
package com.lanberio.widget;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lanberio.bean.DrawTextBean;
import com.lanberio.util.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

class PlaybackMessageHandler extends Handler {

    final PlaybackPlayer player;

    PlaybackMessageHandler(PlaybackPlayer player) {
        this.player = player;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 3: {// 开始播放PPT回调
                player.currentPage = msg.arg1;
                StringBuffer sb = new StringBuffer();
                // Before each network load, the shared loader's count and CDN flag are reset, and
                // the loader is given a code 36 message bound to this handler, which case 36
                // handles. The image name is relative; for page 4 it is uuid/slide-4.jpg.
                if (player.playbackBean.playMod == 0) {// 网络播放处理方式
                    ImageLoader.getinstance().imageLoadCount = 1;
                    ImageLoader.getinstance().shoudChangeCdn = false;
                    ImageLoader.getinstance().loadedMessage = obtainMessage(36);
                    ImageLoader.getinstance().setImageAndUrl(player.playbackPlayerPresenter.getDuobeiNativeView(),
                            sb.append(player.uuid).append("/").append("slide-").append(msg.arg1).append(".jpg").toString()).load();

                    player.playbackPlayerPresenter.presentationSlideChanged(msg.arg1);
                } else if (player.playbackBean.playMod == 1) {// 离线播放处理方式
                    sb.append(player.playbackBean.path).append(player.playbackBean.jroomId).append(File.separator).append(player.uuid).append(File.separator).append(String.format(Locale.CHINA, "slide-%d.jpg", player.currentPage));
                    player.playbackPlayerPresenter.slideChange(player.currentPage, sb.toString());
                }
            }
            break;
            case 4: {// ppt开始播放回调
                StringBuffer sb = new StringBuffer();
                // The deck uuid arrives in obj and the page in arg2. arg1 is only forwarded to
                // getPPTinfo, and only in network mode.
                player.uuid = (String) msg.obj;
                player.currentPage = msg.arg2;
                if (player.playbackBean.playMod == 0) {// 网络播放处理方式
                    ImageLoader.getinstance().imageLoadCount = 1;
                    ImageLoader.getinstance().shoudChangeCdn = false;
                    ImageLoader.getinstance().loadedMessage = obtainMessage(36);
                    ImageLoader.getinstance().setImageAndUrl(player.playbackPlayerPresenter.getDuobeiNativeView(),
                            sb.append(player.uuid).append("/").append("slide-").append(msg.arg2).append(".jpg").toString()).load();
                    player.cb.getPPTinfo(msg.arg2, msg.arg1);
                } else if (player.playbackBean.playMod == 1) {// 离线播放处理方式
                    sb.append(player.playbackBean.path).append(player.playbackBean.jroomId).append(File.separator).append(player.uuid).append(File.separator).append(String.format(Locale.CHINA, "slide-%d.jpg", player.currentPage));
                    player.playbackPlayerPresenter.pptChanged(player.currentPage, sb.toString());
                }
            }
            break;
            case 7: // 播放结束回调
                // Stopping the session and zeroing currentTime means the next successful start
                // seeks back to 0, because case 24 seeks to currentTime.
                player.sdk.stopDBYPB();
                player.playing = false;
                player.currentTime = 0;
                player.playbackPlayerPresenter.playFinish();
                break;
            case 2: //ppt及绘图清屏回调
                player.playbackPlayerPresenter.presentationClean();
                break;
            case 18: //画字回调
                player.playbackPlayerPresenter.presentationDrawText((DrawTextBean) msg.obj);
                break;
            case 17: //画线
                Bundle b = msg.getData();
                // Line data is read from the message bundle under "drawLine", and arg1 is passed
                // along with it.
                if (b != null) {
                    ArrayList lineBeanArrayList = b.getParcelableArrayList("drawLine");
                    player.playbackPlayerPresenter.presentationDrawLine(lineBeanArrayList, msg.arg1);
                }
                break;
            case 35: //PPT滚动
                player.playbackPlayerPresenter.pptScroll((Double) msg.obj);
                break;
            case 22: //视频回调
                player.playbackPlayerPresenter.showBmpFrame(msg.arg1, (Bitmap) msg.obj);
                break;
            case 40: //删除视频回调
                player.playbackPlayerPresenter.hideBmpFrame(msg.arg1);
                break;
            case 49: // 暂停回调
                if (player.cb != null) {
                    player.cb.playPuase();
                }
                break;
            case 32: //player.sdk.seekTo 回调
                player.cb.loadFinish();
                break;
            case 33: // 播放时间更新回调
                // The presenter receives both the time text and arg1; the callback receives only
                // the text.
                player.playbackPlayerPresenter.currentTime((String) msg.obj, msg.arg1);
                if (player.cb != null) {
                    player.cb.currentTime((String) msg.obj);
                }
                break;
            case 34: // 返回直播总时长
                if (player.cb != null) {
                    player.cb.getTotalTime((String) msg.obj);
                }
                break;
            case 23:
                if (player.cb != null) {
                    player.cb.kickoff();
                }
                break;
            case 24: // 开始播放回调
                // arg1 carries the code returned by the start task. 0 means started and -1 means a
                // connection timeout. Any code not listed here ends with a failure report and a
                // stopped session.
                switch (msg.arg1) {
                    case 0:
                        if (player.cb != null) {
                            player.playing = true;
                            player.cb.loadFinish();
                        }
                        // Seeks to the stored position, so a fresh start resumes where the time
                        // was last recorded rather than at the beginning.
                        player.seekTo((int) player.currentTime);
                        break;
                    case -1:
                        if (player.cb != null) {
                            player.cb.connectTimeout();
                        }
                        break;
                    case 100000:
                        break;
                    case 100010:
                        player.playbackPlayerPresenter.pauseView();
                        player.cb.loadStart();
                        break;
                    case 100011:
                        player.cb.loadFinish();
                        break;
                    case 1:
                        if (player.cb != null) {
                            player.cb.loadFail("unknown reason");
                        }
                        break;
                    default:
                        player.cb.loadFail("连接超时");
                        player.sdk.stopDBYPB();
                        break;
                }
                break;
            case 41: // seek失败回调
                // A negative seek result is reported as a failure, then the session is stopped and
                // the player is asked to reconnect.
                player.cb.loadFail("跳转失败");
                player.sdk.stopDBYPB();
                player.reconnect();
                break;
            case 36: { //图片下载完毕回调
                // Resets the loader state that was set before each network slide load, then
                // reports status 200004 to the callback.
                ImageLoader.getinstance().imageLoadCount = 1;
                ImageLoader.getinstance().shoudChangeCdn = false;
                player.cb.statusCode(200004);
            }
            break;
            case 25: //播放时缓冲开始回调
                player.playbackPlayerPresenter.pauseView();
                player.cb.loadStart();
                break;
        }
    }
}

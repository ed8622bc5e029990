/*
 * Handler that applies playback events to a DefPlaybackPlayer: msg.what picks the action, and
 * arg1, arg2 and obj carry page numbers, codes, bitmaps or strings for the presenter, cb or sdk.
 * Slide and PPT messages also store the player's currentPage and uuid, which later slide paths
 * depend on. The start result (24) and the seek results (32, 41) match the what values the start
 * and seek tasks pass to sendMessage2Main; failures stop the sdk and call reconnect. Any what
 * value not listed is ignored.
 */
package com.lanberio.def.widget;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lanberio.bean.DrawTextBean;
import com.lanberio.util.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

class PlaybackHandler extends Handler {
    final DefPlaybackPlayer player;

    /**
     * The no-argument Handler constructor binds to the Looper of the creating thread, and all
     * cases run there.
     */
    PlaybackHandler(DefPlaybackPlayer player) {
        this.player = player;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 2:
                this.player.playbackPlayerPresenter.presentationClean();
                break;
            case 3:
                // currentPage is stored first so that the playMod 1 path below uses the new page.
                this.player.currentPage = msg.arg1;
                StringBuffer buf = new StringBuffer();
                // playMod 0 loads the relative path uuid/slide-N.jpg (page 3 gives
                // uuid/slide-3.jpg) after resetting imageLoadCount and shoudChangeCdn and handing
                // the loader a message 36 from this handler; playMod 1 builds a file path instead.
                // Any other playMod changes only currentPage.
                if (this.player.playbackBean.playMod == 0) {
                    ImageLoader.getinstance().imageLoadCount = 1;
                    ImageLoader.getinstance().shoudChangeCdn = false;
                    ImageLoader.getinstance().loadedMessage = obtainMessage(36);
                    ImageLoader.getinstance().setImageAndUrl(this.player.playbackPlayerPresenter.getDuobeiNativeView(), buf.append(this.player.uuid).append("/slide-")
                            .append(msg.arg1).append(".jpg").toString()).load();
                    this.player.playbackPlayerPresenter.presentationSlideChanged(msg.arg1);
                } else if (this.player.playbackBean.playMod == 1) {
                    // path and jroomId are joined with no separator, so path must end with one:
                    // path /a/, room 9 and page 2 give /a/9/uuid/slide-2.jpg.
                    buf.append(this.player.playbackBean.path).append(this.player.playbackBean.jroomId).append(File.separator).append(this.player.uuid).append(File.separator).append(String
                            .format(Locale.CHINA, "slide-%d.jpg", this.player.currentPage));
                    this.player.playbackPlayerPresenter.slideChange(this.player.currentPage, buf.toString());
                }
                break;
            case 4:
                StringBuffer buf1 = new StringBuffer();
                // obj carries the new uuid and arg2 the page, both stored before any path is
                // built; arg1 becomes initPresentation's second argument.
                this.player.uuid = (String) msg.obj;
                this.player.currentPage = msg.arg2;
                if (this.player.playbackBean.playMod == 0) {
                    ImageLoader.getinstance().imageLoadCount = 1;
                    ImageLoader.getinstance().shoudChangeCdn = false;
                    ImageLoader.getinstance().loadedMessage = obtainMessage(36);
                    ImageLoader.getinstance().setImageAndUrl(this.player.playbackPlayerPresenter.getDuobeiNativeView(), buf1.append(this.player.uuid).append("/slide-")
                            .append(msg.arg2).append(".jpg").toString()).load();
                    this.player.playbackPlayerPresenter.initPresentation(msg.arg2, msg.arg1);
                } else if (this.player.playbackBean.playMod == 1) {
                    buf1.append(this.player.playbackBean.path).append(this.player.playbackBean.jroomId).append(File.separator).append(this.player.uuid).append(File.separator).append(String
                            .format(Locale.CHINA, "slide-%d.jpg", this.player.currentPage));
                    this.player.playbackPlayerPresenter.pptChanged(this.player.currentPage, buf1.toString());
                }
                break;
            case 17:
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    ArrayList infoList = bundle.getParcelableArrayList("drawLine");
                    this.player.playbackPlayerPresenter.presentationDrawLine(infoList, msg.arg1);
                }
                break;
            case 18:
                DrawTextBean drawTextInfo = (DrawTextBean) msg.obj;
                this.player.playbackPlayerPresenter.presentationDrawText(drawTextInfo);
                break;
            case 22:
                this.player.playbackPlayerPresenter.showBmpFrame(msg.arg1, (Bitmap) msg.obj);
                break;
            case 23:
                if (this.player.cb != null) {
                    this.player.cb.kickoff();
                }
                break;
            case 24:
                // arg1 holds the code that starting playback returned.
                int code = msg.arg1;
                System.out.println("code---->" + code);
                switch (code) {
                    case 0:
                        // Code 0 sets playing and sends loadFinish only when cb exists, but seekTo
                        // runs either way, resuming at currentTime truncated to int.
                        if (this.player.cb != null) {
                            this.player.playing = true;
                            this.player.cb.loadFinish();
                        }
                        this.player.seekTo((int) this.player.currentTime);
                        break;
                    case 100000:
                        break;
                    case -1:
                        if (this.player.cb != null) {
                            this.player.cb.connectTimeout();
                        }
                        break;
                    case 1:
                        if (this.player.cb != null) {
                            this.player.cb.loadFail("unknown reason");
                        }
                        break;
                    // 100010 and 100011 do the same as messages 25 and 32: pause with loadStart,
                    // and play with loadFinish.
                    case 100010:
                        this.player.playbackPlayerPresenter.pause();
                        this.player.cb.loadStart();
                        break;
                    case 100011:
                        this.player.playbackPlayerPresenter.play();
                        this.player.cb.loadFinish();
                        break;
                    default:
                        // Any other code, including negatives other than -1, reports a load
                        // failure, stops the sdk session and calls reconnect; 100000 alone is
                        // ignored.
                        this.player.cb.loadFail("解析错误");
                        this.player.sdk.stopDBYPB();
                        this.player.reconnect();
                        break;

                }
                break;
            case 25:
                this.player.playbackPlayerPresenter.pause();
                this.player.cb.loadStart();
                break;
            case 32:
                this.player.playbackPlayerPresenter.play();
                this.player.cb.loadFinish();
                break;
            case 33:
                String time = (String) msg.obj;
                this.player.playbackPlayerPresenter.currentTime(time, msg.arg1);
                break;
            case 34:
                String totalTime = (String) msg.obj;
                this.player.playbackPlayerPresenter.setTotalTime(totalTime);
                break;
            case 35:
                double scroll = (double) msg.obj;
                this.player.playbackPlayerPresenter.pptScroll(scroll);
                break;
            case 36:
                // Resets the same two loader fields that are set before each slide load, then
                // reports status 200004 to cb.
                ImageLoader.getinstance().imageLoadCount = 1;
                ImageLoader.getinstance().shoudChangeCdn = false;
                this.player.cb.statusCode(200004);
                break;
            case 40:
                this.player.playbackPlayerPresenter.hideBmpFrame(msg.arg1);
                break;
            case 7:
                // Clearing currentTime means a later code 0 seeks to 0 rather than the old
                // position.
                this.player.sdk.stopDBYPB();
                this.player.playing = false;
                this.player.currentTime = 0;
                this.player.playbackPlayerPresenter.playFinish();
                break;
            case 41:
                // Reached when a seek returns a negative value; it is handled like an unknown
                // start code, ending in reconnect.
                this.player.cb.loadFail("跳转失败");
                this.player.sdk.stopDBYPB();
                this.player.reconnect();
                break;
            case 64:
                // Both list sizes are read after the adapter refresh and passed to the presenter.
                this.player.adapter.notifyDataSetChanged();
                int beautCount = this.player.chatList.size();
                int teacherCount = this.player.teacherList.size();
                this.player.playbackPlayerPresenter.updateChatCount(beautCount, teacherCount);
                break;
        }
    }
}

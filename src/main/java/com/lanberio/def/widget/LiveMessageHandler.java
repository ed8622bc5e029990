/*
 * Applies DefLivePlayer events on the handler's thread, switching on codes posted by the player
 * and by tasks such as LiveSdkStartTask (9) and LiveFullScreenHideTask (30000). It reads and
 * changes the player's package-visible fields directly: chat lists and adapter, presenter,
 * publishers, uuid, currentPage and the full-screen flags. Codes not listed in the switch are
 * ignored.
 */
package com.lanberio.def.widget;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.lanberio.bean.DrawTextBean;
import com.lanberio.util.ImageLoader;

import java.util.ArrayList;

/**
 * 处理消息
 */
class LiveMessageHandler extends Handler {
    final DefLivePlayer livePlayer;

    LiveMessageHandler(DefLivePlayer livePlayer) {
        this.livePlayer = livePlayer;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 9: //启动SDK
                Log.e("code", msg.arg1 + "");
                // arg1 is the SDK start result: 0 means connected and sends a camera request
                // first, 12 clears chat and board, -1 is a timeout and 1 another failure; any
                // other result does nothing.
                switch (msg.arg1) {
                    case 0: //启动sdk成功
                        livePlayer.sdk.sendCamReq(true);
                        if (livePlayer.cb != null) {
                            livePlayer.cb.connected();
                        }
                        break;
                    case 12:
                        livePlayer.chatList.clear();
                        livePlayer.teacherList.clear();
                        livePlayer.adapter.notifyDataSetChanged();
                        livePlayer.livePlayerPresenter.presentationClean();
                        break;
                    case -1: //启动sdk超时
                        if (livePlayer.cb != null) {
                            livePlayer.cb.connectFail("连接超时");
                        }
                        break;
                    case 1: //启动sdk异常
                        if (livePlayer.cb != null) {
                            livePlayer.cb.connectFail("unknown reason");
                        }
                        break;
                }
                break;
            case 7: //PPT擦除
                livePlayer.livePlayerPresenter.presentationClean();
                break;
            case 20:
                livePlayer.livePlayerPresenter.showBmpFrame(msg.arg1, (Bitmap) msg.obj);
                break;
            case 22: //隐藏视频画面
                livePlayer.livePlayerPresenter.hideBmpFrame(msg.arg1);
                break;
            case 4:
                // obj is the document uuid and arg2 the page; the slide image path is uuid +
                // "/slide-" + page + ".jpg", so "abc" and 3 give "abc/slide-3.jpg".
                livePlayer.uuid = (String) msg.obj;
                livePlayer.currentPage = msg.arg2;
                StringBuffer sb = new StringBuffer();
                sb.append(livePlayer.uuid).append("/slide-").append(msg.arg2).append(".jpg");
                ImageLoader.getinstance().setImageAndUrl(livePlayer.livePlayerPresenter.getDuobeiNativeView(), sb.toString()).load();
                break;
            case 8: //ppt上画字
                DrawTextBean dtbmsg = (DrawTextBean) msg.obj;
                livePlayer.livePlayerPresenter.presentationDrawText(dtbmsg);
                break;
            // The line's points come in the "drawLine" bundle entry and its color in arg1.
            case 5:
                Bundle bd = msg.getData();
                if (bd != null) {
                    ArrayList list = bd.getParcelableArrayList("drawLine");
                    livePlayer.livePlayerPresenter.presentationDrawLine(list, msg.arg1);
                }
                break;
            case 6:
                // A page change reuses the uuid stored by case 4, then lets the presenter update
                // for the new slide.
                livePlayer.currentPage = msg.arg1;
                sb = new StringBuffer();
                sb.append(livePlayer.uuid).append("/slide-").append(msg.arg1).append(".jpg");
                ImageLoader.getinstance().setImageAndUrl(livePlayer.livePlayerPresenter.getDuobeiNativeView(), sb.toString()).load();
                livePlayer.livePlayerPresenter.presentationSlideChanged();
                break;
            case 32: //ppt文档滑动处理
                livePlayer.livePlayerPresenter.pptScroll((Double) msg.obj);
                break;
            case 40: //打开摄像头
                // Publishing starts only when the presenter has a surface; the player receives the
                // frames.
                if (livePlayer.livePlayerPresenter.getSurfaceView() != null) {
                    livePlayer.videoPublisher.setSurfaceView(livePlayer.livePlayerPresenter.getSurfaceView());
                    livePlayer.videoPublisher.setFrameCallback(livePlayer);
                    livePlayer.videoPublisher.startPublishVideo();
                }
                break;
            case 41: //关闭摄像头
                livePlayer.videoPublisher.stopPublishVideo();
                break;
            case 48: //打开麦克风
                livePlayer.audioPublisher.setAudioCallback(livePlayer);
                livePlayer.audioPublisher.startPublishAudio();
                break;
            case 49: //关闭麦克风
                livePlayer.audioPublisher.stopPublishAudio();
                break;
            case 30000: //触摸消息
                // When the hide task has set tuchshouldkill, queued 30000 messages are dropped
                // before the controls are updated from isCommonShow and isfullScreen.
                if (livePlayer.tuchshouldkill) {
                    removeMessages(30000);
                }
                livePlayer.livePlayerPresenter.hidenCommonStatu(livePlayer.isCommonShow, livePlayer.isfullScreen);
                break;
            case 64:
                // Refreshes the chat list after changes and shows the totals of all messages and
                // of teacher-only messages.
                livePlayer.adapter.notifyDataSetChanged();
                int chatTotal = livePlayer.chatList.size();
                int teacherTotal = livePlayer.teacherList.size();
                livePlayer.livePlayerPresenter.updateChatCount(chatTotal, teacherTotal);
                break;
            case 17:
                if (livePlayer.cb != null) {
                    livePlayer.cb.kickoff();
                }
                break;
            case 18:
                Toast.makeText(livePlayer.mContext, "发言太频繁", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                // arg1 1 means the teacher is online; any other value shows the offline toast.
                if (msg.arg1 == 1) {
                    Toast.makeText(livePlayer.mContext, "老师在线", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(livePlayer.mContext, "老师不在线", Toast.LENGTH_SHORT).show();
                }
                break;
            case 24:
                Toast.makeText(livePlayer.mContext, "全员禁言", Toast.LENGTH_SHORT).show();
                break;
        }
    }


}

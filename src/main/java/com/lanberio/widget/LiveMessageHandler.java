/*
 * Main-thread dispatcher for live-room events: each message's what code selects one action on the
 * LivePlayer's presenter, its callbacks, its audio and video publishers or the shared ImageLoader
 * singleton. Worker tasks post here so that view and callback work runs on this handler's thread.
 * The slide messages 4 and 6 reset the loader's counters and give it a message 25 from this
 * handler, and case 25 resets them again and reports status 200004. Message 9 carries a connection
 * or status code in arg1 and is split by a nested switch, with reconnect state kept in the
 * player's isreconnect flag.
 */
package com.lanberio.widget;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lanberio.bean.DrawTextBean;
import com.lanberio.type.QuestionType;
import com.lanberio.util.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

class LiveMessageHandler extends Handler {
	private final LivePlayer livePlayer;
	
	LiveMessageHandler(LivePlayer livePlayer) {
		this.livePlayer = livePlayer;
	}
	
	@Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        ImageLoader imageLoader;
        switch (msg.what) {
            case 65:
                livePlayer.cb.teacherOnline();
                break;
            case 20:
            	// arg1 selects the frame slot and obj must be a Bitmap, or the cast throws.
            	livePlayer.livePlayerPresenter.showBmpFrame(msg.arg1, (Bitmap) msg.obj);
                break;
            case 22:
            	livePlayer.livePlayerPresenter.hideBmpFrame(msg.arg1);
                break;
            case 21: // 隐藏在线人数
            	livePlayer.livePlayerPresenter.hideOnlineUserCount();
                break;
            case 2:
            	// arg1 is the online user count, sent to both the presenter and the callback.
            	livePlayer.livePlayerPresenter.onlineUserCount(msg.arg1);
                if (livePlayer.cb != null)
                    livePlayer.cb.onlineUserCount(msg.arg1);
                break;
            case 17:
                if (livePlayer.cb != null)
                    livePlayer.cb.kickoff();
                break;
            case 18:
                livePlayer.cb.statusCode(200003);
                break;
            case 24:
               livePlayer.cb.statusCode(200005);
                break;
            case 4:
            	// Loader state is reset before each new slide load so counts from an earlier slide
            	// do not carry over.
            	ImageLoader.getinstance().imageLoadCount = 1;
            	ImageLoader.getinstance().shoudChangeCdn = false;
            	ImageLoader.getinstance().loadedMessage = obtainMessage(25);
                // Slide init: obj is the document uuid, arg2 the page and arg1 the step; uuid and
                // page are kept for later slide changes. For example, uuid abc and page 3 build
                // the path abc/slide-3.jpg.
                livePlayer.uuid = (String) msg.obj;
                livePlayer.currentPage = msg.arg2;
                StringBuffer buffer = new StringBuffer();
                imageLoader = ImageLoader.getinstance()
                        .setImageAndUrl(livePlayer.livePlayerPresenter.getDuobeiNativeView(), buffer.append(
                        		livePlayer.uuid).
                        		append("/slide-").
                        		append(msg.arg2).
                        		append(".jpg").toString());
                imageLoader.load();
                livePlayer.livePlayerPresenter.initPresentation(msg.arg2, msg.arg1);
                if (livePlayer.cb != null)
                    livePlayer.cb.pptMessage(msg.arg2, msg.arg1);
                break;
            case 6:
            	ImageLoader.getinstance().imageLoadCount = 1;
            	ImageLoader.getinstance().shoudChangeCdn = false;
            	ImageLoader.getinstance().loadedMessage = obtainMessage(25);
            	// Slide change reuses the uuid saved by message 4; if none was saved, StringBuffer
            	// appends the text null in its place.
            	livePlayer.currentPage = msg.arg1;
                buffer = new StringBuffer();
                imageLoader = ImageLoader.getinstance()
                        .setImageAndUrl(livePlayer.livePlayerPresenter.getDuobeiNativeView(), buffer.append(
                        		livePlayer.uuid).
                        		append("/slide-").
                        		append(msg.arg1).
                        		append(".jpg").toString());
                imageLoader.load();
                
                livePlayer.livePlayerPresenter.presentationSlideChanged(msg.arg1);
                
                break;
            case 32:
            	// obj must be a boxed Double scroll value.
            	livePlayer.livePlayerPresenter.pptScroll((Double) msg.obj);
                break;
            case 5:
                Bundle data = msg.getData();
                if (data != null) {
                    // Line points come as a parcelable list under the drawLine key; arg1 is passed
                    // on unchanged.
                    ArrayList lineStrList = data.getParcelableArrayList("drawLine");
                    livePlayer.livePlayerPresenter.presentationDrawLine(lineStrList, msg.arg1);
                }
                break;
            case 8:
            	livePlayer.livePlayerPresenter.presentationDrawText((DrawTextBean) msg.obj);
                break;
            case 7:
            	livePlayer.livePlayerPresenter.presentationClean();
                break;
            
            // 本地发言人的数据显示
            case 40:
                // Video publishing starts only once the presenter has a surface, with LivePlayer
                // as the receiver of captured frames.
                if (livePlayer.livePlayerPresenter.getSurfaceView() != null) {
                    livePlayer.videoPublisher.setSurfaceView(livePlayer.livePlayerPresenter.getSurfaceView());
                    livePlayer.videoPublisher.setFrameCallback(livePlayer);
                    livePlayer.videoPublisher.startPublishVideo();
                }
                break;
            case 41:
            	livePlayer.videoPublisher.stopPublishVideo();
                break;
            case 48:
            	// LivePlayer is registered as the audio callback before capture starts.
            	livePlayer.audioPublisher.setAudioCallback(livePlayer);
            	livePlayer.audioPublisher.startPublishAudio();
                break;
            case 49:
            	livePlayer.audioPublisher.stopPublishAudio();
                break;
            case 1:
            	// An arg1 of 1 reports 200001; any other value reports 200002.
            	livePlayer.cb.statusCode(msg.arg1 == 1 ? 200001 : 200002);
                break;
            case 35:
            	// A new vote clears the collected results; the question JSON's qt field, 0 when
            	// absent, is looked up in QuestionType.questionMap.
            	livePlayer.voteResult = new JSONObject();
                JSONObject object = (JSONObject) msg.obj;
                int typeNumber = object.optInt("qt");
                if (livePlayer.cb != null) {
                	livePlayer.cb.voteStart(QuestionType.questionMap.get(typeNumber));
                }
                break;
            case 36:
                if (livePlayer.cb != null)
                    livePlayer.cb.voteEnd();
                break;
            case 37:
                if (livePlayer.cb != null)
                    livePlayer.cb.voteClose();
                break;
            case 38:
            	livePlayer.processVoteInfo((JSONObject) msg.obj);
                break;
            case 9:
                // arg1 is the connection or status code; the known codes are handled below and any
                // other code is passed on.
                int code = msg.arg1;
                Log.e("codess", code + "");
                switch (code) {
                    case 12:
                        if (livePlayer.cb != null)
                            livePlayer.cb.handleClearChat();
                        livePlayer.livePlayerPresenter.presentationClean();
                        break;
                    case 0: // 连接上
                    	// A fresh connection clears the reconnect flag and requests the camera
                    	// again.
                    	livePlayer.isreconnect = false;
                    	livePlayer.sdk.sendCamReq(true);
                        if (livePlayer.cb != null)
                            livePlayer.cb.connected();
                        break;
                    case -1: // 连接超时
                        if (livePlayer.cb != null)
                            livePlayer.cb.connectTimeout();
                        break;
                    case 1: // 失败
                        if (livePlayer.cb != null)
                            livePlayer.cb.connectFail("unknown reason");
                        break;
                    case 102:// 正在重连
                    	// This flag lets case 100 report success only after a 102 has started a
                    	// reconnect.
                    	livePlayer.isreconnect = true;
                        if (livePlayer.reconnectcb != null)
                            livePlayer.reconnectcb.reconnecting();
                        break;
                    case 100:// 重连成功
                        // A 100 without a preceding 102 is dropped.
                        if (livePlayer.reconnectcb != null && livePlayer.isreconnect) {
                            livePlayer.reconnectcb.reconnectedSuccess();
                        }
                        break;
                    case 101:// 重连失败
                        if (livePlayer.reconnectcb != null)
                            livePlayer.reconnectcb.reconnectError();
                        break;
                    default:
                        // Unlisted codes reach the callback unchanged; for example, code 5 becomes
                        // statusCode(5).
                        if (livePlayer.cb != null) {
                            livePlayer.cb.statusCode(code);
                        }
                        break;
                }
                break;

            case 25:
            	// This is the message handed to ImageLoader by cases 4 and 6; it resets the loader
            	// counters and reports 200004.
            	ImageLoader.getinstance().imageLoadCount = 1;
            	ImageLoader.getinstance().shoudChangeCdn = false;
                livePlayer.cb.statusCode(200004);
                break;
        }
    }

}

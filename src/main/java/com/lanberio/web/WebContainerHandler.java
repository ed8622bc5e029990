/*
 * Dispatches messages sent to the container's handler, keyed by msg.what, to the live message
 * callback, the presenter, the video and audio publishers and the web view. Message 9 carries the
 * room connection result in arg1 and is split again by that code. Frame messages pass a view index
 * in arg1 and a Bitmap in obj. Since the handler is built with the no-argument Handler
 * constructor, handleMessage runs on the looper of the thread that created it.
 */
package com.lanberio.web;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lanberio.bean.WebEntry;
import com.lanberio.type.QuestionType;

import org.json.JSONObject;

class WebContainerHandler extends Handler {
    final WebContainer container;

    WebContainerHandler(WebContainer container) {
        this.container = container;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        // An arg1 of 1 reports status 200001; any other value, including 0, reports 200002.
        case 1:
            // Here liveMessageCallback is used without a null check, so cases 1, 18, 24, 25 and 65
            // need a callback set.
            container.liveMessageCallback.statusCode(msg.arg1==1?200001:200002);
            break;
        case 2:
            if (container.liveMessageCallback != null) {
                container.liveMessageCallback.onlineUserCount(msg.arg1);
            }
            break;
        // arg1 is the code StartSessionTask got from startDBYURL or startDBY. Codes -1, 0, 1 and
        // 12 have their own callbacks, and every other code is passed through statusCode
        // unchanged.
        case 9://连接房间结果
            int codes = msg.arg1;
            Log.e("codes", codes+"");
            switch (codes) {
            case -1://网络连接超时回调
                if (container.liveMessageCallback != null) {
                    container.liveMessageCallback.connectTimeout();
                }
                break;
            case 0://连接成功
                // The camera request goes out before connected is reported. Unlike the callback,
                // container.sdk must be non-null at this point.
                container.sdk.sendCamReq(true);
                if (container.liveMessageCallback != null) {
                    container.liveMessageCallback.connected();
                }
                break;
            case 1://连接失败回调
                if (container.liveMessageCallback != null) {
                    container.liveMessageCallback.connectFail("unknown reason");
                }
                break;
            case 12:
                if(container.liveMessageCallback != null){
                    container.liveMessageCallback.handleClearChat();
                }
                break;
            default:
                if (container.liveMessageCallback != null) {
                    container.liveMessageCallback.statusCode(codes);
                }
                break;
            }
            break;
        case 17://用户被踢出
            if(container.liveMessageCallback!=null){
                container.liveMessageCallback.kickoff();
            }
            break;
        case 18:
            container.liveMessageCallback.statusCode(200003);
            break;
        case 20:
            // arg1 and the Bitmap in obj go straight to the presenter; message 22 hides the frame
            // for the same arg1.
            container.presenter.showBmpFrame(msg.arg1, (Bitmap) msg.obj);
            break;
        case 22:
            container.presenter.hideBmpFrame(msg.arg1);
            break;
        case 24:
            container.liveMessageCallback.statusCode(200005);
            break;
        case 25:
            container.liveMessageCallback.statusCode(200004);
            break;
        case 35://投票开始
            // voteResult is replaced by a new empty object each time a vote starts, before the
            // callback hears of it.
            container.voteResult = new JSONObject();
            JSONObject object = (JSONObject) msg.obj;
            // obj must be a JSONObject. optInt gives 0 when qt is missing, and that number is the
            // key looked up in QuestionType.questionMap.
            int qt = object.optInt("qt");
            if(container.liveMessageCallback!=null){
                container.liveMessageCallback.voteStart(QuestionType.questionMap.get(qt));
            }
            break;
        case 36:
            if(container.liveMessageCallback!=null){
                container.liveMessageCallback.voteEnd();
            }
            break;
        case 37://投票关闭
            if(container.liveMessageCallback!=null){
                container.liveMessageCallback.voteClose();
            }
            break;
        case 38:
            // obj must be a JSONObject; the container processes the vote data itself.
            container.processVoteInfo((JSONObject)msg.obj);
            break;
        case 40:
            // Publishing starts only when the presenter already has a surface view. Otherwise
            // message 40 is dropped and not retried. The container receives the published frames
            // as the frame callback.
            if (container.presenter.getmSurfaceView() != null) {
                container.videoPublisher.setSurfaceView(container.presenter.getmSurfaceView());
                container.videoPublisher.setFrameCallback(container);
                container.videoPublisher.startPublishVideo();
            }
            break;
        case 41:
            container.videoPublisher.stopPublishVideo();
            break;
        case 48:
            // The container is registered as the audio callback before publishing starts.
            container.audioPublisher.setAudioCallback(container);
            container.audioPublisher.startPublishAudio();
            break;
        case 49:
            container.audioPublisher.stopPublishAudio();
            break;
        case 65://教师上线
            container.liveMessageCallback.teacherOnline();
            break;
        case 66://加载动态课件，页面未就绪时延时重试
            // obj must be a WebEntry or null; a null entry is ignored and not retried.
            WebEntry entry = (WebEntry) msg.obj;
            if (entry != null) {
                // While isloadSuccess stays false, the same entry is sent again every 100 ms, with
                // no limit on the number of retries.
                if (container.isloadSuccess) {
                    // Once the page has loaded, the slide is opened on the web view's thread
                    // through post.
                    container.webView.post(new OpenDynamicSlideTask(this,entry));
                }else{
                    // The entry is sent again, to be opened once the page has loaded.
                    container.sendMessage2MainDelayed(66, 0, 0, entry, 100);
                }
            }
            break;
        default:
            break;
        }
    }
}

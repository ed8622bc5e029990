/*
 * Runs a live classroom inside an Android layout: a full-size web view shows a page for the room,
 * and a DBYSDK session supplies room events, chat, votes, audio and video. Most SDK callbacks are
 * turned into Message codes by sendMessage2Main and handled by mhandler, while some go straight to
 * liveMessageCallback. Page state flows both ways: the sendclient methods push strings into the
 * page through callJs, and statusSet, broadcastEvent and retrieveStatus pass page strings back to
 * the SDK. Callers set credentials with setAuth and setPlayInfo, then call start, and finish with
 * onDestroy.
 */
package com.lanberio.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.example.newksbao.api.Api;
import com.lanberio.common.DBYHelper;
import com.lanberio.bean.ChatBean;
import com.lanberio.bean.DrawPointBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.bean.WebEntry;
import com.lanberio.callback.ClientCallback;
import com.lanberio.callback.DBCallback;
import com.lanberio.callback.LiveMessageCallback;
import com.lanberio.callback.WebCallback;
import com.lanberio.live.DBYSDK;
import com.lanberio.media.player.AudioPlayer;
import com.lanberio.media.publisher.AudioPublisher;
import com.lanberio.media.publisher.VideoPublisher;
import com.lanberio.type.VoteType;
import com.lanberio.util.BitmapUtils;
import com.lanberio.util.ConnectUtils;
import com.lanberio.util.ImageLoader;
import com.lanberio.util.LoggerManager;
import com.lanberio.util.RoomPolicyConfig;
import com.lanberio.widget.JYVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebContainer extends RelativeLayout implements ClientCallback, DBCallback, WebCallback,
        AudioPublisher.AudioCallback, VideoPublisher.FrameCallback, SendServerInterface {

    DBYSDK sdk;
    DbX5Webview webView;
    LiveMessageCallback liveMessageCallback;

    /**
     * -1 means no role has been set; start refuses the credential path while it stays -1.
     */
    int role = -1;
    String pid;
    String appkey;
    /**
     * Running vote totals keyed "0" to "4", replaced by a new object on each processVoteInfo call.
     */
    JSONObject voteResult;

    String roomId;
    String userId;
    int timeout = 5000;

    /**
     * 聊天间隔时间
     */
    private int rateTime = 1;
    /**
     * Static, so the chat rate limit in sendMessage is shared by every WebContainer in the
     * process; holds the time in milliseconds of the last send attempt that passed the limit.
     */
    private static long lastChatTime = 0;
    private static long currentChatTime = 0;
    String nickname;

    private Bitmap bitmap = null;
    private boolean canChat = true;

    /**
     * Maps each user id to the player index returned to the SDK; videoHandler and audioHandler
     * hold the next index to give out.
     */
    private HashMap<String, Integer> videoInfoMap = new HashMap<String, Integer>();
    private HashMap<String, Integer> audioInfoMap = new HashMap<String, Integer>();
    WebContainerPresenter presenter;
    private int videoHandler = 0;
    private int audioHandler = 0;
    private int questionType = 10;

    VideoPublisher videoPublisher;
    AudioPublisher audioPublisher;
    boolean isOne2More = true;
    private int currentOnlineStudentCount = 0;
    private Context mContext;
    private String uuid;
    /**
     * One single-entry map per started AudioPlayer, keyed by player index; pushPcmData scans it to
     * route PCM data and destroyPcmPlayer stops everything in it.
     */
    private List<HashMap<Integer, AudioPlayer>> audioList = new ArrayList<HashMap<Integer, AudioPlayer>>();
    boolean isloadSuccess = false;
    /**
     * When non-empty, start connects without checking the room credentials.
     */
    String lessonUrl;
    // UI主线程处理所有消息
    private Handler mhandler = new WebContainerHandler(this);

    public WebContainer(Context context) {
        super(context);
        init();
    }

    public WebContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WebContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setAuth(String pid, String appkey) {
        this.pid = pid;
        this.appkey = appkey;

    }

    public void setPlayInfo(String url, String nickname, boolean isOne2More, LiveMessageCallback liveMessageCallback) {
        this.lessonUrl = url;
        this.nickname = nickname;
        this.liveMessageCallback = liveMessageCallback;
        this.isOne2More = isOne2More;
    }

    public void setLiveMessageCallback(LiveMessageCallback liveMessageCallback) {
        this.liveMessageCallback = liveMessageCallback;
    }

    public void setPlayInfo(String userId, String roomId, String nickname, int role, boolean isOne2More, LiveMessageCallback liveMessageCallback) {
        this.userId = userId;
        this.roomId = roomId;
        this.nickname = nickname;
        this.liveMessageCallback = liveMessageCallback;
        this.isOne2More = isOne2More;
        this.role = role;

    }

    public void setVideoView(JYVideoView teacherImg, JYVideoView studentImg) {
        presenter.setVideoView(teacherImg, studentImg);
    }

    public void setSurfaceView(SurfaceView svl) {
        presenter.setmSurfaceView(svl);
    }


    /**
     * Builds the SDK and web view once per constructor: the SDK is set not to use UDP and gets
     * this object for both of its callback interfaces, and the page can call native code through
     * the JsCallJava bridge registered as dcwNativeInterface. The web view is built with the
     * application context, not the view's own context.
     */
    private void init() {
        DBYHelper.getInstance().init(getContext());
        mContext = this.getContext().getApplicationContext();
        sdk = new DBYSDK();
        sdk.setUsingUdp(false);
        sdk.setCallback(this);
        sdk.setWebCallback(this);
        presenter = new WebContainerPresenter(this);
        webView = new DbX5Webview(this.getContext().getApplicationContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        this.addView(webView);

        webView.addJavascriptInterface(new JsCallJava(this), "dcwNativeInterface");

    }

    /**
     * Chooses how to connect: with no network only networkNotConnected is reported; with a
     * lessonUrl it connects at once; otherwise roomId, role, appkey, pid, userId and nickname must
     * all be set, or status 200000 is reported, or a RuntimeException is thrown when there is no
     * callback.
     */
    public void start() {

        // 判断network
        if (!ConnectUtils.CheckNetWork(this.mContext)) {
            if (liveMessageCallback != null) {
                liveMessageCallback.networkNotConnected();
            }
        } else {
            if (!TextUtils.isEmpty(lessonUrl)) {
                Connect();
            } else {
                if (!TextUtils
                        .isEmpty(roomId) && role != -1 && !TextUtils.isEmpty(appkey) && !TextUtils.isEmpty(pid) && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(nickname)) {
                    Connect();
                } else {
                    if (liveMessageCallback != null) {
                        liveMessageCallback.statusCode(200000);
                    } else {
                        throw new RuntimeException("LiveMessageCallback不能为空");
                    }
                }
            }
        }
    }

    /**
     * Reports loading, then runs StartSessionTask on a new thread so session setup does not block
     * the caller.
     */
    private void Connect() {
        if (liveMessageCallback != null) {
            liveMessageCallback.loading();
        }
        new Thread(new StartSessionTask(this)).start();
    }

    /**
     * Adds the counts in currentVoteInfo to voteResult per option key "0" to "4", stores the new
     * totals and reports them under A to E. A key missing from either object counts as 0: with
     * voteResult {"0":2} and currentVoteInfo {"0":1,"2":3} the report is A=3, B=0, C=3, D=0, E=0.
     * The callback is still called if a put throws.
     */
    final void processVoteInfo(JSONObject currentVoteInfo) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("A", voteResult.optInt("0") + currentVoteInfo.optInt("0"));
            obj.put("B", voteResult.optInt("1") + currentVoteInfo.optInt("1"));
            obj.put("C", voteResult.optInt("2") + currentVoteInfo.optInt("2"));
            obj.put("D", voteResult.optInt("3") + currentVoteInfo.optInt("3"));
            obj.put("E", voteResult.optInt("4") + currentVoteInfo.optInt("4"));

            voteResult = new JSONObject();
            voteResult.put("0", obj.optInt("A"));
            voteResult.put("1", obj.optInt("B"));
            voteResult.put("2", obj.optInt("C"));
            voteResult.put("3", obj.optInt("D"));
            voteResult.put("4", obj.optInt("E"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        liveMessageCallback.voteInfo(obj);
    }

    @Override
    public void initPPT(String pageURL, int totalPage, int displayPageIndex) {

    }

    @Override
    public void drawText(DrawTextBean bean) {

    }

    @Override
    public void pptSlideChange(int slideIndex) {

    }

    @Override
    public void presentationClean() {

    }

    @Override
    public void publicDrawLineMsg(ArrayList<DrawPointBean> drawPoints) {

    }

    @Override
    public void presentationSlideScroll(double ydocument) {

    }

    @Override
    public void clientkickOff() {
        sendMessage2Main(17, 0, 0, null);
    }

    @Override
    public void clientCanChat(boolean canPublicChat) {
        this.canChat = canPublicChat;
    }

    /**
     * The broadcast's "t" field selects the message code and its "json" field is the payload.
     */
    @Override
    public void clientBroadcast(HashMap<String, String> hashMap) {
        String type = hashMap.get("t");
        String content = hashMap.get("json");
        handleVoteType(type, content);
    }

    /**
     * Video capture only applies when isOne2More is false; the publisher is created once and
     * reused, then code 40 is posted to the handler.
     */
    @Override
    public void initVideoRecord() {
        if (!isOne2More) {
            if (videoPublisher == null) {
                videoPublisher = new VideoPublisher(mContext);
            }
            sendMessage2Main(40, 0, 0, null);
        }

    }

    @Override
    public void destoryVideoRecord() {
        if (!isOne2More) {
            sendMessage2Main(41, 0, 0, null);
        }
    }

    /**
     * Same pattern as initVideoRecord, for audio, posting code 48.
     */
    @Override
    public void initRecordPcm() {
        if (!isOne2More) {
            if (audioPublisher == null) {
                audioPublisher = new AudioPublisher();
            }
            sendMessage2Main(48, 0, 0, null);
        }

    }

    @Override
    public void destroyRecordPcm() {
        if (!isOne2More) {
            sendMessage2Main(49, 0, 0, null);

        }

    }

    @Override
    public void totalTimeCallBack(long totalTime) {

    }

    @Override
    public void durationCallBack(long duration) {

    }

    @Override
    public void playEndCallBack() {

    }

    /**
     * Looks up the message code for type in VoteType.voteMap; unknown types fall back to 39 and
     * are dropped. If content is not valid JSON the message is still posted, with a null object.
     */
    private void handleVoteType(String type, String content) {

        JSONObject object;
        int msgType;
        if (VoteType.voteMap.get(type) != null) {
            msgType = VoteType.voteMap.get(type);
        } else {
            msgType = 39;
        }
        // 39 表示不需要处理的类型
        if (msgType != 39) {
            try {
                object = new JSONObject(content);
            } catch (JSONException e) {
                object = null;
                e.printStackTrace();
            }
            sendMessage2Main(msgType, 0, 0, object);
        }
    }

    @Override
    public void teacherOnline() {
        sendMessage2Main(65, 0, 0, true);
    }

    @Override
    public void teacherStatus(boolean status, String reason) {

        // The status travels as arg1, 1 or 0, with the reason as the message object.
        sendMessage2Main(1, status ? 1 : 0, 0, reason);
    }

    /**
     * Posts the count only while the denyOnlineNumber policy is absent or "false", and only when
     * it changed: 30 then 30 posts once, 30 then 31 posts twice.
     */
    @Override
    public void onlineUsers(int onlineUsers) {
        String denyOnlineNumber = RoomPolicyConfig.configMap.get(RoomPolicyConfig.DENY_ONLINE_NUMBER);// 隐藏在线直播人数
        if (denyOnlineNumber == null || denyOnlineNumber.equals("false")) {
            if (this.currentOnlineStudentCount != onlineUsers) {
                this.currentOnlineStudentCount = onlineUsers;
                sendMessage2Main(2, currentOnlineStudentCount, 0, null);
            }
        }

    }

    /**
     * Converts each history map into a ChatBean and hands the whole list over at once; nothing is
     * built when liveMessageCallback is null, and role must parse as an int.
     */
    @Override
    public void showMessage(ArrayList<HashMap<String, String>> history) {

        if (liveMessageCallback != null) {
            ArrayList<ChatBean> result = new ArrayList<ChatBean>();
            for (HashMap<String, String> chatMsg : history) {
                String username = chatMsg.get("username");
                Integer role = Integer.parseInt(chatMsg.get("role"));
                String content = chatMsg.get("msg");
                // The timestamp is parsed as a number and its fraction dropped, so "12.9" becomes
                // 12.
                long timestamp = Double.valueOf(chatMsg.get("timestamp")).longValue();

                result.add(new ChatBean(username, role, content, timestamp));
            }
            liveMessageCallback.handleContent(result);
        }

    }

    /**
     * 发送文字聊天
     */
    public void sendMessage(String msg) {
        // Policy values come from RoomPolicyConfig.configMap, filled by initRoomActivityPolicy; a
        // null msg is ignored, and when public chat is denied code 24 is posted instead of
        // sending.
        String denyPublicChat = RoomPolicyConfig.configMap.get(RoomPolicyConfig.DENY_PUBLIC_CHAT);
        if (msg != null) {
            if (denyPublicChat != null && denyPublicChat.equals("true")) { // 聊天被禁用了
                Message mes = Message.obtain();
                mes.what = 24;
                mhandler.sendMessage(mes);
            } else { // 聊天没有被禁用

                currentChatTime = System.currentTimeMillis();
                String sendRate = RoomPolicyConfig.configMap.get(RoomPolicyConfig.SEND_CHAT_RATE);
                if (sendRate == null) {
                    rateTime = 1;
                } else {
                    try {
                        rateTime = Integer.parseInt(sendRate);
                    } catch (NumberFormatException e) {
                        rateTime = 1;
                    }
                }
                // rateTime is in seconds and the gap must be strictly greater: with SEND_CHAT_RATE
                // "3", a send at 10000 ms blocks attempts until after 13000 ms, and a blocked
                // attempt posts code 18. A missing or non-numeric rate falls back to 1 second.
                if ((currentChatTime - lastChatTime) > (rateTime * 1000)) {
                    String chatMsg = "";
                    // Messages are cut to the first 256 characters, so a 300-character message
                    // sends characters 0 to 255.
                    if (msg.length() < (256)) {
                        chatMsg = msg;
                    } else {
                        chatMsg = msg.substring(0, 256);
                    }
                    if (sdk != null) {
                        int code = sdk.sendTextMsg(chatMsg);
                        Log.d("ygs","" + code);
                        // Only a 0 result is echoed to the callback, as a ChatBean with role value
                        // 2 and a timestamp in seconds.
                        if (code == 0) {
                            liveMessageCallback.handleContent(new ChatBean(nickname, 2, chatMsg, System.currentTimeMillis() / 1000));
                        }
                    }
                    // The interval restarts on every attempt that passed the limit, even when sdk
                    // is null or the send returned non-zero.
                    lastChatTime = currentChatTime;
                } else {
                    Message mes = Message.obtain();
                    mes.what = 18;
                    mhandler.sendMessage(mes);
                }
            }
        }
    }

    /**
     * 销毁
     */
    public void release() {
        if (sdk != null) {
            sdk.setCallback(null);
            sdk.setWebCallback(null);
        }
        if (sdk != null) {
            sdk.stopDBY();
        }
        if (videoPublisher != null) {

            videoPublisher.stopPublishVideo();
        }
        if (audioPublisher != null) {
            audioPublisher.stopPublishAudio();

        }
        // Passing 0 still stops every player, since destroyPcmPlayer ignores its index.
        destroyPcmPlayer(0);

        // Drops all queued handler messages, so none of them is handled after release.
        if (mhandler != null) {
            mhandler.removeCallbacksAndMessages(null);
        }

        ImageLoader.getinstance().destoryImageLoader();
        Runtime.getRuntime().gc();
    }

    /**
     * 点击答题
     */
    public void vote(int answer) {
        if (sdk != null) {
            sdk.sendanswerbroadcast(answer);
        }
    }

    /**
     * 清空缓存
     */
    public void clear() {
        // Resets the index counters and maps so the next initVideoPlay and initAudioPcm calls
        // start again at 0, and blanks both video views; audioList is not touched here,
        // destroyPcmPlayer stops those players.
        currentOnlineStudentCount = 0;
        videoInfoMap.clear();
        videoHandler = 0;
        audioInfoMap.clear();
        audioHandler = 0;
        presenter.clear();
    }

    /**
     * 暂停
     */
    public void pause() {
        Runtime.getRuntime().gc();
        // sdk is always set by init, so this needs no null check.
        sdk.pauseApi();
    }

    /**
     * 恢复
     */
    public void recovery() {
        sdk.recoveryApi();
    }

    @Override
    public void myselfOnline() {
        // The camera and microphone request runs on a new thread.
        new Thread(new SendCamMicRequestTask(this)).start();
    }

    /**
     * 音视频录制
     */

    @Override
    public void onPreviewFrame(byte[] data, int format, int format2) {
        // The frame size passed on is VideoPublisher.CURRENT_WIDTH and CURRENT_HEIGHT, not taken
        // from the frame itself.
        sdk.recordVideoData(data, format, VideoPublisher.CURRENT_WIDTH, VideoPublisher.CURRENT_HEIGHT, format2);
    }

    @Override
    public void onGetPcmFrame(byte[] data, int len) {
        if (sdk != null) {
            sdk.recordAudioData(data, len);
        }
    }

    /**
     * Packs the code, two ints and an object into a pooled Message and queues it on mhandler, so
     * handling happens on mhandler's thread whichever thread calls this.
     */
    final void sendMessage2Main(int msgType, int obj1, int obj2, Object obj) {
        Message msg = Message.obtain();
        msg.what = msgType;
        msg.arg1 = obj1;
        msg.arg2 = obj2;
        msg.obj = obj;
        mhandler.sendMessage(msg);
    }

    /**
     * Same as sendMessage2Main, but the message is handled after delay milliseconds.
     */
    final void sendMessage2MainDelayed(int msgType, int obj1, int obj2, Object obj, int delay) {
        Message msg = Message.obtain();
        msg.what = msgType;
        msg.arg1 = obj1;
        msg.arg2 = obj2;
        msg.obj = obj;
        mhandler.sendMessageDelayed(msg, delay);
    }

    /**
     * Converts the raw frame to a Bitmap and posts code 20 with the player index from
     * initVideoPlay in arg1; bitmap keeps the latest frame.
     */
    @Override
    public void pushVideoData(int index, byte[] data, int len, int width, int height) {
        bitmap = BitmapUtils.createMyBitmap(data, width, height);
        sendMessage2Main(20, index, 0, bitmap);
    }

    /**
     * Feeds the data to every AudioPlayer registered under index; if several users were given -1,
     * each of their players receives it.
     */
    @Override
    public void pushPcmData(int index, byte[] data, int len) {
        for (int i = 0; i < audioList.size(); i++) {
            HashMap<Integer, AudioPlayer> playerMap = audioList.get(i);
            AudioPlayer player = playerMap.get(index);
            if (player != null) {
                player.addAudioData(data);
            }
        }
    }

    @Override
    public void statusCode(int statusCode) {
        sendMessage2Main(9, statusCode, 0, null);
    }

    /**
     * Every key except announceContent is stored in the static RoomPolicyConfig.configMap, where
     * sendMessage and onlineUsers read it; the announcement goes straight to the callback. A
     * denyOnlineNumber of "true" also posts code 21, after the value is stored.
     */
    @Override
    public void initRoomActivityPolicy(HashMap<String, String> policy) {
        for (String key : policy.keySet()) {
            String value = policy.get(key);
            if ("announceContent".equals(key)) {
                if (liveMessageCallback != null) {
                    liveMessageCallback.handleAnnounceMessage(value);
                }
            } else {
                RoomPolicyConfig.configMap.put(key, value);
            }
            if ("denyOnlineNumber".equals(key) && value.equals("true")) {
                sendMessage2Main(21, 0, 0, null);
            }
        }
    }

    /**
     * Gives each user id a stable player index: a user whose SDK role is "1" gets -1, which
     * WebContainerPresenter treats as the teacher view, and other users get 0, 1, 2 in first-seen
     * order. The -1 case does not use up a counter value, so users X (other role), T (role "1")
     * and Y get 0, -1 and 1; repeat calls return the stored value.
     */
    @Override
    public int initVideoPlay(String userId) {
        Log.d("ygs",""+userId);
        if (!videoInfoMap.containsKey(userId)) {
            String role = (String) ((HashMap) sdk.getUserInfoByUid(userId, 0)).get("role");
            if (role != null && role.equals("1")) {
                videoInfoMap.put(userId, -1);
                return -1;
            }

            videoInfoMap.put(userId, videoHandler);
            videoHandler++;
            return (videoHandler - 1);
        } else {
            return videoInfoMap.get(userId);
        }
    }


    /**
     * Assigns indexes the same way as initVideoPlay, but also starts a new AudioPlayer for each
     * new user and adds it to audioList under that index so pushPcmData can find it.
     */
    @Override
    public int initAudioPcm(String userId) {
        if (!audioInfoMap.containsKey(userId)) {
            String role = (String) ((HashMap) sdk.getUserInfoByUid(userId, 1)).get("role");
            if (role != null && role.equals("1")) {
                AudioPlayer player = new AudioPlayer();
                HashMap<Integer, AudioPlayer> map = new HashMap<Integer, AudioPlayer>();
                map.put(-1, player);
                audioList.add(map);
                player.startPlayer();
                audioInfoMap.put(userId, -1);
                return -1;
            }

            audioInfoMap.put(userId, audioHandler);
            audioHandler++;
            AudioPlayer player = new AudioPlayer();
            HashMap<Integer, AudioPlayer> map = new HashMap<Integer, AudioPlayer>();
            map.put(audioHandler - 1, player);
            audioList.add(map);
            player.startPlayer();
            return audioHandler - 1;
        } else {
            return audioInfoMap.get(userId);
        }
    }

    /**
     * Clears all video mappings and restarts numbering at 0 whatever playerIndex is; only the
     * posted code 22 carries the index.
     */
    @Override
    public void destroyVideoPlayer(int playerIndex) {
        videoInfoMap.clear();
        videoHandler = 0;
        sendMessage2Main(22, playerIndex, 0, null);
    }

    /**
     * Ignores index: resets audio numbering, then stops and forgets every AudioPlayer in
     * audioList.
     */
    @Override
    public void destroyPcmPlayer(int index) {
        audioInfoMap.clear();
        audioHandler = 0;
        for (HashMap<Integer, AudioPlayer> playerMap : audioList) {
            for (Integer key : playerMap.keySet()) {
                AudioPlayer player = playerMap.get(key);
                if (player != null) {
                    player.stopPlayer();
                }
            }
        }
        audioList.clear();
    }

    /**
     * Writes the slide id and URL into the single shared entry and posts that same object with
     * code 66, so a later call changes the object an earlier message refers to.
     */
    @Override
    public void loadslideurl(String slideId, String slideUrl) {
        if (entry != null) {
            entry.setUuid(slideId);
            entry.setSlideUrl(slideUrl);
        }
        sendMessage2Main(66, 0, 0, entry);
    }

    private void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Reused by every loadslideurl call.
     */
    WebEntry entry = new WebEntry();

    public void starturl() {
        if (webView != null) {
            // roomId is appended to the end of the page URL's query.
            loadUrl(Api.url("http://api.classroom.example/test/dcw/iframe?roomId=") + roomId);
        }

    }

    /**
     * The request runs on a new thread; is is passed through unchanged to SendMicRequestTask.
     */
    public void sendMicReq(boolean is) {
        new Thread(new SendMicRequestTask(this, is)).start();
    }

    /**
     * Runs a javascript: string in the page. webView.post queues the task on the view's thread, so
     * callJs can be called from any thread; below KitKat a loadUrl task is used, from KitKat on an
     * evaluate task.
     */
    @JavascriptInterface
    public void callJs(String data) {
        if (webView != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                webView.post(new ContainerLoadUrlTask(this, data));
            } else {
                webView.post(new ContainerEvaluateJsTask(this, data));
            }
        }
    }

    /**
     * Native-to-page direction: status is escaped and placed inside a single-quoted call to
     * jsInterface.statusSet; the two methods below follow the same form.
     */
    @Override
    public void sendclientStatusSet(String status) {
        String data = "javascript:jsInterface.statusSet(\'" + escapeJsString(status) + "\')";
        callJs(data);

    }

    @Override
    public void sendclientBroadcastEvent(String broadcast) {
        String data = "javascript:jsInterface.broadcastEvent(\'" + escapeJsString(broadcast) + "\')";
        callJs(data);
    }

    @Override
    public void sendclientRetrieveStatus(String status) {
        String data = "javascript:jsInterface.retrieveStatus(\'" + escapeJsString(status) + "\')";
        callJs(data);

    }

    private static String escapeJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == ' ' || c == ',' || c == '.' || c == ':' || c == '_' || c == '-') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    @Override
    public void drawLine(HashMap<String, String> msg) {

    }

    /**
     * Set by the page once it reports that it has loaded.
     */
    @Override
    public void jsloadSuccess() {
        isloadSuccess = true;
    }

    /**
     * Releases the SDK and media first, then destroys the web view and removes it from the layout.
     */
    public void onDestroy() {
        release();
        if (webView != null) {
            webView.destory();
            this.removeView(webView);
        }
    }

    public boolean canGoBack() {
        return webView != null ? webView.canGoBack() : false;
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    /**
     * Page-to-native direction: forwards the page's string to the SDK, as broadcastEvent and
     * retrieveStatus below do; each does nothing when sdk is null.
     */
    @Override
    public void statusSet(String fromJs) {
        if (sdk != null) {
            LoggerManager.e("statsss", fromJs + "");
            sdk.sendStatusSet(fromJs);
        }
    }

    @Override
    public void broadcastEvent(String broadcast) {
        if (sdk != null) {
            LoggerManager.e("statsss", broadcast + "");
            sdk.sendBroadcastEvent(broadcast);
        }
    }

    @Override
    public void retrieveStatus(String status) {
        if (sdk != null) {

            sdk.sendRetrieveStatus(status);
        }
    }
}

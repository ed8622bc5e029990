/*
 * Hosts a live classroom view that joins a session through DBYSDK, shows chat, slides, drawing and
 * video, and can publish the local camera and microphone. init inflates the layout and builds the
 * presenter, chat adapter, SDK client and two audio players, and registers this instance as the
 * SDK callback. SDK callbacks are mostly turned into numbered Messages on mhandler through
 * sendMessage2Main, while PCM audio goes straight to one of two AudioPlayers chosen by the handler
 * type that initAudioPcm gave the sender. Callers set auth and play info, then call start, and
 * finish with release; chat items are kept in two lists bounded by chatCapacity that back the
 * ChatAdapter.
 */
package com.lanberio.def.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sdk.res.AppResIds;
import com.lanberio.common.DBYHelper;
import com.lanberio.adapter.ChatAdapter;
import com.lanberio.bean.ChatBean;
import com.lanberio.bean.DrawPointBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.callback.ClientCallback;
import com.lanberio.callback.DBCallback;
import com.lanberio.def.callback.DefLiveCallback;
import com.lanberio.def.presenter.DefLivePlayerPresenter;
import com.lanberio.live.DBYSDK;
import com.lanberio.media.player.AudioPlayer;
import com.lanberio.media.publisher.AudioPublisher;
import com.lanberio.media.publisher.VideoPublisher;
import com.lanberio.util.BitmapUtils;
import com.lanberio.util.CommonUtils;
import com.lanberio.util.ConnectUtils;
import com.lanberio.util.ImageLoader;
import com.lanberio.util.LoggerManager;
import com.lanberio.util.RoomPolicyConfig;
import com.lanberio.widget.JYVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One instance serves as the SDK callback, the publisher frame and audio sink, and the click,
 * radio and text listener; the presenter is built with this instance.
 */
public class DefLivePlayer extends RelativeLayout implements TextWatcher, View.OnClickListener, RadioGroup.OnCheckedChangeListener, ClientCallback, DBCallback, AudioPublisher.AudioCallback, VideoPublisher.FrameCallback {
    private static final String TAG = "LivePlayer";
    Context mContext;
    /**
     * start takes the lessonUrl path when lessonUrl is set, otherwise it needs roomId, userId and
     * nickname together with the auth values.
     */
    String roomId = null, userId = null, lessonUrl = null;
    String nickname = null;
    String appkey = null, pid = null;
    /**
     * role -1 means unset, and start refuses the room path while it stays -1.
     */
    int role = -1, timeout = 5000;
    /**
     * Both times are static, so the chat rate limit is shared by every instance of this view in
     * the process.
     */
    private static long lastChatTime = 0, currentChatTime = 0L;
    /**
     * Minimum gap between sent chat messages, in seconds, read from room policy on each send and 1
     * when missing or not a number.
     */
    private int rateTime = 1;
    /**
     * Holds only the most recent frame decoded in pushVideoData and is replaced on every frame.
     */
    private Bitmap bitmap = null;
    DefLiveCallback cb;
    private boolean canChat = true;
    DBYSDK sdk;
    /**
     * Both maps go from uid to handler type: -1 for a user whose role is "1", otherwise the next
     * counter value.
     */
    private HashMap<String, Integer> videoInfoMap = new HashMap<String, Integer>();
    private HashMap<String, Integer> audioInfoMap = new HashMap<String, Integer>();
    AudioPlayer audioPlayer0, audioPlayer1;
    /**
     * Next handler numbers for non-teacher users; destroyVideoPlayer, destroyPcmPlayer and clear
     * reset them to 0.
     */
    private int videoHandler = 0, audioHandler = 0;
    /**
     * While true, the publisher callbacks create no VideoPublisher or AudioPublisher and post
     * nothing.
     */
    boolean isOne2More = true;
    // 在线学生数
    private int currentOnlineStudentCount = 0;
    private String clientDrawColor = "#0F8CE8";
    /**
     * Upper bound on both chatList and teacherList, enforced in addChatItem.
     */
    private int chatCapacity = 30;
    ChatAdapter adapter;
    // 对所有人说
    List<ChatBean> chatList = new ArrayList<ChatBean>(chatCapacity);
    // 只看老师
    List<ChatBean> teacherList = new ArrayList<ChatBean>(chatCapacity);
    /**
     * Created by a field initializer, so it exists before init runs and before any SDK callback
     * can arrive.
     */
    Handler mhandler = new LiveMessageHandler(this);
    String uuid;
    int currentPage;
    private RelativeLayout layout;
    DefLivePlayerPresenter livePlayerPresenter;
    /**
     * Reset to false each time sendTouchMessage starts a LiveFullScreenHideTask.
     */
    boolean tuchshouldkill = false;
    /**
     * volatile so that writes made on one thread are visible to reads on another.
     */
    volatile boolean isCommonShow = true;
    /**
     * A message what code, not a duration; changeScreen removes pending messages with this code
     * when leaving full screen.
     */
    private static final int HIDEN_COMMON_STATU = 30000;
    /**
     * Delay in milliseconds before the hide message is delivered after entering full screen or a
     * toggle.
     */
    private static final long HIDEN_TIME = 5000;
    boolean isfullScreen = false;

    public DefLivePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setCourseTitle(String title) {
        livePlayerPresenter.setCouseTitle(title);
    }

    public void setAuth(String pid, String appkey) {
        this.pid = pid;
        this.appkey = appkey;
    }

    public void setPlayInfo(String lessonUrl, boolean isOne2More) {
        this.lessonUrl = lessonUrl;
        this.isOne2More = isOne2More;
    }

    public void setPlayInfo(String nickname, String lessonUrl, boolean isOne2More) {
        this.nickname = nickname;
        this.lessonUrl = lessonUrl;
        this.isOne2More = isOne2More;
    }

    public void setLiveMessageCallback(DefLiveCallback cb) {
        this.cb = cb;
    }

    /**
     * Supplies every value the room path of start checks, including the callback it requires to be
     * non-null.
     */
    public void setPlayInfo(String userId, String roomId, String nickname, int role, boolean isOne2More,
                            DefLiveCallback cb) {
        this.userId = userId;
        this.roomId = roomId;
        this.nickname = nickname;
        this.cb = cb;
        this.isOne2More = isOne2More;
        this.role = role;
    }

    /**
     * 为直播设置视频输出控件
     *
     * @param tucengsv
     * @param usercengsv
     */
    public void setVideoView(JYVideoView tucengsv, JYVideoView usercengsv) {
        livePlayerPresenter.setVideoView(tucengsv, usercengsv);
    }

    public void setSurfaceView(SurfaceView sv) {
        livePlayerPresenter.setSurfaceView(sv);
    }

    // 初始化开头
    private void init(Context context) {
        mContext = context;
        DBYHelper.getInstance().init(context);
        // The null check keeps a second init from inflating the layout and building the SDK
        // objects again.
        if (null == layout) {
            // "layout_inflater" is the service name behind Context.LAYOUT_INFLATER_SERVICE, and
            // inflate with a non-null root attaches the layout and returns that root, so layout is
            // this view.
            layout = (RelativeLayout) ((LayoutInflater) context.getSystemService("layout_inflater"))
                    .inflate(AppResIds.LayoutRes.live_player, this);

            livePlayerPresenter = new DefLivePlayerPresenter(mContext, layout, this);
            adapter = new ChatAdapter(mContext, chatList);
            livePlayerPresenter.setAdapter(adapter);
            sdk = new DBYSDK();
            sdk.setUsingUdp(false);
            sdk.setCallback(this);
            // audioPlayer0 plays the role "1" user (handler type -1) and audioPlayer1 plays
            // handler type 0.
            audioPlayer0 = new AudioPlayer();
            audioPlayer1 = new AudioPlayer();
            LoggerManager.checkMode(mContext);
        }
    }

    // 开始直播
    public void start() {
        // With no network only the callback is told, and no connection is attempted.
        if (!ConnectUtils.CheckNetWork(mContext)) {
            if (cb != null) {
                cb.networkNotConnected();
            }
            return;
        }
        // lessonUrl takes priority; the room path needs all six values and a non-null cb,
        // otherwise a short toast is shown and nothing starts.
        if (!TextUtils.isEmpty(lessonUrl)) {
            Connect();
        } else if (!TextUtils.isEmpty(roomId) && role != -1 && !TextUtils.isEmpty(appkey) && !TextUtils.isEmpty(pid)
                && (!TextUtils.isEmpty(userId)) && (!TextUtils.isEmpty(nickname)) && cb != null) {
            Connect();
        } else {
            Toast.makeText(mContext.getApplicationContext(), "参数错误", Toast.LENGTH_SHORT).show();
        }
    }

    private void Connect() {
        if (cb != null) {
            cb.loading();
        }
        // The SDK start runs on a new thread, so start returns at once after cb.loading.
        new Thread(new LiveSdkStartTask(this)).start();
    }

    // 开始直播结束

    // 处理sdk方法开始
    @Override
    public void teacherStatus(boolean status, String mesg) {
        // The status goes in arg1 as 1 or 0, with the text in obj, under code 1.
        sendMessage2Main(1, status ? 1 : 0, 0, mesg);
    }

    @Override
    public void onlineUsers(int usercount) {
    }

    @Override
    public void showMessage(ArrayList<HashMap<String, String>> list) {
        // When no callback is set, the whole incoming list is dropped.
        if (cb != null) {
            for (HashMap<String, String> map : list) {
                String username = map.get("username");
                // A missing or non-numeric role or timestamp throws here and stops the rest of the
                // list. The timestamp is cut to whole seconds, the unit sendMessage stores for
                // local messages.
                int role = Integer.parseInt(map.get("role"));
                String message = map.get("msg");
                long seconds = Double.valueOf(map.get("timestamp")).longValue();
                final ChatBean chat = new ChatBean(username, role, message, seconds);
                // The chat lists back the adapter, so they change on the main thread only.
                mhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        addChatItem(chat);
                    }
                });
            }
            // post and sendMessage queue on the same handler in order, so code 64 is handled after
            // every chat item above has been added.
            sendMessage2Main(64, 0, 0, null);
        }
    }

    /**
     * With both lists full at 30, a new item evicts chatList's oldest; if that one had role 1 it
     * is removed from teacherList by equality too, and a role 1 item also trims teacherList's own
     * oldest before it is added.
     */
    private void addChatItem(ChatBean b) {
        if (chatList.size() >= chatCapacity) {
            ChatBean chatBean = chatList.get(0);
            if (chatList.get(0).getRole() == 1) {
                teacherList.remove(chatBean);
            }
            chatList.remove(0);
        }
        chatList.add(b);
        if (b.getRole() == 1) {
            if (teacherList.size() >= chatCapacity) {
                teacherList.remove(0);
            }
            teacherList.add(b);
        }
    }

    /**
     * 初始化ppt(初次进入房间，或者老师切换ppt，会用此方法初始化)
     *
     * @param pptUrl      网络地址
     * @param pageIndex   页数
     * @param currentStep 步骤数
     */
    @Override
    public void initPPT(String pptUrl, int pageIndex, int currentStep) {
        sendMessage2Main(4, pageIndex, currentStep, pptUrl);
    }

    /**
     * 画线
     */
    @Override
    public void drawLine(HashMap<String, String> mesg) {
        Message m = Message.obtain();
        m.what = 5;
        Bundle bundle = new Bundle();
        // The clone lets LINECOLOR be removed before point parsing without changing the caller's
        // map.
        HashMap<String, String> map = (HashMap<String, String>) mesg.clone();
        String colorString = map.get("LINECOLOR");
        int color = Color.RED;
        if (colorString != null) {
            try {
                // The stored value has no leading "#", so it is prefixed; an unparseable value
                // falls back to red.
                color = Color.parseColor("#" + colorString);
            } catch (IllegalArgumentException exception) {
                exception.printStackTrace();
                color = Color.RED;
            }
            map.remove("LINECOLOR");
        }
        // The colour travels in arg1 and the point list in the bundle under "drawLine", using code
        // 5.
        m.arg1 = color;
        bundle.putParcelableArrayList("drawLine", CommonUtils.getDrawPoints(map));
        m.setData(bundle);
        mhandler.sendMessage(m);
    }

    @Override
    public void presentationClean() {
        sendMessage2Main(7, 0, 0, null);
    }

    @Override
    public void pptSlideChange(int msg) {
        sendMessage2Main(6, msg, 0, null);
    }

    @Override
    public void statusCode(int statusCode) {
        sendMessage2Main(9, statusCode, 0, null);
    }

    @Override
    public void initRoomActivityPolicy(HashMap<String, String> hashMap) {

    }

    @Override
    public void drawText(DrawTextBean drawTextBean) {
        sendMessage2Main(8, 0, 0, drawTextBean);
    }

    @Override
    public void clientkickOff() {
        sendMessage2Main(17, 0, 0, null);
    }

    @Override
    public void pushVideoData(int signalSourceType, byte[] data, int totalLen, int width, int height) {
        // A new Bitmap is built for every frame and sent with the source type in arg1 under code
        // 20.
        bitmap = BitmapUtils.createMyBitmap(data, width, height);
        sendMessage2Main(20, signalSourceType, 0, bitmap);
    }

    @Override
    public void pushPcmData(int videoHandlerType, byte[] data, int total_length) {
        // Only handler types -1 and 0 reach a player; data for any other type, such as a second
        // non-teacher user's 1, is dropped.
        if (videoHandlerType == -1) {
            if (audioPlayer0 != null) {
                audioPlayer0.addAudioData(data);
            }
        } else if (videoHandlerType == 0) {
            if (audioPlayer1 != null) {
                audioPlayer1.addAudioData(data);
            }
        }
    }

    @Override
    public int initVideoPlay(String uid) {
        // The first call for a uid decides its type from the SDK's user info: role "1" gets -1,
        // others get 0, 1, 2 in order of arrival, and later calls for the same uid return the
        // stored value.
        int handlerType = 0;
        if (!videoInfoMap.containsKey(uid)) {
            HashMap<String, String> map = (HashMap<String, String>) sdk.getUserInfoByUid(uid, 0);
            String role = map.get("role");
            if (role != null && role.equals("1")) {
                handlerType = -1;
                videoInfoMap.put(uid, handlerType);
            } else {
                handlerType = videoHandler;
                videoInfoMap.put(uid, videoHandler);
                videoHandler++;
            }
        } else {
            handlerType = videoInfoMap.get(uid);
        }
        return handlerType;
    }

    @Override
    public int initAudioPcm(String uid) {
        // Unlike initVideoPlay, a uid already in the map gets -2 rather than its stored type; a
        // new uid starts its player before the type is returned.
        int handlerType = 0;
        int errType = -2;
        if (!audioInfoMap.containsKey(uid)) {
            HashMap<String, String> map = (HashMap<String, String>) sdk.getUserInfoByUid(uid, 1);
            String role = map.get("role");
            if (role != null && role.equals("1")) {
                handlerType = -1;
                audioPlayer0.startPlayer();
                audioInfoMap.put(uid, handlerType);
            } else {
                audioPlayer1.startPlayer();
                handlerType = audioHandler;
                audioInfoMap.put(uid, audioHandler);
                audioHandler++;
            }
            return handlerType;
        } else {
            return errType;
        }
    }

    @Override
    public void destroyVideoPlayer(int type) {

        // Every video mapping is dropped whatever the type, so uids are numbered from 0 again; the
        // type is forwarded in arg1 under code 22.
        videoInfoMap.clear();
        videoHandler = 0;
        sendMessage2Main(22, type, 0, null);
    }

    @Override
    public void destroyPcmPlayer(int type) {

        // Both players are stopped and all audio mappings dropped, whatever type is passed.
        audioInfoMap.clear();
        audioHandler = 0;
        if (audioPlayer0 != null) {
            audioPlayer0.stopPlayer();
        }
        if (audioPlayer1 != null) {
            audioPlayer1.stopPlayer();
        }
    }

    @Override
    public void clientCanChat(boolean isCanChat) {
        this.canChat = isCanChat;
    }

    @Override
    public void presentationSlideScroll(double top) {
        // The offset is boxed as a Double in obj under code 32.
        sendMessage2Main(32, 0, 0, top);
    }

    @Override
    public void clientBroadcast(HashMap<String, String> hashMap) {

    }

    // publisher
    @Override
    public void myselfOnline() {
        // The camera and microphone request runs on its own thread.
        new Thread(new LiveCamMicRequestTask(this)).start();
    }

    VideoPublisher videoPublisher;

    @Override
    public void initVideoRecord() {
        // Publishers are used only in one-to-one mode; each is created once and reused by later
        // calls.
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

    AudioPublisher audioPublisher;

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
    public void durationCallBack(long msg) {

    }

    @Override
    public void playEndCallBack() {

    }

    @Override
    public void teacherOnline() {

    }

    // 处理sdk方法结束

    public void sendMessage(String mesg) {

        String msg = mesg;
        // Room policy values are strings; only the exact value "true" blocks public chat, which
        // posts code 24 and sends nothing.
        String denyPublicChat = RoomPolicyConfig.configMap.get(RoomPolicyConfig.DENY_PUBLIC_CHAT);

        // "".endsWith(mesg) is true only for an empty mesg, so empty input is ignored; a null mesg
        // throws here.
        if (!"".endsWith(mesg)) {
            if (denyPublicChat != null && denyPublicChat.equals("true")) {
                Message message = Message.obtain();
                message.what = 24;
                mhandler.sendMessage(message);
                return;
            }
            currentChatTime = System.currentTimeMillis();
            String sendChatRate = RoomPolicyConfig.configMap.get(RoomPolicyConfig.SEND_CHAT_RATE);

            try {
                if (sendChatRate == null) {
                    rateTime = 1;
                } else {
                    rateTime = Integer.parseInt(sendChatRate);
                }

            } catch (NumberFormatException exception) {
                rateTime = 1;
            }
            // Longer text is cut to its first 256 characters, so a 300-character message sends
            // characters 0 to 255.
            if (msg.length() < 256) {

            } else {
                msg = msg.substring(0, 256);
            }
            // rateTime is in seconds, so with sendChatRate "3" a message within 3000 ms of the
            // previous sent message is refused. lastChatTime is static and is updated only when a
            // message is sent.
            if (currentChatTime - lastChatTime > rateTime * 1000) {
                if (sdk != null) {
                    sdk.sendTextMsg(msg);// 发公屏
                }
                // The sent text is echoed locally with role 2 and a timestamp in whole seconds,
                // matching the unit used for incoming items.
                addChatItem(new ChatBean(nickname, 2, msg, System.currentTimeMillis() / 1000));
                sendMessage2Main(64, 0, 0, null);
                lastChatTime = currentChatTime;
            } else {
                // Code 18 is posted when the rate limit refuses a message.
                Message message = Message.obtain();
                message.what = 18;
                mhandler.sendMessage(message);
            }
        }

    }

    /**
     * The callback is detached first so the SDK stops calling into this view before it is stopped;
     * pending handler messages and runnables are then discarded.
     */
    public void release() {
        if (sdk != null) {
            sdk.setCallback(null);
        }
        new Thread(new LiveAudioStopTask(this)).start();
        if (sdk != null) {
            sdk.stopDBY();
        }
        if (mhandler != null) {
            mhandler.removeCallbacksAndMessages(null);
        }
        ImageLoader.getinstance().destoryImageLoader();
        Runtime.getRuntime().gc();
    }

    public void clear() {
        // Resets counters and handler numbering so the next users are numbered from 0, then
        // empties both chat lists and posts code 64.
        currentOnlineStudentCount = 0;
        videoInfoMap.clear();
        videoHandler = 0;
        audioInfoMap.clear();
        audioHandler = 0;
        livePlayerPresenter.clear();
        chatList.clear();
        teacherList.clear();
        sendMessage2Main(64, 0, 0, null);
    }

    /**
     * Pauses the SDK, clears the presentation and both chat lists, and posts code 64; the SDK
     * object exists because init builds it in the constructor.
     */
    public void pause() {
        Runtime.getRuntime().gc();
        sdk.pauseApi();
        livePlayerPresenter.presentationClean();
        chatList.clear();
        teacherList.clear();
        sendMessage2Main(64, 0, 0, null);
    }

    public void recovery() {
        sdk.recoveryApi();
    }

    @Override
    public void onPreviewFrame(byte[] data, int length, int mCameraRotation) {
        // The frame is sent with the publisher's current width and height together with the camera
        // rotation.
        sdk.recordVideoData(data, length, VideoPublisher.CURRENT_WIDTH, VideoPublisher.CURRENT_HEIGHT,
                mCameraRotation);
    }

    @Override
    public void onGetPcmFrame(byte[] buffers, int size) {
        if (sdk != null) {
            sdk.recordAudioData(buffers, size);
        }
    }

    /**
     * Single path for posting a code with two ints and an optional payload to mhandler.
     */
    final void sendMessage2Main(int what, int arg1, int arg2, Object o) {
        Message m = Message.obtain();
        m.what = what;
        m.arg1 = arg1;
        m.arg2 = arg2;
        m.obj = o;
        mhandler.sendMessage(m);
    }

    @Override
    public void publicDrawLineMsg(ArrayList<DrawPointBean> drawPoints) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape marks full screen and schedules the delayed hide; any other orientation clears
        // the flag.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isfullScreen = true;
            sendDeliyMessage();
        } else {
            isfullScreen = false;
        }
        livePlayerPresenter.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {
        // Back and close both hand control to cb.exit, so cb must be set before either button is
        // tapped.
        if (v.getId() == AppResIds.ViewIds.back_button || v.getId() == AppResIds.ViewIds.close_button) {
            cb.exit();
        } else if (v.getId() == AppResIds.ViewIds.full_screen_button) {

            changeScreen();

        } else if (v.getId() == AppResIds.ViewIds.chat_input_open) {
            livePlayerPresenter.openChatInput();
        } else if (v.getId() == AppResIds.ViewIds.chat_input_close) {
            livePlayerPresenter.hideChatInput();
        } else if (v.getId() == AppResIds.ViewIds.send_button) {
            sendMessage(livePlayerPresenter.getMessage());
            livePlayerPresenter.sendMsgFinish();
        } else if (v.getId() == AppResIds.ViewIds.controls_toggle_area) {

            clickStute();

        }
    }

    public void changeScreen() {
        // The callback is cast to Activity, so changeScreen works only when cb is an Activity.
        Activity mContxt = (Activity) cb;
        if (CommonUtils.getOrientation(mContxt)) {
            mContxt.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            isfullScreen = true;
            sendDeliyMessage();
        } else {
            isfullScreen = false;
            mContxt.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Leaving full screen cancels a pending hide message so it cannot arrive in portrait.
            mhandler.removeMessages(HIDEN_COMMON_STATU);
        }
    }

    // 按钮ection开始
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The all-chat radio shows every item and the teacher radio shows only teacher items
        // through the adapter.
        if (checkedId == AppResIds.ViewIds.all_chat_radio) {
            adapter.setShowAll(true);
        } else if (checkedId == AppResIds.ViewIds.teacher_chat_radio) {
            adapter.setShowAll(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Enabled while text is present, disabled when the field is empty.
        if (s.length() > 0) {
            livePlayerPresenter.setSendEnable(true);
        } else {
            livePlayerPresenter.setSendEnable(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * In full screen the hide code is scheduled HIDEN_TIME ms later and the controls are marked
     * hidden at once.
     */
    private void sendDeliyMessage() {
        if (isfullScreen) {
            Message mMessage = Message.obtain();
            mMessage.what = HIDEN_COMMON_STATU;
            mhandler.sendMessageDelayed(mMessage, HIDEN_TIME);
            isCommonShow = false;
        }
    }

    /**
     * Sends the same code immediately, marks the controls shown, and starts LiveFullScreenHideTask
     * on a new thread.
     */
    private void sendTouchMessage() {
        if (isfullScreen) {
            Message mMessage = Message.obtain();
            mMessage.what = HIDEN_COMMON_STATU;
            mhandler.sendMessage(mMessage);
            isCommonShow = true;
            tuchshouldkill = false;
            new Thread(new LiveFullScreenHideTask(this)).start();

        }
    }

    /**
     * Toggles on isCommonShow: shown controls get a delayed hide, hidden ones get the immediate
     * message and the hide task.
     */
    private void clickStute() {
        if (isCommonShow) {
            sendDeliyMessage();
        } else {
            sendTouchMessage();
        }
    }
}

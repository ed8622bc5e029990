/*
 * Plays back a recorded class offline as a custom view. It pairs an audio MediaPlayer with a list
 * of timed JSON events (slide changes, drawings and chat) and replays them onto the slide, drawing
 * and chat views. EventThread wakes about once a second, reads the audio position into baseTime
 * and dispatches the events whose time falls in the window just passed. After a seek,
 * doSeekProcess looks back from the new position instead and rebuilds the slide, drawing and chat
 * state. All UI work goes through handleEvent, which posts numbered messages to mhandler.
 */
package com.lanberio.def.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.player.res.R;
import com.lanberio.common.DBYHelper;
import com.lanberio.adapter.ChatAdapter;
import com.lanberio.bean.ChatBean;
import com.lanberio.bean.DrawObj;
import com.lanberio.bean.DrawPointBean;
import com.lanberio.bean.PlayInfoBean;
import com.lanberio.def.callback.DefOfflinePBCallback;
import com.lanberio.def.presenter.DefOfflinePlaybackPresenter;
import com.lanberio.third.mediaplayer.MediaPlayer;
import com.lanberio.util.CommonUtils;
import com.lanberio.util.LanbeRioClient;
import com.lanberio.util.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离线回放
 */
public class DefOfflinePlaybackPlayer extends RelativeLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
    private static final String TAG = DefOfflinePlaybackPlayer.class.getSimpleName();
    /**
     * Folder name under LanbeRioClient.savePath where slide images are read; checkParam needs it
     * to be non-empty.
     */
    String roomId;
    /**
     * Set through the public init(String) overload; checkParam needs it to be non-empty before
     * playback.
     */
    String des_key;
    Context mContext;
    MediaPlayer mediaPlayer;
    /**
     * Also cast to Activity in changeScreen and to Context in onClick, so it must be an Activity
     * that implements the callback.
     */
    DefOfflinePBCallback cb;
    /**
     * Each entry needs a "recordTime", a "type" and an "arguments" array. doSeekProcess treats the
     * first event later than baseTime as the boundary, so it relies on the list being in
     * recordTime order.
     */
    List<JSONObject> eventList = new ArrayList<>();
    private RelativeLayout layout = null;
    // media player
    boolean isPlayerStart = false;             //播放标志
    /**
     * Set by pause() and cleared by play(); while it is true, EventThread keeps sleeping but does
     * not parse events.
     */
    private boolean shouldWait = false;   //等待标志
    /**
     * Playback position in milliseconds, measured from the audio start time rather than from the
     * start of the file.
     */
    private long baseTime = 0;            //播放时间
    /**
     * Set when the user starts dragging the seek bar; EventThread skips parsing while it is true.
     */
    boolean shouldSeek = false;           //调整播放位置
    boolean playComplete = false;         //播放完毕标志
    /**
     * Milliseconds the last tick spent parsing; EventThread takes it off its next sleep.
     */
    private long interval = 0;            //解析事件时间统计
    /**
     * Width in milliseconds of the event window parsed each tick; setPlaybackSpeed keeps it at
     * 1000 times the speed.
     */
    private long eventParseTime = 1000;   //解析事件时间
    private float speed = 1.0f;           //播放倍速
    private boolean isPlaying = false;    //正在播放 可能是停止状态
    private boolean isSpeed = false;   //当前倍速状态   true为倍速

    PlayInfoBean playInfoBean; //课堂信息
    /**
     * Upper limit for both chatList and teacherList; seekChat also keeps 30 chats.
     */
    private int chatCapacity = 30;                      // 聊天列表容量
    /**
     * Copy-on-write lists let the event thread add and remove items while the adapter iterates
     * over them.
     */
    List<ChatBean> chatList = new CopyOnWriteArrayList<>();
    List<ChatBean> teacherList = new CopyOnWriteArrayList<>();
    DefOfflinePlaybackPresenter playbackPresenter;
    ChatAdapter adapter;

    /**
     * Builds the layout, presenter, adapter and media player at once, so the other public methods
     * can use the presenter straight after construction.
     */
    public DefOfflinePlaybackPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setCallback(String roomId, DefOfflinePBCallback cb) {
        this.roomId = roomId;
        this.cb = cb;
    }

    public void setCourseTitle(String title) {
        playbackPresenter.setCouseTitle(title);
    }

    public void init(String des_key) {
        this.des_key = des_key;
    }



    public boolean checkParam() {
        // Shows a toast and reports false when a parameter is missing; play() then stops.
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(des_key) || null == cb) {
            Toast.makeText(mContext, "参数设置错误", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Does nothing if the parameters are missing, the player is null or audio is already playing.
     * The first start loads the class information on a new thread; later calls only resume the
     * audio.
     */
    private void play() {
        if (!checkParam()) {
            return;
        }
        shouldWait = false;
        if (null != mediaPlayer && !mediaPlayer.isPlaying()) {
            if (!isPlayerStart) {
                try {
                    cb.loadStart();
                    new Thread(new PlaybackInfoLoadTask(this)).start();
                } catch (Exception ex) {
                    handleEvent(ex, 21);
                }
            } else {
                mediaPlayer.start();
            }
        }
    }

    /**
     * Any speed above 1 becomes 1.5, and lower speeds are kept as given. At 1.5 the parse window
     * becomes 1500 ms.
     */
    public void setPlaybackSpeed(float speed) {
        if (speed > 1)
            speed = 1.5f;
        this.speed = speed;
        eventParseTime = (long) (1000 * speed);
    }

    /**
     * Clears the position and start flag and resets the player before posting code 7, so the next
     * play press loads the class again.
     */
    private void courseFinish() {
        baseTime = 0;
        isPlayerStart = false;
        mediaPlayer.reset();
        playComplete = false;
        handleEvent(null, 7);
    }

    /*
    初始化播放器UI
     */
    final void initUI() {
        String initImageURI = LanbeRioClient.savePath +roomId + File.separator + playInfoBean.getPPTBean().getUuid() + File.separator +
                String.format(Locale.CHINA, "slide-%d.jpg", 1);
        String totalTime = CommonUtils.long2TimeString(playInfoBean.getDuration());
        playbackPresenter.initPlayer(totalTime, initImageURI);
    }

    //暂停
    public void pause() {
        if (null != mediaPlayer && mediaPlayer.isPlaying()) {
            shouldWait = true;
            mediaPlayer.pause();
        }
        playbackPresenter.pause();
    }

    public void onConfigChanged(Configuration newConfig) {
        pause();
        playbackPresenter.onConfigurationChanged(newConfig);
    }

    /**
     * Clearing isPlayerStart ends the EventThread loop at its next check.
     */
    public void destroy() {
        if (null != mediaPlayer) {
            isPlayerStart = false;
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * The orientation is chosen from CommonUtils.getOrientation: true switches to landscape, false
     * to portrait.
     */
    public void changeScreen() {
        Activity activity = (Activity) cb;
        if (CommonUtils.getOrientation(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * The target is relative to the audio start, so the player seeks to target plus the audio
     * start time: with a target of 60000 and an audio start of 2000, the player goes to 62000.
     * Before the player has started, only baseTime is stored.
     */
    private void seekTo(long baseTime) {
        handleEvent(null, 5);
        this.baseTime = baseTime;
        // A seek to 0 moves the player to the audio start and shows slide 1 of the current PPT again.
        if (baseTime == 0) {
            if (isPlayerStart) {
                mediaPlayer.seekTo((int) playInfoBean.getAudioStartTime());
            }
            handleEvent(null, 6);
            String initImageURI = LanbeRioClient.savePath +roomId + File.separator + playInfoBean.getPPTBean().getUuid() + File.separator +
                    String.format(Locale.CHINA, "slide-%d.jpg", 1);
            playbackPresenter.setInitImageURI(initImageURI);
        } else {
            if (isPlayerStart) {
                mediaPlayer.seekTo((int) (this.baseTime + playInfoBean.getAudioStartTime()));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.exitButton) {
            cb.exit();
        } else if (v.getId() == R.id.fullScreenBackButton) {
            cb.exit();
        } else if (v.getId() == R.id.fullScreenButton) {
            changeScreen();
        } else if (v.getId() == R.id.speedButton || v.getId() == R.id.fullScreenSpeedButton) {
            //切换不同倍速播放
            isSpeed = !isSpeed;
            if (isSpeed){
                setPlaybackSpeed(1.5f);
                mediaPlayer.setPlaybackSpeed(1.5f);
            }else{
                setPlaybackSpeed(1f);
                mediaPlayer.setPlaybackSpeed(1f);
            }
            playbackPresenter.setPlaybackSpeed(isSpeed);
        } else if (v.getId() == R.id.playButton || v.getId() == R.id.fullScreenPlayButton) {
            // The first press starts loading through play(). After that, presses switch between
            // pause and resume, and isPlaying tracks which one comes next.
            if (!isPlayerStart) {
                play();
                playbackPresenter.play();
                isPlaying = true;
            } else {
                //正在播放 切换播放暂停
                if (isPlaying){
                    //正在播放
                    pause();
                    playbackPresenter.pause();
                }else{
                    //暂停播放
                    play();
                    playbackPresenter.play();
                }
                isPlaying = !isPlaying;
            }

        } else if (v.getId() == R.id.exitFullScreenButton) {
            changeScreen();
        }else if(v.getId() == R.id.playerContainer){
            playbackPresenter.switchControlLayout((Context) cb);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.allChatRadio) {
            adapter.setShowAll(true);
        } else if (checkedId == R.id.teacherChatRadio) {
            adapter.setShowAll(false);
        }
    }

    /**
     * Runs on EventThread each tick and scans the whole list, sending only events inside the
     * window.
     */
    private void doNormalPlayProcess() throws JSONException {
        for (int i = 0; i < eventList.size(); i++) {
            JSONObject event = eventList.get(i);
            long eventTime = event.getLong("recordTime") - playInfoBean.getStartTime();
            // Only events in the last parse window are sent, so each event fires once per tick.
            // With eventParseTime 1000 and baseTime 5000, events timed from 4000 up to but not
            // including 5000 are sent; near zero the lower bound stops at 0. Event times are made
            // relative by subtracting the class start time.
            if (eventTime < baseTime && eventTime >= Math.max(0, baseTime - eventParseTime))
                dispatchEvent(event);
        }
    }

    /**
     * Drops the oldest chat once 30 are held. If that chat has role 1 it is also removed from
     * teacherList, and teacherList keeps its own limit of 30 for role-1 chats. For example, a 31st
     * message removes index 0 and then is appended.
     */
    private void addChatItem(ChatBean chat) {
        if (chatList.size() >= chatCapacity) {
            ChatBean tempChat = chatList.get(0);
            if (chatList.get(0).getRole() == 1) {
                teacherList.remove(tempChat);
            }
            chatList.remove(0);
        }
        chatList.add(chat);
        if (chat.getRole() == 1) {
            if (teacherList.size() >= chatCapacity)
                teacherList.remove(0);
            teacherList.add(chat);
        }
    }

    /**
     * Maps each event type to a message code; types not listed here are ignored. A slide change
     * reads its slide id from argument 1, and a presentation change reads the page and uuid from
     * the object in argument 0.
     */
    private void dispatchEvent(JSONObject event) throws JSONException {
        String type = event.getString("type");
        JSONArray args = event.getJSONArray("arguments");
        switch (type) {
            case "presentationDrawLine":
                List<DrawPointBean> points = getDrawPointList(args);
                handleEvent(points, 17);
                break;
            case "presentationDrawText":
                handleEvent(JsonUtils.getDrawTextBean(args), 18);
                break;
            case "presentationDrawClean":
                handleEvent(null, 2);
                break;
            case "presentationSlideChanged":
                int slideID = args.getInt(1);
                handleEvent(slideID, 3);
                break;
            case "presentationChanged":
                int slideNumber = args.getJSONObject(0).getInt("currentSlidePageNumber");
                String uuid = args.getJSONObject(0).getString("uuid");
                HashMap<String, Object> pptBean = new HashMap<>();
                pptBean.put("page", slideNumber);
                pptBean.put("uuid", uuid);
                handleEvent(pptBean, 4);
                break;
            case "clientPublicChat":
                ChatBean chat = JsonUtils.GsonToBean(args.getJSONObject(0).toString(), ChatBean.class);
                addChatItem(chat);
                handleEvent(null, 48);
                break;
        }
    }

    /**
     * Points come as a flat array x0, y0, x1, y1 and so on; an odd last value is dropped, so five
     * numbers give two points. On a parse error, the points read so far are returned.
     */
    private List<DrawPointBean> getDrawPointList(JSONArray args) {
        List<DrawPointBean> pointsList = new ArrayList<>();
        try {
            JSONArray points = args.getJSONArray(0);
            if (null != points && points.length() > 0) {
                for (int j = 0; j < points.length() / 2; j++) {
                    float x = (float) points.getDouble(2 * j);
                    float y = (float) points.getDouble(2 * j + 1);
                    DrawPointBean point = new DrawPointBean(x, y);
                    pointsList.add(point);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pointsList;
    }

    /**
     * Finds the first event later than baseTime (index i) and rebuilds state from the events
     * before it. It looks back for the last presentation change, then for the last slide change
     * and the last clear after that. It keeps drawings that come after both of those, and chats
     * from the slide change on. For example, with a presentation change at 2, a slide change at 5,
     * a clear at 7 and i = 10, drawings at 8 and 9 and chats at 5 to 9 are used. If no event is
     * later than baseTime, nothing is rebuilt.
     */
    final void doSeekProcess() {
        try {
            boolean needUpdate = false;
            // This local list of event indexes hides the chatList field inside this method.
            List<Integer> chatList = new ArrayList<>();
            List<Integer> drawObjList = new ArrayList<>();
            for (int i = 0; i < eventList.size(); i++) {
                JSONObject event = eventList.get(i);
                long eventTime = event.getLong("recordTime") - playInfoBean.getStartTime();
                if (baseTime < eventTime) {
                    needUpdate = true;
                    int slideChangeStartedPosition = getPosition(0, i, "presentationChanged");
                    if (slideChangeStartedPosition == -1) {
                        slideChangeStartedPosition = 0;
                    } else {
                        JSONObject jsonObject = eventList.get(slideChangeStartedPosition).getJSONArray("arguments").getJSONObject(0);
                        // Copies the uuid and page count of the found presentation, with defaults
                        // "0" and 0 when a key is missing.
                        playInfoBean.getPPTBean().setUuid(jsonObject.optString("uuid", "0"));
                        playInfoBean.getPPTBean().setTotalPage(jsonObject.optInt("slideCount", 0));
                    }
                    int slideChangeResult = getPosition(slideChangeStartedPosition, i, "presentationSlideChanged");
                    if (slideChangeResult == -1) {
                        slideChangeResult = slideChangeStartedPosition;
                    }
                    int drawLineClearResult = getPosition(slideChangeStartedPosition, i, "presentationDrawClean");
                    if (drawLineClearResult == -1) {
                        drawLineClearResult = slideChangeStartedPosition;
                    }
                    for (int j = slideChangeResult; j < i; j++) {
                        JSONObject previous = eventList.get(j);
                        String evType = previous.getString("type");
                        int event_position_after_slide_changed = j - drawLineClearResult;
                        // True only for indexes strictly after both the last clear and the last
                        // slide change.
                        if (event_position_after_slide_changed > 0 && (j - slideChangeResult) > 0) {
                            if ("presentationDrawLine".equals(evType)) {
                                drawObjList.add(j);
                            } else if ("presentationDrawText".equals(evType)) {
                                drawObjList.add(j);
                            }
                        }
                        if ("clientPublicChat".equals(evType))
                            chatList.add(j);
                    }
                    seekPPT(slideChangeResult);
                    seekDraw(drawObjList);
                    seekChat(chatList);
                }
                if (needUpdate) {
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Code 6 is posted even when parsing fails or nothing was rebuilt.
            handleEvent(null, 6);
        }
    }

    /**
     * Acts only when the event at this position is a slide change or a presentation change. The
     * fallback position 0 may hold another type, and then nothing is sent.
     */
    private void seekPPT(int position) throws JSONException {
        JSONObject event = eventList.get(position);
        String type = event.getString("type");
        JSONArray args = event.getJSONArray("arguments");

        if ("presentationSlideChanged".equals(type)) {
            int slideID = args.getInt(1);
            handleEvent(slideID, 3);
        } else if ("presentationChanged".equals(type)) {
            int slideNumber = args.getJSONObject(0).getInt("currentSlidePageNumber");
            String uuid = args.getJSONObject(0).getString("uuid");
            HashMap<String, Object> pptBean = new HashMap<>();
            pptBean.put("page", slideNumber);
            pptBean.put("uuid", uuid);
            handleEvent(pptBean, 4);
        }
    }

    /**
     * Rebuilds all kept lines and texts as red objects in one list posted with code 16; an empty
     * list posts nothing.
     */
    private void seekDraw(List<Integer> drawObjList) throws JSONException {
        if (drawObjList.size() > 0) {
            List<DrawObj> list = new ArrayList<>();
            for (int i = 0; i < drawObjList.size(); i++) {
                JSONObject event = eventList.get(drawObjList.get(i));
                String evType = event.getString("type");
                JSONArray args = event.getJSONArray("arguments");
                if ("presentationDrawLine".equals(evType)) {
                    List<DrawPointBean> points = getDrawPointList(args);
                    list.add(new DrawObj(Color.RED, points));
                } else if ("presentationDrawText".equals(evType)) {
                    list.add(new DrawObj(Color.RED, JsonUtils.getDrawTextBean(args)));
                }
            }
            handleEvent(list, 16);
        }
    }

    /**
     * Keeps only the last 30 chat indexes (45 found gives indexes 15 to 44), replaces both chat
     * lists with them, and then posts code 48 once.
     */
    private void seekChat(List<Integer> chatList) throws JSONException {
        if (chatList.size() > 0) {
            List<ChatBean> list = new ArrayList<>();
            for (int j = chatList.size() > 30 ? chatList.size() - 30 : 0, k = chatList.size(); j < k; j++) {
                JSONObject event = eventList.get(chatList.get(j));
                JSONArray args = event.getJSONArray("arguments");
                ChatBean chat = JsonUtils.GsonToBean(args.getJSONObject(0).toString(), ChatBean.class);
                list.add(chat);
            }
            this.chatList.clear();
            this.teacherList.clear();
            for (ChatBean chat : list)
                addChatItem(chat);
            handleEvent(null, 48);
        }
    }

    /**
     * Searches backward from end - 1 down to start, both included, and returns the latest index of
     * the given type, or -1 if none is found. A JSON error also returns -1 after posting code 21.
     */
    private int getPosition(int start, int end, String eventType) {
        int position = -1;
        try {
            for (int i = end - 1; i >= start; i--) {
                String tempType = eventList.get(i).getString("type");
                if (eventType.equals(tempType)) {
                    position = i;
                    break;
                }
            }
        } catch (JSONException e) {
            handleEvent(e, 21);
            Log.e(TAG, "get ppt position error");
        }
        return position;
    }

    /**
     * The null check on the presenter keeps the layout, adapter and player from being created
     * twice.
     */
    private void init(Context context) {
        this.mContext = context;
        DBYHelper.getInstance().init(context);
        if (null == playbackPresenter) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (RelativeLayout) inflater.inflate(R.layout.def_offline_playback_player, this);
            this.playbackPresenter = new DefOfflinePlaybackPresenter(mContext, layout, this);

            adapter = new ChatAdapter(this.mContext, chatList);
            this.playbackPresenter.setAdapter(adapter);
            mediaPlayer = new MediaPlayer();
        }
    }




    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * Stops event parsing and pauses the presenter while the thumb is dragged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        shouldSeek = true;
        playbackPresenter.pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Example: progress 250 with a duration of 600000 gives 250 * 600000 / 1000 = 150000, then
        // / 500 = 300, then * 1000 = 300000 ms. Before playback has started, the bar is sent back
        // to 0 and shouldSeek is cleared.
        if (isPlayerStart) {
            interval = 0;
            playbackPresenter.setSeekProgress(seekBar.getProgress());
            // Progress runs from 0 to 500 (the bar's max), so the target is progress / 500 of the
            // duration, cut to whole seconds.
            seekTo((seekBar.getProgress() * playInfoBean.getDuration() / 1000) / 500 * 1000);
        } else {
            shouldSeek = false;
            playbackPresenter.setSeekProgress(0);
        }
    }

    /**
     * Wraps the object and code in a pooled Message for mhandler. The event thread, the load
     * thread and UI callbacks all report through this one path, and code 21 always carries an
     * exception.
     */
    final void handleEvent(Object object, int what) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = object;
        mhandler.sendMessage(message);
    }

    /**
     * Field initializers run before the constructor body, so the handler and listeners exist
     * before init(Context) runs.
     */
    Handler mhandler = new OfflinePlaybackHandler(this);

    MediaPlayer.OnPreparedListener onPreparedListener = new PlaybackPreparedListener(this);
    MediaPlayer.OnSeekCompleteListener onSeekCompleteListener = new PlaybackSeekCompleteListener(this);

    MediaPlayer.OnCompletionListener onCompletetionListener = new PlaybackCompletionListener(this);

    /**
     * Runs while isPlayerStart is true. Each tick sends the position with code 1 and dispatches
     * the window's events, and it stops on completion, at the full duration, or on any exception
     * after posting code 21.
     */
    class EventThread implements Runnable {
        @Override
        public void run() {
            while (isPlayerStart) {
                try {
                    // The time spent parsing the last tick is taken off the sleep, so ticks stay
                    // about one second apart, in which the audio covers eventParseTime.
                    Thread.sleep(Math.max(0, (long) (eventParseTime / speed) - interval));
                    if (!shouldSeek && !shouldWait) {
                        long currentTime = System.currentTimeMillis();
                        // Converts the audio position to class time by subtracting the audio start
                        // time.
                        baseTime = mediaPlayer.getCurrentPosition() - playInfoBean.getAudioStartTime();
                        handleEvent(baseTime, 1);
                        //进行正常的事件解析
                        doNormalPlayProcess();
                        long endTime = System.currentTimeMillis();
                        interval = endTime - currentTime;
                    }
                    // Checked even while paused or seeking, so reaching the duration always ends
                    // the loop through courseFinish.
                    if (playComplete || baseTime >= playInfoBean.getDuration()) {
                        courseFinish();
                        break;
                    }
                } catch (Exception e) {
                    handleEvent(e, 21);
                    break;
                }
            }
        }
    }

    EventThread eventThread;

}

/*
 * A RelativeLayout that plays back a recorded session. It owns a DBYSDK, two AudioPlayers and a
 * full-size DbX5Webview, and it receives the SDK's callbacks as both DBCallback and
 * WebPlaybackCallback. Most callbacks become Messages through sendMessage2Main and are handled by
 * a PlaybackMessageHandler on the looper of the thread that built the view. One initPlayInfo
 * overload must run before startPlayback, which checks the PlaybackBean and starts the SDK on a
 * new thread. Seeks, speed changes and script calls into the page run through small Runnable
 * tasks.
 */
package com.lanberio.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.example.newksbao.api.Api;
import com.lanberio.common.DBYHelper;
import com.lanberio.bean.ChatBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.bean.PlaybackBean;
import com.lanberio.bean.WebEntry;
import com.lanberio.callback.DBCallback;
import com.lanberio.callback.PlaybackMessageCallback;
import com.lanberio.callback.WebPlaybackCallback;
import com.lanberio.live.DBYSDK;
import com.lanberio.media.player.AudioPlayer;
import com.lanberio.util.BitmapUtils;
import com.lanberio.util.CommonUtils;
import com.lanberio.util.ConnectUtils;
import com.lanberio.widget.JYVideoView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class WebPlaybackPlayer extends RelativeLayout implements 
SeekBar.OnSeekBarChangeListener,DBCallback,WebPlaybackCallback,PlaybackSendServerInterface{
	private static final String TAG = "PlaybackPlayer";
	private Context mContext;
	WebPlaybackContainerPresenter playbackPlayerPresenter;
	PlaybackBean playbackBean;
	/**sdk实例*/
	DBYSDK sdk;
	/**回调*/
	PlaybackMessageCallback cb;
    long beginTime;
    long endTime;
    private int currentPage;
    String playInfo;
    /**存储该方音频的AudioTrack的播放类*/
    private AudioPlayer audioPlayer0,audioPlayer1;
    /**总时长*/
    private long totalTime = 1;
    private int timeout = 10000;
    private Bitmap bitmap = null;
    /**seek线程*/
    private Thread seekThrad;
    private String pid,appkey,uuid;
    int imageLoadCount = 1;

    boolean shouldChangeCDN = false; 
    private HashMap<String,Integer> videoInfoMap = new HashMap<String,Integer>() ;  
    /**视频handler索引*/
    private int videoHandler = 0;
    /**AudioTrack数组的索引*/
    private int audioHandler = 0;
    /**是否在播放状态*/
    public boolean playing = false;
    /**
     * Playback position set by durationCallBack and by a seek, in the same units as totalTime.
     */
    long currentTime = 0;
    /**进度 用当前时间/总时长*进度控件的总长度*/
    private int progress = 0;
    /**
     * setSpeedPlay sets this to 1.0 or 1.5; it starts at 1.0.
     */
    float speed = 1f;
    /**
     * Set to true by jsloadSuccess once the page reports it has loaded, and never reset here.
     */
    boolean isloadcomplete = false;
    int count = 0;
    /**
     * Created with the no-argument Handler constructor during construction, so it handles messages
     * on the looper of the thread that created the view.
     */
    private Handler mhandler = new PlaybackMessageHandler(this);
    /**
     * The AttributeSet constructor lets the view be declared in a layout file; all setup happens
     * in init.
     */
    public WebPlaybackPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    /**
     * sdk always exists by now because init creates it in the constructor, so this can be called
     * any time after construction.
     */
    public void authInit(String pid, String appkey) {
    	this.pid = pid;
    	this.appkey = appkey;
    	sdk.initPartnerIdAndAppKey(pid, appkey);
    }
    /**
     * 回放信息初始化
     * @param uid 用户id
     * @param nickname 用户昵称
     * @param roomId 房间号
     * @param path 路径
     * @param playMod 播放模式
     * @param role 角色
     * @param timeOut 超时时间
     */
    public void initPlayInfo(String uid,String nickname,String roomId,String path,int playMod,int role,int timeOut,PlaybackMessageCallback cb){
        this.cb = cb;
    	playbackBean = new PlaybackBean(uid, nickname, roomId, path, playMod, role, timeOut);
    }
	/**
	 * URL form of initPlayInfo. Both overloads replace the callback and the PlaybackBean, so the
	 * last call wins.
	 */
	public void initPlayInfo(String url, String path,int playMod, int timeOut,PlaybackMessageCallback cb) {
        this.cb = cb;
        playbackBean = new PlaybackBean(url,path,playMod,timeOut);
	}
    public void setVideoView(JYVideoView videoSurface,JYVideoView bmpSurface){
        playbackPlayerPresenter.setVideoView(videoSurface,bmpSurface);
    }

    /**
     * Order matters: the helper is initialised first, then the presenter and SDK are created and
     * this view is registered for both SDK callback interfaces. The audio players and the web view
     * come after that.
     */
    private void init(Context context) {
        this.mContext = context;
        DBYHelper.getInstance().init(context);
        playbackPlayerPresenter = new WebPlaybackContainerPresenter(this);
        sdk = new DBYSDK();
        sdk.setCallback(this);
        sdk.setWebPlaybackCallback(this);
        //音频组件
        audioPlayer0 = new AudioPlayer();
        audioPlayer1 = new AudioPlayer();

        // Building the web view on the application context keeps it from holding a reference to
        // the hosting Activity.
        webView = new DbX5Webview(getContext().getApplicationContext());
        RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(videoLayoutParams);
        addView(webView);
        // Page scripts reach PlaybackJsCallJava, bound to this player, under the name
        // dcwNativeInterface.
        webView.addJavascriptInterface(new PlaybackJsCallJava(this),"dcwNativeInterface");
    }
    
    /**
     * 开始回放 调用dbysdk内的startDBYPB
     */
    public void startPlayback(){
        //检查网络
        if (!ConnectUtils.CheckNetWork(mContext)){
            // A missing network is only reported; the method carries on and still tries to start.
            if(cb != null){
                cb.networkNotConnected();
            }
        }
        // Without an earlier initPlayInfo call there is no bean; this is reported as 200006 when a
        // callback is set.
        if(playbackBean == null){
            if(cb != null){
                cb.statusCode(200006);
            }
            return;
        }
        //检测参数是否齐全
        int mod = playbackBean.checkParam();
        // checkParam returns -1 when parameters are missing; otherwise it returns the mode that
        // StartPlaybackTask uses, where 1 means the URL form. From here on cb must be set, because
        // it is called without a null check.
        if(mod == -1){
            cb.statusCode(200000);
            return;
        }
        cb.loadStart();
        // The SDK start runs off the calling thread, and its result comes back as message 24.
        new Thread(new StartPlaybackTask(this,mod)).start();
    }
    @Override
    public void showMessage(ArrayList<HashMap<String, String>> msglist) {
        if(cb != null){
            ArrayList<ChatBean> mlist = new ArrayList<ChatBean>();
            // Each row becomes a ChatBean. role must be an integer string and timestamp a decimal
            // number, truncated to a long: "1500.9" gives 1500. A null or malformed role throws
            // NumberFormatException, and a null timestamp throws NullPointerException, which ends
            // the loop.
            for(HashMap<String, String> hashMap:msglist){
                String username = hashMap.get("username");
                String role = hashMap.get("role");
                Integer roles = Integer.parseInt(role);
                String msg = hashMap.get("msg");
                String ts = hashMap.get("timestamp");
                Double t = Double.valueOf(ts);
                long timestamp = t.longValue();
                ChatBean bean = new ChatBean(username, roles, msg, timestamp);
                mlist.add(bean);
            }
            cb.handleContent(mlist);
        }
    }

    @Override
    public void initPPT(String pptName, int pageCount, int viewType) {
        this.sendMessage2Main(4, pageCount, viewType, pptName);
    }
    @Override
	public void drawLine(HashMap<String, String> content) {
		Message msg = Message.obtain();
		msg.what = 17;
		Bundle bundle = new Bundle();
		// Working on a clone means removing LINECOLOR does not change the caller's map.
		HashMap<String, String> map = (HashMap<String, String>) content.clone();
		String linecolor = map.get("LINECOLOR");
		// Red is used when the color is missing or cannot be parsed.
		int color = Color.RED;
        if(linecolor != null){
        	try {
				// Color.parseColor throws IllegalArgumentException for any malformed input, such as a
				// wrong length.
				color = Color.parseColor("#"+linecolor);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				color = Color.RED;
			}
			// The colour key is removed, so it is not passed to getDrawPoints with the point
			// entries. The colour travels in arg1 and the points in the bundle under drawLine.
			map.remove("LINECOLOR");
        }
        
        msg.arg1 = color;
        bundle.putParcelableArrayList("drawLine", CommonUtils.getDrawPoints(map));
        msg.setData(bundle);
        mhandler.sendMessage(msg);
	}
    @Override
    public void presentationClean() {
        //ppt内容重置
        sendMessage2Main(2, 0, 0, null);
    }
    @Override
    public void pptSlideChange(int page) {
        sendMessage2Main(3, page, 0, null);
    }
    @Override
    public void statusCode(int code) {
        // This uses the same message 24 as StartPlaybackTask's result, so start codes and later
        // status codes reach the handler the same way.
        sendMessage2Main(24, code, 0, null);
    }
    @Override
    public void drawText(DrawTextBean bean) {
        sendMessage2Main(18, 0, 0, bean);
    }
    @Override
    public void clientkickOff() {
        sendMessage2Main(23, 0, 0, null);
    }
    
    
    @Override
    public void pushVideoData(int handler, byte[] videoData, int len,
    		int height, int width) {
        // Handler -1, the teacher's index from initVideoPlay, is drawn with createTeacherBitmap,
        // and any other index with createMyBitmap. Both are sent as message 22 with the index in
        // arg1, and the bitmap field keeps only the latest frame.
        if(handler != -1){
        	bitmap = BitmapUtils.createMyBitmap(videoData, height, width);
            sendMessage2Main(22, handler, 0, bitmap);
        }else if(handler == -1){
        	bitmap = BitmapUtils.createTeacherBitmap(videoData, height, width);
        	sendMessage2Main(22, handler, 0, bitmap);
        }
    } 

    @Override
    public int initVideoPlay(String uid) {
    	int role = sdk.getRoleByUid(uid);
    	int handler = -1;
    	// Role 1 gets handler -1, which pushVideoData treats as the teacher's; every other role
    	// shares handler 1.
    	if(role == 1){//老师的视频 handler = -1
    		return -1;
    	}else{
    		handler = 1;
    		return handler;
    	}
    }

    @Override
    public void destroyVideoPlayer(int handler) {
        sendMessage2Main(40, handler, 0, null);
    }

    @Override
    public void presentationSlideScroll(double rate) {
        //画笔、图片翻页滑动
        sendMessage2Main(35, 0, 0, rate);
    }

    @Override
    public void destoryVideoRecord() {
        
    }

    @Override
    public void destroyRecordPcm() {

    }

    @Override
    public void initRoomActivityPolicy(HashMap<String, String> map) {

    }

    /**
     * The total is kept for the progress maths and also posted as formatted text in message 34.
     */
    @Override
    public void totalTimeCallBack(long total) {
        this.totalTime = total;
        timeStr = CommonUtils.long2TimeString(total);
        sendMessage2Main(34, 0,0, timeStr);
    }

    @Override
    public void durationCallBack(long duration) {
        this.currentTime = duration;
        // Progress is on a 0..500 scale while duration stays within totalTime. For example,
        // totalTime 60000 and duration 15000 give (15000*500)/60000 = 125. Multiplying before
        // dividing keeps precision in long arithmetic.
        progress = (int)((duration*500) / totalTime);
        sendMessage2Main(33, progress,0,duration);
    }

    @Override
    public void playEndCallBack() {
        //播放结束回调
        sendMessage2Main(7, 0, 0, null);
    }

    @Override
    public void initVideoRecord() {
        
    }

    @Override
    public void initRecordPcm() {
        
    }

	@Override
	public void teacherOnline() {
	}

	@Override
	public void clientCanChat(boolean canChat) {}

	@Override
	public void onlineUsers(int count) {}

	@Override
	public void myselfOnline() {}

	@Override
	public void clientBroadcast(HashMap<String, String> msgContent) {}

	@Override
	public void teacherStatus(boolean sStrue, String sTaccount) {}

    /**
     * 释放资源
     */
    public void release() {
        // Callbacks are detached first. Then the seek thread is interrupted and joined, which
        // blocks the caller until SeekTask ends. Only after that is the SDK playback stopped and
        // the queued handler messages dropped.
        if (sdk != null) {
            sdk.setCallback(null);
            sdk.setWebPlaybackCallback(null);
        }
        if (seekThrad != null) {
            seekThrad.interrupt();
            try {
                seekThrad.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            seekThrad = null;
        }
        if(sdk != null){
        	sdk.stopDBYPB();
        }
        if (mhandler != null) {
            // A null token removes every pending message and posted Runnable on this handler.
            mhandler.removeCallbacksAndMessages(null);
        }
        Runtime.getRuntime().gc();
    }

    /**
     * 清除资源  并置空
     */
    public void clear(){
    	// Resets the video bookkeeping and the presenter but leaves the audio map alone;
    	// destroyPcmPlayer clears that.
    	videoInfoMap.clear();
    	videoHandler = 0;
    	playbackPlayerPresenter.clear();
    }

    /**
     * activity横竖屏切换
     */
    public void onConfigChanged() {
        pause();
    }
    
    /**
     * 暂停播放
     */
    public void pausePlayer() {
        sdk.pausePBApi();
    }

    /**
     * 恢复播放，未在播放时重新开始回放
     */
    public void recoveryPlayer() {
    	if(playing){
    		sdk.recoveryPBApi();
    	}else{
    		startPlayback();
    	}
    }
    
    public void setSpeedPlay(float speed2){
    	// Any value above 1 selects 1.5x, and other values return to 1x.
    	if(speed2 > 1d){
    		speed = 1.5f;
    	} else {
    		speed = 1.0f;
    	}
        // The speed change runs on a new thread through SetSpeedTask, which is given this player.
        new Thread(new SetSpeedTask(this)).start();
    }
    /**
     * 暂停播放
     * */
    public void pause() {
        // Unlike pausePlayer, this also sends message 49 to the handler before pausing the SDK.
        Runtime.getRuntime().gc();
    	sendMessage2Main(49, 0, 0, 0);
        sdk.pausePBApi();
    }
    /**
     * 恢复播放
     * */
    public void recovery(){
		sdk.recoveryPBApi();
    }
    
    /**
     * 状态机消息发送到主线程
     */
    final void sendMessage2Main(int msgNum,int arg1,int arg2,Object obj){
    	// Message.obtain reuses a pooled Message. Sending works from any thread, and handling
    	// happens on mhandler's looper.
    	Message msg = Message.obtain();
    	msg.what = msgNum;
    	msg.arg1 = arg1;
    	msg.arg2 = arg2;
    	msg.obj = obj;
        mhandler.sendMessage(msg);
    }
    /**
     * Same as sendMessage2Main, but the message is delivered after mills milliseconds.
     */
    final void sendMessage2MainDelayed(int msgNum,int arg1,int arg2,Object obj,int mills){
    	Message msg = Message.obtain();
    	msg.what = msgNum;
    	msg.arg1 = arg1;
    	msg.arg2 = arg2;
    	msg.obj = obj;
        mhandler.sendMessageDelayed(msg, mills);
    }

	/**
	 * The handler argument is ignored: both players are stopped and the audio index resets to 0,
	 * so all audio streams end together.
	 */
	@Override
	public void destroyPcmPlayer(int handler) {
		//释放所有audiotrack
        audioInfoMap.clear();
        audioHandler = 0;
        if(audioPlayer0 != null){
        	audioPlayer0.stopPlayer();
        }
        if(audioPlayer1 != null){
        	audioPlayer1.stopPlayer();
        }
	}

	/**
	 * Index -1, the teacher's from initAudioPcm, feeds audioPlayer0. Any index from 0 upward
	 * shares audioPlayer1, and other negative values are dropped.
	 */
	@Override
	public void pushPcmData(int handler, byte[] data, int len) {
		//根据handler添加数据到对应的audiotrack
    	if(handler == -1){
    		if(audioPlayer0 != null){
        		audioPlayer0.addAudioData(data);
    		}
    	}else if(handler >= 0){
    		if(audioPlayer1 != null){
            	audioPlayer1.addAudioData(data);
    		}
    	}
	}
    //老师的音频走audioPlayer0，每个uid设置一个索引
    private HashMap<String,Integer> audioInfoMap = new HashMap<String,Integer>();
	/**
	 * Each uid is registered once. Role 1 maps to -1 and starts audioPlayer0; other roles take the
	 * next audioHandler value and start audioPlayer1 again. For example, a teacher and then two
	 * students get -1, 0 and 1. A repeat uid returns its stored index without starting a player.
	 */
	@Override
	public int initAudioPcm(String uid) {
		int index = -1;
        if (!audioInfoMap.containsKey(uid)) {
        	int role = sdk.getRoleByUid(uid);
        	if(role == 1){//老师的音频存audioPlayer0
	            audioPlayer0.startPlayer();
	            audioInfoMap.put(uid, -1);
        	}else{//其他音频存audioPlayer1 索引加加
	        	audioPlayer1.startPlayer();
	            audioInfoMap.put(uid, audioHandler);
	            index = audioHandler;
	            audioHandler++;
        	}
        }else{//设置index值
            index = audioInfoMap.get(uid);
        }
		return index;
	}

    /**
     * 可外部设置一个seekbar控制SDK的快进和后退
     *
     * @param bar
     */
    public void setSeekBar(SeekBar bar) {
        // A null bar fails at once with a RuntimeException instead of reaching the presenter.
        if (bar == null)
            throw new RuntimeException("SeekBar不能为空");

        playbackPlayerPresenter.setOutSeekbar(bar);
    }

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
        playbackPlayerPresenter.pauseView();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
        // Maps the 0..500 bar position back to a time. Progress 125 with totalTime 60000 gives
        // 125*60000/500 = 15000. When not playing, the bar is set back to 0 and no seek happens.
        if(playing){
        	playbackPlayerPresenter.setSeekProgress(seekBar.getProgress());
        	currentTime = seekBar.getProgress()*totalTime / 500;
        	int time = (int) (currentTime);
        	seekTo(time);
        }else{
        	playbackPlayerPresenter.setSeekProgress(0);
        }
	}
	/**
	 * Message 25 is posted before the seek starts. The thread is kept in seekThrad so release can
	 * interrupt and join it.
	 */
	private void seekTo(final int time){
		sendMessage2Main(25, 0, 0, null);
		seekThrad = new Thread(new SeekTask(this,time));
		seekThrad.start();
	}
	//重连回放
	final void reconnect(){
		// Reconnecting runs the full startPlayback again, checks included, with the stored bean.
		startPlayback();
	}
	
    private String timeStr;
    DbX5Webview webView;
    String mClentset;

    public void starturl() {
        if(webView != null){
            // The room id from initPlayInfo is appended to the URL. playbackBean must be set,
            // because it is read without a null check.
            String url = Api.url("http://api.playback-host.example/test/dcw/iframe?roomId=")+playbackBean.jroomId;
            loadUrl(url);
        }
    }
    private void loadUrl(String url) {
        if(webView != null){
            webView.loadUrl(url);
        }
    }


    /**
     * A single WebEntry is reused for every slide load, so each loadSildUrl call overwrites the
     * previous uuid and URL.
     */
    WebEntry entry = new WebEntry();

    /**
     * Fills the shared entry and posts it as message 66 for the handler to open the slide.
     */
    @Override
    public void loadSildUrl(String uuid, String url) {
        if (entry != null) {
            entry.setUuid(uuid);
            entry.setSlideUrl(url);
        }
        sendMessage2Main(66, 0, 0, entry);
    }

    @Override
    public void coursewareSeek(String coursePosition) {
        Log.e("seekINfo", coursePosition);
        // The position goes through jsString, so quotes or percent signs in it cannot break out of
        // the script's string argument.
        callJs("javascript:window.jsInterface.setCoursePlayPosition("+jsString(coursePosition)+",true)");
    }

    private static String jsString(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    @Override
    public void initClientStatusSet(String jObject) {
        this.mClentset = jObject;
        sendMessage2Main(67, 0, 0, jObject);
    }

    @JavascriptInterface
    public void callJs(String data){
        // With no web view this does nothing.
        if (webView != null){
            // evaluateJavascript needs KitKat, so older devices fall back to a javascript: URL;
            // both run on the web view's thread through post.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                webView.post(new LoadUrlTask(this, data));
            } else {
                webView.post(new EvaluateJsTask(this, data));
            }
        }
    }

    public boolean canGoBack() {
        if (webView != null)
            return webView.canGoBack();
        return false;
    }

    public void goBack() {
        if (webView != null)
            webView.goBack();
    }

    @Override
    public void jsloadSuccess() {
        isloadcomplete = true;
    }

    @Override
    public void sendDCWEventForHost(String event, String data) {
        controlWeb(event, data);
    }

    /**
     * Forwards a host event into the page as window.sendDCWEventFromHost(event, data), with both
     * arguments quoted by jsString. sendDCWEventForHost routes SDK events here.
     */
    public void controlWeb(String event,String data){
        callJs("javascript:window.sendDCWEventFromHost("+jsString(event)+","+jsString(data)+")");
    }
}

/*
 * Wraps a live-classroom SDK session in a RelativeLayout: the host sets credentials or a lesson
 * URL, then start() checks the network and runs the connection on a worker thread. Most SDK
 * callbacks from ClientCallback and DBCallback are repackaged by sendMessage2Main as Message
 * objects (a numeric what plus arg1, arg2 and obj) and posted to mhandler, while chat lists and
 * announcements go straight to the LiveMessageCallback. Remote audio and video users get small
 * integer slots tracked in videoInfoMap and audioInfoMap, and each audio slot has its own
 * AudioPlayer in audioList, fed by pushPcmData. When isOne2More is false, local camera and
 * microphone publishers are created and their frames are passed back to the SDK. release()
 * detaches the SDK callback and stops the SDK, the publishers and pending handler messages.
 */
package com.lanberio.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.lanberio.bean.ChatBean;
import com.lanberio.bean.DrawPointBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.callback.ClientCallback;
import com.lanberio.callback.DBCallback;
import com.lanberio.callback.LiveMessageCallback;
import com.lanberio.callback.ReconnectionCallback;
import com.lanberio.common.DBYHelper;
import com.lanberio.live.DBYSDK;
import com.lanberio.media.player.AudioPlayer;
import com.lanberio.media.publisher.AudioPublisher;
import com.lanberio.media.publisher.VideoPublisher;
import com.lanberio.presenter.LivePlayerPresenter;
import com.lanberio.type.VoteType;
import com.lanberio.util.BitmapUtils;
import com.lanberio.util.CommonUtils;
import com.lanberio.util.ConnectUtils;
import com.lanberio.util.ImageLoader;
import com.lanberio.util.LoggerManager;
import com.lanberio.util.RoomPolicyConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LivePlayer extends RelativeLayout implements ClientCallback, DBCallback,
		AudioPublisher.AudioCallback, VideoPublisher.FrameCallback {
	
	private static final String		TAG						= "LivePlayer";
	private RelativeLayout 			layout;
	String 							pid;
	String 							userId;
	String 							roomId;
	String 							appkey;
	String							nickname;
	/**
	 * Static, so the chat rate limit in sendMessage is shared by every LivePlayer in the process;
	 * it starts at 0, so the first message passes any rate.
	 */
	private static long 			lastChatTime			= 0L;
	private static long 			currentChatTime			= 0L;
	private Context 				mContext;
	LiveMessageCallback 			cb;
	ReconnectionCallback 			reconnectcb;
	String 							lessonUrl;
	DBYSDK 							sdk;
	boolean 						isreconnect;
	/**
	 * -1 means no role was set; start() needs role != -1 on the room-id path.
	 */
	int role							= -1;
	int timeout							= 5000;
	private int rateTime					= 1;
	private Bitmap bitmap 					= null;
	int imageLoadCount						= 1;
	boolean shouldChangeCDN 				= false;
	private boolean canChat 				= true;
	/**
	 * Maps a user id to its video slot: -1 for users whose role is "1", otherwise a running index
	 * taken from videoHandler.
	 */
	private HashMap<String, Integer> videoInfoMap = new HashMap<String, Integer>();
	private HashMap<String, Integer> audioInfoMap = new HashMap<String, Integer>();
	private int videoHandler				= 0;
	private int audioHandler				= 0;
	int currentPage;
	private int questionType				= 10;
	boolean isOne2More						= true;
	JSONObject voteResult;
	private int currentOnlineStudentCount	= 0;
	private String clientDrawColor			= "#0F8CE8";
	/**
	 * One single-entry map per audio slot, keyed by the slot index (or -1) and holding that slot's
	 * started AudioPlayer; pushPcmData scans the whole list.
	 */
	private List<HashMap<Integer, AudioPlayer>> audioList = new ArrayList<HashMap<Integer, AudioPlayer>>();
	/**
	 * Every sendMessage2Main call and the direct sends in drawLine and sendMessage post to this
	 * handler.
	 */
	private Handler mhandler				= new LiveMessageHandler(this);
	LivePlayerPresenter livePlayerPresenter;
	AudioPublisher audioPublisher;
	AudioPlayer audioPlayer0;
	AudioPlayer audioPlayer1;
	String uuid;
	VideoPublisher videoPublisher;
	
	
	public LivePlayer(Context context, AttributeSet attr) {
		super(context, attr);
		init(context);
	}
	
	public void setAuth(String pid, String appkey) {
		this.pid = pid;
		this.appkey = appkey;
	}
	
	public void setPlayInfo(String lessonUrl, String nickname, boolean isOne2More) {
		this.lessonUrl = lessonUrl;
		this.nickname = nickname;
		this.isOne2More = isOne2More;
	}
	
	public void setLiveMessageCallback(LiveMessageCallback cb) {
		this.cb = cb;
	}
	
	public void setReconnectionCallback(ReconnectionCallback reconnectcb) {
		this.reconnectcb = reconnectcb;
	}
	
	public void setPlayInfo(String userId, String roomId, String nickname, int role,
			boolean isOne2More, LiveMessageCallback cb) {
		this.userId = userId;
		this.roomId = roomId;
		this.nickname = nickname;
		this.cb = cb;
		this.isOne2More = isOne2More;
		this.role = role;
	}
	
	public void setVideoView(JYVideoView videoView, JYVideoView remoteVideoView) {
		this.livePlayerPresenter.setVideoView(videoView, remoteVideoView);
	}
	
	public void setSurfaceView(SurfaceView pptView) {
		this.livePlayerPresenter.setSurfaceView(pptView);
	}
	
	/**
	 * Inflation and SDK setup run only while layout is null, so the presenter, the SDK and the two
	 * spare audio players are built once; devInfo is refreshed on every call.
	 */
	private void init(Context context) {
		mContext = context;
		DBYHelper.getInstance().init(context);
		if(layout == null) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (RelativeLayout) mInflater.inflate(com.sdk.resources.R.layout.rl_look_img, this);
			livePlayerPresenter = new LivePlayerPresenter(mContext, layout, this);
			
			sdk = new DBYSDK();
			sdk.setUsingUdp(false);
			sdk.setCallback(this);
			audioPlayer0 = new AudioPlayer();
			audioPlayer1 = new AudioPlayer();
			LoggerManager.checkMode(mContext);
		}
		DBYHelper.devInfo = CommonUtils.getDevInfo(context);
	}
	
	/**
	 * With no network, only networkNotConnected is reported. A non-empty lessonUrl is enough to
	 * connect; otherwise roomId, role, appkey, pid, userId and nickname must all be set. When
	 * neither path applies, status 200000 goes to the callback, or a RuntimeException is thrown if
	 * no callback was set.
	 */
	public void start() {
		if(!ConnectUtils.CheckNetWork(mContext)) {
			if(cb != null) {
				cb.networkNotConnected();
			}
			return;
		}
		
		if(!TextUtils.isEmpty(lessonUrl)) {
			Connect();
		} else if(!TextUtils.isEmpty(roomId) && role != -1 
				&& !TextUtils.isEmpty(appkey) && !TextUtils.isEmpty(pid)
					&& !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(nickname)) {
			Connect();
		} else {
			if(cb != null) {
				cb.statusCode(200000);
			} else {
				throw new RuntimeException("LiveMessageCallback不能为空");
			}
		}
	}
	
	/**
	 * Reports loading, then hands the connection to a LiveConnectTask on a new thread, so start()
	 * returns at once.
	 */
	private void Connect() {
		if(cb != null) {
			cb.loading();
		}
		LiveConnectTask liveConnectTask = new LiveConnectTask(this);
		Thread thread = new Thread(liveConnectTask);
		thread.start();
	}

	@Override
	public void teacherStatus(boolean online, String who) {
		sendMessage2Main(1, online ? 1 : 0, 0, who);
	}
	
	@Override
	public void onlineUsers(int num) {
		// A count is posted only when the policy does not deny showing it (key absent or "false")
		// and only when it changed, e.g. counts 5 then 5 post once.
		String denyOnlineNumber = RoomPolicyConfig.configMap.get(RoomPolicyConfig.DENY_ONLINE_NUMBER);
		if(denyOnlineNumber == null || denyOnlineNumber.equals("false")){
			if(currentOnlineStudentCount != num){
				currentOnlineStudentCount = num;
				sendMessage2Main(2, num, 0, null);
			}
		}
	}
	
	@Override
	public void showMessage(ArrayList<HashMap<String, String>> mess) {
		if(cb != null) {
			ArrayList<ChatBean> content = new ArrayList<ChatBean>();
			for(HashMap<String, String> item : mess) {
				String pn = item.get("username");
				// parseInt throws on a missing or non-numeric role; the timestamp goes through
				// Double, so "1500.7" becomes 1500.
				Integer ur = Integer.parseInt(item.get("role"));
				String content_txt = item.get("msg");
				long timestamp = Double.valueOf(item.get("timestamp")).longValue();
				ChatBean chatBean = new ChatBean(pn, ur, content_txt, timestamp);
				content.add(chatBean);
			}
			cb.handleContent(content);
		}
	}

	@Override
	public void initPPT(String url, int slidenum, int slidestep) {
		sendMessage2Main(4, slidenum, slidestep, url);
	}
	
	@Override
	public void drawLine(HashMap<String, String> cordiantes) {
		Message msg = Message.obtain();
		msg.what = 5;
		Bundle bundle = new Bundle();
		// Works on a clone so removing LINECOLOR leaves the caller's map untouched.
		HashMap<String, String> cordiantesCopy = (HashMap<String, String>) cordiantes.clone();
		int color;
		// LINECOLOR holds hex digits without '#'; a missing or unparsable value falls back to red,
		// and the key is removed in both parse outcomes so it is not passed on to getDrawPoints.
		String linecolor = cordiantesCopy.get("LINECOLOR");
		if(linecolor != null){
           try {
              color = Color.parseColor("#" + linecolor);
           } catch(IllegalArgumentException e) {
                 e.printStackTrace();
                 color = Color.RED;
           } finally{
        	   cordiantesCopy.remove("LINECOLOR");
           }
		} else {
			color = Color.RED;
		}
		// The resolved color travels in arg1 and the points in the bundle.
		msg.arg1 = color;
		bundle.putParcelableArrayList("drawLine", CommonUtils.getDrawPoints(cordiantesCopy));
		msg.setData(bundle);
		mhandler.sendMessage(msg);
	}

	@Override
	public void presentationClean() {
		sendMessage2Main(7, 0, 0, null);
	}

	@Override
	public void pptSlideChange(int slidenum) {
		sendMessage2Main(6, slidenum, 0, null);
	}

	@Override
	public void statusCode(int type) {
		sendMessage2Main(9, type, 0, null);
	}

	@Override
	public void drawText(DrawTextBean text) {
		sendMessage2Main(8, 0, 0, text);
	}
	
	@Override
	public void initRoomActivityPolicy(HashMap<String, String> roomActivityPolicy) {
		// announceContent goes to the callback and is not stored; every other key is copied into
		// the shared RoomPolicyConfig.configMap, which onlineUsers, sendMessage and
		// publicDrawLineMsg read later.
		Set<String> keySet = roomActivityPolicy.keySet();
		for(String key : keySet){
			String value = roomActivityPolicy.get(key);
			if("announceContent".equals(key)){
				if(cb != null){
					cb.handleAnnounceMessage(value);
				}
			} else {
				RoomPolicyConfig.configMap.put(key, value);
			}
			// Checked for every key, so denyOnlineNumber=true both stores the policy and posts
			// message 21.
			if("denyOnlineNumber".equals(key) && value.equals("true")){
				sendMessage2Main(21, 0, 0, null);
			}
		}
	}
	
	@Override
	public void clientkickOff() {
		sendMessage2Main(17, 0, 0, null);
	}
	
	@Override
	public void pushVideoData(int uid, byte[] data, int timestamp, int w, int h) {
		// Each frame becomes a new bitmap, kept in the field and posted with the uid in arg1.
		bitmap = BitmapUtils.createMyBitmap(data, w, h);
		sendMessage2Main(20, uid, 0, bitmap);
	}
	
	@Override
	public void pushPcmData(int uid, byte[] data, int timestamp) {
		// Every slot map is searched for uid; data for a uid with no player is dropped.
		for (HashMap<Integer, AudioPlayer> item : audioList) {
			AudioPlayer audioPlayer = item.get(uid);
			if (audioPlayer != null) {
				audioPlayer.addAudioData(data);
			}
		}
	}
	
	@Override
	public int initVideoPlay(String yuid) {
		Log.d("ygs", "" + yuid);
		int index;
		if(!videoInfoMap.containsKey(yuid)){
			HashMap<String, String> userInfo = (HashMap<String, String>) sdk.getUserInfoByUid(yuid, 0);
			String r = userInfo.get("role");
			if(r != null && r.equals("1")){
				videoInfoMap.put(yuid, -1);
				index = -1;
			} else {
				videoInfoMap.put(yuid, videoHandler);
				index = videoHandler++;
			}
		} else{
			index = videoInfoMap.get(yuid);
		}
		return index;
	}

	@Override
	public int initAudioPcm(String yuid) {
		int index;
		if(!audioInfoMap.containsKey(yuid)){
			HashMap<String, String> userInfo = (HashMap<String, String>) sdk.getUserInfoByUid(yuid, 1);
			String r = userInfo.get("role");
			if(r != null && r.equals("1")){
				AudioPlayer audioPlayer = new AudioPlayer();
				HashMap<Integer, AudioPlayer> map = new HashMap<Integer, AudioPlayer>();
				map.put(-1, audioPlayer);
				audioList.add(map);
				audioPlayer.startPlayer();
				audioInfoMap.put(yuid, -1);
				index = -1;
			} else{
				// audioHandler is bumped first, so audioHandler - 1 is the slot just assigned.
				audioInfoMap.put(yuid, audioHandler);
				audioHandler++;
				AudioPlayer audioPlayer = new AudioPlayer();
				HashMap<Integer, AudioPlayer> map = new HashMap<Integer, AudioPlayer>();
				map.put(audioHandler - 1, audioPlayer);
				audioList.add(map);
				audioPlayer.startPlayer();
				index = audioHandler - 1;
			}
		} else{
			index = audioInfoMap.get(yuid);
		}
		return index;
	}
	
	@Override
	public void destroyVideoPlayer(int nindex) {
		videoInfoMap.clear();
		videoHandler = 0;
		sendMessage2Main(22, nindex, 0, null);
	}
	
	@Override
	public void destroyPcmPlayer(int nindex) {
		audioInfoMap.clear();
		audioHandler = 0;
		for(HashMap<Integer, AudioPlayer> item : audioList){
			Set<Integer> keys = item.keySet();
			for (Integer key : keys) {
				AudioPlayer audioPlayer = item.get(key);
				if(audioPlayer != null){
					audioPlayer.stopPlayer();
				}
			}
		}
		audioList.clear();
	}
	
	@Override
	public void clientCanChat(boolean canChat) {
		this.canChat  = canChat;
	}
	
	@Override
	public void presentationSlideScroll(double scaleY) {
		sendMessage2Main(32, 0, 0, scaleY);
	}
	
	@Override
	public void clientBroadcast(HashMap<String, String> data) {
		// "t" selects the message type through handleVoteType and "json" is its payload.
		String json = data.get("json");
		String type = data.get("t");
		handleVoteType(type, json);
	}
	
	@Override
	public void myselfOnline() {
		// The media request runs on its own thread so this callback returns at once.
		LiveMediaRequestTask publishTask = new LiveMediaRequestTask(this);
		Thread thread = new Thread(publishTask);
		thread.start();
	}
	
	@Override
	public void initVideoRecord(){
		// Only in one-to-one mode; the publisher is created once and kept across calls.
		if(!isOne2More){
			if(videoPublisher == null)
				videoPublisher = new VideoPublisher(mContext);
			sendMessage2Main(40, 0, 0, null);
		}
	}

	@Override
	public void destoryVideoRecord() {
		if(!isOne2More)
			sendMessage2Main(41, 0, 0, null);
	}
	
	@Override
	public void initRecordPcm() {
		if(!isOne2More){
			if(audioPublisher == null)
				audioPublisher = new AudioPublisher();
			sendMessage2Main(48, 0, 0, null);
		}
	}

	@Override
	public void destroyRecordPcm() {
		if(!isOne2More)
			sendMessage2Main(49, 0, 0, null);
	}
	
	@Override
	public void totalTimeCallBack(long totalduration) {
		
	}
	
	@Override
	public void durationCallBack(long timeDuration) {
		
	}

	@Override
	public void playEndCallBack() {
		
	}

	@Override
	public void teacherOnline() {
		sendMessage2Main(65, 0, 0, true);
	}
	
	// 39 marks a broadcast type that is not a vote message
	private void handleVoteType(String t, String json){
		// Types missing from VoteType.voteMap default to 39 and are dropped; for the rest, json
		// that fails to parse is posted as a null obj rather than skipped.
		int type = 39;
		if(VoteType.voteMap.get(t) != null){
			type = VoteType.voteMap.get(t);
		}
		if(type == 39){
			return;
		}
		JSONObject obj = null;
		try {
			obj = new JSONObject(json);
		} catch(JSONException e) {
			obj = null;
			e.printStackTrace();
		}
		sendMessage2Main(type, 0, 0, obj);
	}
	
	/**
	 * Null messages are ignored. If public chat is denied, message 24 is posted. Otherwise
	 * SEND_CHAT_RATE seconds (default 1, also on a bad value) must pass since the last sent line:
	 * with rate 3, sends at 10,000 ms and 12,500 ms give 2,500 ≤ 3,000, so message 18 is posted
	 * instead.
	 */
	public void sendMessage(String msg) {
		String deny = RoomPolicyConfig.configMap.get(RoomPolicyConfig.DENY_PUBLIC_CHAT);
		if(msg != null){
			if(deny != null && deny.equals("true") ){
				Message mesg = Message.obtain();
				mesg.what = 24;
				mhandler.sendMessage(mesg);
			} else {
				currentChatTime = System.currentTimeMillis();
				String rate = RoomPolicyConfig.configMap.get(RoomPolicyConfig.SEND_CHAT_RATE);
				try {
					rateTime = (rate == null) ? 1 : Integer.parseInt(rate);
				} catch(NumberFormatException e) {
					rateTime = 1;
				}
				// lastChatTime is updated only when a line is sent, so the wait runs from that line.
				if((currentChatTime - lastChatTime) > rateTime * 1000){
					String box;
					// Text is cut to its first 256 chars; only when sendTextMsg returns 0 is it
					// echoed locally with role 2 and a timestamp in seconds.
					if(msg.length() < 256){
						box = msg;
					} else {
						box = msg.substring(0, 256);
					}
					if(sdk != null && sdk.sendTextMsg(box) == 0) {
						cb.handleContent(new ChatBean(nickname, 2, box, System.currentTimeMillis() / 1000));
					}
					lastChatTime = currentChatTime;
				} else {
					Message message = Message.obtain();
					message.what = 18;
					mhandler.sendMessage(message);
				}
			}
		}
	}
	
	/**
	 * Detaches this view as SDK callback before anything is stopped; audio players stop on a
	 * separate thread through StopAudioPlayersTask, then the SDK and both publishers are stopped
	 * and pending handler messages removed.
	 */
	public void release(){
		
		if(sdk != null)
			sdk.setCallback(null);
		new Thread(new StopAudioPlayersTask(this)).start();
		if(sdk != null){
			sdk.stopDBY();
		}
		if(videoPublisher != null)
			videoPublisher.stopPublishVideo();
		if(audioPublisher != null)
			audioPublisher.stopPublishAudio();
		if(mhandler != null)
			mhandler.removeCallbacksAndMessages(null);
		ImageLoader.getinstance().destoryImageLoader();
		Runtime.getRuntime().gc();
	}
	
	public void vote(int selected){
		if(sdk != null)
			sdk.sendanswerbroadcast(selected);
	}
	
	/**
	 * Resets the count and slots, then destroyPcmPlayer stops all audio players and the presenter
	 * clears its own state.
	 */
	public void clear(){
		currentOnlineStudentCount = 0;
		videoInfoMap.clear();
		videoHandler = 0;
		audioInfoMap.clear();
		audioHandler = 0;
		destroyPcmPlayer(0);
		livePlayerPresenter.clear();
	}
	
	public void pause() {
		Runtime.getRuntime().gc();
		sdk.pauseApi();
	}
	
	public void recovery() {
		sdk.recoveryApi();
	}
	
	/**
	 * Adds incoming tallies to the running voteResult, keyed "0" to "4", and reports them under
	 * the labels A to E. Example: running {"0":2} plus incoming {"0":1,"2":4} gives A=3, C=4, the
	 * rest 0, and voteResult becomes {"0":3,"1":0,"2":4,"3":0,"4":0}. voteResult must be non-null
	 * before the first call.
	 */
	final void processVoteInfo(JSONObject results) {
		JSONObject resultObj = new JSONObject();
		try {
			resultObj.put("A", voteResult.optInt("0") + results.optInt("0"));
			resultObj.put("B", voteResult.optInt("1") + results.optInt("1"));
			resultObj.put("C", voteResult.optInt("2") + results.optInt("2"));
			resultObj.put("D", voteResult.optInt("3") + results.optInt("3"));
			resultObj.put("E", voteResult.optInt("4") + results.optInt("4"));
			voteResult = new JSONObject();
			voteResult.put("0", resultObj.optInt("A"));
			voteResult.put("1", resultObj.optInt("B"));
			voteResult.put("2", resultObj.optInt("C"));
			voteResult.put("3", resultObj.optInt("D"));
			voteResult.put("4", resultObj.optInt("E"));
		} catch(JSONException e) {
			e.printStackTrace();
		}
		cb.voteInfo(resultObj);
	}

	@Override
	public void onPreviewFrame(byte[] data, int imageFormat, int orientation) {
		sdk.recordVideoData(data, imageFormat, VideoPublisher.CURRENT_WIDTH, VideoPublisher.CURRENT_HEIGHT, orientation);
	}

	@Override
	public void onGetPcmFrame(byte[] data, int length) {
		if(sdk != null)
			sdk.recordAudioData(data, length);
	}
	
	/**
	 * Central path from SDK threads to mhandler; what, arg1, arg2 and obj are passed as given.
	 */
	final void sendMessage2Main(int _what, int _arg1, int _arg2, Object _obj){
		Message msg = Message.obtain();
		msg.what = _what;
		msg.arg1 = _arg1;
		msg.arg2 = _arg2;
		msg.obj = _obj;
		mhandler.sendMessage(msg);
	}

	@Override
	public void publicDrawLineMsg(ArrayList<DrawPointBean> pointList) {
		if(isOne2More) {
			return;
		}
		if (pointList == null || pointList.size()<= 0) {
			return;
		}
		
		float[] points = new float[pointList.size() * 2];
		for (int i = 0; i < pointList.size(); i++) {
			points[2*i] = pointList.get(i).drawX;
			points[2*i+1] = pointList.get(i).drawY;
		}
		
		if(sdk != null){
			String deny = RoomPolicyConfig.configMap.get(RoomPolicyConfig.DENY_DRAW);
			if(deny == null || deny.equals("false")) {
				this.livePlayerPresenter.presentationDrawLine(pointList, Color.parseColor(clientDrawColor));
				sdk.publicDrawLineMsg(points, points.length);
			}
		} 
	}
	
	public void sendMicReq(boolean want) {
		// The mic request runs on its own thread.
		new Thread(new MicRequestTask(this, want)).start();
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		if(videoPublisher != null){
			if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
				videoPublisher.isLand(true);
			}else{
				videoPublisher.isLand(false);
			}
		}
	}
	
	public void exchangeCamera(int curOritation) {
		// Needs one-to-one mode, a surface view set on the presenter and a created video
		// publisher.
		if(!isOne2More && livePlayerPresenter.getSurfaceView() != null && videoPublisher != null)
			this.videoPublisher.exchangeCamera(curOritation);
	}
}

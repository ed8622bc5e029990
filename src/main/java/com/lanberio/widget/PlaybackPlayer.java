/*
 * Online playback view. Construction inflates the layout and creates the presenter, a DBYSDK with
 * this view as its callback, and two audio players. Callers set play info with an initPlayInfo
 * overload, then startPlayback checks it and runs a PlaybackStartTask thread. SDK callbacks become
 * handler messages through sendMessage2Main, except PCM audio, which goes straight to the audio
 * players. The seek bar uses a 0–500 scale computed from totalTime, and release detaches the
 * callback, joins any seek thread, stops the SDK and drops queued messages.
 */
package com.lanberio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.sdk.res.AppResIds;
import com.lanberio.bean.ChatBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.bean.PlaybackBean;
import com.lanberio.callback.DBCallback;
import com.lanberio.callback.PlaybackMessageCallback;
import com.lanberio.common.DBYHelper;
import com.lanberio.live.DBYSDK;
import com.lanberio.media.player.AudioPlayer;
import com.lanberio.presenter.PlaybackPlayerPresenter;
import com.lanberio.util.BitmapUtils;
import com.lanberio.util.CommonUtils;
import com.lanberio.util.ConnectUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 在线回放播放器
 */
public class PlaybackPlayer extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, DBCallback {
	private static final String TAG = "PlaybackPlayer";
	private RelativeLayout layout;
	private Context mContext;
	PlaybackPlayerPresenter playbackPlayerPresenter;
	/**
	 * Starts at 1, not 0, so the division in durationCallBack cannot divide by zero before
	 * totalTimeCallBack arrives.
	 */
	private long totalTime = 1;
	private int timeout = 10000; // 默认的超时时间为10秒
	private Bitmap bitmap = null;
	/** 保存所有视频流 */
	private HashMap<String, Integer> videoInfoMap = new HashMap<String, Integer>();
	/** 保存所有音频流 */
	private HashMap<String, Integer> audioInfoMap = new HashMap<String, Integer>();
	int currentPage;
	String uuid;
	int imageLoadCount = 1;
	DBYSDK sdk;
	private Thread seekThrad;
	private int videoHandler = 0;
	/**
	 * Next handle for non-teacher audio streams: initAudioPcm hands out 0, 1, 2 and so on, and
	 * destroyPcmPlayer resets it to 0.
	 */
	private int audioHandler = 0;
	/**
	 * Decides whether recoveryPlayer resumes or restarts, and whether releasing the seek bar seeks
	 * or snaps back to 0.
	 */
	public boolean playing = false;
	/**
	 * audioPlayer0 plays the role-1 (teacher, uid -1) stream; audioPlayer1 plays every other
	 * stream.
	 */
	private AudioPlayer audioPlayer0, audioPlayer1;
	private String pid;
	private String appkey;
	private Handler mhandler = new PlaybackMessageHandler(this);
	PlaybackMessageCallback cb;
	PlaybackBean playbackBean;
	/**
	 * Last playback position, updated by durationCallBack and by releasing the seek bar.
	 */
	long currentTime = 0;
	private int progress = 0;
	/**
	 * Always either 1.0 or 1.5, as chosen by setSpeedPlay.
	 */
	float speed = 1f;
	public PlaybackPlayer(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		init(context);
	}

	/**
	 * 设置PartnerId,appkey
	 * 
	 * @param partnerId
	 * @param appkey
	 */
	public void authInit(String partnerId, String appkey) {
		// Credentials are stored and sent to the SDK at once; sdk already exists because the
		// constructor runs init.
		this.pid = partnerId;
		this.appkey = appkey;
		sdk.initPartnerIdAndAppKey(pid, appkey);
	}

	/**
	 * 设置回放信息
	 *
	 * @param uid      用户id
	 * @param nickname 用户名
	 * @param roomId   房间号
	 * @param path     课件路径，以分隔符结尾
	 * @param playMod  播放模式：0 网络课件，1 本地课件
	 * @param role     角色
	 * @param timeOut  超时时间（毫秒，不超过30000）
	 * @param callback 消息回调
	 */
	public void initPlayInfo(String uid, String nickname, String roomId, String path, int playMod, int role,
			int timeOut, PlaybackMessageCallback callback) {
		// Only stores the data; nothing is checked until startPlayback calls checkParam.
		this.cb = callback;
		playbackBean = new PlaybackBean(uid, nickname, roomId, path, playMod, role, timeOut);
	}

	/**
	 * 设置回放信息
	 *
	 * @param url      课程地址
	 * @param path     课件路径，以分隔符结尾
	 * @param playMod  播放模式
	 * @param timeOut  超时时间
	 * @param callback 消息回调
	 */
	public void initPlayInfo(String url, String path, int playMod, int timeOut,
			PlaybackMessageCallback callback) {
		// Same as the other overload, but the course is identified by its URL.
		this.cb = callback;
		playbackBean = new PlaybackBean(url, path, playMod, timeOut);
	}

	/**
	 * 设置老师和学生的视频播放界面
	 * 
	 * @param TeacherSurfaceView
	 *            老师的播放界面
	 * @param students
	 *            学生的播放界面
	 */
	public void setVideoView(JYVideoView TeacherSurfaceView, JYVideoView students) {
		playbackPlayerPresenter.setVideoView(TeacherSurfaceView, students);
	}

	private void init(Context context) {
		this.mContext = context;
		DBYHelper.getInstance().init(context);
		// The null check limits inflation and object creation to a single pass per view.
		if (layout == null) {
			LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (RelativeLayout)layoutInflater.inflate(AppResIds.LayoutRes.playback_player, this);
			playbackPlayerPresenter = new PlaybackPlayerPresenter(mContext, layout, this);
			sdk = new DBYSDK();
			sdk.setCallback(this);
			audioPlayer0 = new AudioPlayer();
			audioPlayer1 = new AudioPlayer();
		}
	}

	/**
	 * 开始播放
	 */
	public void startPlayback() {
		// A missing network only notifies the callback; execution still goes on to the checks
		// below.
		if (!ConnectUtils.CheckNetWork(mContext)) {
			if (cb != null)
				cb.networkNotConnected();
		}
		if (playbackBean == null) {
			cb.statusCode(200006);
			return;
		}
		// A result of -1 reports 200000 and stops; any other value is passed as the mode to
		// PlaybackStartTask.
		int nType = playbackBean.checkParam();

		if (nType == -1) {
			cb.statusCode(200000);
		} else {
			cb.loadStart();
			new Thread(new PlaybackStartTask(this, nType)).start();
		}
	}


	@Override
	public void showMessage(ArrayList<HashMap<String, String>> docDrawTexts) {
		if (cb != null) {
			ArrayList<ChatBean> chatBeans = new ArrayList<ChatBean>();
			for (HashMap<String, String> item : docDrawTexts) {
				String id = item.get("username");
				int role = Integer.parseInt(item.get("role"));
				String mes = item.get("msg");
				long timeStamp = Double.valueOf(item.get("timestamp")).longValue();
				ChatBean chatBean = new ChatBean(id, role, mes, timeStamp);
				chatBeans.add(chatBean);
			}
			cb.handleContent(chatBeans);
		}
	}

	@Override
	public void initPPT(String uuid, int page, int step) {
		// Slide init message 4 carries the page in arg1, the step in arg2 and the uuid in obj.
		sendMessage2Main(4, page, step, uuid);
	}

	@Override
	public void drawLine(HashMap<String, String> drawlinestr) {
		Message msg = Message.obtain();
		msg.what = 17;
		Bundle data = new Bundle();
		@SuppressWarnings("unchecked")
		HashMap<String, String> lineStr = (HashMap<String, String>) drawlinestr.clone();
		String draw_color_str = lineStr.get("LINECOLOR");
		// The default is opaque red, kept when the color is absent or rejected by
		// Color.parseColor; for example, 00ff00 becomes #00ff00.
		int color_int = 0xffff0000;
		if (draw_color_str != null) {
			try {
				color_int = Color.parseColor("#" + draw_color_str);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			// The color entry is removed before the remaining map is turned into points.
			lineStr.remove("LINECOLOR");

		}
		msg.arg1 = color_int;
		data.putParcelableArrayList("drawLine", CommonUtils.getDrawPoints(lineStr));
		msg.setData(data);
		mhandler.sendMessage(msg);
	}

	@Override
	public void presentationClean() {
		sendMessage2Main(2, 0, 0, null);
	}

	@Override
	public void pptSlideChange(int index) {
		sendMessage2Main(3, index, 0, null);
	}

	@Override
	public void statusCode(int result) {
		sendMessage2Main(24, result, 0, null);
	}

	@Override
	public void drawText(DrawTextBean drawTextBean) {
		sendMessage2Main(18, 0, 0, drawTextBean);
	}

	@Override
	public void clientkickOff() {
		sendMessage2Main(23, 0, 0, null);
	}

	@Override
	public void pushVideoData(int uid, byte[] data, int size, int width, int height) {
		// uid -1 is the teacher frame, built with createTeacherBitmap; any other uid uses
		// createMyBitmap. Both post message 22 with the uid in arg1 and the bitmap in obj.
		if (uid != -1) {
			bitmap = BitmapUtils.createMyBitmap(data, width, height);
			sendMessage2Main(22, uid, 0, bitmap);
		} else if (uid == -1) {
			bitmap = BitmapUtils.createTeacherBitmap(data, width, height);
			sendMessage2Main(22, uid, 0, bitmap);
		}
	}

	@Override
	public int initVideoPlay(String uid) {
		// Role 1 maps to -1, the teacher id that pushVideoData expects; any other role gets 1.
		switch (sdk.getRoleByUid(uid)) {
		case 1:
			return -1;

		default:
			return 1;
		}
	}

	@Override
	public void destroyVideoPlayer(int uid) {
		sendMessage2Main(40, uid, 0, null);
	}

	@Override
	public void presentationSlideScroll(double scrollPercent) {
		sendMessage2Main(35, 0, 0, scrollPercent);
	}

	@Override
	public void totalTimeCallBack(long totalTime) {
		// Stored for progress scaling and posted as a formatted string with what 34.
		this.totalTime = totalTime;
		sendMessage2Main(34, 0, 0, CommonUtils.long2TimeString(totalTime));
	}

	@Override
	public void durationCallBack(long currentTime) {
		this.currentTime = currentTime;
		// Converts to the 0–500 seek scale in long arithmetic; for example, 30000 of 120000 gives
		// 125.
		progress = (int) (currentTime*500/totalTime);
		sendMessage2Main(33, progress, 0, CommonUtils.long2TimeString(currentTime));
	}

	@Override
	public void playEndCallBack() {
		sendMessage2Main(7, 0, 0, null);
	}

	@Override
	public void destroyPcmPlayer(int uid) {
		// The uid is ignored: every stream mapping is forgotten, handle numbering restarts at 0
		// and both players stop.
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
	public void pushPcmData(int uid, byte[] data, int size) {
		// -1 is the teacher; every other uid (0, 1, ...) is played by audioPlayer1.
		if (uid == -1) {
			if (audioPlayer0 != null) {
				audioPlayer0.addAudioData(data);
			}
		} else if (uid >= 0) {
			if (audioPlayer1 != null) {
				audioPlayer1.addAudioData(data);
			}
		}
	}

	@Override
	public int initAudioPcm(String uid) {
		int handle = -1;
		// Each uid is registered once. Role 1 starts audioPlayer0 and stores -1, so its calls
		// always return -1. Other roles start audioPlayer1 and get sequential handles; for
		// example, two students get 0 and then 1.
		if (!audioInfoMap.containsKey(uid)) {
			switch (sdk.getRoleByUid(uid)) {
			case 1:
				audioPlayer0.startPlayer();
				audioInfoMap.put(uid, -1);
				break;

			default:
				audioPlayer1.startPlayer();
				audioInfoMap.put(uid, audioHandler);
				handle = audioHandler;
				audioHandler++;
				break;
			}
		} else {
			// A repeated uid returns its stored handle without starting a player again.
			handle = audioInfoMap.get(uid);
		}
		return handle;
	}

	@Override
	public void myselfOnline() {

	}

	@Override
	public void teacherOnline() {

	}

	@Override
	public void onlineUsers(int count) {
	}

	@Override
	public void clientCanChat(boolean open) {

	}

	@Override
	public void initRoomActivityPolicy(HashMap<String, String> hashMap) {

	}

	@Override
	public void initVideoRecord() {

	}

	@Override
	public void destoryVideoRecord() {

	}

	@Override
	public void initRecordPcm() {

	}

	@Override
	public void destroyRecordPcm() {

	}

	@Override
	public void teacherStatus(boolean online,String uid) {
	}

	@Override
	public void clientBroadcast(HashMap<String, String> stringStringHashMap) {
	}

	boolean shouldChangeCDN = false;

	/**
	 * 退出播放
	 */
	public void release() {
		if (sdk != null) {
			sdk.setCallback(null);
		}
		if (seekThrad != null) {
			seekThrad.interrupt();
			try {
				// join waits for the seek task to end before the SDK is stopped.
				seekThrad.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			seekThrad = null;
		}
		if (sdk != null) {
			sdk.stopDBYPB();
		}
		if (mhandler != null) {
			// Dropping queued messages keeps callbacks posted earlier from reaching the view after
			// release.
			mhandler.removeCallbacksAndMessages(null);
		}
		Runtime.getRuntime().gc();
	}

	/** 清理屏幕 */
	public void clear() {
		videoInfoMap.clear();
		videoHandler = 0;
		playbackPlayerPresenter.clear();
	}

	public void onConfigChanged() {
		// Pauses playback and hides the control bar.
		pause();
		playbackPlayerPresenter.hideBar();
	}

	/**
	 * 暂停播放
	 */
	public void pausePlayer() {
		sdk.pausePBApi();
	}
	
	public void recoveryPlayer() {
		// Before playback has started, recovery falls back to a full startPlayback.
		if (playing) {
			sdk.recoveryPBApi();
		} else {
			startPlayback();
		}
	}

	/**
	 * @param speed 大于1时以1.5倍速播放
	 */
	public void setSpeedPlay(float speed) {
		// Only 1.5x is supported: any value above 1 selects it, and smaller values return to 1.0.
		if (speed > 1) {
			this.speed = 1.5f;
		} else {
			this.speed = 1.0f;
		}
		// The new speed is applied by SpeedUpdateTask on a separate thread.
		new Thread(new SpeedUpdateTask(this)).start();
	}

	/**
	 * 设置本地进度条,seekbar最大值为500
	 * @param seekbar
	 */
	public void setSeekBar(SeekBar seekbar) {
		if (seekbar == null) {
			throw new RuntimeException("SeekBar不能为空");
		}
		playbackPlayerPresenter.setOutSeekbar(seekbar);	
		
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		playbackPlayerPresenter.pauseView();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// When not playing, releasing the bar only resets it to 0.
		if(playing){
			playbackPlayerPresenter.setSeekProgress(seekBar.getProgress());
			// Maps the 0–500 bar back to time in long arithmetic; for example, progress 250 of
			// totalTime 120000 gives 60000.
			currentTime = ((long) seekBar.getProgress() * totalTime)/500;
			Log.e("seekbarprogress","本地进度:"+seekBar.getProgress()+",传递进度："+currentTime+",总进度："+totalTime);
			// Narrowed to int for seekTo; a time above Integer.MAX_VALUE would wrap.
			int setProgress = (int) currentTime;
			seekTo(setProgress);
		}else{
			playbackPlayerPresenter.setSeekProgress(0);
		}
	}

	final void reconnect() {
		startPlayback();
	}

	final void seekTo(final int currentTime) {
		// Message 25 is posted before the seek thread starts; the thread is kept so release can
		// interrupt and join it.
		sendMessage2Main(25, 0, 0, null);
		seekThrad = new Thread(new SeekTask(this, currentTime));
		seekThrad.start();
	}
	public void pause() {
		Runtime.getRuntime().gc();
		// Message 49 is queued before the SDK pause call.
		sendMessage2Main(49, 0, 0, 0);
		sdk.pausePBApi();
	}
	
	public void recovery() {
		sdk.recoveryPBApi();
	}
	final void sendMessage2Main(int what, int arg1, int arg2, Object obj) {
		// Common path for posting to the handler; Message.obtain reuses pooled messages, and
		// handleMessage runs on the handler's looper thread.
		Message msg = Message.obtain();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = obj;
		mhandler.sendMessage(msg);
	}

}

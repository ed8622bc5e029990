/*
 * Embeddable recorded-lesson player view: its constructor inflates the playback layout into itself
 * and creates the presenter, SDK object, chat adapter and two audio players. A host calls authInit
 * and initPlayInfo, then startPlayback, which checks the stored PlaybackBean and starts the SDK in
 * a PlaybackStartTask thread. The SDK reports back through the DBCallback methods, which mostly
 * pack their arguments into message codes for mhandler (a PlaybackHandler) through
 * sendMessage2Main, while chat lists and the video and audio handler maps are kept here. Buttons,
 * the message-filter radio group and the seek bar are handled by the same object, and release
 * stops the SDK and drops queued messages.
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
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.player.res.AppResIds;
import com.lanberio.common.DBYHelper;
import com.lanberio.adapter.ChatAdapter;
import com.lanberio.bean.ChatBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.bean.PlaybackBean;
import com.lanberio.callback.DBCallback;
import com.lanberio.callback.PlaybackMessageCallback;
import com.lanberio.def.presenter.DefPlaybackPlayerPresenter;
import com.lanberio.live.DBYSDK;
import com.lanberio.media.player.AudioPlayer;
import com.lanberio.util.BitmapUtils;
import com.lanberio.util.CommonUtils;
import com.lanberio.util.ConnectUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 点播播放器
 */
public class DefPlaybackPlayer extends RelativeLayout implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, DBCallback {
	private static final String TAG = "PlaybackPlayer";
	/**
	 * Set by totalTimeCallBack and used as the divisor in durationCallBack; starting at 1 keeps
	 * that division from dividing by zero before the total arrives.
	 */
	private long totalTime = 1; //回放总时长
	private int timeout = 10000;
	/**
	 * onClick and changeScreen cast this to Context and Activity, so it must be the hosting
	 * Activity.
	 */
	PlaybackMessageCallback cb; //回调
	private String appkey;
	private String pid;
	private Bitmap bitmap = null;
	private RelativeLayout layout;
    DefPlaybackPlayerPresenter playbackPlayerPresenter;
	private Context mContext;
	int currentPage;
	String uuid;

	int imageLoadCount = 1;
	boolean shouldChangeCDN = false; //是否需要切换CDN
	DBYSDK sdk;
	/**
	 * Maps uid to its video handler: -1 for role 1 (teacher), otherwise numbers counted up from
	 * videoHandler; destroyVideoPlayer empties it.
	 */
	private HashMap<String, Integer> videoInfoMap = new HashMap<String, Integer>();
	/**
	 * Same uid-to-handler scheme for audio; initAudioPcm fills it, destroyPcmPlayer and clear
	 * empty it.
	 */
	private HashMap<String, Integer> audioInfoMap = new HashMap<String, Integer>();
	private int videoHandler = 0;
	private int audioHandler = 0;
	private AudioPlayer audioPlayer0;
	private AudioPlayer audioPlayer1;
	/**
	 * In this class it changes only in onClick; onStopTrackingTouch seeks only while it is true.
	 */
	boolean playing = false; //是否播放
	long currentTime = 0;
	/**
	 * Seek-bar position scaled so that currentTime equal to totalTime gives 500.
	 */
	private int progress = 0; //进度条进度
	private boolean isSpeed = false; //播放速度，默认是正常速度
	private boolean isPlayerStart = false;  //播放是否已经开始

	private int chatCapacity = 30;  //消息列表容量
	/**
	 * Backs the adapter and is capped at chatCapacity by addChatItem; teacherList holds the role-1
	 * messages with the same cap.
	 */
	List<ChatBean> chatList = new ArrayList<ChatBean>(chatCapacity);  //聊天数组
	List<ChatBean> teacherList = new ArrayList<ChatBean>(chatCapacity); //老师发言数组
	ChatAdapter adapter;
	PlaybackBean playbackBean;

    public DefPlaybackPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

	/**
	 * 设置PartnerID和AppKey
	 * @param pid
	 * @param appkey
	 */
	public void authInit(String pid, String appkey) {
		this.pid = pid;
		this.appkey = appkey;
		// Stored, and passed to the SDK instance created in init.
		sdk.initPartnerIdAndAppKey(pid, appkey);
	}

	/**
	 * 设置回放参数
	 * @param uid 用户id
	 * @param nickname 用户名
	 * @param roomId 房间号
	 * @param path 课件路径，以分隔符结尾
	 * @param playMod 播放模式：0 网络课件，1 本地课件
	 * @param role 角色
	 * @param timeOut 超时时间（毫秒，不超过30000）
	 * @param cb
	 */
	public void initPlayInfo(String uid, String nickname, String roomId, String path, int playMod, int role, int timeOut,
							 PlaybackMessageCallback cb) {
		this.cb = cb;
		// Replaces any earlier bean; startPlayback reports 200006 if neither overload has been
		// called.
		playbackBean = new PlaybackBean(uid, nickname, roomId, path, playMod, role, timeOut);
	}

	/**
	 * 设置回放参数
	 * @param url 课程地址
	 * @param path 课件路径
	 * @param playMod 播放模式
	 * @param timeOut 超时时间
	 */
	public void initPlayInfo(String url, String path, int playMod, int timeOut, PlaybackMessageCallback cb) {
		this.cb = cb;
		playbackBean = new PlaybackBean(url, path, playMod, timeOut);
	}

    /**
     * 初始化
     */
    private void init(Context context) {
    	mContext = context;
    	DBYHelper.getInstance().init(context);
        if (layout == null) {
        	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    // With a non-null root, inflate attaches the layout to this view and returns the root,
		    // so layout is this view itself.
		    layout = (RelativeLayout) inflater.inflate(AppResIds.LayoutRes.playbackPlayer, this);
		    playbackPlayerPresenter = new DefPlaybackPlayerPresenter(mContext, layout, this);
		    sdk = new DBYSDK();
		    // Routes SDK events to this object's DBCallback methods; release sets the callback
		    // back to null.
		    sdk.setCallback(this);
		    // The adapter reads chatList directly, so chat changes are followed by a 64 message to
		    // refresh it.
		    adapter = new ChatAdapter(mContext, chatList);
			playbackPlayerPresenter.setAdapter(adapter);
		    audioPlayer0 = new AudioPlayer();
		    audioPlayer1 = new AudioPlayer();
        }
	}

	public void startPlayback() {
    	// A missing network is reported to cb but does not stop the start attempt.
    	if (!ConnectUtils.CheckNetWork(mContext)) {
			if (cb != null) {
				cb.networkNotConnected();
			}
		}
	    if (playbackBean == null) {
		    cb.statusCode(200006);
	    } else {
		    // On -1 the start is refused with code 200000; any other value is passed to
		    // PlaybackStartTask as its type.
		    int type = playbackBean.checkParam();
		    if (type == -1) {
			    cb.statusCode(200000);
		    } else {
			    cb.loadStart();
			    // Set before the thread runs, so later play-button presses pause or resume instead
			    // of starting again.
			    isPlayerStart = true;
			    new Thread(new PlaybackStartTask(this, type)).start();
		    }
	    }
	}

	@Override
	public void showMessage(ArrayList<HashMap<String, String>> messages) {
		if (cb != null) {
			for (HashMap<String, String> map : messages) {
				String username = map.get("username");
				// role and timestamp must be numeric strings or parsing throws; timestamp goes
				// through Double, so "1500.9" becomes 1500.
				Integer role = Integer.parseInt(map.get("role"));
				String msg = map.get("msg");
				long timestamp = Double.valueOf(map.get("timestamp")).longValue();
				final ChatBean chat = new ChatBean(username, role, msg, timestamp);
				// The chat lists back the adapter, so they change on the main thread only.
				mhandler.post(new Runnable() {
					@Override
					public void run() {
						addChatItem(chat);
					}
				});
			}
			// Queued after the posted adds on the same handler, so the refresh runs once every
			// item of this batch is in the lists.
			sendMessage2Main(64, 0, 0, null);
		}

	}

	/**
	 * Keeps both lists at most chatCapacity long by dropping the oldest. Example: with 30 items
	 * whose oldest has role 1, that item leaves both lists before the new one is added, so neither
	 * list exceeds 30.
	 */
	private void addChatItem(ChatBean chat) {
		if (chatList.size() >= chatCapacity) {
			ChatBean tmp = chatList.get(0);
			if (chatList.get(0).getRole() == 1) {
				teacherList.remove(tmp);
			}
			chatList.remove(0);
		}
		chatList.add(chat);
		if (chat.getRole() == 1) {
			if (teacherList.size() >= chatCapacity) {
				teacherList.remove(0);
			}
			teacherList.add(chat);
		}
	}

	public void clear() {
		// Resets audio handler numbering and the chat lists; the 64 message refreshes the emptied
		// list.
		audioInfoMap.clear();
		audioHandler = 0;
		playbackPlayerPresenter.clear();
		chatList.clear();
		teacherList.clear();
		sendMessage2Main(64, 0, 0, null);
	}

	/**
	 * 暂停播放
	 */
	public void pause() {
		// Order matters: the board and chat are cleared before the video view and SDK playback
		// are paused.
		playbackPlayerPresenter.presentationClean();
		chatList.clear();
		teacherList.clear();
		sendMessage2Main(64, 0, 0, null);
		playbackPlayerPresenter.pause();  //暂停视频播放
		sdk.pausePBApi();  //暂停SDK
		Runtime.getRuntime().gc();  //手动GC
	}

	/**
	 * 初始化PPT
	 */
	@Override
	public void initPPT(String uuid, int fileTotalCount, int currentPage) {
		sendMessage2Main(4, fileTotalCount, currentPage, uuid);
	}

	@Override
	public void drawLine(HashMap<String, String> drawMap) {
		Message msg = Message.obtain();
		msg.what = 17;
		Bundle bd = new Bundle();
		// Works on a copy, so removing LINECOLOR leaves the caller's map unchanged.
		HashMap<String, String> temp = (HashMap<String, String>) drawMap.clone();
		String linecolor = temp.get("LINECOLOR");
		int color = Color.RED;
		if (linecolor != null) {
			try {
				// The value is a hex string without '#', e.g. "00FF00" gives green; a missing or
				// unparsable value leaves red.
				color = Color.parseColor("#" + linecolor);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			temp.remove("LINECOLOR");
		}
		msg.arg1 = color;
		// The remaining entries become the line's points; arg1 carries the color and code 17 the
		// drawing.
		bd.putParcelableArrayList("drawLine", CommonUtils.getDrawPoints(temp));
		msg.setData(bd);
		mhandler.sendMessage(msg);
	}

	@Override
	public void presentationClean() {
		sendMessage2Main(2, 0, 0, null);
	}

	@Override
	public void pptSlideChange(int page) {
		sendMessage2Main(3, page, 0, null);
	}

	@Override
	public void statusCode(int code) {
		sendMessage2Main(24, code, 0, null);
	}

	@Override
	public void drawText(DrawTextBean dtb) {
		sendMessage2Main(18, 0, 0, dtb);
	}

	@Override
	public void clientkickOff() {
		sendMessage2Main(23, 0, 0, null);
	}

	/**
	 * 视频数据回调接口
	 */
	@Override
	public void pushVideoData(int handler, byte[] data, int length, int width, int height) {
		// The last frame is also kept in the bitmap field; arg1 carries which video handler it
		// belongs to.
		bitmap = BitmapUtils.createMyBitmap(data, width, height);
		sendMessage2Main(22, handler, 0, bitmap);
	}

	/**
	 * 视频初始化接口，返回值为handler
	 */
	@Override
	public int initVideoPlay(String uid) {
		// A uid keeps the same handler until destroyVideoPlayer. Example: student A gets 0, the
		// teacher -1, student B 1, and A again 0.
		int handler = -1;
		if (!videoInfoMap.containsKey(uid)) {
			if (sdk.getRoleByUid(uid) == 1) {
				videoInfoMap.put(uid, -1);
				handler = -1;
			} else {
				videoInfoMap.put(uid, videoHandler);
				handler = videoHandler;
				videoHandler++;
			}
		} else {
			handler = videoInfoMap.get(uid);
		}
		return handler;
	}

	/**
	 * 视频销毁
	 */
	@Override
	public void destroyVideoPlayer(int handler) {
		// All mappings are dropped whatever handler is passed; only that handler is sent on as
		// code 40.
		videoInfoMap.clear();
		videoHandler = 0;
		sendMessage2Main(40, handler, 0, null);
	}

	/**
	 * 处理回放时文档滚动的接口
	 * @param position 文档滚动的位置
	 */
	@Override
	public void presentationSlideScroll(double position) {
		sendMessage2Main(35, 0, 0, position);
	}

	/**
	 * 回放总时长
	 * @param totalTime
	 */
	@Override
	public void totalTimeCallBack(long totalTime) {
		this.totalTime = totalTime;
		String durationStr = CommonUtils.long2TimeString(totalTime);
		sendMessage2Main(34, 0, 0, durationStr);
	}

	/**
	 * 回放播放进度
	 * @param currentTime
	 */
	@Override
	public void durationCallBack(long currentTime) {
		this.currentTime = currentTime;
		// Multiplies before dividing, in long arithmetic. Example: currentTime 30000 of totalTime
		// 120000 gives 125; onStopTrackingTouch inverts this.
		progress = (int) (currentTime *500 / totalTime);
		String currentTimeStr = CommonUtils.long2TimeString(currentTime);
		sendMessage2Main(33, progress, 0, currentTimeStr);
	}

	/**
	 * 回放播放结束
	 */
	@Override
	public void playEndCallBack() {
		sendMessage2Main(7, 0, 0, null);
	}

	/**
	 * 老师上线
	 */
	@Override
	public void teacherOnline() {
	}

	/**
	 * 断开SDK连接
	 */
	public void release() {
		if (sdk != null) {
			// Detached before stopDBYPB, so this view is no longer the SDK's callback during and
			// after the stop.
			sdk.setCallback(null);
		}
		if (sdk != null) {
			sdk.stopDBYPB();
		}
		if (mhandler != null) {
			// Drops queued UI messages so none of them run after release.
			mhandler.removeCallbacksAndMessages(null);
		}
		Runtime.getRuntime().gc();
	}

	/**
	 *  播放器的屏幕旋转监听
	 */
	public void onConfigChanged(Configuration newConfig) {
		// Playback is paused before the presenter rearranges the layout for the new configuration.
		pause();
		playbackPlayerPresenter.onConfigurationChanged(newConfig);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == AppResIds.ViewIds.fullScreenBackButton || v.getId() == AppResIds.ViewIds.backButton) { //返回
			cb.exit();
		} else if (v.getId() == AppResIds.ViewIds.orientationButton) { //横竖屏切换
			changeScreen();
		} else if (v.getId() == AppResIds.ViewIds.fullScreenSpeedButton || v.getId() == AppResIds.ViewIds.speedButton) { //切换播放速度
			// The flag is flipped first; true starts FastSpeedTask and false NormalSpeedTask, and
			// the presenter is given the new value.
			isSpeed = !isSpeed;
			if (isSpeed) {
				new Thread(new FastSpeedTask(this)).start();
			} else {
				new Thread(new NormalSpeedTask(this)).start();
			}
			playbackPlayerPresenter.setPlaybackSpeed(isSpeed);
		} else if (v.getId() == AppResIds.ViewIds.playButton || v.getId() == AppResIds.ViewIds.fullScreenPlayButton) { //点击小屏幕上的播放按钮或全屏
			// Before the first start this starts playback; afterwards it pauses while playing and
			// resumes while paused. The flag is toggled after either branch.
			if (!isPlayerStart) {
				startPlayback();
			} else {
				if (playing) {
					sdk.pausePBApi();
					playbackPlayerPresenter.pause();
				} else {
					sdk.recoveryPBApi();
					playbackPlayerPresenter.play();
				}
				playing = !playing;
			}
		} else if (v.getId() == AppResIds.ViewIds.fullScreenButton) { //常规播放下的切换为全屏
			changeScreen();
		} else if (v.getId() == AppResIds.ViewIds.contentView) { //点击屏幕内容,切换全屏上的ToolsBar
			// The cast requires cb to be a Context, here the hosting Activity.
			playbackPlayerPresenter.switchControlLayout((Context) cb);
		}
	}

	/**
	 * 切换屏幕方向
	 */
	public void changeScreen() {
		Activity activity = (Activity) cb;
		// A true result requests landscape and false requests portrait.
		if (CommonUtils.getOrientation(activity)) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //将屏幕切换为横屏
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //将屏幕切换为竖屏
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int arg) {
		// Only the adapter's filter changes; both lists keep being filled.
		if (arg == AppResIds.ViewIds.allMsgBtn) {
			adapter.setShowAll(true);
		} else if (arg == AppResIds.ViewIds.teacherMsgBtn) {
			adapter.setShowAll(false);
		}
	}

	//监听播放进度变化
	@Override
	public void onProgressChanged(SeekBar seekbar, int progress, boolean arg2) {
	}

	//开始拖动进度条
	@Override
	public void onStartTrackingTouch(SeekBar seekbar) {
		// Freezes the view while the thumb is dragged.
		playbackPlayerPresenter.pauseView();
	}

	//停止拖动进度条
	@Override
	public void onStopTrackingTouch(SeekBar seekbar) {
		if (playing) {
			playbackPlayerPresenter.setSeekProgress(seekbar.getProgress());  //更新进度条显示
			// Inverse of durationCallBack: bar value 125 with totalTime 120000 gives 30000.
			currentTime = totalTime * seekbar.getProgress() / 500;
			seekTo((int) currentTime);
		} else {
			// While paused, the bar snaps back to 0 and no seek is made.
			playbackPlayerPresenter.setSeekProgress(0);
		}
	}

	/**
	 * 拖动进度条实现拖动功能
	 * @param progress
	 */
	final void seekTo(int progress) {
		// The parameter is the time computed in onStopTrackingTouch, not the bar value; code 25 is
		// queued before SeekTask runs on its own thread.
		sendMessage2Main(25, 0, 0, null);
		new Thread(new SeekTask(this, progress)).start();
	}

	/**
	 * 播放恢复
	 */
	public void recovery() {
		sdk.recoveryPBApi();
		playbackPlayerPresenter.play();
	}

	final void sendMessage2Main(int what, int arg1, int arg2, Object obj) {
		// Every callback ends here; Message.obtain reuses pooled messages, and PlaybackHandler
		// interprets what, arg1, arg2 and obj.
		Message msg = Message.obtain();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = obj;
		mhandler.sendMessage(msg);
	}

	/**
	 * Field initializers run before the constructor body, so mhandler exists before init registers
	 * this as the SDK callback.
	 */
	private Handler mhandler = new PlaybackHandler(this);

	@Override
	public void onlineUsers(int cams) {

	}

	@Override
	public void myselfOnline() {

	}

	@Override
	public void initVideoRecord() {

	}

	@Override
	public void destoryVideoRecord() {

	}

	@Override
	public void clientBroadcast(HashMap<String, String> hashMap) {

	}

	@Override
	public void initRecordPcm() {

	}

	@Override
	public void destroyRecordPcm() {

	}

	@Override
	public void clientCanChat(boolean canChat) {}

	@Override
	public void initRoomActivityPolicy(HashMap<String, String> info) {}

	@Override
	public void destroyPcmPlayer(int handler) {
		// Resets the handler numbering and stops both players whatever handler is passed.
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
	public void pushPcmData(int handler, byte[] buffer, int length) {
		System.currentTimeMillis();
		// Handler -1 is the teacher; every student handler (0, 1, ...) is played by audioPlayer1.
		if (handler == -1) { //handler为-1是老师
			if (audioPlayer0 != null) {
				audioPlayer0.addAudioData(buffer);
			}
		} else if (handler >= 0) { //handler为0及以上，下面的音频为学生的音频
			if (audioPlayer1 != null) {
				audioPlayer1.addAudioData(buffer);
			}
		}

	}

	@Override
	public int initAudioPcm(String uid) {
		int handler = -1;
		// Like initVideoPlay, but the first call for a uid also starts the player that will
		// receive its audio: audioPlayer0 for role 1, audioPlayer1 otherwise.
		if (!audioInfoMap.containsKey(uid)) {
			if (sdk.getRoleByUid(uid) == 1) { //是老师
				audioPlayer0.startPlayer();
				audioInfoMap.put(uid, -1);
				handler = -1;
			} else {
				audioPlayer1.startPlayer();
				audioInfoMap.put(uid, audioHandler);
				handler = audioHandler;
				audioHandler++;
			}
		} else {
			handler = audioInfoMap.get(uid);
		}
		return handler;
	}

	@Override
	public void teacherStatus(boolean online, String message) {

	}

	final void reconnect() {
		// A fresh SDK object replaces the old one; startPlayback then reuses the stored
		// playbackBean and cb.
		sdk = new DBYSDK();
		sdk.setCallback(this);
		startPlayback();
	}
}

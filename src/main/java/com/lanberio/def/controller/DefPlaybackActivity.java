/*
 * Replays a recorded live lesson. onCreate reads the room id, nickname and guid from the intent,
 * authorizes the DefPlaybackPlayer, configures it with this activity as its callback and starts
 * playback. The lifecycle methods pause, resume and release the player. Load start, status codes,
 * load failures, network loss and timeouts only show toasts; exit and kickoff close the screen;
 * the other callbacks do nothing.
 */
package com.lanberio.def.controller;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.lanberio.bean.ChatBean;
import com.lanberio.callback.PlaybackMessageCallback;
import com.lanberio.common.DBYHelper;
import com.lanberio.def.widget.DefPlaybackPlayer;
import com.yingsoft.yixuesanji.Activity.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 直播回放页面：房间号、昵称和用户标识由 Video.replayLiveVideo 传入
 */
public class DefPlaybackActivity extends Activity implements PlaybackMessageCallback {
	/** 合作方的授权，需替换为真实的值 */
	private static final String PARTNER_ID = "YOUR_PARTNER_ID";
	private static final String APP_KEY = "YOUR_APP_KEY";
	private static final int TIME_OUT = 10000;

	private DefPlaybackPlayer playbackPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before setContentView inflates the player view, so the SDK's helpers have the
		// application context from the start.
		DBYHelper.getInstance().init(this);
		setContentView(R.layout.def_playback);
		playbackPlayer = (DefPlaybackPlayer) findViewById(R.id.playback_player);
		String roomId = getIntent().getStringExtra("roomId");
		String nickname = getIntent().getStringExtra("nickname");
		String guid = getIntent().getStringExtra("guid");
		// Authorization comes first, then initPlayInfo, then startPlayback.
		playbackPlayer.authInit(PARTNER_ID, APP_KEY);
		// Passes the app cache directory ending in a separator, TIME_OUT, and this activity as the
		// callback.
		playbackPlayer.initPlayInfo(guid, nickname, roomId, getCacheDir().getAbsolutePath() + File.separator, 0, 2,
				TIME_OUT, this);
		playbackPlayer.startPlayback();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwarded so the player can adjust its layout to the new configuration.
		playbackPlayer.onConfigChanged(newConfig);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The player pauses and resumes with the activity's visibility.
		playbackPlayer.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		playbackPlayer.recovery();
	}

	@Override
	protected void onDestroy() {
		// Released before super.onDestroy, while the activity is still intact.
		playbackPlayer.release();
		super.onDestroy();
	}

	@Override
	public void handleContent(ChatBean chatBean) {
	}

	@Override
	public void handleContent(ArrayList<ChatBean> chatBeantList) {
	}

	@Override
	public void loadFinish() {
	}

	@Override
	public void statusCode(int code) {
		// Shows the raw code; no code is turned into a message here.
		Toast.makeText(this, "状态码：" + code, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void loadFail(String result) {
		Toast.makeText(this, "加载失败：" + result, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void networkNotConnected() {
		Toast.makeText(this, "网络未连接", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void handleClearChat() {
	}

	@Override
	public void getTotalTime(String totalTime) {
	}

	@Override
	public void currentTime(String currentTime) {
	}

	@Override
	public void getPPTinfo(int curPage, int maxStep) {
	}

	@Override
	public void loadStart() {
		Toast.makeText(this, "正在加载回放", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void playPuase() {
	}

	@Override
	public void exit() {
		// Both exit and kickoff simply close the replay screen.
		finish();
	}

	@Override
	public void kickoff() {
		finish();
	}

	@Override
	public void connectTimeout() {
		Toast.makeText(this, "连接超时", Toast.LENGTH_SHORT).show();
	}
}

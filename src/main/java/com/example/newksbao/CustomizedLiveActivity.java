/*
 * Hosts a live broadcast room. onCreate sets up the DBYHelper singleton and inflates the layout.
 * It then reads roomId, nickname, guid and title from the launching Intent, configures the
 * DefLivePlayer with this activity as its DefLiveCallback, and starts it. The lifecycle methods
 * forward pause, resume and destroy to that same player. The callback methods report connection
 * progress as short toasts, or close the screen when the user is kicked off or the player exits.
 */
package com.example.newksbao;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.lanberio.common.DBYHelper;
import com.lanberio.def.callback.DefLiveCallback;
import com.lanberio.def.widget.DefLivePlayer;
import com.yingsoft.yixuesanji.Activity.R;

/**
 * 直播页面：房间号、昵称、用户标识和标题由 Video.startLiveVideo 传入
 */
public class CustomizedLiveActivity extends Activity implements DefLiveCallback {
	/** 合作方的授权，需替换为真实的值 */
	private static final String PARTNER_ID = "YOUR_PARTNER_ID";
	private static final String APP_KEY = "YOUR_APP_KEY";

	private DefLivePlayer livePlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView, so the helper is set up before the player view in the layout
		// is created.
		DBYHelper.getInstance().init(this);
		setContentView(R.layout.customized_live);
		livePlayer = (DefLivePlayer) findViewById(R.id.live_player);
		String roomId = getIntent().getStringExtra("roomId");
		String nickname = getIntent().getStringExtra("nickname");
		String guid = getIntent().getStringExtra("guid");
		// Authorisation and play info are set before start, which is the last call, so the player
		// has every setting when it begins.
		livePlayer.setAuth(PARTNER_ID, APP_KEY);
		// Passing this activity as the callback is what routes the player's events to the toast
		// and finish methods below.
		livePlayer.setPlayInfo(guid, roomId, nickname, 2, true, this);
		livePlayer.setCourseTitle(getIntent().getStringExtra("title"));
		livePlayer.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		livePlayer.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		livePlayer.recovery();
	}

	@Override
	protected void onDestroy() {
		livePlayer.release();
		super.onDestroy();
	}

	@Override
	public void networkNotConnected() {
		Toast.makeText(this, "网络未连接", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void loading() {
		Toast.makeText(this, "正在进入直播间", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void connected() {
		Toast.makeText(this, "已进入直播间", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void connectFail(String msg) {
		Toast.makeText(this, "连接失败：" + msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void kickoff() {
		// Being kicked off and exiting both just close the screen; onDestroy then releases the
		// player.
		finish();
	}

	@Override
	public void exit() {
		finish();
	}
}

/*
 * Plays one video full screen. The Intent supplies url, title, the crrTime start position and the
 * isVip extra, which is passed as setUp's fourth argument. The seek position and progress listener
 * are set before startPlayLogic. onPause and onDestroy pause and release the same player.
 */
package com.example.newksbao;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.newksbao.gsyvideoplayer.video.SampleVideo;
import com.yingsoft.yixuesanji.Activity.R;

/**
 * 全屏播放：url、开始位置 crrTime（毫秒）、标题 title，isVip 里是视频 id
 */
public class PlayActivity extends Activity {
	private SampleVideo videoPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);
		String url = getIntent().getStringExtra("url");
		String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.play_title)).setText(title);
		videoPlayer = (SampleVideo) findViewById(R.id.play_video);
		videoPlayer.setUp(url, true, title, getIntent().getStringExtra("isVip"));
		// A missing extra gives 0, so playback starts from the beginning.
		videoPlayer.setSeekOnStart(getIntent().getIntExtra("crrTime", 0));
		videoPlayer.setProgressLisner(new SampleVideo.VideoPogressLisner() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int time, boolean fromUser) {
				// Progress is only logged; nothing is stored.
				Log.d("PlayActivity", "position " + time + " ms");
			}
		});
		videoPlayer.startPlayLogic();
	}

	@Override
	protected void onPause() {
		super.onPause();
		videoPlayer.onVideoPause();
	}

	@Override
	protected void onDestroy() {
		// Released before super.onDestroy so the player is freed while the activity is still
		// alive.
		videoPlayer.release();
		super.onDestroy();
	}
}

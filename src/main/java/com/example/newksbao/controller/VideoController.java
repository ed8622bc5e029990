/*
 * Positions a SampleVideo found in the given activity using sizes the page passes as strings, then
 * starts it with a single quality entry. setTitle must be called before initPlay to take effect,
 * because the title is read inside setUp. stopVideo pauses and then releases the player.
 */
package com.example.newksbao.controller;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.example.newksbao.gsyvideoplayer.video.SampleVideo;
import com.example.newksbao.gsyvideoplayer.video.model.SwitchVideoModel;
import com.example.newksbao.view.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面里的课程视频：按页面给的高度和边距摆放播放器并播放
 */
public class VideoController {
	private final Activity activity;
	private final SampleVideo videoPlayer;
	private String title = "";

	public VideoController(Activity activity, int playerViewId) {
		this.activity = activity;
		this.videoPlayer = (SampleVideo) activity.findViewById(playerViewId);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @param height  播放器高度（页面的 px，按屏幕密度换算）
	 * @param padding 播放器距页面顶部的距离
	 */
	public void initPlay(String ccid, String url, String height, String padding, String knowledgeID) {
		SampleVideo.initVideo(activity);
		// The cast requires the player's parent layout to supply margin-capable params; otherwise
		// it throws ClassCastException.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) videoPlayer.getLayoutParams();
		// parseFloat throws NumberFormatException for non-numeric text and NullPointerException
		// for null. initPlay does not catch either, so bad page values abort before the player is
		// shown.
		params.height = Tools.dip2px(activity, Float.parseFloat(height));
		params.topMargin = Tools.dip2px(activity, Float.parseFloat(padding));
		videoPlayer.setLayoutParams(params);
		videoPlayer.setVisibility(View.VISIBLE);

		// setUp takes a list of qualities, so a one-entry list named 标清 is built around the single
		// url.
		List<SwitchVideoModel> list = new ArrayList<SwitchVideoModel>();
		list.add(new SwitchVideoModel("标清", url));
		videoPlayer.setUp(list, true, title, ccid);
		videoPlayer.setUrl(url);
		videoPlayer.setKnowledgeID(knowledgeID);
		videoPlayer.setProgressLisner(new SampleVideo.VideoPogressLisner() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int time, boolean fromUser) {
				Log.d("VideoController", "position " + time + " ms");
			}
		});
		// Started last, after layout, source, knowledgeID and listener are all set.
		videoPlayer.startPlayLogic();
	}

	public SampleVideo getVideoPlayer() {
		return videoPlayer;
	}

	public void stopVideo() {
		videoPlayer.onVideoPause();
		videoPlayer.release();
	}
}

/*
 * Drives the whiteboard view and up to two seek bars during offline playback. Slide, page and
 * end-of-play events clear the strokes and load an image into the DuobeiNativeView through
 * ImageLoader's loadLocalImage. Stroke and text events are drawn on the same view. Each seek bar
 * gets a 0–500 range and the player as its change listener, and every progress update is copied to
 * whichever bars are set.
 */
package com.lanberio.presenter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.app.res.AppResIds;
import com.lanberio.bean.DrawObj;
import com.lanberio.bean.DrawPointBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.util.ImageLoader;
import com.lanberio.widget.DuobeiNativeView;
import com.lanberio.widget.OfflinePlaybackPlayer;

import java.util.ArrayList;
import java.util.List;

public class OfflinePlaybackPresenter {
	private Context mContext;
	private DuobeiNativeView duobeiNativeView;

	private RelativeLayout playLayout;
	private OfflinePlaybackPlayer player;
	private SeekBar mOutSeekbar;
	private SeekBar mOutLanSeekbar;

	private ViewGroup rootView;

	public OfflinePlaybackPresenter(Context mContext, ViewGroup rootView, OfflinePlaybackPlayer player) {
		this.mContext = mContext;
		this.rootView = rootView;
		this.player = player;
		initView();
	}

	private void initView() {
		duobeiNativeView = (DuobeiNativeView) rootView.findViewById(AppResIds.ViewIds.duobeiNativeView);

	}

	public SeekBar getmOutSeekbar() {
		return mOutSeekbar;
	}

	public void setmOutSeekbar(SeekBar mOutSeekbar) {
		this.mOutSeekbar = mOutSeekbar;
		// The bar range is 0–500; values given to currentTime, setSeekProgress and stopTrackTouch
		// are read on that scale, and SeekBar clamps larger ones.
		mOutSeekbar.setMax(500);
		mOutSeekbar.setOnSeekBarChangeListener(player);
	}

	public void setmOutLanSeekbar(SeekBar mOutLanSeekbar) {
		this.mOutLanSeekbar = mOutLanSeekbar;
		mOutLanSeekbar.setMax(500);
		// The second bar gets the same range and listener, so both bars report to the same player.
		mOutLanSeekbar.setOnSeekBarChangeListener(player);
	}

	public void drawclean() {
		duobeiNativeView.clearCanvas();
	}

	public void currentTime(String progress, int startTime) {
		// Only startTime is used, as the bar position; the progress string is ignored.
		if (mOutSeekbar!=null)mOutSeekbar.setProgress(startTime);
		if (mOutLanSeekbar!=null)mOutLanSeekbar.setProgress(startTime);
	}

	public void drawLine(ArrayList<DrawPointBean> drawPointBeans){
		duobeiNativeView.drawLine(drawPointBeans, Color.RED);
	}

	public void slideChange(int page, String img) {
		// Strokes of the previous page are cleared before the new slide image is loaded.
		duobeiNativeView.clearCanvas();
		ImageLoader.getinstance().setImageAndUrl(duobeiNativeView,img).loadLocalImage();
	}

	public void pptChanged(int page, String img) {
		duobeiNativeView.clearCanvas();
		ImageLoader.getinstance().setImageAndUrl(duobeiNativeView, img).loadLocalImage();
	}


	public void playFinish(String imgUrl) {
		// Ends on the given image with the strokes cleared; the seek bars are left where they are.
		duobeiNativeView.clearCanvas();
		ImageLoader.getinstance().setImageAndUrl(duobeiNativeView, imgUrl).loadLocalImage();
	}

	public void draw(List<DrawObj> mCurrentPageS) {
		duobeiNativeView.draw(mCurrentPageS);
	}

	public void drawText(DrawTextBean drawTextBean) {
		duobeiNativeView.drawText(drawTextBean);
	}

	public void setSeekProgress(int progress) {
		if (mOutSeekbar != null)
			mOutSeekbar.setProgress(progress);
		if (mOutLanSeekbar!=null)mOutLanSeekbar.setProgress(progress);
	}

	/**
	 * Without a next file both bars reset to 0.
	 */
	public void stopTrackTouch(boolean isHaveNextFile, int seekBarPercent) {
		// With a next file, both bars move to seekBarPercent.
		if (isHaveNextFile) {
			if (mOutSeekbar != null) {
				mOutSeekbar.setProgress(seekBarPercent);
			}
			if (mOutLanSeekbar!=null)mOutLanSeekbar.setProgress(seekBarPercent);

		} else {
			if (mOutSeekbar!=null)mOutSeekbar.setProgress(0);
			if (mOutLanSeekbar!=null)mOutLanSeekbar.setProgress(0);

		}
	}

	public void setInitImageURI(String image){
		ImageLoader.getinstance().setImageAndUrl(duobeiNativeView, image).loadLocalImage();

	}

	public void initPlayer(String mobileKey,String roomId,String hlsIdx,String image){
		// Only the image argument is used.
		ImageLoader.getinstance().setImageAndUrl(duobeiNativeView, image).loadLocalImage();
	}


}

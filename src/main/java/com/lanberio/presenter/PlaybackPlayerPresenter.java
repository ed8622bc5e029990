/*
 * Drives the views of recorded-session playback: the whiteboard DuobeiNativeView, the slide
 * JYScrollView, teacher and student JYVideoViews and one seek bar. Slide changes clear the strokes
 * and show the slide image by URI. Stroke and text events are drawn on the whiteboard. Video
 * frames arrive either as Bitmaps or as raw bytes, which are converted at 320x240. The seek bar
 * methods use mSeekBar directly, so setmSeekBar or setOutSeekbar must be called before
 * currentTime, setSeekProgress, stopTrackTouch or playFinish.
 */
package com.lanberio.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.app.res.AppResIds;
import com.lanberio.bean.DrawObj;
import com.lanberio.bean.DrawPointBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.util.BitmapUtils;
import com.lanberio.widget.DuobeiNativeView;
import com.lanberio.widget.JYScrollView;
import com.lanberio.widget.JYVideoView;
import com.lanberio.widget.PlaybackPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 点播播放器的presenter
 */
public class PlaybackPlayerPresenter {
	private Context mContext;
	private DuobeiNativeView duobeiNativeView;

	private SeekBar mSeekBar;
	private JYVideoView teacherImg, studentImg;
	private ViewGroup rootView;
	private PlaybackPlayer player;
	public boolean speed = false;
	private JYScrollView jyScrollView;

	public PlaybackPlayerPresenter(Context mContext, ViewGroup rootView, PlaybackPlayer player) {
		this.mContext = mContext;
		this.rootView = rootView;
		this.player = player;
		initView();
	}

	public void setVideoView(JYVideoView teacherImg, JYVideoView studentImg) {
		this.teacherImg = teacherImg;
		this.studentImg = studentImg;
	}

	private void initView() {
		duobeiNativeView = (DuobeiNativeView) rootView.findViewById(AppResIds.ViewIds.duobeiNativeView);
		jyScrollView= (JYScrollView) rootView.findViewById(AppResIds.ViewIds.jyScrollView);

	}



	public void initPresentation(int width, int height) {
	}

	public void presentationDrawLine(ArrayList currentPagePointBeans, int color) {
		duobeiNativeView.drawLine(currentPagePointBeans,color);
	}

	public void presentationDrawText(DrawTextBean drawTextBean) {
		duobeiNativeView.drawText(drawTextBean);
	}

	public void presentationSlideChanged(int pictureID) {
		duobeiNativeView.clearCanvas();
	}

	public void presentationClean() {
		duobeiNativeView.clearCanvas();
	}

	public void showBmpFrame(int studentID, Bitmap bmp) {
		// −1 selects the teacher view; every other id shares the student view.
		if (studentID == -1) {
			if (teacherImg != null) {
				// A view hidden elsewhere is made visible again when a frame arrives.
				if (teacherImg.getVisibility() != View.VISIBLE) {
					teacherImg.setVisibility(View.VISIBLE);
				}
				teacherImg.setImageBitmap(bmp);

			}
		} else {
			if (studentImg != null) {
				if (studentImg.getVisibility() != View.VISIBLE) {
					studentImg.setVisibility(View.VISIBLE);
				}
				studentImg.setImageBitmap(bmp);
			}
		}

	}

	public void showBmpFrame(int studentID, byte[] bmp ){
		if (studentID == -1) {
			if (teacherImg != null) {
				if (teacherImg.getVisibility() != View.VISIBLE) {
					teacherImg.setVisibility(View.VISIBLE);
				}
				// Raw bytes are turned into a bitmap by BitmapUtils.createMyBitmap with the size
				// fixed at 320 by 240, whatever the frame size of the sender.
				teacherImg.setImageBitmap(BitmapUtils.createMyBitmap(bmp,320,240));
			}
		} else {
			if (studentImg != null) {
				if (studentImg.getVisibility() != View.VISIBLE) {
					studentImg.setVisibility(View.VISIBLE);
				}
				studentImg.setImageBitmap(BitmapUtils.createMyBitmap(bmp,320,240));
			}
		}

	}


	public void hideBmpFrame(int studentID) {
		if (studentID == -1) {
			// Only the bitmap is cleared here, and only on a visible view; the view itself stays
			// visible.
			if (teacherImg != null&&teacherImg.getVisibility()==View.VISIBLE)
				teacherImg.setImageBitmap(null);
		} else {
			if (studentImg != null&&studentImg.getVisibility()==View.VISIBLE)
				studentImg.setImageBitmap(null);
		}

	}

	public void showFrame(int id, byte[] y, byte[] u, byte[] v, int width, int height) {
	}


	public void imageLoadSuccess(Bitmap bitmap){
		duobeiNativeView.setImageBitmap(bitmap);
	}


	public void pptScroll(double rate) {
		// Scales rate from a 640-wide reference to the measured width: a width of 960 and a rate
		// of 320 give y = 480, truncated to an int.
		int y = (int) (jyScrollView.getMeasuredWidth()* rate/640);
		jyScrollView.scrollTo(0, y);
	}

	public void clear() {
		if (teacherImg != null)
			teacherImg.setImageBitmap(null);
		if (studentImg != null)
			studentImg.setImageBitmap(null);
	}

	public JYVideoView getTeacherImg() {
		return teacherImg;
	}

	public JYVideoView getStudentImg() {
		return studentImg;
	}

	public void changePlayState() {
	}

	public void hideBar() {
	}

	public void drawclean() {
		duobeiNativeView.clearCanvas();
	}

	public void currentTime(String progress, int startTime) {
		// mSeekBar must already be set; startTime is used as the bar position and the progress
		// string is ignored.
		mSeekBar.setProgress(startTime);
	}

	public void drawLine(ArrayList<DrawPointBean> drawPointBeans){
		duobeiNativeView.drawLine(drawPointBeans, Color.RED);
	}

	public void slideChange(int page, String img) {
		duobeiNativeView.clearCanvas();
		// img is parsed as a URI and shown directly, after the old strokes are cleared.
		duobeiNativeView.setImageURI(Uri.parse(img));

	}

	public void pptChanged(int page, String img) {
		duobeiNativeView.clearCanvas();
		duobeiNativeView.setImageURI(Uri.parse(img));
	}


	public void playFinish() {
		// Resets everything shown: the video frames, the strokes, the slide image and the seek
		// position.
		clear();
		duobeiNativeView.clearCanvas();
		duobeiNativeView.setImageURI(null);
		mSeekBar.setProgress(0);
	}

	public void draw(List<DrawObj> mCurrentPageS) {
		duobeiNativeView.draw(mCurrentPageS);
	}

	public void drawText(DrawTextBean drawTextBean) {
		duobeiNativeView.drawText(drawTextBean);
	}

	public void setSeekProgress(int progress) {
		mSeekBar.setProgress(progress);
	}

	public void pauseView() {
		// Pausing empties only the video views; the whiteboard and the seek bar keep their state.
		clear();
	}

	public void stopTrackTouch(boolean isHaveNextFile, int seekBarPercent) {
		// With a next file the bar moves to seekBarPercent; otherwise it goes back to 0.
		if (isHaveNextFile) {
			mSeekBar.setProgress(seekBarPercent);
		} else {
			mSeekBar.setProgress(0);
		}

	}


	public SeekBar getmSeekBar() {
		return mSeekBar;
	}

	public void setmSeekBar(SeekBar mSeekBar) {
		// Stores the bar only; setOutSeekbar also sets the 0–500 range and makes the player the
		// listener.
		this.mSeekBar = mSeekBar;
	}

	public void setOutSeekbar(SeekBar mSeekBar) {
		this.mSeekBar = mSeekBar;
		// A range of 0–500 is the scale of every progress value passed in later.
		this.mSeekBar.setMax(500);
		this.mSeekBar.setOnSeekBarChangeListener(player);
	}

	public DuobeiNativeView getDuobeiNativeView() {
		return duobeiNativeView;
	}
}

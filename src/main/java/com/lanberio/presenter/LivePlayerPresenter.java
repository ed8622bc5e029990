/*
 * Routes live-session events to views found in the given root layout. Strokes, text, slide clears
 * and slide images go to the DuobeiNativeView, teacher and student frames go to two JYVideoViews,
 * and slide scrolling goes to a JYScrollView. The constructor looks up the shared views, so the
 * root must already contain them. The video views and surface view are supplied later through
 * setters and may be null; the frame methods check for that.
 */
package com.lanberio.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.app.res.AppResIds;
import com.lanberio.bean.DrawPointBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.widget.DuobeiNativeView;
import com.lanberio.widget.JYScrollView;
import com.lanberio.widget.JYVideoView;
import com.lanberio.widget.LivePlayer;

import java.util.ArrayList;

/**
 * 实时播放器的presenter
 */
public class LivePlayerPresenter {
	private Context mContext;
	private DuobeiNativeView duobeiNativeView;
	private RelativeLayout rlliveroot;

	private JYVideoView teacherImg, studentImg;
	private ViewGroup rootView;
	private LivePlayer player;
	private JYScrollView jyScrollView;
	private SurfaceView mSurfaceView;

	public LivePlayerPresenter(Context mContext, ViewGroup rootView, LivePlayer player) {
		this.mContext = mContext;
		this.rootView = rootView;
		this.player = player;
		initView();
	}

	public void initView() {
		duobeiNativeView = (DuobeiNativeView) rootView.findViewById(AppResIds.ViewIds.duobeiNativeView);
		// The whiteboard view reports back to the player, which serves as its client callback.
		duobeiNativeView.setClientCallback(player);
		jyScrollView= (JYScrollView) rootView.findViewById(AppResIds.ViewIds.jyScrollView);
		rlliveroot= (RelativeLayout) rootView.findViewById(AppResIds.ViewIds.rlLiveRoot);
		jyScrollView.setFocusable(false);
	}

	public void setVideoView(JYVideoView teacherImg, JYVideoView studentImg) {
		this.teacherImg = teacherImg;
		this.studentImg = studentImg;
	}

	public void setSurfaceView(SurfaceView surfaceView) {
		this.mSurfaceView = surfaceView;
	}

	public void initPresentation(int width, int height) {
	}

	public void onlineUserCount(int count) {
	}

	/**
	 * The caller chooses the stroke colour here, unlike drawLine, which always uses red.
	 */
	public void presentationDrawLine(ArrayList currentPagePointBeans, int color) {
		duobeiNativeView.drawLine(currentPagePointBeans,color);
	}

	public void presentationDrawText(DrawTextBean drawTextBean) {
		duobeiNativeView.drawText(drawTextBean);
	}

	public void presentationSlideChanged(int pictureID) {
		// Only the strokes are cleared; pictureID is not used.
		duobeiNativeView.clearCanvas();
	}

	public void presentationClean() {
		duobeiNativeView.clearCanvas();
	}

	public void showBmpFrame(int studentID, Bitmap bmp) {
		// Any id other than −1 goes to the one student view, so all students share it.
		if (studentID == -1) { // teacher
			if (teacherImg != null) {
				// A hidden view becomes visible again on its next frame, which undoes
				// hideBmpFrame.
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

	public void showYUVFrame(int studentID, byte[] bmpyuv, byte[] bmpu, byte[] bmpv, int width, int height) {

	}

	public void hideOnlineUserCount() {
	}

	public void hideBmpFrame(int studentID) {
		if (studentID == -1) { // teacher
			// The bitmap is cleared and the view set to GONE only if the view is currently
			// visible; showBmpFrame reverses this.
			if (teacherImg != null && teacherImg.getVisibility() == View.VISIBLE) {
				teacherImg.setImageBitmap(null);
				teacherImg.setVisibility(View.GONE);
			}
		} else {
			if (studentImg != null && studentImg.getVisibility() == View.VISIBLE) {
				studentImg.setImageBitmap(null);
				studentImg.setVisibility(View.GONE);
			}

		}

	}

	public void hideYUVFrame(int id) {
	}

	public void imageLoadSuccess(Bitmap bitmap){
		duobeiNativeView.setImageBitmap(bitmap);
	}

	public void pptScroll(double rate) {
		// Scales rate from a 640-wide reference to the view's measured width and truncates the
		// result: a width of 1280 and a rate of 100 give y = 200. A view that has not been
		// measured has width 0, so y is 0.
		int y = (int) (jyScrollView.getMeasuredWidth()* rate/640);
		jyScrollView.scrollTo(0, y);
	}



	public void clear() {
		// Empties both video views but leaves their visibility unchanged.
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

	public SurfaceView getSurfaceView() {
		return mSurfaceView;
	}

	public void drawLine(ArrayList<DrawPointBean> drawPointBeans){
		// The colour is fixed to red, whatever the stroke data holds.
		duobeiNativeView.drawLine(drawPointBeans, Color.RED);
	}

	public void drawText(DrawTextBean drawTextBean){
		duobeiNativeView.drawText(drawTextBean);
	}

	public DuobeiNativeView getDuobeiNativeView() {
		return duobeiNativeView;
	}
}

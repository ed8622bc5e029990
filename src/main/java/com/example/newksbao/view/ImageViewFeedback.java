/*
 * Shows one draggable image button over a RelativeLayout and passes taps to a listener the caller
 * supplies. The view, its container and the listener are static, so addView must run before
 * setViewVisible, and removeView detaches and forgets them. Dragging moves the view with layout()
 * inside screen bounds. On release, a move of more than 5 px swallows the tap, and the view slides
 * in 300 ms to the nearer left or right edge. The final margins are saved under feedbackviewX and
 * feedbackviewY, and the next view built reads them to restore its position.
 */
package com.example.newksbao.view;

import android.app.Activity;
import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.annotation.SuppressLint;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.common.library.network.http.client.util.HttpUtil;
import com.example.newksbao.utils.PreferenceUtil;
import com.yingsoft.yixuesanji.Activity.R;

public class ImageViewFeedback {
	public interface OnImageViewLinser{
		void onClike(View v);
	}
	/**
	 * Each call creates a helper instance, which measures the screen once and loads preferences,
	 * but it reuses the static view if one exists. The listener given here replaces the static one
	 * that taps reach.
	 */
	public static ImageView addView(Activity context,RelativeLayout view,OnImageViewLinser onImageViewLinser){
		ImageViewFeedback imageViewFeedback=new ImageViewFeedback(context);
		ImageView feedbackView=imageViewFeedback.getFeedBackView();
		view.addView(feedbackView);
		mViewContainer=view;
		linser=onImageViewLinser;
		return feedbackView;
	}
	/**
	 * Detaches the view and lets go of it and its container, so no activity is kept alive; a later
	 * addView builds a new view at the saved position.
	 */
	public static void removeView(){
		if(mViewContainer!=null)
		mViewContainer.removeView(imgview);
		imgview=null;
		mViewContainer=null;
	}
	/**
	 * Measures only while mScreenHeight is still -1, so the first instance fixes the drag bounds
	 * for all later ones. The status bar is subtracted from the height, e.g. 1920 - 63 = 1857.
	 */
	private void setScreenHW(){
		if (mScreenHeight < 0) {
			Point size=Tools.getScreenSize(context);
			mScreenWidth=size.x;
			mScreenHeight=size.y-Tools.getStatusBarHeight(context);
		}
	}
	
	/**
	 * GONE, not INVISIBLE, so the hidden view also takes no space in the container.
	 */
	public static void setViewVisible(boolean flag){
		if (flag==false) {
			imgview.setVisibility(View.GONE);
		}else{
			imgview.setVisibility(View.VISIBLE);
		}
	}
	
	Activity context;
	private ImageViewFeedback(Activity context){
		this.context=context;
		setScreenHW();
		this.preferenceUtil=PreferenceUtil.getInstance(context);
	}
	protected PreferenceUtil preferenceUtil;
	private static final String TAG="ImageViewFeedback";
	static OnImageViewLinser linser;
	private static int statusBarHeight=-1;
	static int mScreenWidth=-1;
	static int mScreenHeight=-1;
	private static ImageView imgview;
	private static RelativeLayout mViewContainer;
	private boolean isCheck;
	private String turnUrl;
	private static HttpUtil httpUtil;
	
	private ImageView getFeedBackView() {
		// Built on the first call after removeView. Until the next removeView, later calls ignore
		// this instance's context and return that view.
		if (imgview != null) {
			return imgview;
		} else {
			imgview = new ImageView(context);
			imgview.setClickable(true);
			imgview.setFocusable(true);
			imgview.setImageResource(R.drawable.up);
			setFeeBackParams(imgview);
			// The static listener is read at tap time, so the tap reaches whichever listener the
			// latest addView supplied.
			imgview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					linser.onClike(v);
				}
			});
			setFeedBackViewDragTouch(imgview);
			return imgview;
		}
	}
	
	
	/**
	 * Does nothing before addView or after removeView.
	 */
	public static void setImage(int res){
		if(imgview!=null){
			imgview.setImageResource(res);
		}
	}
	private void setFeeBackParams(View v) {
		int x=preferenceUtil.getInt("feedbackviewX", 0);
		int y=preferenceUtil.getInt("feedbackviewY", 0);
		// Both keys read 0 when nothing is saved yet, giving the bottom-right default 20 px from
		// the right and 218 px from the bottom. A view saved at the left edge with top 0 also
		// takes this branch.
		if (x==0&&y==0) {
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			lp.setMargins(0,0,20,218);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			v.setLayoutParams(lp);
		}else{

			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			// Saved values are left and top margins in pixels, the same form that
			// setImageViewNearEdge stores.
			lp.setMargins(x,y, 0, 0);
			v.setLayoutParams(lp);
		}
	}
	
	/**
	 * Raw screen coordinates. The last-move pair is updated on every move to compute deltas; the
	 * start-down pair stays fixed for the tap-or-drag test on release.
	 */
	int lastMoveX, lastMoveY;
	int startDownX, startDownY;
	boolean isIntercept = false;

	private void setFeedBackViewDragTouch(final ImageView v) {
		OnTouchListener l = new OnTouchListener() {
			@Override
			public boolean onTouch(final View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Reset here so that an earlier drag cannot make this gesture return true and
					// block its click.
					isIntercept = false;
					lastMoveX = (int) event.getRawX();
					lastMoveY = (int) event.getRawY();
					startDownX = lastMoveX;
					startDownY = lastMoveY;
					break;

				case MotionEvent.ACTION_MOVE:
					int dx = (int) event.getRawX() - lastMoveX;
					int dy = (int) event.getRawY() - lastMoveY;

					// Moves all four edges by the delta. E.g. left 1000 plus dx 20, on a 1080-wide
					// screen with a 120-wide view, gives r 1140, which the clamp below turns into
					// l 960 and r 1080.
					int l = v.getLeft() + dx;
					int t = v.getTop() + dy;

					int r = v.getRight() + dx;
					int b = v.getBottom() + dy;

					// 下面判断移动是否超出屏幕
					if (l < 0) {
						l = 0;
						r = l + v.getWidth();
					}
					if (r > mScreenWidth) {
						r = mScreenWidth;
						l = r - v.getWidth();
					}
					if (t < 0) {
						t = 0;
						b = t + v.getHeight();
					}
					if (b > mScreenHeight) {
						b = mScreenHeight;
						t = b - v.getHeight();
					}
					// layout() moves the view at once, but a later layout pass would put it back
					// at its margins. That is why ACTION_UP writes the position into LayoutParams.
					v.layout(l, t, r, b);
					lastMoveX = (int) event.getRawX();
					lastMoveY = (int) event.getRawY();
					break;
					
				case MotionEvent.ACTION_UP:
					// Measured from the press point, not the last move. E.g. down at (100,200) and
					// up at (103,209) gives dy 9 > 5, so the event is consumed and no click fires.
					int lastMoveDx = Math.abs((int) event.getRawX()- startDownX);
					int lastMoveDy = Math.abs((int) event.getRawY()- startDownY);
					Log.d(TAG, "lastMoveDx = " + lastMoveDx+ " lastMoveDy = " + lastMoveDy);
					if (5 < lastMoveDx || 5 < lastMoveDy) {
						isIntercept = true;
					} else {
						isIntercept = false;
					}
					LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					lp.setMargins(v.getLeft(), v.getTop(), 0, 0);
					System.out.println("===v.getWidth()"+v.getWidth()+"====v.getleft:"+v.getLeft()+"====v.getTop:"+v.getTop()+"===Tools.getScreenSize(context).x:"+Tools.getScreenSize(context).x);
					v.setLayoutParams(lp);
					setImageViewNearEdge(v);
					break;
				default:
					break;
				}
				// Returning false lets the view's own touch handling run, which is what delivers
				// the click. Only an ACTION_UP after a drag returns true.
				return isIntercept ;
			}

		};
		v.setOnTouchListener(l);
	}
	
	/**
	 * Picks an edge by comparing the left position with half the screen width and slides there
	 * with a translate animation. When the animation ends, it swaps the animation for real margins
	 * and saves them.
	 */
	protected void setImageViewNearEdge(final View v) {

		if (v.getLeft()<Tools.getScreenSize(context).x/2) {
			Log.d(TAG, "left");
			// Moves by minus the left offset, so the view ends at x = 0.
			TranslateAnimation t=new TranslateAnimation(0, -v.getLeft(), 0, 0);
			t.setDuration(300);
			t.setRepeatCount(0);
			// fillAfter keeps the view drawn at the end point until onAnimationEnd sets real
			// margins. Without it, the view would jump back to its old spot in between.
			t.setFillAfter(true);
			t.setRepeatMode(0);
			t.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					Log.d(TAG, "==left:onAnimationStart");
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {

				}
				
				@SuppressLint("NewApi")
				@Override
				public void onAnimationEnd(Animation animation) {
					Log.d(TAG, "==onAnimationEnd");
					// Cleared first; otherwise the kept translation would add to the new margin
					// and draw the view past the edge.
					v.clearAnimation();
					LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					lp.setMargins(0, v.getTop(), 0, 0);
					v.setLayoutParams(lp);
					v.postInvalidateOnAnimation();
					// Persisted so the next view built restores this edge position.
					preferenceUtil.saveInt("feedbackviewX", 0);
					preferenceUtil.saveInt("feedbackviewY", v.getTop());
				}
			});
			v.startAnimation(t);
			Log.d(TAG, "==startNow");
		}else {
			// E.g. a 1080-wide screen and a 120-wide view at left 700: since 700 ≥ 540 it moves by
			// 1080 - 700 - 120 = 260 and ends with left margin 960.
			TranslateAnimation t=new TranslateAnimation(0, Tools.getScreenSize(context).x-v.getLeft()-v.getWidth(), 0, 0);
			t.setDuration(300);
			t.setRepeatCount(0);
			t.setRepeatMode(0);
			t.setFillAfter(true);
			t.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					System.out.println("==right:onAnimationStart");
					Log.d(TAG, "==right:onAnimationStart");

				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@SuppressLint("NewApi")
				@Override
				public void onAnimationEnd(Animation animation) {
					System.out.println("==right:onAnimationEnd");
					Log.d(TAG, "==right:onAnimationEnd");
					v.clearAnimation();
					LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					lp.setMargins(Tools.getScreenSize(context).x-v.getWidth(), v.getTop(), 0, 0);
					v.setLayoutParams(lp);
					v.postInvalidateOnAnimation();
					preferenceUtil.saveInt("feedbackviewX", Tools.getScreenSize(context).x-v.getWidth());
					preferenceUtil.saveInt("feedbackviewY",  v.getTop());
				}
			});
			v.startAnimation(t);
			System.out.println("===right startNow");
			Log.d(TAG, "===right startNow");
		}

	}
}

/*
 * Draws one white frame on a SurfaceView from a background thread each time its surface is
 * created. The constructors register the view as its holder's callback and prepare an unstarted
 * DrawThread. surfaceCreated starts that thread, and surfaceDestroyed clears the shared running
 * flag for a thread still in its loop.
 */
package com.lanberio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Surface view whose background thread clears the canvas to white once and then stops.
 */
public class NewSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	private SurfaceHolder holder;

	private DrawThread myThread;

	public NewSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public NewSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NewSurfaceView(Context context) {
		super(context);
		init();
	}

	/**
	 * Every constructor ends here, so myThread is never null when surfaceCreated runs.
	 */
	private void init() {
		holder = getHolder();// 管理该组件的SurfaceHolder
		holder.addCallback(this);

		myThread = new DrawThread(holder);// 创建一个绘图线程
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A Thread can be started only once, so a surface created again gets a new one.
		if (myThread.getState() != Thread.State.NEW)
			myThread = new DrawThread(holder);
		myThread.running = true;
		myThread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		myThread.running = false;
	}

	class DrawThread extends Thread {
		public boolean running = false;
		private SurfaceHolder surfaceHolder;
		private Paint paint;

		public DrawThread(SurfaceHolder surfaceHolder) {
			this.surfaceHolder = surfaceHolder;
			this.running = true;// 标志为运行状态
		}

		@Override
		public void run() {
			super.run();
			while (running) {
				Canvas canvas = surfaceHolder.lockCanvas();// 获取画布
				try {
					synchronized (surfaceHolder) {
						if (canvas != null) {// 此处容易发生空指针异常
							canvas.drawColor(Color.WHITE);// 清屏

							Paint paint = new Paint();
							paint.setColor(Color.BLUE);
							paint.setStrokeWidth(5);
							Thread.sleep(1000);
							// Clearing the flag after one drawn frame ends the loop. When
							// lockCanvas returns null nothing is drawn, and the loop tries again
							// while running stays true.
							running = false;
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Posting in finally releases the locked canvas even when the sleep is
					// interrupted.
					if (canvas != null) {
						surfaceHolder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}
	}

}

/*
 * Renders frames on a SurfaceView from its own thread: surfaceCreated starts run(), which redraws
 * in a loop while flag is set, and surfaceDestroyed clears flag. CreateBitmap turns a byte frame
 * into an RGB_565 bitmap kept in the bitmap field and sets srcRect to its size. DrawByteBuffer
 * paints that bitmap over black into srcRect, but only once a bitmap exists and setPixel has
 * stored a non-null pixel array.
 */
package com.lanberio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Process;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanberio.util.BitmapUtils;

public class MySufaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	private SurfaceHolder mHolder;
	private Canvas mCanvas;
	/**
	 * Volatile so the draw thread sees the stop set from another thread.
	 */
	private volatile boolean flag;
	private byte[] pixel;
	private Paint paint;
	private Paint bgPaint;
	private Rect dstRect;
	private int width, height;
	private Thread drawThread;
	private Rect srcRect = new Rect();
	int mcwidth = 0, mcheight = 0;
	/**
	 * Caps the crop at a third of the bitmap side.
	 */
	private float max_cut_imgscale = 1.0f / 3.0f;
	
	public MySufaceView(Context context) {
		super(context);
		init();
	}

	public MySufaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mHolder = getHolder();
		mHolder.addCallback(this);
		
		bgPaint = new Paint();
		bgPaint.setColor(Color.WHITE);
		setFocusable(true);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLUE);
		paint.setStrokeWidth(10);
		paint.setStyle(Paint.Style.FILL);
		dstRect = new Rect();
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		drawThread = new Thread(this);
		flag = true;
		drawThread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.d("surfaceChanged", "haha");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		flag = false;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key stops the draw loop as if the surface were gone.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			surfaceDestroyed(mHolder);
		}
		return super.onKeyUp(keyCode, event);
	}
	
	public void run() {
		// Each draw holds mHolder's monitor, and exceptions are caught inside the loop so one bad
		// frame does not end the thread.
		while (flag) {
			try {
				synchronized (mHolder) {
					Draw();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (mCanvas != null) {
				}
			}
		}
	}
	
	Bitmap bitmap;
	/**
	 * Each frame makes a new bitmap; the source rect is reset when the size changes.
	 */
	public Bitmap CreateBitmap(byte[] mp, int mwidth, int mheight) {
			int rgbB[] = BitmapUtils.convertByteToColor(mp);
			// Display priority is requested only on the first frame, while no bitmap exists.
			if (bitmap == null) {
				try {
					Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY);
				} catch (Exception e) {
				}
			}
			// srcRect is also the draw target in DrawByteBuffer, so it follows the last frame's
			// size, e.g. 640x480 gives (0,0,640,480).
			if (bitmap != null
					&& (srcRect.bottom != mheight || srcRect.right != mwidth))
				bitmap = null;
			if (bitmap == null) {
				bitmap = Bitmap.createBitmap(rgbB, 0, mwidth, mwidth, mheight,
						Bitmap.Config.RGB_565);
				srcRect.left = 0;
				srcRect.top = 0;
				srcRect.bottom = mheight;
				srcRect.right = mwidth;
			} else {
				bitmap = Bitmap.createBitmap(rgbB, 0, mwidth, mwidth, mheight,
						Bitmap.Config.RGB_565);
			}
		
		return bitmap;
	}
	
	protected void Draw() {
		DrawByteBuffer();
	}
	
	public byte[] getPixel() {
		return pixel;
	}
	
	public void setPixel(byte[] src, int w, int h) {
		this.pixel = src;
		this.width = w;
		this.height = h;
	}
	
	public void DrawByteBuffer() {
		if (bitmap != null) {
			if (pixel != null) {
				// Locking with srcRect limits the dirty region to the frame's rectangle.
				Canvas canvas = mHolder.lockCanvas(srcRect);
				if (canvas != null) {
					Paint p = new Paint();
		            p.setAntiAlias(true);
					Matrix matrixy = new Matrix();
		            int cw = canvas.getWidth();
		            int ch = canvas.getHeight();
		            int bw = bitmap.getWidth();
		            int bh = bitmap.getHeight();
		            // crop offsets and scale are computed but not used; the bitmap is drawn into srcRect
		            float post = 0,posy = 0,scale = 0;
		            // Example: canvas 1000x500, bitmap 800x600: 500*800 < 1000*600, so the else
		            // branch gives post = 600 - 500*800/1000 = 200, not above the cap 600/3 = 200,
		            // posy = -200*500/(400*2) = -125 and scale = 500/400 = 1.25.
		            if (ch * bw > cw * bh) {
						post = bw - (float) cw * bh / ch;
						if(post > bw * max_cut_imgscale){
							post = bw * max_cut_imgscale;
							posy = (ch - (float) bh * cw / (bw - post)) / 2.0f;
						}
						posy = -post * cw / ((bw - post) * 2.0f);
						scale = cw / (bw - post);
		            }
		            else
	            	{
						post = bh - (float) ch * bw / cw;
						if(post > bh * max_cut_imgscale){
							post = bh * max_cut_imgscale;
							posy = (cw - (float) bw * ch / (bh - post)) / 2.0f;
						}
						posy = -post * ch / ((bh - post) * 2.0f);
						scale = ch / (bh - post);
	            	   }
					// The whole bitmap is stretched into srcRect over a black fill.
					canvas.drawColor(Color.BLACK);
					canvas.drawBitmap(bitmap, null, srcRect, p);
					
					mHolder.unlockCanvasAndPost(canvas);
				} else {
					Log.i("ANYCHAT", "Invalid canvas!");
				}
			}

		}
		
	}
	
	
}

/*
 * Holds the target surface, the user whose frames it shows, and the frame size, which setFormat
 * must set before showData is called. showData copies the frame out of a larger buffer and builds
 * a bitmap. It then locks the surface's canvas, draws a centred slice of the frame over the whole
 * canvas, and posts it.
 */
package com.lanberio.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;

/**
 * Draws one user's frames (RGB, as BitmapUtils) on a surface, centre-cropped to the surface's
 * shape, cutting at most maxCutScale of the frame.
 */
public class VideoRender {
	private final SurfaceHolder holder;
	private int userId = -1;
	private int width;
	private int height;
	/**
	 * At 1 the whole excess may be cut; at 0 nothing is cut, so the frame is stretched to the
	 * canvas.
	 */
	private float maxCutScale = 1f;

	public VideoRender(SurfaceHolder holder) {
		this.holder = holder;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setFormat(int width, int height) {
		if (width <= 0 || height <= 0) {
			throw new IllegalArgumentException("bad size " + width + "x" + height);
		}
		this.width = width;
		this.height = height;
	}

	public void setMaxCutScale(float maxCutScale) {
		this.maxCutScale = maxCutScale;
	}

	public void showData(byte[] data, int off, int len) {
		byte[] frame = new byte[len];
		System.arraycopy(data, off, frame, 0, len);
		Bitmap bitmap = BitmapUtils.createMyBitmap(frame, width, height);
		Canvas canvas = holder.lockCanvas();
		// With no canvas the frame is dropped; the bitmap has already been built.
		if (canvas == null) {
			return;
		}
		Rect dst = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
		Rect src = new Rect(0, 0, width, height);
		float frameRatio = (float) width / height;
		float viewRatio = (float) dst.width() / dst.height();
		if (frameRatio > viewRatio) {
			// For a frame wider than the view, the width that matches the view's shape is kept,
			// but never less than (1 - maxCutScale) of the frame. A 640x480 frame on a square view
			// with scale 0.1 keeps max(480, 576) = 576 columns, from 32 to 608.
			int keep = Math.max((int) (height * viewRatio), (int) (width * (1 - maxCutScale)));
			src.left = (width - keep) / 2;
			src.right = src.left + keep;
		} else if (frameRatio < viewRatio) {
			// The taller case mirrors this on rows; equal ratios leave src as the whole frame.
			int keep = Math.max((int) (width / viewRatio), (int) (height * (1 - maxCutScale)));
			src.top = (height - keep) / 2;
			src.bottom = src.top + keep;
		}
		canvas.drawBitmap(bitmap, src, dst, null);
		holder.unlockCanvasAndPost(canvas);
	}
}

/*
 * Thin bar that fills from the left in proportion to a progress value of 0 to 100. setProgress
 * stores the value and schedules a redraw.
 */
package com.example.newksbao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 网页加载的细进度条，进度 0..100
 */
public class FsProgressBar extends View {
	private final Paint paint = new Paint();
	private int progress;

	public FsProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.rgb(0x2e, 0x9b, 0xf0));
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// E.g. a width of 300 and progress 40 draw a full-height rectangle 120 px wide; progress 0
		// draws nothing visible.
		canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
	}
}

/*
 * Image view that drops its drawable and bitmap when detached from a window.
 */
package com.lanberio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class JYVideoView
  extends ImageView
{
  public JYVideoView(Context context)
  {
    super(context);
  }

  public JYVideoView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public JYVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    // Clearing both on detach releases the view's reference to the image.
    setImageDrawable(null);
    setImageBitmap(null);
  }
}

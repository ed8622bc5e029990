package com.lanberio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class JYVideoView
  extends ImageView
{
  public JYVideoView(Context paramContext)
  {
    super(paramContext);
  }

  public JYVideoView(Context paramContext, AttributeSet paramAttributeSet) {
    super(paramContext, paramAttributeSet);
  }

  public JYVideoView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
    super(paramContext, paramAttributeSet, paramInt);
  }

  /**
   * Clears the image on detach so this view no longer keeps the bitmap or drawable.
   */
  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    setImageDrawable(null);
    setImageBitmap(null);
  }
}

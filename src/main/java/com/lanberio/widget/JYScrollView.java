/*
 * Scroll view forced to an exact 4:3 box derived from the incoming height spec.
 */
package com.lanberio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class JYScrollView
  extends ScrollView
{
  private Context mContext;
  private int heightSpec;
  private int widthSpec;

  public JYScrollView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init(context);
  }

  private void init(Context context) {
    mContext = context;
  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // The width is derived from the height spec's size, so a height of 480 gives an exact width of
    // 640.
    heightSpec = measureHeight(heightMeasureSpec);
    widthSpec = measureWidth(heightMeasureSpec);
    super.onMeasure(widthSpec, heightSpec);
  }

  private int measureWidth(int measureSpec) {
    int size = View.MeasureSpec.getSize(measureSpec);
    // Scales the given size by 4/3 using integer division, so 100 becomes 133.
    return View.MeasureSpec.makeMeasureSpec(size * 4 / 3, View.MeasureSpec.EXACTLY);
  }

  private int measureHeight(int measureSpec) {
    return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), View.MeasureSpec.EXACTLY);
  }
}

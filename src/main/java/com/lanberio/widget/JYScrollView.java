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

  public JYScrollView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    init(paramContext);
  }

  private void init(Context paramContext) {
    mContext = paramContext;
  }

  /**
   * Both specs come from the height spec: height stays as given and width becomes 4/3 of it, both
   * EXACTLY, e.g. height 300 gives width 400.
   */
  protected void onMeasure(int paramInt1, int paramInt2)
  {
    heightSpec = measureHeight(paramInt2);
    widthSpec = measureWidth(paramInt2);
    super.onMeasure(widthSpec, heightSpec);
  }

  private int measureWidth(int paramInt) {
    int i = View.MeasureSpec.getSize(paramInt);
    // 1073741824 is MeasureSpec.EXACTLY.
    return View.MeasureSpec.makeMeasureSpec(i * 4 / 3, 1073741824);
  }

  private int measureHeight(int paramInt) {
    return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(paramInt), 1073741824);
  }
}

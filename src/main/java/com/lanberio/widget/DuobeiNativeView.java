package com.lanberio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lanberio.bean.DrawObj;
import com.lanberio.bean.DrawPointBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.callback.ClientCallback;
import com.lanberio.util.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Image view that overlays lines and text given in a 640x480 coordinate space, scaled to the view
 * width with a 4:3 height.
 */
public class DuobeiNativeView
  extends ImageView
{
  private List<DrawObj> list = new ArrayList();
  private Object drawToken = new Object();
  private static final String TAG = "DuobeiNativeView";
  private Paint drawPaint;
  private Path path;
  private int drawColor;
  private int width;
  private int height;
  private Context mContext;
  private float x;
  private float y;
  private ArrayList<DrawPointBean> pointList;
  private ClientCallback cb;

  public DuobeiNativeView(Context paramContext,
      AttributeSet paramAttributeSet) {
    super(paramContext, paramAttributeSet);
    path = new Path();
    // -65536 is 0xFFFF0000, opaque red.
    drawColor = -65536;
    pointList = new ArrayList();
    init(paramContext);
  }

  public void setClientCallback(ClientCallback callback) {
    this.cb = callback;
  }

  private void init(Context paramContext) {
    mContext = paramContext;
    // Flag 1 is ANTI_ALIAS_FLAG.
    drawPaint = new Paint(1);
    drawPaint.setStyle(Paint.Style.FILL);
    drawPaint.setStrokeWidth(2.0F);
  }

  protected void onMeasure(int paramInt1, int paramInt2) {
    if (getDrawable() == null) {
      super.onMeasure(paramInt1, paramInt2);
      width = getMeasuredWidth();
      height = getMeasuredHeight();
    } else if (getDrawable().getIntrinsicWidth() * 3 / 4 > getDrawable().getIntrinsicHeight()) {
      super.onMeasure(paramInt1, paramInt2);
      width = getMeasuredWidth();
      height = getMeasuredHeight();
    } else {
      width = View.MeasureSpec.getSize(paramInt1);
      height = (width * getDrawable().getIntrinsicHeight() / getDrawable().getIntrinsicWidth());
      setMeasuredDimension(width, height);
    }
  }

  protected void onDraw(Canvas paramCanvas) {
    super.onDraw(paramCanvas);
    // Text size and stroke scale from a 480-unit height, e.g. width 640 gives height 480 and text
    // size 14.
    drawPaint.setTextSize(14.0F * getMeasuredWidth() * 3.0F / 4.0F / 480.0F);
    drawPaint.setStrokeWidth(2.0F * getMeasuredWidth() * 3.0F / 4.0F / 480.0F);
    if (list.size() <= 0) {
      return;
    }
    Iterator localIterator = list.iterator();
    while (localIterator.hasNext()) {
      DrawObj localDrawObj = (DrawObj)localIterator.next();
      // Anything that is not text is taken to be a point list.
      if ((localDrawObj.getObj() instanceof DrawTextBean)) {
        DrawTextBean localDrawTextBean = (DrawTextBean)localDrawObj.getObj();
        drawPaint.setColor(localDrawObj.getColor());
        drawPaint.setStyle(Paint.Style.FILL);
        paramCanvas.drawText(localDrawTextBean.text, 
            (float)(localDrawTextBean.fromX * getMeasuredWidth() / 640.0D),
            (float)(localDrawTextBean.fromY * getMeasuredWidth() * 3.0D / 4.0D / 480.0D), drawPaint);
      } else {
        @SuppressWarnings({"unchecked", "rawtypes"})
        ArrayList<DrawPointBean> list1 = (ArrayList)localDrawObj.getObj();
        path.reset();
        drawPaint.setColor(localDrawObj.getColor());
        drawPaint.setStyle(Paint.Style.STROKE);
        // getPath returns a new path, so the reset above is overwritten.
        path = CommonUtils.getPath(list1, getMeasuredWidth(), getMeasuredWidth() * 3 / 4);
        paramCanvas.drawPath(path, drawPaint);
      }
    }
  }

  public void drawLine(ArrayList<DrawPointBean> paramArrayList, int paramInt)
  {
    // drawToken guards additions from drawLine, drawText and clearCanvas; onDraw and draw do not
    // take it.
    synchronized (drawToken) {
      list.add(new DrawObj(paramInt, paramArrayList));
      invalidate();
    }
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    float f4 = paramMotionEvent.getX();
    float f5 = paramMotionEvent.getY();
    x = f4;
    y = f5;
    // Converts touch coordinates into the 640x480 space, e.g. x=320 on a 640-wide view gives 320.
    float f1 = f4 * 640.0F / getMeasuredWidth();
    float f2 = f5 * 480.0F / (getMeasuredWidth() * 3 / 4);
    DrawPointBean localDrawPointBean = new DrawPointBean(f1, f2);
    switch (paramMotionEvent.getAction()) {
      case MotionEvent.ACTION_DOWN:
        pointList.clear();
        pointList.add(localDrawPointBean);

        break;
      case MotionEvent.ACTION_MOVE:
        boolean bool = pointList.add(localDrawPointBean);

        break;
      case MotionEvent.ACTION_UP:
        pointList.add(localDrawPointBean);
        if (cb != null) {
          cb.publicDrawLineMsg(new ArrayList(pointList));
        }
        performClick();
        break;
    }
    // Always consumes the event; a finished stroke goes to the callback.
    return true;
  }

  public void drawText(DrawTextBean paramDrawTextBean)
  {
    synchronized (drawToken) {
      // Text is always drawn in red.
      list.add(new DrawObj(-65536, paramDrawTextBean));
      invalidate();
    }
  }

  public void clearCanvas() {
    synchronized (drawToken) {
      list.clear();
      invalidate();
    }
  }

  /**
   * Appends without clearing the existing items.
   */
  public void draw(List<DrawObj> paramList) {
    Iterator localIterator = paramList.iterator();
    while (localIterator.hasNext()) {
      DrawObj localDrawObj = (DrawObj)localIterator.next();
      list.add(localDrawObj);
    }
    invalidate();
  }
}

/*
 * Image view that draws strokes and text over its picture, using a fixed 640x480 logical space
 * scaled to the view width. Touch events collect one stroke's points in that space and pass a copy
 * to the client callback on release. Strokes and text arriving through drawLine, drawText and draw
 * are stored in list, and onDraw replays them all. clearCanvas empties the list.
 */
package com.lanberio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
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

public class DuobeiNativeView
  extends ImageView
{
  /**
   * Holds every stroke or text item, in order, to be replayed on each draw.
   */
  private List<DrawObj> list = new ArrayList();
  /**
   * Lock used by drawLine, drawText and clearCanvas while changing list.
   */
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
  /**
   * Points of the stroke in progress, in logical 640x480 units; an ACTION_DOWN resets it.
   */
  private ArrayList<DrawPointBean> pointList;
  private ClientCallback cb;

  public DuobeiNativeView(Context context,
      AttributeSet attrs) {
    super(context, attrs);
    path = new Path();
    drawColor = Color.RED;
    pointList = new ArrayList();
    init(context);
  }

  public void setClientCallback(ClientCallback callback) {
    this.cb = callback;
  }

  private void init(Context context) {
    mContext = context;
    drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    drawPaint.setStyle(Paint.Style.FILL);
    drawPaint.setStrokeWidth(2.0F);
  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (getDrawable() == null) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      width = getMeasuredWidth();
      height = getMeasuredHeight();
    } else if (getDrawable().getIntrinsicWidth() * 3 / 4 > getDrawable().getIntrinsicHeight()) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      width = getMeasuredWidth();
      height = getMeasuredHeight();
    } else {
      width = View.MeasureSpec.getSize(widthMeasureSpec);
      height = (width * getDrawable().getIntrinsicHeight() / getDrawable().getIntrinsicWidth());
      setMeasuredDimension(width, height);
    }
  }

  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Text size and stroke width scale with the view width relative to 640: at a width of 640 they
    // are 14 and 2, and at 1280 they are 28 and 4.
    drawPaint.setTextSize(14.0F * getMeasuredWidth() * 3.0F / 4.0F / 480.0F);
    drawPaint.setStrokeWidth(2.0F * getMeasuredWidth() * 3.0F / 4.0F / 480.0F);
    if (list.size() <= 0) {
      return;
    }
    Iterator iterator = list.iterator();
    while (iterator.hasNext()) {
      DrawObj drawObj = (DrawObj)iterator.next();
      // Each item holds either a DrawTextBean or a list of points; anything not text is cast to a
      // point list.
      if ((drawObj.getObj() instanceof DrawTextBean)) {
        DrawTextBean textBean = (DrawTextBean)drawObj.getObj();
        drawPaint.setColor(drawObj.getColor());
        drawPaint.setStyle(Paint.Style.FILL);
        // Logical coordinates map to pixels by width/640; the view height is taken as width*3/4.
        // At a width of 1280, (100, 100) lands at (200, 200).
        canvas.drawText(textBean.text, 
            (float)(textBean.fromX * getMeasuredWidth() / 640.0D),
            (float)(textBean.fromY * getMeasuredWidth() * 3.0D / 4.0D / 480.0D), drawPaint);
      } else {
        @SuppressWarnings({"unchecked", "rawtypes"})
        ArrayList<DrawPointBean> points = (ArrayList)drawObj.getObj();
        path.reset();
        drawPaint.setColor(drawObj.getColor());
        drawPaint.setStyle(Paint.Style.STROKE);
        // The path is rebuilt from the points for each stroke, with a 4:3 box derived from the
        // width.
        path = CommonUtils.getPath(points, getMeasuredWidth(), getMeasuredWidth() * 3 / 4);
        canvas.drawPath(path, drawPaint);
      }
    }
  }

  /**
   * Queues a stroke for replay and schedules a redraw; points are expected in logical units.
   */
  public void drawLine(ArrayList<DrawPointBean> points, int color)
  {
    synchronized (drawToken) {
      list.add(new DrawObj(color, points));
      invalidate();
    }
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  public boolean onTouchEvent(MotionEvent event)
  {
    float touchX = event.getX();
    float touchY = event.getY();
    x = touchX;
    y = touchY;
    // Converts pixels to logical units, the reverse of onDraw. At a width of 1280, a touch at
    // (320, 480) becomes (160, 240).
    float pointX = touchX * 640.0F / getMeasuredWidth();
    float pointY = touchY * 480.0F / (getMeasuredWidth() * 3 / 4);
    DrawPointBean point = new DrawPointBean(pointX, pointY);
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        pointList.clear();
        pointList.add(point);

        break;
      case MotionEvent.ACTION_MOVE:
        pointList.add(point);

        break;
      case MotionEvent.ACTION_UP:
        pointList.add(point);
        if (cb != null) {
          // A copy is sent so the next ACTION_DOWN clearing pointList doesn't change the stroke
          // already handed off.
          cb.publicDrawLineMsg(new ArrayList(pointList));
        }
        performClick();
        break;
    }
    // Always consumes the event; a finished stroke goes to the callback.
    return true;
  }

  public void drawText(DrawTextBean bean)
  {
    synchronized (drawToken) {
      list.add(new DrawObj(Color.RED, bean));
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
   * Appends the items after any already stored and redraws; existing items are not cleared.
   */
  public void draw(List<DrawObj> objs) {
    Iterator iterator = objs.iterator();
    while (iterator.hasNext()) {
      DrawObj drawObj = (DrawObj)iterator.next();
      list.add(drawObj);
    }
    invalidate();
  }
}

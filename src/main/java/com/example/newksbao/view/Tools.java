/*
 * Static helpers for screen measures: a screen size kept in one shared Point, dip-to-pixel
 * conversion, and a cached status bar height.
 */
package com.example.newksbao.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class Tools {

	/**
	 * Returned as is, so every caller gets this same mutable object.
	 */
	public static final Point screenSize = new Point();
	public static Point getScreenSize(Context context) {
		// Without a context this returns whatever was measured before, which is (0,0) if nothing
		// has been measured yet.
		if (context==null) {
			return screenSize;
		}
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		if (wm != null) {
			DisplayMetrics metrics = new DisplayMetrics();
			Display dis = wm.getDefaultDisplay();
			if (dis != null) {
				dis.getMetrics(metrics);
				int screenWidth = metrics.widthPixels;
				int screenHeight = metrics.heightPixels;
				// A positive product means both sides are nonzero, so a display not yet measured
				// cannot overwrite the cache.
				if (screenWidth * screenHeight > 0) {
					// Replaced when either side is larger. E.g. a cache of 1080x1920 becomes
					// 1920x1080 after rotation, because 1920 > 1080.
					if (screenWidth > screenSize.x || screenHeight > screenSize.y) {
						screenSize.set(screenWidth, screenHeight);
					}
				}
			}
		}
		return screenSize;
	}

	public static int dip2px(Context context, float dipValue) {  
		// A density of 2.0 is used when no display metrics can be read.
		float scale=2.0f;
		if(context!=null)
		{
			WindowManager wm = (WindowManager) context
			.getSystemService(Context.WINDOW_SERVICE);
			if(wm!=null)
			{
				DisplayMetrics m = new DisplayMetrics();
				Display d=wm.getDefaultDisplay();
				if(d!=null)
				{
					d.getMetrics(m);
					scale=m.density;
				}
				
			}
		}
	    // Adding 0.5 rounds to the nearest pixel, e.g. 3 dip at density 1.5 gives 4.5 + 0.5 = 5.
	    return (int) (dipValue * scale + 0.5f);  
	}    

	



	
	private static  int statusBarHeight =0;
    public static int getStatusBarHeight(Context context) {  
        // The visible frame's top is 0 until the window is laid out, and the resource lookup below
        // covers that case.
        if (statusBarHeight <= 0) {  
            Rect rect = new Rect();  
            Activity activity = (Activity)context;  
            Window window = activity.getWindow();  
            View view = window.getDecorView();  
            view.getWindowVisibleDisplayFrame(rect);  
            statusBarHeight = rect.top;  
        }  
        // status bar height by the resource  
        if (statusBarHeight <= 0) {  
            try {   
                // Reads the platform's status_bar_height resource id by reflection. Any failure is
                // printed and leaves 0, and since only positive values are cached, the next call
                // tries again.
                Class<?> c = Class.forName("com.android.internal.R$dimen");    
                Object obj = c.newInstance();    
                Field field = c.getField("status_bar_height");    
                int id = Integer.parseInt(field.get(obj).toString());    
                statusBarHeight = context.getResources().getDimensionPixelSize(id);    
            } catch (Exception e) {    
                e.printStackTrace();    
            }    
        }  
   
        return statusBarHeight;  
    } 
	 
	
}

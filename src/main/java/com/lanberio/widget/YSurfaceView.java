/*
 * SurfaceView subclass with no added behavior: its three constructors only forward to
 * SurfaceView's, so it can be created in code or inflated from XML with attributes or a style.
 */
package com.lanberio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class YSurfaceView extends SurfaceView {

    public YSurfaceView(Context context) {
        super(context);
    }

    public YSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public YSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

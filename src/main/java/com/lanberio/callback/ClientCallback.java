package com.lanberio.callback;

import com.lanberio.bean.DrawPointBean;

import java.util.ArrayList;

/**
 * Receives the stroke the user finished on the slide, in the 640x480 space.
 */
public interface ClientCallback {
	void publicDrawLineMsg(ArrayList<DrawPointBean> pointList);
}

/*
 * Keeps up to ten video renderers in fixed slots, binding a surface to a slot index and then tying
 * that slot to a user id, so frames, format and scale changes are routed by user.
 */
package com.lanberio.util;

import android.view.SurfaceHolder;

public class DuobeiVideoHelp {
	VideoRender render[];
	private int MAX_VIDEO_NUM = 10;

	public DuobeiVideoHelp() {
		render = new VideoRender[MAX_VIDEO_NUM];
	}

	public int bindVideo(SurfaceHolder view) {

		// Slots whose renderer reports user id -1, as set by UnBindVideo, are reclaimed here, so
		// unbinding frees a slot only at the next bind.
		for (int i = 0; i < MAX_VIDEO_NUM; i++) {
			if (render[i] != null && render[i].getUserId() == -1)
				render[i] = null;
		}

		for (int i = 0; i < MAX_VIDEO_NUM; i++) {
			if (render[i] == null) {
				render[i] = new VideoRender(view);
				return i;
			}
		}

		// All ten slots are held by bound renderers.
		return -1;
	}

	public void UnBindVideo(int userId) {
		VideoRender r = GetRenderByUserId(userId);
		if (r != null)
			r.setUserId(-1);
	}

	public void SetVideoUser(int handle, int userId) {
		if (handle < 0 || handle >= MAX_VIDEO_NUM
				|| render[handle] == null)
			return;
		render[handle].setUserId(userId);
	}

	public int SetVideoFmt(int userId, int width, int height) {
		VideoRender r = GetRenderByUserId(userId);
		if (r == null)
			return -1;
		// Exceptions from setFormat are ignored; -1 is returned only when no renderer has this
		// user.
		try {
			r.setFormat(width, height);
		} catch (Exception e) {
		}

		return 0;
	}

	public void setMaxCutScale(int userId, float cutScale) {
		VideoRender r = GetRenderByUserId(userId);
		if (r != null)
			r.setMaxCutScale(cutScale);
	}

	public void ShowVideo(int userId, byte[] data, int off, int len) {

		VideoRender r = GetRenderByUserId(userId);
		if (r != null)
			r.showData(data, off, len);

	}

	private VideoRender GetRenderByUserId(int userId) {
		// If several slots share the id, the lowest one is returned.
		for (int i = 0; i < MAX_VIDEO_NUM; i++) {
			if (render[i] != null && render[i].getUserId() == userId) {
				return render[i];
			}
		}
		return null;
	}
}

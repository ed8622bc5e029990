/*
 * Restores the idle icon of the last tapped row and clears playing when it receives message 1 from
 * resetPlayback; other message codes are ignored.
 */
package com.example.audio;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ResetHandler extends Handler {
	final RecordListAdapter adapter;

	/**
	 * 创建一个新的实例 ResetHandler.
	 */
	ResetHandler(RecordListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			adapter.imgAudio.setVisibility(View.VISIBLE);
			adapter.startAudio.setVisibility(View.GONE);
			adapter.playing = false;
			break;
		}
	}
}

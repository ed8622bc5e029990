/*
 * Methods an offline playback calls on the app: chat lines one at a time or in batches, status
 * codes, load start and finish, deck setup, play position, end of playback and errors. Deck setup
 * values arrive as strings.
 */
package com.lanberio.callback;

import com.lanberio.bean.ChatBean;

import java.util.List;

/**
 * What an offline playback reports to the app.
 */
public interface OfflinePlaybackMessageCallback {
	void handleContent(ChatBean chat);

	void handleContentList(List<ChatBean> chats);

	void statusCode(int code);

	void loadStart();

	void loadFinish();

	void initPPT(String duration, String totalPage, String currentPage);

	void playFinish();

	void currentTime(String time, int progress);

	void handleErrorMessage(Exception e);
}

package com.lanberio.callback;

/**
 * The engine's calls for a web playback container.
 */
public interface WebPlaybackCallback {
	void loadSildUrl(String uuid, String url);

	void coursewareSeek(String message);

	void initClientStatusSet(String message);
}

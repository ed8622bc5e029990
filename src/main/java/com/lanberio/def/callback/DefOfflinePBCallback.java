package com.lanberio.def.callback;

/**
 * What the default offline playback screen reports to the activity that hosts it.
 */
public interface DefOfflinePBCallback {
	void loadStart();

	void loadFinish();

	void exit();

	void handleErrorMessage(Exception e);
}

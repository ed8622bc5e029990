package com.lanberio.def.callback;

/**
 * What the default live screen reports to the activity that hosts it.
 */
public interface DefLiveCallback {
	void networkNotConnected();

	void loading();

	void connected();

	void connectFail(String msg);

	void kickoff();

	void exit();
}

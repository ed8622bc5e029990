/*
 * Runnable that calls the offline player's doSeekProcess, reached through the listener that
 * created it, after a seek completes.
 */
package com.lanberio.def.widget;

class PlaybackSeekProcessTask implements Runnable {
    final PlaybackSeekCompleteListener listener;

    PlaybackSeekProcessTask(PlaybackSeekCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.offlinePlayer.doSeekProcess();  //更新播放器内容
    }


}

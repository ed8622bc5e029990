/*
 * Turns playback events, posted as messages keyed by their what code, into calls on the owning
 * player's presenter and callback on the handler's thread. Slide events build a local image path
 * from the save directory, room id, deck uuid and page number, so a deck-change message that
 * stores the uuid must come before page changes that reuse it. The media-source message attaches
 * the player's prepared, completion and seek-complete listeners and then starts asynchronous
 * preparation.
 */
package com.lanberio.widget;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.lanberio.bean.DrawTextBean;
import com.lanberio.util.CommonUtils;
import com.lanberio.util.LanbeRioClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

class OfflinePlaybackHandler extends Handler {

    final OfflinePlaybackPlayer player;

    OfflinePlaybackHandler(OfflinePlaybackPlayer player) {
        this.player = player;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 5: {
                player.cb.loadStart();
            }
            break;
            case 6: {
                // Clears the pending-seek flag before reporting the load as finished; code 20
                // reports the same finish but leaves the flag alone.
                player.shouldSeek = false;
                player.cb.loadFinish();
            }
            break;
            case 20: {
                player.cb.loadFinish();
            }
            break;
            case 2: {
                player.playbackPresenter.drawclean();
            }
            break;
            case 4: {
                // Expects a map with a String under "uuid" and an Integer under "page". The uuid
                // is stored on the deck bean so later page changes resolve against the same deck.
                HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
                player.playInfoBean.getPPTBean().setUuid((String) map.get("uuid"));
                // For page 3 the path is the save directory, then the room id, then the deck uuid,
                // then slide-3.jpg, with separators between the folders.
                String imageUrl = LanbeRioClient.savePath + player.roomId + File.separator + player.playInfoBean.getPPTBean().getUuid() + File.separator + String.format(Locale.CHINA, "slide-%d.jpg", map.get("page"));
                player.playbackPresenter.pptChanged((Integer) map.get("page"), imageUrl);
            }
            break;
            case 3: {
                int page = (int) msg.obj;
                // Reuses the uuid stored by the last deck change, so that change must have arrived
                // first.
                String imageUrl = LanbeRioClient.savePath + player.roomId + File.separator + player.playInfoBean.getPPTBean().getUuid() + File.separator + String.format(Locale.CHINA, "slide-%d.jpg", page);
                player.playbackPresenter.slideChange(page, imageUrl);
            }
            break;
            case 17: {
                player.playbackPresenter.drawLine((ArrayList) msg.obj);
            }
            break;
            case 18: {
                player.playbackPresenter.drawText((DrawTextBean) msg.obj);
            }
            break;
            case 16: {
                player.playbackPresenter.draw((List) msg.obj);
            }
            break;
            case 7: {
                player.cb.playFinish();
                // When playback finishes, the view is reset to slide 1 of the current deck.
                String url = LanbeRioClient.savePath + player.roomId + File.separator + player.playInfoBean.getPPTBean().getUuid() + File.separator + String.format(Locale.CHINA, "slide-%d.jpg", 1);
                player.playbackPresenter.playFinish(url);
            }
            break;
            case 1: {
                final long time = (Long) msg.obj;
                String currentTime = CommonUtils.long2TimeString(time);
                // Scales the position to a value from 0 to 500 of the total duration. For example,
                // 30000 of 60000 gives 250. The duration must be nonzero, or the long division
                // throws.
                int rate = (int) (time * 500L / player.playInfoBean.getDuration());
                player.playbackPresenter.currentTime(currentTime, rate);
                player.cb.currentTime(currentTime, rate);
            }
            break;
            case 21: {
                Exception e = (Exception) msg.obj;
                player.cb.handleErrorMessage(e);
            }
            break;
            case 19: {
                String uri = (String) msg.obj;
                try {
                    // Listeners are attached before prepareAsync so none of them is missing when
                    // its event fires.
                    player.mediaPlayer.setDataSource(player.mContext, Uri.parse(uri));
                    player.mediaPlayer.setOnPreparedListener(player.onPreparedListener);
                    player.mediaPlayer.setOnCompletionListener(player.onCompletetionListener);
                    player.mediaPlayer.setOnSeekCompleteListener(player.onSeekCompleteListener);
                    player.mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    player.cb.handleErrorMessage(new Exception("资源文件--->" + uri + "有问题，请联系客服处理"));
                    e.printStackTrace();
                }
            }
            break;
        }
    }
}

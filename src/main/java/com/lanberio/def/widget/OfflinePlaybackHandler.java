/*
 * Handler that turns numbered messages into calls on a DefOfflinePlaybackPlayer. It reads
 * msg.what, casts msg.obj to the type that case expects, and passes the result to the player's
 * playbackPresenter, its cb or its mediaPlayer. Slide image paths are built from
 * LanbeRioClient.savePath, the player's roomId and the PPT uuid held in playInfoBean, so that uuid
 * decides which folder each later slide comes from. Any what value not listed is ignored.
 */
package com.lanberio.def.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.lanberio.bean.DrawPointBean;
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
    final DefOfflinePlaybackPlayer player;

    /**
     * The no-argument Handler constructor binds to the Looper of the creating thread, so every
     * case runs on that thread, and construction throws if the thread has none.
     */
    OfflinePlaybackHandler(DefOfflinePlaybackPlayer player) {
        this.player = player;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                long time = (long) msg.obj;
                String timeString = CommonUtils.long2TimeString(time);
                // Maps time onto a 0 to 500 scale of the duration: time 30000 with duration 60000
                // gives 30000*500/60000 = 250. The multiply is done in long before the cast, and a
                // duration of zero throws ArithmeticException.
                int progress = (int) (time * 500L / this.player.playInfoBean.getDuration());
                this.player.playbackPresenter.currentTime(timeString, progress);
                break;
            case 2:
                this.player.playbackPresenter.drawclean();
                break;
            case 3:
                int slideId = (int) msg.obj;
                // Builds savePath + roomId + separator + uuid + separator + slide-N.jpg, so
                // slideId 3 ends in slide-3.jpg; savePath and roomId are joined directly, so
                // savePath must already end with a separator.
                String slideUrl = LanbeRioClient.savePath + this.player.roomId + File.separator + this.player.playInfoBean.getPPTBean().getUuid() + File.separator + String
                        .format(Locale.CHINA, "slide-%d.jpg", slideId);
                this.player.playbackPresenter.slideChange(slideUrl);
                break;
            case 4:
                HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
                // The uuid is stored before the path is built so the new folder is used; page must
                // be an integer type, since %d throws IllegalFormatConversionException for other
                // objects.
                this.player.playInfoBean.getPPTBean().setUuid((String) map.get("uuid"));
                String url = LanbeRioClient.savePath + this.player.roomId + File.separator + this.player.playInfoBean.getPPTBean().getUuid() + File.separator + String
                        .format(Locale.CHINA, "slide-%d.jpg", map.get("page"));
                this.player.playbackPresenter.pptChanged(url);
                break;
            case 5:
                this.player.cb.loadStart();
                break;
            case 6:
                this.player.shouldSeek = false;
                this.player.playbackPresenter.play();
                this.player.cb.loadFinish();
                break;
            case 7:
                // cb is cast to Context, so it must be one or this throws ClassCastException; the
                // finished view is handed slide 1 of the current uuid.
                this.player.playbackPresenter.changePlayState((Context) this.player.cb);
                String firstSlideUrl = LanbeRioClient.savePath + this.player.roomId + File.separator + this.player.playInfoBean.getPPTBean().getUuid() + File.separator + String
                        .format(Locale.CHINA, "slide-%d.jpg", 1);
                this.player.playbackPresenter.playFinish(firstSlideUrl);
                break;
            case 16:
                this.player.playbackPresenter.draw((List) msg.obj);
                break;
            case 17:
                ArrayList<DrawPointBean> lineInfo = (ArrayList) msg.obj;
                this.player.playbackPresenter.drawLine(lineInfo);
                break;
            case 18:
                DrawTextBean textBean = (DrawTextBean) msg.obj;
                this.player.playbackPresenter.drawText(textBean);
                break;
            case 19:
                String sourcePath = (String) msg.obj;
                try {
                    // setDataSource needs the MediaPlayer in its idle state, so a second 19
                    // without reset() throws IllegalStateException, which this catch does not
                    // take. The listeners are attached before prepareAsync so they are in place
                    // when the asynchronous preparation finishes.
                    this.player.mediaPlayer.setDataSource(this.player.mContext, Uri.parse(sourcePath));
                    this.player.mediaPlayer.setOnPreparedListener(this.player.onPreparedListener);
                    this.player.mediaPlayer.setOnCompletionListener(this.player.onCompletetionListener);
                    this.player.mediaPlayer.setOnSeekCompleteListener(this.player.onSeekCompleteListener);
                    this.player.mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    // Only an IOException from setDataSource lands here; the path is reported and
                    // preparation is not started.
                    this.player.cb.handleErrorMessage(new Exception("资源文件--->" + sourcePath + "有问题，请联系客服处理"));
                    e.printStackTrace();
                }
                break;
            case 20:
                this.player.cb.loadFinish();
                break;
            case 21:
                this.player.cb.handleErrorMessage((Exception) msg.obj);
                break;
            case 48:
                this.player.adapter.notifyDataSetChanged();
                int beautCount = this.player.chatList.size();
                int teacherCount = this.player.teacherList.size();
                this.player.playbackPresenter.updateChatCount(beautCount, teacherCount);
                break;
        }

    }
}

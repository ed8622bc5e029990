/*
 * Writes a downloaded lesson to disk and drives OfflinePlaybackPlayer over it. The lesson's JSON
 * is split in two, with the first half encrypted and the second half plain, alongside a config
 * file and an audio file that is registered with ShadowMediaPlayer. Callback records each report
 * as a string in events, and the tests wait on that list with Looping.until before asserting.
 * Every time in the lesson is an offset from T0, so its timeline runs from 0 to 60000 ms.
 */
package com.lanberio.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.widget.SeekBar;

import com.example.newksbao.Looping;
import com.lanberio.bean.ChatBean;
import com.lanberio.bean.DrawObj;
import com.lanberio.callback.OfflinePlaybackMessageCallback;
import com.lanberio.util.LanbeRioClient;
import com.yingsoft.yixuesanji.Activity.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class OfflinePlaybackPlayerTest {
    static final long T0 = 1600000000000L;
    public static final String KEY = "lessonkey";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    /** The lesson's first part as the app receives it: DES/CBC/PKCS5 with the key as key and IV, in Base64. */
    public static String encrypt(String text, String key) throws Exception {
        // DESKeySpec uses only the first 8 bytes, so "lessonkey" acts as "lessonke" for both key
        // and IV; a key shorter than 8 bytes throws InvalidKeyException.
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(keyBytes, 0, 8));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * The arguments are inserted raw, so they must be valid JSON;
     * event("presentationSlideChanged", 200, "[\"d1\",2]") gives
     * {"type":"presentationSlideChanged","recordTime":1600000000200,"arguments":["d1",2]}.
     */
    static String event(String type, long at, String arguments) {
        return "{\"type\":\"" + type + "\",\"recordTime\":" + (T0 + at) + ",\"arguments\":" + arguments + "}";
    }

    /** Writes a downloaded lesson under savePath/room and gives back its audio file. */
    public static File lesson(File savePath, String room) throws Exception {
        File dir = new File(savePath, room);
        dir.mkdirs();
        // With T0 this is rec_1_1600000000000_2_1600000060000.mp3, whose name carries the start
        // and end of the 60 s recording.
        String audio = "rec_1_" + T0 + "_2_" + (T0 + 60000) + ".mp3";
        String json = "{\"audios\":[\"" + audio + "\"],\"events\":["
                + event("presentationChanged", 100, "[{\"uuid\":\"d1\",\"slideCount\":3,\"currentSlidePageNumber\":1}]") + ","
                + event("presentationSlideChanged", 200, "[\"d1\",2]") + ","
                + event("clientPublicChat", 300, "[{\"username\":\"Li\",\"role\":1,\"msg\":\"hello\",\"timestamp\":1600000000}]") + ","
                + event("presentationDrawLine", 600, "[[10,20,30,40,50,60]]") + ","
                + event("clientPublicChat", 40000, "[{\"username\":\"Li\",\"role\":1,\"msg\":\"later\",\"timestamp\":1600000040}]") + "]}";
        // Cutting at half the length splits the JSON mid-text, so it only parses once part one is
        // decrypted and joined with part two.
        int cut = json.length() / 2;
        Files.write(new File(dir, "playback_mb_1.json").toPath(), encrypt(json.substring(0, cut), KEY).getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "playback_mb_2.json").toPath(), json.substring(cut).getBytes(StandardCharsets.UTF_8));
        // playStartTime and playEndTime are 60000 ms apart, which the test expects back as the
        // "01:00" in initPPT.
        Files.write(new File(dir, "config.json").toPath(),
                ("{\"playStartTime\":" + T0 + ",\"playEndTime\":" + (T0 + 60000) + "}").getBytes(StandardCharsets.UTF_8));
        // The file on disk ends in .amr, although the JSON lists .mp3; its single byte is never
        // decoded, because ShadowMediaPlayer plays from the MediaInfo registered for the path.
        File file = new File(dir, audio.replace("mp3", "amr"));
        Files.write(file.toPath(), new byte[]{0});
        return file;
    }

    private boolean has(String event) {
        return events.contains(event);
    }

    @SuppressWarnings("unchecked")
    public static List<DrawObj> drawn(DuobeiNativeView view) throws Exception {
        // Reads the view's private field "list" by reflection, so renaming that field breaks these
        // tests.
        Field field = DuobeiNativeView.class.getDeclaredField("list");
        field.setAccessible(true);
        return (List<DrawObj>) field.get(view);
    }

    @Test
    public void playsADownloadedLessonReplaysItsEventsSeeksAndChangesSpeed() throws Exception {
        // The save path ends with a separator, and the lesson sits in its subfolder r1, the same
        // room passed to setCallback.
        LanbeRioClient.setSavePath(tmp.getRoot().getAbsolutePath() + File.separator);
        File audio = lesson(tmp.getRoot(), "r1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // MediaInfo(60000, 0) gives a 60000 ms duration with no preparation delay; this data
        // source must equal the one the player sets, or the shadow has no info for it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(audio.getAbsolutePath())),
                new ShadowMediaPlayer.MediaInfo(60000, 0));

        final OfflinePlaybackPlayer player = new OfflinePlaybackPlayer(activity, null);
        SeekBar bar = new SeekBar(activity);
        player.setSeekBar(bar);
        assertEquals(500, bar.getMax());
        player.setCallback("r1", new Callback());
        player.init(KEY);
        player.play();
        // The lesson supplies these values: 60000 ms gives "01:00", slideCount 3 the total pages
        // and currentSlidePageNumber 1 the current page.
        Looping.until(() -> has("initPPT 01:00 3 1") && has("loadFinish"));
        Looping.until(() -> has("chat Li hello") && drawn((DuobeiNativeView) player.findViewById(R.id.playerContainer)).size() == 1);
        List<?> points = (List<?>) drawn((DuobeiNativeView) player.findViewById(R.id.playerContainer)).get(0).getObj();
        // The test expects the six numbers of presentationDrawLine to become three points.
        assertEquals(3, points.size());

        bar.setProgress(250);
        player.startTrackingTouch();
        // 250 of 500 is half of 60000 ms, so 30000 ms; the only chat replayed by then is "hello"
        // at 300 ms, not "later" at 40000 ms, and the time starts with "00:3".
        assertEquals(250, player.stopTrackingTouch(bar));
        Looping.until(() -> has("chats [hello]"));
        Looping.until(() -> events.get(events.size() - 1).startsWith("time 00:3"));

        player.setPlaybackSpeed(2f);
        assertEquals(1.5f, player.getSpeed(), 0);
        player.setPlaybackSpeed(1f);
        assertEquals(1.0f, player.getSpeed(), 0);
        player.destroy();
    }

    @Test
    public void aWrongKeyOrNoKeyIsReported() throws Exception {
        LanbeRioClient.setSavePath(tmp.getRoot().getAbsolutePath() + File.separator);
        lesson(tmp.getRoot(), "r2");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OfflinePlaybackPlayer player = new OfflinePlaybackPlayer(activity, null);
        player.setCallback("r2", new Callback());
        // With no key given through init, the test expects status 200000 straight away and no
        // loadStart.
        player.play();
        assertTrue(has("status 200000"));
        assertTrue(!has("loadStart"));

        // "wrongkey" is a valid 8-byte DES key but not the one part one was encrypted with; the
        // test waits for the message that handleErrorMessage reports.
        player.init("wrongkey");
        player.play();
        Looping.until(() -> has("error 解密失败"));
    }

    class Callback implements OfflinePlaybackMessageCallback {
        public void handleContent(ChatBean chat) {
            events.add("chat " + chat.getUsername() + " " + chat.getMessage());
        }

        /**
         * The messages are recorded through the list's toString, as in "chats [hello]".
         */
        public void handleContentList(List<ChatBean> chats) {
            List<String> texts = new ArrayList<String>();
            for (ChatBean chat : chats) {
                texts.add(chat.getMessage());
            }
            events.add("chats " + texts);
        }

        public void statusCode(int code) {
            events.add("status " + code);
        }

        public void loadStart() {
            events.add("loadStart");
        }

        public void loadFinish() {
            events.add("loadFinish");
        }

        public void initPPT(String duration, String totalPage, String currentPage) {
            events.add("initPPT " + duration + " " + totalPage + " " + currentPage);
        }

        public void playFinish() {
            events.add("playFinish");
        }

        public void currentTime(String time, int progress) {
            events.add("time " + time);
        }

        public void handleErrorMessage(Exception e) {
            events.add("error " + e.getMessage());
        }
    }
}


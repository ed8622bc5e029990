/*
 * Robolectric tests against a local BackEnd that serves a voice catalogue and model files. The
 * first test walks VoiceManager from an empty cache through filtered and forced catalogue queries,
 * a file lookup, two downloads (one of them stopped), the statistics upload and a final clear.
 * Each step depends on the cache left by the one before it. The second test checks that
 * ResourceLoader returns the right kind of object for each ResourceType, and null for id 0 or a
 * null context.
 */
package com.baidu.tts.resource.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

import backend.BackEnd;

import com.e.resource.ResourceLoader;
import com.e.resource.ResourceType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VoiceManagerTest {

    /**
     * Builds one catalogue entry as JSON. Only id, gender, speaker, version_min and the two data
     * ids vary; version_max stays at 4.0.
     */
    private static String item(String id, String gender, String speaker, String min, String textId, String speechId) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + speaker + "\",\"version_min\":\"" + min + "\",\"version_max\":\"4.0\","
                + "\"language\":\"chn\",\"gender\":\"" + gender + "\",\"speaker\":\"" + speaker + "\",\"domain\":\"common\","
                + "\"quality\":\"high\",\"text_data_id\":\"" + textId + "\",\"speech_data_id\":\"" + speechId + "\"}";
    }

    /**
     * Serves the bytes at models/name and returns that file's entry, which describes the served
     * bytes by length, MD5 and URL.
     */
    private static String file(BackEnd backEnd, String id, String name, byte[] data) throws Exception {
        backEnd.put("models/" + name, data);
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"length\":\"" + data.length + "\",\"md5\":\""
                + BackEnd.md5OfBytes(data) + "\",\"url\":\"" + backEnd.url("models/" + name) + "\"}";
    }

    /**
     * Item ids in sorted order, or empty when the group has no item list, so the assertions do not
     * depend on order.
     */
    private static List<String> ids(ResourceItemGroup group) {
        List<String> ids = new ArrayList<String>();
        for (ResourceItem item : group.getItems() == null ? Collections.<ResourceItem>emptyList() : group.getItems()) {
            ids.add(item.getId());
        }
        Collections.sort(ids);
        return ids;
    }

    /**
     * Starts the handler and returns what getResult gives afterwards.
     */
    private static <T> T run(FutureHandler<T> handler) {
        handler.start();
        return handler.getResult();
    }

    @Test
    public void queriesFetchesDownloadsReportsAndClearsModels() throws Exception {
        BackEnd backEnd = BackEnd.start();
        // The s2 model is 3,000,000 bytes, against 12 for s1 and 10 for t1.
        byte[] speech = new byte[3000000];
        Arrays.fill(speech, (byte) 3);
        // v3 has the same gender, speaker and files as v1, but a version_min of 5.0, above its 4.0
        // maximum.
        backEnd.put("api/tts/catalogue", "{\"items\":[" + item("v1", "female", "xiaomei", "1.0", "t1", "s1") + ","
                + item("v2", "male", "xiaogang", "1.0", "t1", "s2") + "," + item("v3", "female", "xiaomei", "5.0", "t1", "s1")
                + "],\"files\":[" + file(backEnd, "t1", "text.dat", "text model".getBytes("UTF-8")) + ","
                + file(backEnd, "s1", "speech_f.dat", "female voice".getBytes("UTF-8")) + ","
                + file(backEnd, "s2", "speech_m.dat", speech) + "]}");
        Application app = RuntimeEnvironment.getApplication();
        VoiceManager manager = new VoiceManager(app);
        // Clearing first makes the empty local list hold however earlier runs left the cache.
        manager.clearCache();
        assertTrue(run(manager.fetchLocalVoices()).isEmpty());

        StringSetPair pair = new StringSetPair();
        pair.addKey("female");
        // Only v1 is expected for female, so v3, though also female, must be filtered out.
        assertEquals(Arrays.asList("v1"), ids(run(manager.fetchVoicesFor(pair))));
        VoiceQuery all = new VoiceQuery();
        assertEquals(Arrays.asList("v1", "v2", "v3"), ids(run(manager.fetchVoicesRemote(all))));
        // The remote fetch of all three is expected to leave them in the local list.
        assertEquals(Arrays.asList("v1", "v2", "v3"), ids(run(manager.fetchLocalVoices())));
        StringSetPair male = new StringSetPair();
        male.addKey("male");
        // A forced query for male is expected to replace the local list with v2 alone, which the
        // next line checks.
        assertEquals(Arrays.asList("v2"), ids(run(manager.fetchVoicesForced(male))));
        assertEquals(Arrays.asList("v2"), ids(run(manager.fetchLocalVoices())));
        // v2's data ids come from its catalogue entry: text t1 and speech s2.
        assertEquals("t1", manager.resolveTextDataId("v2"));
        assertEquals("s2", manager.resolveSpeechDataId("v2"));

        // Asking for t1 and s1 gives two file entries; s1 is expected to be known but not yet
        // downloaded.
        ResourceFileGroup files = run(manager.fetchResources(new HashSet<String>(Arrays.asList("t1", "s1"))));
        assertEquals(2, files.getFiles().size());
        assertTrue(files.getFileAt(0).getAbsPath().endsWith(files.getFileAt(0).getName()));
        assertTrue(manager.hasResource("s1"));
        assertFalse(manager.isResourceReady("s1"));

        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        // The s2 download is stopped at once, and after the half-second sleep below no s2 event
        // may appear.
        DownloadHandler stopped = manager.createDownloader("s2", listener(events, "s2"));
        stopped.stop();
        DownloadHandler handler = manager.createDownloader("s1", listener(events, "s1"));
        // Polls every 20 ms for up to 10 seconds; 12 is the byte length of "female voice".
        long end = System.currentTimeMillis() + 10000;
        while (!events.contains("finish s1 12") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(events.toString(), events.contains("finish s1 12"));
        assertTrue(events.contains("progress s1 12/12"));
        assertEquals(12, handler.getLength());
        assertTrue(manager.isResourceReady("s1"));
        Thread.sleep(500);
        // The check for a trailing id covers "start s2", and the check for " s2 " covers the
        // progress and finish forms.
        for (String event : events) {
            assertFalse(events.toString(), event.endsWith("s2") || event.contains(" s2 "));
        }
        end = System.currentTimeMillis() + 5000;
        // Waits up to 5 seconds, in 20 ms steps, for a post to the statistics path.
        while (backEnd.posts("api/tts/statistics").isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Element 1 of the first recorded post must name both a start and a finish event.
        String statistics = backEnd.posts("api/tts/statistics").get(0)[1];
        assertTrue(statistics, statistics.contains("\"event\":\"start\"") && statistics.contains("\"event\":\"finish\""));

        // clearCache is expected to return 0 here, and the downloaded s1 file must be gone from
        // disk.
        assertEquals(0, manager.clearCache());
        assertFalse(manager.hasResource("s1"));
        assertFalse(new File(handler.getPath()).exists());
    }

    /**
     * Records each callback as text such as "progress s1 12/12", tagged with the given id rather
     * than the name passed in.
     */
    private static DownloadListener listener(final List<String> events, final String id) {
        return new DownloadListener() {
            public void onStart(String name) {
                events.add("start " + id);
            }

            public void onProgress(String name, long now, long total) {
                events.add("progress " + id + " " + now + "/" + total);
            }

            public void onFinish(String name, int length) {
                events.add("finish " + id + " " + length);
            }
        };
    }

    @Test
    public void resourceLoaderGivesEachTypeByIdAndNullBelowOne() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(ResourceLoader.loadResource(ResourceType.Animation, app, android.R.anim.fade_in) instanceof Animation);
        // Color gives the packed ARGB int, and black is 0xFF000000.
        assertEquals(0xFF000000, ResourceLoader.loadResource(ResourceType.Color, app, android.R.color.black));
        assertTrue(ResourceLoader.loadResource(ResourceType.ColorStateList, app, android.R.color.primary_text_dark) instanceof ColorStateList);
        // Dimension yields a Float, while the two pixel forms yield Integers.
        assertTrue((Float) ResourceLoader.loadResource(ResourceType.Dimension, app, android.R.dimen.app_icon_size) > 0);
        assertTrue((Integer) ResourceLoader.loadResource(ResourceType.DimensionPixelOffset, app, android.R.dimen.app_icon_size) > 0);
        assertTrue((Integer) ResourceLoader.loadResource(ResourceType.DimensionPixelSize, app, android.R.dimen.app_icon_size) > 0);
        assertTrue(ResourceLoader.loadResource(ResourceType.Drawable, app, android.R.drawable.btn_default) instanceof Drawable);
        // The Integer result is compared with what Resources itself returns.
        assertEquals(app.getResources().getInteger(android.R.integer.config_shortAnimTime),
                ResourceLoader.loadResource(ResourceType.Integer, app, android.R.integer.config_shortAnimTime));
        assertEquals("OK", ResourceLoader.loadResource(ResourceType.String, app, android.R.string.ok));
        // Text returns a CharSequence, so it is compared through toString.
        assertEquals("OK", ResourceLoader.loadResource(ResourceType.Text, app, android.R.string.ok).toString());
        assertTrue(((String[]) ResourceLoader.loadResource(ResourceType.StringArray, app, android.R.array.emailAddressTypes)).length > 1);
        assertTrue(((CharSequence[]) ResourceLoader.loadResource(ResourceType.TextArray, app, android.R.array.emailAddressTypes)).length > 1);
        XmlResourceParser xml = (XmlResourceParser) ResourceLoader.loadResource(ResourceType.Xml, app, android.R.layout.simple_list_item_1);
        assertNotNull(xml);
        // The parser is closed once it has been checked.
        xml.close();

        // Id 0 and a null context both give null rather than an exception.
        assertNull(ResourceLoader.loadResource(ResourceType.String, app, 0));
        assertNull(ResourceLoader.loadResource(ResourceType.String, null, android.R.string.ok));
    }
}

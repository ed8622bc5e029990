/*
 * Serves voice items and model-file entries from catalogue.json in the models folder, and asks the
 * model server when the local copy lacks a match. Each fetch packs its work into a FutureTask
 * inside a FutureHandler, so nothing is read or requested until that task runs. Server answers are
 * filtered (voices by the query, files by id), merged into the local catalogue by id under the
 * instance lock, and turned into groups. File groups get their paths resolved against the app's
 * storage. createDownloader links one file entry to DownloadPool, and clearCache empties the
 * folder, catalogue included.
 */
package com.baidu.tts.store;

import android.content.Context;

import com.baidu.tts.config.ParamKey;
import com.baidu.tts.download.DownloadTask;
import com.baidu.tts.download.pool.DownloadPool;
import com.baidu.tts.resource.cache.DownloadHandler;
import com.baidu.tts.resource.cache.FutureHandler;
import com.baidu.tts.resource.cache.ResourceConfig;
import com.baidu.tts.resource.cache.ResourceFile;
import com.baidu.tts.resource.cache.ResourceFileGroup;
import com.baidu.tts.resource.cache.ResourceItem;
import com.baidu.tts.resource.cache.ResourceItemGroup;
import com.baidu.tts.resource.cache.VoiceQuery;
import com.baidu.tts.util.FileUtils;
import com.example.newksbao.api.Api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * The local catalogue of voices (items) and model files, kept as the model server's own entries in
 * catalogue.json beside the models, and the way to the server's catalogue, {"items":[...],
 * "files":[...]}, whose entries are filtered here by the query.
 */
public class ResourceStore {
    /** The engine's own configuration, from which the default query is built. */
    private static final String LOCAL_CONFIG = "{\"version\":\"3.0.0\",\"domain\":[\"common\"],"
            + "\"language\":[\"chn\",\"eng\"],\"quality\":[\"high\",\"mid\"]}";
    private final Context context;

    public ResourceStore(Context context) {
        // Holds the application context, so the store does not keep a passed-in activity alive.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public ResourceConfig getLocalConfig() {
        // Parsed anew from the fixed configuration string on every call.
        return new ResourceConfig(LOCAL_CONFIG);
    }

    /** Local voices that match; the server's when none does. */
    public FutureHandler<ResourceItemGroup> fetchVoices(final VoiceQuery query) {
        return future(new Callable<ResourceItemGroup>() {
            public ResourceItemGroup call() throws Exception {
                // Local voices are filtered by the query. The server is asked only when none
                // match, and in the non-forced way, so its voices are merged in.
                ResourceItemGroup local = items(read().optJSONArray("items"), query);
                return local.isEmpty() ? remoteVoices(query, false) : local;
            }
        });
    }

    /** The server's voices that match; forced replaces the local voices with them, else they are added. */
    public FutureHandler<ResourceItemGroup> fetchVoices(final VoiceQuery query, final boolean forced) {
        return future(new Callable<ResourceItemGroup>() {
            public ResourceItemGroup call() throws Exception {
                // Always goes to the server, whatever the local catalogue holds.
                return remoteVoices(query, forced);
            }
        });
    }

    public FutureHandler<ResourceItemGroup> fetchLocalVoices() {
        return future(new Callable<ResourceItemGroup>() {
            public ResourceItemGroup call() throws Exception {
                // A null query means no filter: every local voice, or an empty group when the
                // catalogue has no items.
                return items(read().optJSONArray("items"), null);
            }
        });
    }

    /** Local model files of the ids; the server's when one is missing. */
    public FutureHandler<ResourceFileGroup> fetchResources(final Set<String> ids) {
        return future(new Callable<ResourceFileGroup>() {
            public ResourceFileGroup call() throws Exception {
                ResourceFileGroup local = files(read().optJSONArray("files"), ids);
                // The local group wins only when it has as many entries as ids were asked for. For
                // example, ids {a, b} with only a stored sends the request for both to the server.
                return local.getFiles() != null && local.getFiles().size() == ids.size() ? local : remoteFiles(ids);
            }
        });
    }

    public FutureHandler<ResourceFileGroup> fetchResourcesRemote(final Set<String> ids) {
        return future(new Callable<ResourceFileGroup>() {
            public ResourceFileGroup call() throws Exception {
                return remoteFiles(ids);
            }
        });
    }

    public boolean hasResource(String id) {
        // Checks only for a catalogue entry, not for the file on disk.
        return entry(read().optJSONArray("files"), id) != null;
    }

    /** The model file is downloaded whole. */
    public boolean isResourceReady(String id) {
        JSONObject entry = entry(read().optJSONArray("files"), id);
        if (entry == null) {
            return false;
        }
        File file = new File(FileUtils.getFilePath(context, entry.optString(ParamKey.NAME.getKey())));
        // The file named in the entry must exist and its byte count, as text, must equal the
        // entry's length string. An entry with no length is never ready, since "" never equals a
        // number.
        return file.isFile() && String.valueOf(file.length()).equals(entry.optString(ParamKey.LENGTH.getKey()));
    }

    /** A field of the local voice with that id. */
    public String getParam(String key, String id) {
        JSONObject entry = entry(read().optJSONArray("items"), id);
        // A missing field gives null, not an empty string.
        return entry == null ? null : entry.optString(key, null);
    }

    public DownloadHandler createDownloader(DownloadTask task) {
        DownloadHandler handler = new DownloadHandler(this);
        handler.resetWith(task);
        // The single id is looked up in the local catalogue first, and on the server only when it
        // is absent there.
        ResourceFileGroup group = files(read().optJSONArray("files"), new HashSet<String>(Arrays.asList(task.getId())));
        if (group.isEmpty()) {
            try {
                group = remoteFiles(new HashSet<String>(Arrays.asList(task.getId())));
            } catch (Exception e) {
                // A server failure returns the handler with no download queued.
                return handler;
            }
        }
        if (!group.isEmpty()) {
            // Only the first matching file is queued.
            DownloadPool.getInstance().add(handler, group.getFileAt(0));
        }
        return handler;
    }

    /** Forgets the catalogue and deletes the models. */
    public synchronized void clearCache() {
        // Deletes every file in the models folder, catalogue.json included, so later reads see an
        // empty catalogue. Non-empty subfolders stay, since File.delete fails on them.
        File[] files = FileUtils.getFolder(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private static <T> FutureHandler<T> future(Callable<T> callable) {
        return new FutureHandler<T>(new FutureTask<T>(callable));
    }

    private ResourceItemGroup remoteVoices(VoiceQuery query, boolean forced) throws Exception {
        // The server's answer is filtered again here by the same rules as local voices.
        JSONArray found = filter(remote(query.toJson()).optJSONArray("items"), query);
        // Read, change and write of the catalogue happen under the instance lock, so two remote
        // fetches do not drop each other's entries. read also locks on this, which is reentrant.
        synchronized (this) {
            JSONObject local = read();
            // forced replaces the whole items list. Otherwise merge swaps entries that share an id
            // and keeps the rest.
            local.put("items", forced ? found : merge(local.optJSONArray("items"), found));
            write(local);
        }
        // Returns only the voices just found, not the merged list.
        return items(found, null);
    }

    private ResourceFileGroup remoteFiles(Set<String> ids) throws Exception {
        VoiceQuery query = new VoiceQuery();
        query.setIds(ids);
        // The query carries only the ids, and the answer's files are kept only when their id was
        // asked for.
        JSONArray found = rawEntries(remote(query.toJson()).optJSONArray("files"), ids);
        synchronized (this) {
            JSONObject local = read();
            // Files are always merged, never replaced wholesale.
            local.put("files", merge(local.optJSONArray("files"), found));
            write(local);
        }
        return files(found, ids);
    }

    /** Asks the model server, which answers its catalogue. */
    private JSONObject remote(JSONObject query) throws IOException, JSONException {
        // The query JSON travels URL-encoded as a single query parameter.
        HttpURLConnection conn = (HttpURLConnection) new URL(Api.ttsCatalogue + "?query="
                + URLEncoder.encode(query.toString(), "UTF-8")).openConnection();
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("model server answered " + conn.getResponseCode());
        }
        return new JSONObject(readAll(conn.getInputStream()));
    }

    private ResourceItemGroup items(JSONArray entries, VoiceQuery query) {
        ResourceItemGroup group = new ResourceItemGroup();
        // With no query, a missing array becomes an empty one, so the group never receives null.
        group.addItemsFromJson(query == null ? orEmpty(entries) : filter(entries, query));
        return group;
    }

    private ResourceFileGroup files(JSONArray entries, Set<String> ids) {
        ResourceFileGroup group = new ResourceFileGroup();
        group.addFilesFromJson(rawEntries(entries, ids));
        group.resolvePaths(context);
        return group;
    }

    /**
     * Keeps the entries whose id is in the set, in catalogue order. A null array gives an empty
     * result.
     */
    private static JSONArray rawEntries(JSONArray entries, Set<String> ids) {
        JSONArray found = new JSONArray();
        for (int i = 0; entries != null && i < entries.length(); i++) {
            JSONObject entry = entries.optJSONObject(i);
            if (ids.contains(entry.optString(ParamKey.ID.getKey()))) {
                found.put(entry);
            }
        }
        return found;
    }

    /** The voices that match every part of the query that is given. */
    private static JSONArray filter(JSONArray entries, VoiceQuery query) {
        JSONArray found = new JSONArray();
        for (int i = 0; entries != null && i < entries.length(); i++) {
            JSONObject entry = entries.optJSONObject(i);
            // A query field with no wanted values matches anything. For example, languages {chn}
            // with empty genders keeps chn voices of any gender.
            if (in(entry, ParamKey.ID, query.getIds()) && in(entry, ParamKey.LANGUAGE, query.getLanguages())
                    && in(entry, ParamKey.GENDER, query.getGenders()) && in(entry, ParamKey.SPEAKER, query.getSpeakers())
                    && in(entry, ParamKey.DOMAIN, query.getDomains()) && in(entry, ParamKey.QUALITY, query.getQualities())
                    && fits(entry, query.getVersion())) {
                found.put(entry);
            }
        }
        return found;
    }

    private static boolean in(JSONObject entry, ParamKey key, Set<String> wanted) {
        // optString gives "" for a missing field, so an entry without the field matches only when
        // "" is among the wanted values.
        return wanted == null || wanted.isEmpty() || wanted.contains(entry.optString(key.getKey()));
    }

    private static boolean fits(JSONObject entry, String version) {
        if (version == null || version.length() == 0) {
            return true;
        }
        String min = entry.optString(ParamKey.VERSION_MIN.getKey());
        String max = entry.optString(ParamKey.VERSION_MAX.getKey());
        // Checks an inclusive range whose ends are each optional. Version 3.0.0 fits min 2.9 and
        // max 3.0, because compare pads missing parts with zero and 3.0 ties with 3.0.0.
        return (min.length() == 0 || compare(min, version) <= 0) && (max.length() == 0 || compare(version, max) <= 0);
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Parts are compared as integers, so 3.10 is above 3.9. A non-numeric part throws
            // NumberFormatException.
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static JSONObject entry(JSONArray entries, String id) {
        for (int i = 0; entries != null && i < entries.length(); i++) {
            // The first entry with the id wins.
            if (entries.optJSONObject(i).optString(ParamKey.ID.getKey()).equals(id)) {
                return entries.optJSONObject(i);
            }
        }
        return null;
    }

    /** The old entries, with those of the same id replaced by the new ones. */
    private static JSONArray merge(JSONArray old, JSONArray fresh) {
        JSONArray merged = new JSONArray();
        for (int i = 0; old != null && i < old.length(); i++) {
            // An old entry survives only when the fresh list has no entry with its id. Survivors
            // keep their order and fresh entries follow: old [a, b] and fresh [b', c] give [a, b',
            // c].
            if (entry(fresh, old.optJSONObject(i).optString(ParamKey.ID.getKey())) == null) {
                merged.put(old.optJSONObject(i));
            }
        }
        for (int i = 0; i < fresh.length(); i++) {
            merged.put(fresh.optJSONObject(i));
        }
        return merged;
    }

    private static JSONArray orEmpty(JSONArray array) {
        return array == null ? new JSONArray() : array;
    }

    private File catalogue() {
        return new File(FileUtils.getFolder(context), "catalogue.json");
    }

    /**
     * Any failure, such as a missing file or malformed JSON, yields an empty object, so callers
     * see no items or files.
     */
    private synchronized JSONObject read() {
        try {
            return new JSONObject(readAll(new FileInputStream(catalogue())));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * Overwrites the whole file. It takes no lock itself, and both callers here hold the instance
     * lock when they call it.
     */
    private void write(JSONObject local) throws IOException {
        FileOutputStream out = new FileOutputStream(catalogue());
        out.write(local.toString().getBytes("UTF-8"));
        out.close();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        // Decodes once at the end, so multibyte characters split across buffer reads stay whole.
        return out.toString("UTF-8");
    }
}

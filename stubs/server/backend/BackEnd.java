/*
 * Stand-in for the app's back end (a test source root): one HTTP server on this machine that
 * - serves the files of its folder (GET /path -> folder/path; tests fill the folder),
 * - stores uploads (POST /api/upload?name=N, body = the file) under folder/upload/N and answers
 *   with their URL,
 * - signs what it is sent (POST /api/wx/sign, body "k=v&...") with the merchant key it keeps,
 *   answering the upper-case MD5 of body + "&key=" + key,
 * - records every other POST (path, query and body), such as statistics and logs.
 * It listens on the port of the app's back-end setting (Api.BACKEND) when that is set, and
 * otherwise on a free port, to which start() then points the setting.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BackEnd {
    public static final String KEY = "stand-in-merchant-key";
    private static BackEnd instance;

    private final HttpServer server;
    private final File folder;
    private final List<String[]> posts = Collections.synchronizedList(new ArrayList<String[]>());

    private BackEnd(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The one server of this test run; the back-end setting points at it. */
    public static synchronized BackEnd start() throws IOException {
        if (instance == null) {
            String setting = System.getProperty("newksbao.backend");
            int port = setting == null ? 0 : java.net.URI.create(setting).getPort();
            instance = new BackEnd(Files.createTempDirectory("backend").toFile(), port);
            System.setProperty("newksbao.backend", "http://127.0.0.1:" + instance.server.getAddress().getPort());
        }
        return instance;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    /** Serves text at path from now on. */
    public File put(String path, String text) throws IOException {
        return put(path, text.getBytes(StandardCharsets.UTF_8));
    }

    public File put(String path, byte[] data) throws IOException {
        File file = file(path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return file;
    }

    public File file(String path) {
        return new File(folder, path);
    }

    /** What was posted to path: each entry is {query, body}. */
    public List<String[]> posts(String path) {
        List<String[]> found = new ArrayList<String[]>();
        synchronized (posts) {
            for (String[] post : posts) {
                if (post[0].equals(path)) {
                    found.add(new String[]{post[1], post[2]});
                }
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = read(exchange.getRequestBody());
        try {
            if ("POST".equals(exchange.getRequestMethod()) && path.equals("api/upload")) {
                String name = new File(param(query, "name")).getName();
                put("upload/" + name, body);
                answer(exchange, 200, url("upload/" + name).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("api/wx/sign")) {
                answer(exchange, 200, md5(new String(body, StandardCharsets.UTF_8) + "&key=" + KEY)
                        .getBytes(StandardCharsets.UTF_8));
            } else if ("POST".equals(exchange.getRequestMethod()) && !file(path).isFile()) {
                posts.add(new String[]{path, query == null ? "" : query, new String(body, StandardCharsets.UTF_8)});
                answer(exchange, 200, "{\"status\":200}".getBytes(StandardCharsets.UTF_8));
            } else {
                File file = file(path);
                if (file.isDirectory()) {
                    file = new File(file, "index.html");
                }
                if (file.isFile() && file.getCanonicalPath().startsWith(folder.getCanonicalPath())) {
                    answer(exchange, 200, Files.readAllBytes(file.toPath()));
                } else {
                    answer(exchange, 404, new byte[0]);
                }
            }
        } catch (Exception e) {
            answer(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String param(String query, String name) throws IOException {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        throw new IOException("no " + name);
    }

    public static String md5(String text) throws Exception {
        return md5OfBytes(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Upper-case hex MD5, as the signing and the model catalogue use it. */
    public static String md5OfBytes(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}

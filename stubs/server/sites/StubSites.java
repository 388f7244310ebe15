// Stand-in web server for the sites the screens call (the real sites cannot be reached).
// It serves the player pages, the serial episode list, signed stream manifests, the playlist
// proxy, the client address, the key file and the encrypted stream look-up, all worked out
// from the catalogue read from stubs/catalogue.txt (or the file named by system property
// stubs.catalogue). HTTP on 127.0.0.1:80, HTTPS on 127.0.0.1:443.
package sites;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.*;
import java.util.stream.Collectors;
import javax.crypto.Cipher;
import javax.crypto.spec.*;
import javax.net.ssl.*;

public final class StubSites {
    static final String SIGNER_KEY = "mw-stand-in-signer-key";
    static final String KEY_FILE = "/example-user/kinohd/master/api/mw/hash.md5";
    static final Pattern IFRAME = Pattern.compile("/(video|serial)/([^/?&]+)/iframe");
    static final Pattern MANIFEST = Pattern.compile("/streams/video/([^/]+)/manifests/m3u8");
    static final Pattern HLS = Pattern.compile("/hls/([^/]+)/master\\.m3u8");
    static final Pattern FIELD_E = Pattern.compile("\"e\"\\s*:\\s*\"([^\"]*)\"");

    static class Title {
        String token, kind, name, master, slave;
        List<String> voices = new ArrayList<>(), resolutions = new ArrayList<>(), refused = new ArrayList<>();
        Map<Integer, Map<Integer, String>> seasons = new LinkedHashMap<>();
    }

    record Episode(Title serial, int season, int episode) {}

    record Reply(int status, String type, String body) {}

    static final String TEXT = "text/plain; charset=utf-8";
    static final Reply NOT_FOUND = new Reply(404, TEXT, "Not found");
    static final Reply FORBIDDEN = new Reply(403, TEXT, "Forbidden");

    static final Map<String, Title> lines = new LinkedHashMap<>();
    static final Map<String, Episode> episodes = new HashMap<>();
    static final List<String> log = new ArrayList<>();
    static final AtomicInteger busy = new AtomicInteger();
    static String key, iv, tail;
    static boolean started;

    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            readCatalogue(System.getProperty("stubs.catalogue", "stubs/catalogue.txt"));
            key = random(32);
            iv = random(16);
            tail = random(6);
            ThreadFactory daemons = r -> {
                Thread t = new Thread(r, "stub-sites");
                t.setDaemon(true);
                return t;
            };
            ExecutorService pool = Executors.newCachedThreadPool(daemons);
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore store = KeyStore.getInstance("PKCS12");
            byte[] keys = Files.readAllBytes(Paths.get(System.getProperty("javax.net.ssl.trustStore")));
            store.load(new ByteArrayInputStream(keys), password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, password);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ctx));
            for (HttpServer server : List.of(http, https)) {
                server.createContext("/", StubSites::handle);
                server.setExecutor(pool);
            }
            // Started from a daemon thread, the dispatcher threads of the servers are daemons too.
            Thread starter = daemons.newThread(() -> List.of(http, https).forEach(HttpServer::start));
            starter.start();
            starter.join();
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("stub sites did not start", e);
        }
    }

    public static List<String> requests() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    public static int inFlight() {
        return busy.get();
    }

    static void readCatalogue(String path) throws Exception {
        for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            if (f.length != 8) {
                throw new IllegalArgumentException("catalogue line needs 8 fields: " + line);
            }
            Title t = new Title();
            t.token = f[0].trim();
            t.kind = f[1].trim();
            t.name = f[2].trim();
            t.voices = words(f[3]);
            t.resolutions = words(f[6]);
            t.refused = words(f[7]);
            for (String season : f[4].isBlank() ? new String[0] : f[4].split(";")) {
                String[] se = season.split(":");
                int s = Integer.parseInt(se[0].trim());
                Map<Integer, String> eps = new LinkedHashMap<>();
                for (String ep : se[1].split(",")) {
                    String[] et = ep.split("=");
                    int e = Integer.parseInt(et[0].trim());
                    eps.put(e, et[1].trim());
                    episodes.put(et[1].trim(), new Episode(t, s, e));
                }
                t.seasons.put(s, eps);
            }
            List<String> subs = words(f[5]);
            t.master = subs.size() > 0 && !subs.get(0).equals("-") ? subs.get(0) : null;
            t.slave = subs.size() > 1 && !subs.get(1).equals("-") ? subs.get(1) : null;
            lines.put(t.token, t);
        }
    }

    static List<String> words(String s) {
        return s.isBlank() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(s.trim().split("\\s+")));
    }

    static String random(int n) {
        String abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        return new SecureRandom().ints(n, 0, abc.length()).mapToObj(i -> String.valueOf(abc.charAt(i)))
                .collect(Collectors.joining());
    }

    // The line of a token: the line itself, or the serial line of an episode token.
    static Title titleOf(String token) {
        Episode e = episodes.get(token);
        return e != null ? e.serial() : lines.get(token);
    }

    // A serial group line without seasons of its own uses those of its first voice.
    static Map<Integer, Map<Integer, String>> seasonsOf(Title t) {
        boolean borrow = t.seasons.isEmpty() && !t.voices.isEmpty() && lines.containsKey(t.voices.get(0));
        return borrow ? lines.get(t.voices.get(0)).seasons : t.seasons;
    }

    static String sign(String expired, String token, String address) {
        long h = 0xcbf29ce484222325L;
        for (byte b : (expired + "|" + token + "|" + address + "|" + SIGNER_KEY).getBytes(StandardCharsets.UTF_8)) {
            h ^= b & 0xff;
            h *= 0x100000001b3L;
        }
        return String.format("%016x", h);
    }

    static void handle(HttpExchange ex) {
        busy.incrementAndGet();
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceAll(":\\d+$", "");
            String query = ex.getRequestURI().getRawQuery();
            String target = host + ex.getRequestURI().getRawPath() + (query == null ? "" : "?" + query);
            Reply r;
            try (InputStream in = ex.getRequestBody()) {
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                r = answer(ex, host, query == null ? "" : query, body);
            } catch (Exception e) {
                r = new Reply(500, TEXT, String.valueOf(e));
            }
            byte[] bytes = r.body().getBytes(StandardCharsets.UTF_8);
            try {
                ex.getResponseHeaders().set("Content-Type", r.type());
                ex.sendResponseHeaders(r.status(), bytes.length);
                ex.getResponseBody().write(bytes);
            } catch (IOException ignored) {
                // the client went away
            }
            ex.close();
            synchronized (log) {
                log.add(r.status() + " " + ex.getRequestMethod() + " " + target);
            }
        } finally {
            busy.decrementAndGet();
        }
    }

    static Reply answer(HttpExchange ex, String host, String query, String body) throws Exception {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        String address = ex.getRemoteAddress().getAddress().getHostAddress();
        Map<String, String> params = params(query, "[&?]");
        Matcher m;
        if (host.equals("streamguard.cc") && method.equals("GET") && (m = IFRAME.matcher(path)).matches()
                && lines.containsKey(m.group(2))) {
            return new Reply(200, "text/html; charset=utf-8", page(lines.get(m.group(2)), params));
        }
        if (host.equals("streamguard.cc") && method.equals("POST") && path.equals("/vs")) {
            return lookUp(params(body, "&").get("q"));
        }
        if (host.equals("streamguard.cc") && (m = HLS.matcher(path)).matches() && titleOf(m.group(1)) != null) {
            return playlist(m.group(1));
        }
        if (host.equals("moonwalk.cc") && path.equals("/api/serial.json")) {
            Title t = lines.get(params.get("token"));
            if (t != null && t.kind.equals("serial")) {
                String json = seasonsOf(t).entrySet().stream()
                        .map(s -> "{\"season_number\":" + s.getKey() + ",\"episodes\":"
                                + numbers(s.getValue().keySet()) + "}")
                        .collect(Collectors.joining(",", "{\"season_episodes_count\":[", "]}"));
                return new Reply(200, "application/json", json);
            }
        }
        if (host.equals("streamblast.cc") && (m = MANIFEST.matcher(path)).matches() && titleOf(m.group(1)) != null) {
            Title t = titleOf(m.group(1));
            String expired = params.getOrDefault("expired", "");
            boolean ok = SIGNER_KEY.equals(params.get("key")) && expired.matches("\\d{1,18}")
                    && Long.parseLong(expired) >= System.currentTimeMillis() / 1000
                    && sign(expired, m.group(1), address).equals(params.get("signature"))
                    && !t.refused.contains(address);
            return ok ? playlist(m.group(1)) : FORBIDDEN;
        }
        if (host.equals("proxy.example") && path.equals("/moonwalk.php")) {
            // Reads the page the decoded url names, as the page would be read, and serves its stream.
            URI page = URI.create(URLDecoder.decode(params(query, "&").getOrDefault("url", ""), StandardCharsets.UTF_8));
            if ((m = IFRAME.matcher(String.valueOf(page.getPath()))).matches() && lines.containsKey(m.group(2))) {
                return playlist(videoToken(lines.get(m.group(2)), params(String.valueOf(page.getRawQuery()), "&")));
            }
        }
        // ip-api.com's own /csv gives a comma-separated row of many fields ending with the
        // address, where this gives the address alone; api.ipify.org does answer the bare address,
        // as here.
        if (host.equals("ip-api.com") && path.equals("/csv") || host.equals("api.ipify.org") && path.equals("/")) {
            return new Reply(200, TEXT, address);
        }
        if (host.equals("ip-api.com") && path.equals("/json")) {
            // ip-api.com's own /json carries status, country, city and more beside query; here
            // query is the only field.
            return new Reply(200, "application/json", "{\"query\":\"" + address + "\"}");
        }
        if (host.equals("raw.githubusercontent.com") && path.equals(KEY_FILE)) {
            String text = new StringBuilder(key).reverse() + "iv64is" + new StringBuilder(iv).reverse() + tail;
            return new Reply(200, TEXT, text);
        }
        return NOT_FOUND;
    }

    static Map<String, String> params(String text, String separators) {
        Map<String, String> map = new HashMap<>();
        for (String pair : text.split(separators)) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.putIfAbsent(pair.substring(0, i), pair.substring(i + 1));
            }
        }
        return map;
    }

    static String numbers(Collection<Integer> list) {
        return list.stream().map(String::valueOf).collect(Collectors.joining(",", "[", "]"));
    }

    static String translations(Title t) {
        return t.voices.stream().map(v -> "[\"" + v + "\",\"" + (lines.containsKey(v) ? lines.get(v).name : v) + "\"]")
                .collect(Collectors.joining(",", "[", "]"));
    }

    // The season the page shows: the one asked for, else the first.
    static Map<Integer, String> episodesOf(Title t, Map<String, String> params) {
        Map<Integer, Map<Integer, String>> seasons = seasonsOf(t);
        return seasons.getOrDefault(number(params.get("season")), seasons.values().iterator().next());
    }

    // The token of the video a page plays: a serial's episode asked for (else the first), or the line's own.
    static String videoToken(Title t, Map<String, String> params) {
        if (!t.kind.equals("serial")) {
            return t.token;
        }
        Map<Integer, String> eps = episodesOf(t, params);
        return eps.getOrDefault(number(params.get("episode")), eps.values().iterator().next());
    }

    static String page(Title t, Map<String, String> params) {
        boolean serial = t.kind.equals("serial");
        String videoToken = videoToken(t, params);
        // An episode with a line of its own has that line's subtitles.
        Title subtitles = lines.getOrDefault(videoToken, t);
        StringBuilder sb = new StringBuilder();
        sb.append("<html><head><script src=\"/assets/player.js\"></script></head><body><script>\n");
        sb.append("window['mw_token'] = '").append(t.token).append("';\nvar player = {\n");
        sb.append("  content_type: '").append(serial ? "serial" : "movie").append("',\n");
        sb.append("  video_token: '").append(videoToken).append("',\n");
        if (serial) {
            sb.append("  serial_token: '").append(t.token).append("',\n");
        }
        if (!t.voices.isEmpty()) {
            sb.append(serial ? "  translations: " : "  movie_translations: ").append(translations(t)).append(",\n");
        }
        sb.append("  partner_id: 1,\n  domain_id: 2,\n");
        sb.append("  user_token: '").append(sign("user", t.token, "")).append("',\n");
        sb.append("  proto: 'https://',\n  host: 'streamguard.cc',\n");
        if (serial) {
            sb.append("  seasons: ").append(numbers(seasonsOf(t).keySet())).append(",\n");
            sb.append("  episodes: ").append(numbers(episodesOf(t, params).keySet())).append(",\n");
        }
        sb.append("  subtitles: {\"master_vtt\":").append(quoted(subtitles.master))
                .append(",\"slave_vtt\":").append(quoted(subtitles.slave)).append("},\n");
        sb.append("};\n</script></body></html>\n");
        return sb.toString();
    }

    static Integer number(String s) {
        return s != null && s.matches("\\d{1,9}") ? Integer.valueOf(s) : 0;
    }

    static String quoted(String s) {
        return s == null ? "null" : "\"" + s + "\"";
    }

    // Master playlist of a line or episode token: one stream per resolution of its title.
    static Reply playlist(String token) {
        StringBuilder sb = new StringBuilder("#EXTM3U\n");
        for (String res : titleOf(token).resolutions) {
            int height = Integer.parseInt(res.substring(res.indexOf('x') + 1));
            sb.append("#EXT-X-STREAM-INF:RESOLUTION=").append(res).append(",BANDWIDTH=").append(height * 2000);
            sb.append("\n");
            sb.append("http://streamblast.cc/hls/").append(token).append("/").append(height).append(".m3u8\n");
        }
        return new Reply(200, "application/vnd.apple.mpegurl", sb.toString());
    }

    static Reply lookUp(String q) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            byte[] data = Base64.getDecoder().decode(URLDecoder.decode(q, StandardCharsets.UTF_8));
            String json = new String(c.doFinal(data), StandardCharsets.UTF_8);
            Matcher m = FIELD_E.matcher(json);
            if (m.find() && titleOf(m.group(1)) != null) {
                return new Reply(200, "application/json",
                        "{\"m3u8\":\"https://streamguard.cc/hls/" + m.group(1) + "/master.m3u8\"}");
            }
        } catch (Exception e) {
            // missing field, bad Base64 or failed decryption
        }
        return FORBIDDEN;
    }
}

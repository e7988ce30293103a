/*
 * Stand-in for the city's social-security backend, which cannot be had: a small HTTP server on the
 * JDK's com.sun.net.httpserver. It keeps its state in memory, seeded from backend/seed.json (see
 * SocialSecurity for the work each action does), and also serves every other address the app
 * names (web pages, banner and menu images, uploaded faces, the intro video), because the one
 * address setting (system property ishebao.server) sends them all here.
 *
 * Requests: POST /fsisb/client.do, /fsisb/getResource.do, /fsisb/message.do with the JSON
 * {head, body} the app builds, DES-encrypted (DES/ECB/PKCS5Padding, Base64; the key is the app's
 * util/DES key) except action 004; multipart POST /route/upload.do. Replies
 * {"head":{"code","text","verificationcode"},"body":...}.
 *
 * More servers (e.g. the liveness SDK's) plug in with route(path, handler); routed in the
 * constructor, the start command below serves them too.
 * Run: mvn -B -q test-compile exec:java -Dexec.classpathScope=test
 *      -Dexec.mainClass=backend.BackendServer -Dexec.args=8080
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class BackendServer {
    /** The app's util/DES key: requests are encrypted with it. */
    private static final String DES_KEY = "fsisb#03";

    private final Map<String, HttpHandler> routes = new ConcurrentHashMap<>();
    private final SocialSecurity backend = new SocialSecurity();
    private HttpServer server;
    private ExecutorService executor;

    public BackendServer() {
        route("/fsisb/client.do", exchange -> api(exchange, "client"));
        route("/fsisb/getResource.do", exchange -> api(exchange, "resource"));
        route("/fsisb/message.do", exchange -> api(exchange, "message"));
        route("/route/upload.do", this::upload);
        route("/route/images/", this::uploadedImage);
        HacknessServers.register(this);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        new BackendServer().start(port);
        System.out.println("social-security backend stand-in on http://127.0.0.1:" + port
                + " (run the app with -Dishebao.server=http://127.0.0.1:" + port + ")");
    }

    /** Listens on the loopback address; may be called again after stop(), keeping the state. */
    public synchronized BackendServer start(int port) throws IOException {
        if (server == null) {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            executor = Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "backend-stand-in");
                thread.setDaemon(true);
                return thread;
            });
            http.setExecutor(executor);
            http.createContext("/", this::dispatch);
            http.start();
            server = http;
        }
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public synchronized boolean isRunning() {
        return server != null;
    }

    /**
     * Serves a path (or, ending in '/', every path under it) with the handler; returns the handler
     * it replaces, or null.
     */
    public HttpHandler route(String path, HttpHandler handler) {
        return handler == null ? routes.remove(path) : routes.put(path, handler);
    }

    /** The backend's state: citizens, messages, version, resources (see seed.json). */
    public SocialSecurity backend() {
        return backend;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            HttpHandler handler = routes.get(path);
            if (handler == null) {
                String best = "";
                for (Map.Entry<String, HttpHandler> route : routes.entrySet()) {
                    String prefix = route.getKey();
                    if (prefix.endsWith("/") && path.startsWith(prefix) && prefix.length() > best.length()) {
                        best = prefix;
                        handler = route.getValue();
                    }
                }
            }
            (handler != null ? handler : (HttpHandler) this::web).handle(exchange);
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void api(HttpExchange exchange, String service) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        SocialSecurity.Reply reply = new SocialSecurity.Reply();
        try {
            JsonObject root = readRoot(text);
            backend.handle(service, object(root, "head"), object(root, "body"), base(exchange), reply);
        } catch (SocialSecurity.Refusal refusal) {
            reply.refuse(refusal.getMessage());
        }
        sendJson(exchange, reply);
    }

    private void upload(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        SocialSecurity.Reply reply = new SocialSecurity.Reply();
        try {
            if (!boundary.find()) {
                throw new SocialSecurity.Refusal("上传格式错误");
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            JsonObject root = null;
            List<Map.Entry<String, byte[]>> files = new ArrayList<>();
            for (byte[][] part : parts(body, ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1))) {
                String headers = new String(part[0], StandardCharsets.UTF_8);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                if (file.find()) {
                    files.add(Map.entry(file.group(1), part[1]));
                } else if (name.find() && name.group(1).equals("params")) {
                    root = readRoot(new String(part[1], StandardCharsets.UTF_8));
                }
            }
            if (root == null) {
                throw new SocialSecurity.Refusal("缺少请求参数");
            }
            backend.upload(object(root, "head"), files, base(exchange), reply);
        } catch (SocialSecurity.Refusal refusal) {
            reply.refuse(refusal.getMessage());
        }
        sendJson(exchange, reply);
    }

    private void uploadedImage(HttpExchange exchange) throws IOException {
        byte[] image = backend.image(exchange.getRequestURI().getPath());
        if (image == null) {
            notFound(exchange);
        } else {
            send(exchange, 200, image.length > 1 && image[0] == (byte) 0x89 ? "image/png" : "image/jpeg", image);
        }
    }

    /** GET of the web pages, images and video the app names. */
    private void web(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String title = backend.pageTitle(path, query == null ? "" : URLDecoder.decode(query, "UTF-8"));
        Integer color = backend.imageColor(path);
        if (!"GET".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain", new byte[0]);
        } else if (title != null) {
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                    + "<body><h1>" + title + "</h1>" + backend.pageBody(path) + "</body></html>";
            send(exchange, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else if (color != null) {
            boolean banner = path.contains("/banner/");
            // The banner and menu images are solid-colour PNGs built from the seed's "#rrggbb"
            // colour, not real pictures. Banners are 320×160 and every other image is 96×96.
            send(exchange, 200, "image/png", png(banner ? 320 : 96, banner ? 160 : 96, color));
        } else if (path.equals(backend.videoPath())) {
            // The intro video is only an ftyp box and a 1024-byte free box. It holds no media
            // data, so it gives the app a valid MP4 response without anything to play.
            send(exchange, 200, "video/mp4", video());
        } else {
            notFound(exchange);
        }
    }

    private static void notFound(HttpExchange exchange) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>404</title></head>"
                + "<body>找不到页面</body></html>";
        send(exchange, 404, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject readRoot(String text) {
        String json = text.trim();
        boolean plain = json.startsWith("{");
        if (!plain) {
            try {
                Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                        .generateSecret(new DESKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8))));
                json = new String(cipher.doFinal(Base64.getMimeDecoder().decode(json)), StandardCharsets.UTF_8);
            } catch (Exception e) {
                throw new SocialSecurity.Refusal("报文解密失败");
            }
        }
        JsonObject root;
        try {
            root = JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new SocialSecurity.Refusal("报文格式错误");
        }
        if (plain && !"004".equals(SocialSecurity.str(object(root, "head"), "action"))) {
            throw new SocialSecurity.Refusal("报文未加密");
        }
        return root;
    }

    private static JsonObject object(JsonObject root, String name) {
        JsonElement element = root.get(name);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private static String base(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort());
    }

    /** Splits a multipart body into {headers, content} pairs. */
    private static List<byte[][]> parts(byte[] body, byte[] delimiter) {
        List<byte[][]> parts = new ArrayList<>();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int from = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, from);
            if (next < 0) {
                break;
            }
            int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
            if (split > 0 && split < next) {
                parts.add(new byte[][] {Arrays.copyOfRange(body, from, split),
                        Arrays.copyOfRange(body, split + 4, next - 2)});
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void sendJson(HttpExchange exchange, SocialSecurity.Reply reply) throws IOException {
        send(exchange, 200, "application/json;charset=utf-8", reply.toJson().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(int width, int height, int rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            idat.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[] {0, 0, (byte) (width >> 8), (byte) width, 0, 0, (byte) (height >> 8),
                (byte) height, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typed = new byte[4 + data.length];
        System.arraycopy(type.getBytes(StandardCharsets.ISO_8859_1), 0, typed, 0, 4);
        System.arraycopy(data, 0, typed, 4, data.length);
        CRC32 crc = new CRC32();
        crc.update(typed);
        writeInt(out, data.length);
        out.writeBytes(typed);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }

    /** A small MP4 body: an ftyp box and a free box (its Content-Length tells the size). */
    private static byte[] video() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeInt(out, 24);
        out.writeBytes("ftypisom".getBytes(StandardCharsets.ISO_8859_1));
        writeInt(out, 0x200);
        out.writeBytes("isommp41".getBytes(StandardCharsets.ISO_8859_1));
        writeInt(out, 1024);
        out.writeBytes("free".getBytes(StandardCharsets.ISO_8859_1));
        out.writeBytes(new byte[1016]);
        return out.toByteArray();
    }
}

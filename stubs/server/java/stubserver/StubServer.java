// Stand-in for the app's backend server, which cannot be had: a small HTTP/1.1 server on a free loopback port that every http:// and https:// call of the app reaches through the JVM proxy settings.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * {@link #start()} starts the one server of this JVM on 127.0.0.1 and points http.proxyHost/Port and
 * https.proxyHost/Port at it, and the trust store at its certificate (for www.realty-portal.example and
 * the other *.example hosts the app calls). Data comes from stubs/server/data (relative to the working directory).
 * Calls are chosen by the last path segment, whatever the host; image paths get a placeholder PNG.
 */
public final class StubServer {
    static final File DIR = new File("stubs/server/data");
    private static final String PASS = "changeit";
    private static StubServer instance;

    private final ServerSocket socket;
    private final KeyManagerFactory keys;
    private SSLContext tls;
    private final Data data;
    private final Api api;
    private final byte[] png;
    private final Map<String, String> requests = new HashMap<>();

    /** Starts the server (once per JVM and class loader) and sets the proxy and trust-store properties. */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer();
            } catch (Exception e) {
                throw new IllegalStateException("stub server did not start", e);
            }
        }
        return instance;
    }

    /** The last SMS code the server sent to this mobile number (it also logs it), or null. */
    public static String smsCode(String mobile) {
        synchronized (start().api) {
            return instance.api.sent.get(mobile);
        }
    }

    /** The feedback received so far, as "mobile: text". */
    public static List<String> feedback() {
        synchronized (start().api) {
            return new ArrayList<>(instance.api.feedback);
        }
    }

    /** How the last request for this call (the path's last segment) came: "https " or "http ", then its path and query; or null. */
    public static String request(String call) {
        synchronized (start().requests) {
            return instance.requests.get(call);
        }
    }

    private StubServer() throws Exception {
        File store = new File(DIR, "stub.p12").getAbsoluteFile();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, PASS.toCharArray());
        }
        keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(ks, PASS.toCharArray());
        png = Files.readAllBytes(new File(DIR, "placeholder.png").toPath());
        data = new Data(DIR);
        api = new Api(data);
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        String port = "" + socket.getLocalPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASS);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        Thread t = new Thread(this::accept, "stub-server");
        t.setDaemon(true);
        t.start();
    }

    /**
     * The TLS context, made at the first CONNECT from the security providers in place then: a
     * Robolectric test puts Conscrypt first only once the test starts, after which the JDK's own TLS
     * fails (Conscrypt's EC parameters reject the curves it lists), so the context must not be made earlier.
     */
    private synchronized SSLContext tls() throws Exception {
        if (tls == null) {
            tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
        }
        return tls;
    }

    private void accept() {
        while (true) {
            try {
                final Socket s = socket.accept();
                Thread t = new Thread(() -> serve(s), "stub-server-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One request per connection; a CONNECT first gets 200 and TLS, then the tunnelled request. */
    private void serve(Socket s) {
        try (Socket sock = s) {
            InputStream in = sock.getInputStream();
            OutputStream out = sock.getOutputStream();
            String[] req = line(in).split(" ");
            Map<String, String> head = headers(in);
            String scheme = "http ";
            if (req[0].equals("CONNECT")) {
                scheme = "https ";
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                String host = req[1].substring(0, req[1].lastIndexOf(':'));
                SSLSocket ssl = (SSLSocket) tls().getSocketFactory().createSocket(sock, host, sock.getPort(), true);
                ssl.setUseClientMode(false);
                in = ssl.getInputStream();
                out = ssl.getOutputStream();
                req = line(in).split(" ");
                head = headers(in);
            }
            byte[] body = body(in, head);
            String target = req[1].replaceFirst("^https?://[^/]*", "");
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            String trimmed = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
            synchronized (requests) {
                requests.put(trimmed.substring(trimmed.lastIndexOf('/') + 1), scheme + target);
            }
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            if (q >= 0) form(target.substring(q + 1), p);
            String type = head.getOrDefault("content-type", "");
            if (type.contains("multipart/form-data")) multipart(type, body, p, files);
            else if (body.length > 0) form(new String(body, StandardCharsets.UTF_8), p);
            respond(out, path.isEmpty() ? "/" : path, p, files);
        } catch (Exception e) {
            // the client went away or sent no request
        }
    }

    private void respond(OutputStream out, String path, Map<String, String> p, Map<String, byte[]> files) throws IOException {
        String low = path.toLowerCase(Locale.US);
        if (low.matches(".*\\.(png|jpe?g|gif)")) {
            send(out, 200, "image/png", png);
            return;
        }
        if (low.endsWith(".apk")) {
            // Every .apk path is answered with 4096 zero bytes, unlike a real Android package,
            // which is a ZIP archive, so anything that opens or installs this download gets no
            // valid package.
            send(out, 200, "application/vnd.android.package-archive", new byte[4096]);
            return;
        }
        String trimmed = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        Map<String, Object> reply = api.call(trimmed.substring(trimmed.lastIndexOf('/') + 1), p, files);
        if (reply != null) {
            send(out, 200, "application/json;charset=UTF-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String html;
        synchronized (api) {
            html = Pages.page(data, path);
        }
        if (html != null) send(out, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        else send(out, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(OutputStream out, int code, String type, byte[] b) throws IOException {
        out.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type + "\r\nContent-Length: " + b.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(b);
        out.flush();
    }

    // ---- reading a request ----

    private static String line(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') if (c != '\r') b.append((char) c);
        if (c < 0 && b.length() == 0) throw new IOException("closed");
        return b.toString();
    }

    private static Map<String, String> headers(InputStream in) throws IOException {
        Map<String, String> h = new HashMap<>();
        for (String l = line(in); !l.isEmpty(); l = line(in)) {
            int i = l.indexOf(':');
            if (i > 0) h.put(l.substring(0, i).trim().toLowerCase(Locale.US), l.substring(i + 1).trim());
        }
        return h;
    }

    private static byte[] body(InputStream in, Map<String, String> head) throws IOException {
        DataInputStream din = new DataInputStream(in);
        if ("chunked".equalsIgnoreCase(head.get("transfer-encoding"))) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (int n; (n = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) {
                byte[] chunk = new byte[n];
                din.readFully(chunk);
                b.write(chunk);
            }
            while (!line(in).isEmpty()) {
                // trailer
            }
            return b.toByteArray();
        }
        byte[] b = new byte[head.containsKey("content-length") ? Integer.parseInt(head.get("content-length")) : 0];
        din.readFully(b);
        return b;
    }

    private static void form(String s, Map<String, String> p) throws UnsupportedEncodingException {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** multipart/form-data: text parts into p, file parts (those with a filename) into files. */
    private static void multipart(String type, byte[] body, Map<String, String> p, Map<String, byte[]> files) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), content = part.substring(h + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attr(head, "name");
            if (name == null) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (attr(head, "filename") != null) files.put(name, bytes);
            else p.put(name, new String(bytes, StandardCharsets.UTF_8));
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}

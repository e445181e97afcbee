/*
 * Stand-in for the web servers the app calls by fixed URL, which cannot be reached here: the
 * message server (util/messageService, https://messages.example/getmessage_hd.php?lang=..), the
 * news feed (news/news, http://www.pcworld.com/video/index.rss) and the partner click report
 * (activity/RedragonActivity, http://www.updates.example/updateclicks.php?seller=partner).
 *
 * It listens on 127.0.0.1 only and serves the files of a folder by host then path:
 * <folder>/<host>/<path>, e.g. <folder>/messages.example/getmessage_hd.php; the query string is
 * ignored for the lookup and a missing file answers 404. Every request (scheme, method, host,
 * path+query) is recorded for tests (requests()) and printed to stdout.
 *
 * The app's URLs stay as they are; the JVM is pointed here as its HTTP proxy (pointJvmAt): http
 * requests arrive with absolute URIs on the http port, https ones as "CONNECT host:443" on that
 * same port, which this server answers by ending TLS itself with the key in its PKCS12 store; the
 * certificate's SAN names the three hosts, so HttpsURLConnection's hostname check passes. The https
 * port serves TLS directly (host from the Host header), for use without a proxy.
 *
 * Run: mvn -q compile && java -cp target/classes standin.WebServerStandIn <folder> [httpPort] [httpsPort]
 * (ports default to 8080 and 8443; the store is target/standin.p12, or -Dstandin.keystore=FILE,
 * made with the JDK's keytool when missing). Plain Java 8, JDK only.
 */
package standin;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.net.ssl.*;

public final class WebServerStandIn {
    public static final String STORE_PASSWORD = "changeit";
    private static final String SAN = "dns:messages.example,dns:www.updates.example,dns:www.pcworld.com";

    /** One request as received: scheme "http" or "https", method, host (no port), path+query. */
    public static final class Request {
        public final String scheme, method, host, target;

        Request(String scheme, String method, String host, String target) {
            this.scheme = scheme; this.method = method; this.host = host; this.target = target;
        }

        @Override
        public String toString() { return method + " " + scheme + "://" + host + target; }
    }

    private final File folder;
    private final File keyStore;
    private final SSLContext tls;
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Set<Socket> open = Collections.newSetFromMap(new ConcurrentHashMap<Socket, Boolean>());
    private ServerSocket httpServer, httpsServer;

    /** keyStore: PKCS12 file with password STORE_PASSWORD, or null for http only (CONNECT refused). */
    public WebServerStandIn(File folder, File keyStore) throws IOException, GeneralSecurityException {
        this.folder = folder.getCanonicalFile();
        this.keyStore = keyStore;
        if (keyStore == null) { tls = null; return; }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(loadStore(keyStore), STORE_PASSWORD.toCharArray());
        tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
    }

    /** Listens on 127.0.0.1; port 0 takes a free port; httpsPort < 0 (or no store) opens no https port. */
    public synchronized void start(int httpPort, int httpsPort) throws IOException {
        InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
        httpServer = new ServerSocket(httpPort, 50, loopback);
        accept(httpServer, false);
        if (tls != null && httpsPort >= 0) {
            httpsServer = tls.getServerSocketFactory().createServerSocket(httpsPort, 50, loopback);
            accept(httpsServer, true);
        }
    }

    public synchronized void stop() {
        close(httpServer);
        close(httpsServer);
        for (Socket s : open) close(s);
    }

    public int httpPort() { return httpServer.getLocalPort(); }
    public int httpsPort() { return httpsServer == null ? -1 : httpsServer.getLocalPort(); }
    public List<Request> requests() { return new ArrayList<>(requests); }
    public void clearRequests() { requests.clear(); }

    /**
     * Points this JVM's URL connections at a started stand-in: http and https proxy on its http
     * port, and trust in its store (javax.net.ssl.trustStore*, and HttpsURLConnection's default
     * socket factory, for when the JVM's default SSL context was made before).
     */
    public static void pointJvmAt(WebServerStandIn standIn) throws IOException, GeneralSecurityException {
        String port = String.valueOf(standIn.httpPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        if (standIn.keyStore == null) return;
        System.setProperty("javax.net.ssl.trustStore", standIn.keyStore.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(loadStore(standIn.keyStore));
        SSLContext trusting = SSLContext.getInstance("TLS");
        trusting.init(null, tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(trusting.getSocketFactory());
    }

    /** Makes the store with the JDK's keytool if it does not exist yet; returns it. */
    public static File ensureKeyStore(File store) throws IOException, InterruptedException {
        if (store.isFile()) return store;
        File parent = store.getAbsoluteFile().getParentFile();
        if (parent != null) parent.mkdirs();
        String keytool = new File(new File(System.getProperty("java.home"), "bin"), "keytool").getPath();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA",
                "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", STORE_PASSWORD,
                "-dname", "CN=messages.example", "-ext", "SAN=" + SAN, "-validity", "3650").inheritIO().start();
        if (p.waitFor() != 0 || !store.isFile()) throw new IOException("keytool could not make " + store);
        return store;
    }

    private static KeyStore loadStore(File file) throws IOException, GeneralSecurityException {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) { ks.load(in, STORE_PASSWORD.toCharArray()); }
        return ks;
    }

    private void accept(final ServerSocket server, final boolean secure) {
        daemon(() -> {
            try {
                while (true) {
                    final Socket s = server.accept();
                    daemon(() -> serve(s, secure));
                }
            } catch (IOException closedByStop) {
            }
        });
    }

    /** Serves requests on one connection (kept alive) until the client closes it. */
    private void serve(Socket socket, boolean secure) {
        Socket raw = socket;
        open.add(raw);
        try {
            socket.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String tunnelHost = null;
            while (true) {
                String line = readLine(in);
                if (line == null || line.isEmpty()) return;
                String[] part = line.split(" ");
                Map<String, String> headers = new HashMap<>();
                for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                    int colon = h.indexOf(':');
                    if (colon > 0) headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
                }
                if (part.length != 3) return;
                if (part[0].equals("CONNECT")) {
                    if (secure || tls == null) return;
                    socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    socket.getOutputStream().flush();
                    tunnelHost = hostOf(part[1]);
                    SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(socket, tunnelHost, socket.getPort(), true);
                    ssl.setUseClientMode(false);
                    open.add(ssl);
                    socket = ssl;
                    secure = true;
                    in = new BufferedInputStream(ssl.getInputStream());
                    continue;
                }
                String length = headers.get("content-length");
                for (long n = length == null ? 0 : Long.parseLong(length); n > 0; n--) if (in.read() < 0) return;
                String host = headers.containsKey("host") ? headers.get("host") : tunnelHost;
                String target = part[1];
                if (target.startsWith("http://") || target.startsWith("https://")) {
                    URI uri = URI.create(target);
                    host = uri.getRawAuthority();
                    target = (uri.getRawPath().isEmpty() ? "/" : uri.getRawPath()) + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
                }
                respond(socket.getOutputStream(), new Request(secure ? "https" : "http", part[0], hostOf(host), target));
                if ("close".equalsIgnoreCase(headers.get("connection")) || part[2].equals("HTTP/1.0")) return;
            }
        } catch (IOException | RuntimeException e) {
        } finally {
            close(socket);
            close(raw);
            open.remove(socket);
            open.remove(raw);
        }
    }

    private void respond(OutputStream out, Request r) throws IOException {
        requests.add(r);
        File file = null;
        try {
            String path = URI.create(r.target.split("\\?", 2)[0]).getPath();
            file = new File(folder, r.host + path).getCanonicalFile();
        } catch (IllegalArgumentException badPath) {
        }
        boolean found = file != null && file.isFile() && file.getPath().startsWith(folder.getPath() + File.separator);
        byte[] body = found ? Files.readAllBytes(file.toPath()) : ("no file for " + r + "\n").getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + (found ? "200 OK" : "404 Not Found") + "\r\nContent-Type: "
                + (found ? typeOf(file.getName()) : "text/plain; charset=utf-8")
                + "\r\nContent-Length: " + body.length + "\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        if (!r.method.equals("HEAD")) out.write(body);
        out.flush();
        System.out.println("standin: " + r + " -> " + (found ? 200 : 404));
    }

    private static String typeOf(String name) {
        String n = name.toLowerCase(Locale.ROOT), utf8 = "; charset=utf-8";
        if (n.endsWith(".json")) return "application/json" + utf8;
        if (n.endsWith(".rss") || n.endsWith(".xml")) return "application/rss+xml" + utf8;
        if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html" + utf8;
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        return n.endsWith(".png") || n.endsWith(".gif") ? "image/" + n.substring(n.length() - 3) : "text/plain" + utf8;
    }

    /** "Host:port" to lower-case "host"; null stays null. */
    private static String hostOf(String hostPort) {
        return hostPort == null ? null : hostPort.replaceFirst(":\\d*$", "").toLowerCase(Locale.ROOT);
    }

    /** One header line without CR LF (ISO-8859-1); null at end of stream. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) return b.length() == 0 ? null : b.toString();
            if (c != '\r') b.append((char) c);
        }
        return b.toString();
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "WebServerStandIn");
        t.setDaemon(true);
        t.start();
    }

    private static void close(Closeable c) {
        try { if (c != null) c.close(); } catch (IOException ignored) { }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: java standin.WebServerStandIn <folder> [httpPort] [httpsPort]");
            System.exit(2);
        }
        File store = ensureKeyStore(new File(System.getProperty("standin.keystore", "target/standin.p12")));
        WebServerStandIn standIn = new WebServerStandIn(new File(args[0]), store);
        standIn.start(args.length > 1 ? Integer.parseInt(args[1]) : 8080, args.length > 2 ? Integer.parseInt(args[2]) : 8443);
        System.out.println("standin: serving " + standIn.folder + " on 127.0.0.1, http (and proxy) port "
                + standIn.httpPort() + ", https port " + standIn.httpsPort() + ", store " + store.getAbsolutePath());
        Thread.currentThread().join();
    }
}

// Stand-in for the card processor's token endpoint that the app's online card payment calls
// through the served Stripe Android SDK (com.stripe:stripe-android 8.7.0: Stripe.createToken, a
// form POST to https://api.stripe.com/v1/tokens with the publishable key as bearer). The real
// processor can't be reached here. This listens on this machine (127.0.0.1) as the HTTPS proxy the
// JVM is told to use for that host, ends the TLS itself with a certificate for *.stripe.com made
// at start (keytool), and answers a token made from the card that was typed; it keeps every token.
// Other Stripe hosts the SDK writes to (its usage logging) get an empty answer, any other host is
// refused, so the rest of the app stays offline as before. It can also be given hosts of a plain
// HTTP stand-in on this machine (the app's fixed cloud hosts, for the cloud stand-in): their TLS is
// ended the same way (the certificate names them too) and the decrypted bytes go on to its port.
//
// Pointing the app at it is a JVM setting, no code edit: -Dhttps.proxyHost=127.0.0.1
// -Dhttps.proxyPort=<port> -Djavax.net.ssl.trustStore=<trust store written by main()>
// -Djavax.net.ssl.trustStorePassword=standin (useForThisJvm() sets the same in a running JVM; an
// HTTP client that took the JVM's trust when it was built must be built again after it).
package standin.payment;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class CardTokenStandIn implements Closeable {

    public static final String STORE_PASSWORD = "standin";

    /**
     * One key for the whole JVM per set of tunnelled hosts (none for the card alone): the SDK keeps
     * the socket factory it first gets.
     */
    private static final Map<String, KeyStore> keyStores = new HashMap<>();

    private final Map<String, Integer> tunnels;
    private final ServerSocket serverSocket;
    private final SSLContext serverTls;
    private final List<JsonObject> tokens = new ArrayList<>();
    private int tokenCount;
    private SSLSocketFactory previousDefault;
    private final Map<String, String> previousProperties = new HashMap<>();

    /** Listens on 127.0.0.1 at the given port (0 picks a free one). */
    public CardTokenStandIn(int port) throws Exception {
        this(port, Collections.emptyMap());
    }

    /**
     * As above, and the given hosts are taken too: what the client sends each of them, decrypted,
     * goes on to the plain HTTP server at 127.0.0.1 and the port given for it.
     */
    public CardTokenStandIn(int port, Map<String, Integer> tunnels) throws Exception {
        this.tunnels = new TreeMap<>(tunnels);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore(this.tunnels.keySet()), STORE_PASSWORD.toCharArray());
        serverTls = SSLContext.getInstance("TLS");
        serverTls.init(kmf.getKeyManagers(), null, null);

        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        Thread acceptThread = new Thread(this::acceptLoop, "card-token-standin-" + getPort());
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8766;
        File trustStore = new File(args.length > 1 ? args[1] : "target/card-token-standin-trust.p12");
        CardTokenStandIn standIn = new CardTokenStandIn(port);
        standIn.writeTrustStore(trustStore);
        System.out.println("Card token stand-in listening on 127.0.0.1:" + standIn.getPort() + "; run the app with"
                + " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + standIn.getPort()
                + " -Djavax.net.ssl.trustStore=" + trustStore.getAbsolutePath()
                + " -Djavax.net.ssl.trustStorePassword=" + STORE_PASSWORD);
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** The tokens answered so far, oldest first (the card as the processor keeps it, under "card"). */
    public List<JsonObject> tokens() {
        synchronized (tokens) {
            return new ArrayList<>(tokens);
        }
    }

    /**
     * For a JVM already running: the same settings as the -D flags (the trust store written to a
     * temporary file), the trust also given as the default socket factory of HTTPS connections (the
     * SDK reads it when it first connects). close() puts the earlier settings back.
     */
    public void useForThisJvm() throws Exception {
        File trustFile = File.createTempFile("card-token-standin-trust", ".p12");
        trustFile.deleteOnExit();
        writeTrustStore(trustFile);
        setProperty("https.proxyHost", "127.0.0.1");
        setProperty("https.proxyPort", String.valueOf(getPort()));
        setProperty("javax.net.ssl.trustStore", trustFile.getPath());
        setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trustStore());
        SSLContext clientTls = SSLContext.getInstance("TLS");
        clientTls.init(null, tmf.getTrustManagers(), null);
        previousDefault = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(clientTls.getSocketFactory());
    }

    private void setProperty(String name, String value) {
        previousProperties.putIfAbsent(name, System.getProperty(name));
        System.setProperty(name, value);
    }

    @Override
    public void close() throws IOException {
        if (String.valueOf(getPort()).equals(System.getProperty("https.proxyPort"))) {
            for (Map.Entry<String, String> property : previousProperties.entrySet()) {
                if (property.getValue() == null) {
                    System.clearProperty(property.getKey());
                } else {
                    System.setProperty(property.getKey(), property.getValue());
                }
            }
        }
        if (previousDefault != null) {
            HttpsURLConnection.setDefaultSSLSocketFactory(previousDefault);
        }
        serverSocket.close();
    }

    // --- certificate ---

    private static synchronized KeyStore keyStore(Collection<String> hosts) throws Exception {
        String key = String.join(",", hosts);
        if (!keyStores.containsKey(key)) {
            StringBuilder names = new StringBuilder("dns:api.stripe.com,dns:q.stripe.com,dns:m.stripe.com");
            for (String host : hosts) {
                names.append(",dns:").append(host);
            }
            File dir = Files.createTempDirectory("card-token-standin").toFile();
            File file = new File(dir, "key.p12");
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                    "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=api.stripe.com", "-ext", "SAN=" + names,
                    "-storetype", "PKCS12", "-keystore", file.getPath(),
                    "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD)
                    .redirectErrorStream(true).start();
            keytool.getInputStream().readAllBytes();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool could not make the stand-in's certificate");
            }
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(file)) {
                ks.load(in, STORE_PASSWORD.toCharArray());
            }
            keyStores.put(key, ks);
        }
        return keyStores.get(key);
    }

    private KeyStore trustStore() throws Exception {
        Certificate cert = keyStore(tunnels.keySet()).getCertificate("standin");
        KeyStore ts = KeyStore.getInstance("PKCS12");
        ts.load(null, null);
        ts.setCertificateEntry("standin", cert);
        return ts;
    }

    public void writeTrustStore(File file) throws Exception {
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            trustStore().store(out, STORE_PASSWORD.toCharArray());
        }
    }

    // --- proxy and HTTP ---

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread t = new Thread(() -> serveTunnel(socket), "card-token-standin-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serveTunnel(Socket socket) {
        try (Socket s = socket) {
            String connect = readHead(s.getInputStream());
            String[] parts = connect == null ? new String[0] : connect.split("\r\n")[0].split(" ");
            String host = parts.length > 1 ? parts[1].split(":")[0].toLowerCase(Locale.ROOT) : "";
            OutputStream rawOut = s.getOutputStream();
            if (parts.length < 2 || !"CONNECT".equals(parts[0]) || !(host.endsWith(".stripe.com") || tunnels.containsKey(host))) {
                rawOut.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                rawOut.flush();
                return;
            }
            rawOut.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            rawOut.flush();
            try (SSLSocket tls = (SSLSocket) serverTls.getSocketFactory().createSocket(s, host, s.getPort(), true)) {
                tls.setUseClientMode(false);
                tls.startHandshake();
                if (tunnels.containsKey(host)) {
                    pipe(tls, tunnels.get(host));
                    return;
                }
                InputStream in = tls.getInputStream();
                OutputStream out = tls.getOutputStream();
                String head;
                while ((head = readHead(in)) != null) {
                    byte[] body = readBody(in, head);
                    boolean close = head.toLowerCase(Locale.ROOT).contains("\r\nconnection: close");
                    answer(out, host, head, new String(body, StandardCharsets.UTF_8));
                    if (close) {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // the client went away
        }
    }

    /** Hands the decrypted bytes both ways between the client and the plain HTTP server at the port. */
    private static void pipe(SSLSocket tls, int port) throws IOException {
        try (Socket plain = new Socket(InetAddress.getByName("127.0.0.1"), port)) {
            Thread up = new Thread(() -> {
                try (OutputStream toServer = plain.getOutputStream()) {
                    tls.getInputStream().transferTo(toServer);
                } catch (IOException e) {
                    // the client went away
                }
            }, "card-token-standin-tunnel");
            up.setDaemon(true);
            up.start();
            plain.getInputStream().transferTo(tls.getOutputStream());
        }
    }

    private void answer(OutputStream out, String host, String head, String body) throws Exception {
        String[] requestLine = head.split("\r\n")[0].split(" ");
        int status = 200;
        JsonObject reply = new JsonObject();
        // Any other request gets 200 and an empty JSON object here, even one to api.stripe.com,
        // while Stripe answers an API path it does not know with a 404 error.
        if ("api.stripe.com".equals(host) && "POST".equals(requestLine[0]) && requestLine[1].startsWith("/v1/tokens")) {
            String key = header(head, "authorization").replaceFirst("(?i)^Bearer\\s+", "");
            Map<String, String> form = parseForm(body);
            // Any key that starts with "pk_" is taken here, whatever follows, while Stripe answers
            // 401 for a publishable key it does not know.
            if (!key.startsWith("pk_")) {
                status = 401;
                reply = error("invalid_request_error", "Invalid API Key provided: " + key, null);
            } else if (form.getOrDefault("card[number]", "").isEmpty()) {
                status = 400;
                reply = error("invalid_request_error", "Missing required param: card[number].", "card[number]");
            } else {
                reply = token(form);
            }
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        String reason = status == 200 ? "OK" : status == 401 ? "Unauthorized" : "Bad Request";
        out.write(("HTTP/1.1 " + status + " " + reason + "\r\nContent-Type: application/json\r\nContent-Length: "
                + bytes.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    /** A card token as the processor answers it, from the card fields of the form. */
    private JsonObject token(Map<String, String> form) throws Exception {
        String number = form.get("card[number]").replaceAll("\\D", "");
        int expMonth = parseInt(form.get("card[exp_month]"));
        int expYear = parseInt(form.get("card[exp_year]"));
        if (expYear < 100) {
            expYear += 2000;
        }
        long created = System.currentTimeMillis() / 1000;
        String tokenId;
        synchronized (tokens) {
            tokenId = "tok_" + digest(number + "|" + expMonth + "|" + expYear + "|" + (++tokenCount)).substring(0, 24);
        }

        JsonObject card = new JsonObject();
        card.addProperty("id", "card_" + digest("card|" + number + "|" + expMonth + "|" + expYear).substring(0, 24));
        card.addProperty("object", "card");
        card.addProperty("brand", brand(number));
        card.addProperty("last4", number.length() >= 4 ? number.substring(number.length() - 4) : number);
        card.addProperty("exp_month", expMonth);
        card.addProperty("exp_year", expYear);
        // Funding is always "credit" here, while Stripe gives the card's own funding type.
        card.addProperty("funding", "credit");
        card.addProperty("name", form.get("card[name]"));
        card.addProperty("cvc_check", form.containsKey("card[cvc]") ? "unchecked" : null);

        JsonObject token = new JsonObject();
        token.addProperty("id", tokenId);
        token.addProperty("object", "token");
        token.add("card", card);
        // The address is always the loopback one here, while Stripe gives the address the request
        // came from.
        token.addProperty("client_ip", "127.0.0.1");
        token.addProperty("created", created);
        token.addProperty("livemode", false);
        token.addProperty("type", "card");
        token.addProperty("used", false);
        synchronized (tokens) {
            tokens.add(token);
        }
        return token;
    }

    private static String brand(String number) {
        if (number.startsWith("4")) {
            return "Visa";
        } else if (number.matches("^(5[1-5]|2(2[2-9]|[3-6]\\d|7[01]|720)).*")) {
            return "MasterCard";
        } else if (number.matches("^3[47].*")) {
            return "American Express";
        } else if (number.matches("^(6011|65|64[4-9]).*")) {
            return "Discover";
        } else if (number.matches("^(30[0-5]|36|38).*")) {
            return "Diners Club";
        } else if (number.startsWith("35")) {
            return "JCB";
        }
        return "Unknown";
    }

    private static JsonObject error(String type, String message, String param) {
        JsonObject error = new JsonObject();
        error.addProperty("type", type);
        error.addProperty("message", message);
        if (param != null) {
            error.addProperty("param", param);
        }
        JsonObject reply = new JsonObject();
        reply.add("error", error);
        return reply;
    }

    private static String digest(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> parseForm(String body) throws Exception {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            form.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static String header(String head, String name) {
        for (String line : head.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return "";
    }

    /** The request line and headers, up to the blank line; null at the end of the stream. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b, matched = 0;
        while ((b = in.read()) >= 0) {
            head.write(b);
            matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
            if (matched == 4) {
                return head.toString(StandardCharsets.US_ASCII.name());
            }
        }
        return null;
    }

    private static byte[] readBody(InputStream in, String head) throws IOException {
        String length = header(head, "content-length");
        int n = length.isEmpty() ? 0 : Integer.parseInt(length);
        byte[] body = new byte[n];
        int off = 0;
        while (off < n) {
            int r = in.read(body, off, n - off);
            if (r < 0) {
                break;
            }
            off += r;
        }
        return body;
    }
}

// Stand-in for the app's API server and its wallpaper image host, which can't be had here: one small
// HTTPS server on port 443 of the address that the hosts file (-Djdk.net.hosts.file) gives both names.
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
    private static final char[] PASS = "changeit".toCharArray();
    /** Every feedback body received, parsed. */
    public static final List<Map<?, ?>> feedback = new CopyOnWriteArrayList<>();
    /** The data file whose list answers the protocol query. */
    public static Path protocols = Paths.get("stubs/server/protocols.json");
    private static HttpsServer server;

    /** Starts the server (once) with its certificate trusted by this JVM; images are served from the given folder. */
    public static synchronized void start(Path images) throws Exception {
        if (server != null) return;
        Path store = Paths.get("target/standin.p12").toAbsolutePath();
        if (!Files.exists(store)) {
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keystore", store.toString(), "-storepass", "changeit", "-keyalg", "RSA", "-alias", "standin",
                    "-dname", "CN=standin", "-validity", "3650",
                    "-ext", "SAN=dns:app-api.widgetstudio.example,dns:wallpaper-assets.example").inheritIO().start();
            if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        }
        System.setProperty("javax.net.ssl.trustStore", store.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            keys.load(in, PASS);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASS);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        InetAddress address = InetAddress.getByName("app-api.widgetstudio.example");
        server = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/ntyyap/agmbrv/protocol/config/getConfig.json", ex ->
                answer(ex, 200, ("{\"code\":200,\"data\":" + Files.readString(protocols) + "}").getBytes(StandardCharsets.UTF_8)));
        server.createContext("/ntyyap/agmbrv/feedback/add.json", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            feedback.add(new Gson().fromJson(body, Map.class));
            answer(ex, 200, "{\"code\":200,\"message\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/bizhi/", ex -> {
            Path file = images.resolve(ex.getRequestURI().getPath().substring("/bizhi/".length())).normalize();
            boolean found = file.startsWith(images) && Files.isRegularFile(file);
            answer(ex, found ? 200 : 404, found ? Files.readAllBytes(file) : new byte[0]);
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private static void answer(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}

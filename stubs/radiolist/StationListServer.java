// Stand-in for the station-list server, which can't be had here: an HTTPS server on this machine
// that answers https://api.radio-list.example/all_a_r_a_b.txt with stations.json beside this file
// and serves the streams that list names (endless audio bytes, and an .m3u8 playlist naming one
// segment). The host name is mapped to 127.0.0.1 by the JVM's -Djdk.net.hosts.file=hosts and its
// certificate, server.p12, is trusted with -Djavax.net.ssl.trustStore.
package radiolist;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StationListServer {
    private static final String DIR = "stubs/radiolist/";
    private static HttpsServer server;

    /** Starts the server on port 443 of this machine, once per JVM. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(DIR + "server.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", StationListServer::handle);
        server.start();
    }

    /** Stops the server, as when it is down. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try (OutputStream out = exchange.getResponseBody()) {
            if (path.equals("/all_a_r_a_b.txt")) {
                byte[] body = Files.readAllBytes(Paths.get(DIR + "stations.json"));
                exchange.sendResponseHeaders(200, body.length);
                out.write(body);
            } else if (path.endsWith(".m3u8")) {
                byte[] body = "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10.0,\nsegment0.ts\n".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                out.write(body);
            } else if (path.startsWith("/stream/") || path.endsWith(".ts")) {
                exchange.sendResponseHeaders(200, 0);
                stream(out);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        }
    }

    /** Writes a square-wave tone until the listener goes away. */
    private static void stream(OutputStream out) {
        byte[] chunk = new byte[4096];
        for (int i = 0; i < chunk.length; i++) {
            chunk[i] = (byte) (i / 20 % 2 == 0 ? 0x40 : 0xC0);
        }
        try {
            while (true) {
                out.write(chunk);
                out.flush();
                Thread.sleep(25);
            }
        } catch (IOException | InterruptedException ignored) {
        }
    }
}

// Stand-in for the app's backend (UrlConstant's hosts, the ad host and the IM cloud): one server on 127.0.0.1, HTTPS on 443 and HTTP on 80, for every name in stubs/hosts.
package standin.server;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Started alone by main(), or inside the JVM that runs the app by startInProcess(). Settings are
 * system properties, with defaults for a run from the project folder:
 * standin.seed (stubs/server/seed.json), standin.keystore (target/standin/server.p12, made by
 * stubs/server/make-cert.sh), standin.keystorePassword (standin), standin.httpsPort (443),
 * standin.httpPort (80), standin.log (target/standin/server.log).
 */
public final class StandInServer {

    /** JVM-wide flag: Robolectric reloads this class, and its statics, in every sandbox. */
    private static final String STARTED = "standin.server.started";

    private StandInServer() {
    }

    public static void main(String[] args) throws Exception {
        startInProcess();
        new CountDownLatch(1).await();
    }

    /** Starts the server once per JVM; later calls, from any class loader, do nothing. */
    public static void startInProcess() {
        synchronized (System.getProperties()) {
            if (System.getProperty(STARTED) != null) {
                return;
            }
            try {
                start();
                System.setProperty(STARTED, "true");
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server did not start: " + e, e);
            }
        }
    }

    private static void start() throws Exception {
        Store store = new Store(System.getProperty("standin.seed", "stubs/server/seed.json"));
        Router router = new Router(store);
        router.site("api", Router.Envelope.ELROLOR, "/live", "radio-api.service.example");
        router.site("learn", Router.Envelope.ELROLOR, null, "task-api.service.example");
        router.site("square", Router.Envelope.SQUARE, "/api/square", "square-api.service.example");
        router.site("h5", Router.Envelope.ELROLOR, null, "apph5.service.example", "apph5-pay.partner.example");
        router.site("squareh5", Router.Envelope.ELROLOR, null, "squareh5.service.example");
        router.site("ad", Router.Envelope.ELROLOR, null, "ad.service.example");
        router.site("im", Router.Envelope.ELROLOR, null, "im.service.example");
        new ApiHandler(store).register(router);
        new SquareHandler(store).register(router);
        new MediaHandler().register(router);
        ContentHandler contents = new ContentHandler(store);
        contents.register(router);
        CourseHandler courses = new CourseHandler(store);
        courses.register(router);
        new LearnHandler(store, courses).register(router);
        PlanHandler plans = new PlanHandler(store, courses);
        plans.register(router);
        new PayHandler(store).register(router);
        standin.server.im.ImCloud.register(store, router);
        // Last: its routes take every path of the web sites.
        new WebHandler(store, contents, courses, plans).register(router);

        SSLContext ssl = sslContext(System.getProperty("standin.keystore", "target/standin/server.p12"),
                System.getProperty("standin.keystorePassword", "standin").toCharArray());
        // Where stubs/hosts points the names (127.0.0.1 as written), else the loopback address.
        InetAddress loopback;
        try {
            loopback = InetAddress.getByName("radio-api.service.example");
        } catch (java.net.UnknownHostException e) {
            loopback = InetAddress.getLoopbackAddress();
        }
        int httpsPort = Integer.getInteger("standin.httpsPort", 443);
        int httpPort = Integer.getInteger("standin.httpPort", 80);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        });
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 0);
        // The JDK's own protocols and suites (TLS 1.3, ECDHE): those that every JDK update keeps.
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", router);
        https.setExecutor(pool);
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        http.createContext("/", router);
        http.setExecutor(pool);
        https.start();
        http.start();
        log("listening on " + loopback.getHostAddress() + ": https " + httpsPort + ", http " + httpPort);
    }

    /**
     * The JDK's TLS classes start up lazily. Under Robolectric the "Conscrypt" provider comes first
     * and its EC code breaks that start-up for good, so everything is set up here, with
     * Conscrypt taken out for the moment and put back at its place.
     */
    private static SSLContext sslContext(String keystore, char[] password) throws Exception {
        Provider conscrypt = Security.getProvider("Conscrypt");
        int position = 0;
        if (conscrypt != null) {
            Provider[] providers = Security.getProviders();
            for (int i = 0; i < providers.length; i++) {
                if (providers[i] == conscrypt) {
                    position = i + 1;
                }
            }
            Security.removeProvider("Conscrypt");
        }
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keystore)) {
                ks.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(ks, password);
            SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
            context.init(kmf.getKeyManagers(), null, null);
            context.createSSLEngine();
            return context;
        } finally {
            if (conscrypt != null) {
                Security.insertProviderAt(conscrypt, position);
            }
        }
    }

    /** The server's log: standard output and the file standin.log (SMS codes are read from here). */
    public static void log(String message) {
        String line = new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " [standin] " + message;
        System.out.println(line);
        try {
            Path file = Paths.get(System.getProperty("standin.log", "target/standin/server.log"));
            if (file.getParent() != null) {
                Files.createDirectories(file.getParent());
            }
            synchronized (STARTED) {
                Files.write(file, (line + "\n").getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
        } catch (Exception e) {
            System.out.println("[standin] log file: " + e);
        }
    }
}

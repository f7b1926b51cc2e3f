package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

/**
 * The stand-in for the app's backend (Url.host and Url.webUrlHost): plain HTTP on 127.0.0.1,
 * state in memory, loaded from backend-seed.json. Put baseUrl() into Url.host and
 * Url.webUrlHost.
 */
public final class BackendServer {

    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store;
    private final String baseUrl;
    private final AtomicInteger busy;

    private BackendServer(HttpServer server, ExecutorService executor, Store store, String baseUrl, AtomicInteger busy) {
        this.server = server;
        this.busy = busy;
        this.executor = executor;
        this.store = store;
        this.baseUrl = baseUrl;
    }

    /** Starts on 127.0.0.1; port 0 picks a free port. */
    public static BackendServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        Path uploads = Files.createTempDirectory("zhchain-backend-");
        Store store = new Store(baseUrl, Store.loadSeed(), uploads);
        Views views = new Views(store);
        Router router = new Router(store);
        new AccountApi(store, views).register(router);
        new HomeApi(store, views).register(router);
        new CommentApi(store, views).register(router);
        new PeopleApi(store, views).register(router);
        new WalletApi(store).register(router);
        new PublishApi(store, views).register(router);
        new StaticsApi(store).register(router);
        AtomicInteger busy = new AtomicInteger();
        server.createContext("/", exchange -> {
            busy.incrementAndGet();
            try {
                router.handle(exchange);
            } finally {
                busy.decrementAndGet();
            }
        });
        ExecutorService executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return new BackendServer(server, executor, store, baseUrl, busy);
    }

    /** How many requests are being answered now. */
    public int busy() {
        return busy.get();
    }

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() {
        return baseUrl;
    }

    /** The last SMS code made for the phone (sendCode, sendCodeToken), or null. */
    public String lastCode(String phone) {
        synchronized (store) {
            return store.lastSms.get(phone);
        }
    }

    /** The statistics blocks uploaded so far (TcNetEngine), as JSON text, oldest first. */
    public List<String> statics() {
        synchronized (store) {
            List<String> out = new ArrayList<>();
            for (JsonObject o : store.statics) {
                out.add(o.toString());
            }
            return out;
        }
    }

    /** The reports received so far (userhome/addReport), as JSON text, oldest first. */
    public List<String> reports() {
        synchronized (store) {
            List<String> out = new ArrayList<>();
            for (JsonObject o : store.reports) {
                out.add(o.toString());
            }
            return out;
        }
    }

    /** Whether registering asks for an invitation code (initAppMsg, registerUser). */
    public void requireInvitation(boolean required) {
        synchronized (store) {
            store.settings.addProperty("invitationRequired", required);
        }
    }

    /** The feedback posted so far (FeedBackActivity), as JSON text, oldest first. */
    public List<String> feedbacks() {
        synchronized (store) {
            List<String> out = new ArrayList<>();
            for (JsonObject o : store.feedbacks) {
                out.add(o.toString());
            }
            return out;
        }
    }

    /** Stops the server and removes the uploaded files. */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        try (Stream<Path> files = Files.walk(store.uploadDir)) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Runs on the port given as first argument (default 0, a free port) until killed. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        final BackendServer backend = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        System.out.println(backend.baseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }
}

package com.misarel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.misarel.android.InvokeCallback;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: a guard that turns the app's System.exit into an exception, a wait that keeps
 * Robolectric's main looper running, a reset for the app's singletons and a local HTTP server that
 * plays the game's servers.
 */
public final class AppTestSupport {

    /** Thrown in place of an exit that the app's own code asks for. */
    public static final class ExitTrapped extends SecurityException {
        public final int status;

        ExitTrapped(int status) {
            super("exit " + status);
            this.status = status;
        }
    }

    static {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkPermission(java.security.Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
                    if (e.getClassName().startsWith("com.misarel.") && !e.getClassName().startsWith(AppTestSupport.class.getName())) {
                        throw new ExitTrapped(status);
                    }
                }
            }
        });
    }

    private AppTestSupport() {
    }

    /** Installs the exit guard; call from each test class before the app starts. */
    public static void guardExit() {
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets a static field of the app, e.g. a singleton instance, back to null. */
    public static void clearStatic(Class<?> owner, String field) {
        try {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** One request that the local server received. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    /** An HTTP server on this machine that records each request and answers with a set status and body. */
    public static final class LocalServer implements AutoCloseable {
        public final List<Request> requests = new CopyOnWriteArrayList<Request>();
        private final HttpServer server;
        private volatile int status = 200;
        private volatile byte[] body = new byte[0];

        public LocalServer(int port) throws IOException {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", this::handle);
            server.start();
        }

        public LocalServer answer(int status, String body) {
            return answer(status, body.getBytes(StandardCharsets.UTF_8));
        }

        public LocalServer answer(int status, byte[] body) {
            this.status = status;
            this.body = body;
            return this;
        }

        public String url(String path) {
            return "http://localhost:" + server.getAddress().getPort() + path;
        }

        private void handle(HttpExchange exchange) throws IOException {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            try (InputStream is = exchange.getRequestBody()) {
                is.transferTo(in);
            }
            requests.add(new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestURI().getRawQuery(), in.toString(StandardCharsets.UTF_8)));
            byte[] out = body;
            exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        }

        @Override
        public void close() {
            server.stop(0);
        }
    }

    /** Sets the delegate that an AuthorizeType or PaymentType constant keeps back to null. */
    public static void clearDelegate(Enum<?> constant) throws ReflectiveOperationException {
        Field f = constant.getDeclaringClass().getDeclaredField("delegate");
        f.setAccessible(true);
        f.set(constant, null);
    }

    /** Records each answer of the callback the game hands in, and the thread it came on. */
    public static final class Rec implements InvokeCallback {
        public final List<String> got = new CopyOnWriteArrayList<String>();
        public volatile Object result;
        public volatile String thread;
        private int read;

        public void onSuccess(Object r) { result = r; add("success"); }
        public void onError(int code, String msg) { add("error " + code + " " + msg); }
        public void onCancel() { add("cancel"); }
        private void add(String s) { thread = Thread.currentThread().getName(); got.add(s); }

        /** Waits for the next answer. */
        public String next() {
            await(() -> got.size() > read);
            return got.get(read++);
        }
    }
}

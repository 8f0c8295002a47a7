/*
 * Per-test fixture shared by the promo tests. Before each test it starts a PromoServer on a port
 * the system picks, initialises the Promo singleton, points it at that server and collects
 * reported errors into a list. After each test it stops the server and clears the singleton, so
 * the next test's init builds a new instance. waitUntil and await connect the io threads and
 * Robolectric's main looper, which runs queued results only when idled.
 */
package com.quarito.promo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.quarito.promo.server.PromoServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;

/** Starts the promo server stand-in on a free port and points a fresh Promo at it. */
public abstract class PromoTestSupport {
    /**
     * The host app id that tracking POSTs carry as appId.
     */
    static final String APP_ID = "org.example.host";
    /**
     * Port 1 on loopback, where connections are normally refused.
     */
    static final String UNREACHABLE = "http://127.0.0.1:1";

    protected Application app;
    protected PromoServer server;
    protected Promo promo;
    /**
     * Both report overloads add only the throwable, so a message is dropped, and a report with a
     * null throwable adds null.
     */
    protected final List<Throwable> reported = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system choose a free port; getEndpoint reads the one chosen. The data
        // folder path is relative to the working directory.
        server = new PromoServer(0, new File("stubs/promo-data"));
        server.start();
        Promo.init(app, APP_ID);
        promo = Promo.getInstance();
        // Set before any call, so no request from this instance reaches the default endpoint.
        promo.setApiEndpoint(server.getEndpoint());
        promo.setErrorReporter(new ErrorReporter() {
            @Override
            public void report(Throwable throwable) {
                reported.add(throwable);
            }

            @Override
            public void report(String message, Throwable throwable) {
                reported.add(throwable);
            }
        });
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the singleton lets the next test's init start again with no UUID or versions in
        // memory.
        Promo.clearInstance();
    }

    /** Runs the main looper until the condition holds, while the io threads work. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Ten seconds of real time. Each round sleeps 10 ms so the io threads can progress, then
        // idles the main looper so results posted there are delivered; the condition is then
        // checked again on the test thread.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The one item the observable emits; its error is thrown. */
    static <T> T await(Observable<T> observable) throws Exception {
        final AtomicReference<Object> outcome = new AtomicReference<>();
        // Both the item and the error land in the same reference; a later item overwrites an
        // earlier one, and a stream that completes without emitting, or emits null, leaves it null
        // until the wait times out.
        observable.subscribe(outcome::set, outcome::set);
        waitUntil(() -> outcome.get() != null);
        // The error is wrapped, so callers see an Exception whose cause is the stream's error.
        if (outcome.get() instanceof Throwable) throw new Exception((Throwable) outcome.get());
        @SuppressWarnings("unchecked") T result = (T) outcome.get();
        return result;
    }
}

/*
 * Tests Promo's data flows against the loopback PromoServer. A first call says hello to get a
 * UUID, then fetches screen or button data, records its version and saves it through
 * StorageManager. Later calls fall back on the saved copy when the server says the version is
 * current or cannot be reached, and fail with one report only when nothing readable is saved.
 * Other tests cover the default endpoint's scheme, releasing the connection after a refused
 * request, and the tracking switch. Errors are checked through the reported list that
 * PromoTestSupport fills.
 */
package com.quarito.promo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.squareup.okhttp.ConnectionPool;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The promo library's data flows against the promo server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PromoTest extends PromoTestSupport {

    /**
     * The slider order in the server's screen data file, which both the live answer and the saved
     * copy must match.
     */
    private static final String[] SLIDER_ORDER = {"org.example.alpha", "org.example.bravo", "org.example.charlie"};

    @Test
    public void screenSaysHelloFirstThenKeepsTheScreen() throws Exception {
        // Each test starts with empty app data, so no UUID is stored before the first call.
        assertNull(promo.settings.getUuid());

        Screen screen = await(promo.screen());

        assertNotNull(promo.settings.getUuid());
        // The saved version comes from the data file's Version field.
        assertEquals("1", promo.settings.getScreenVersion());
        assertArrayEquals(SLIDER_ORDER, screen.getSliderOrder());
        assertArrayEquals(new String[]{"org.example.foxtrot", "org.example.echo", "org.example.delta"}, screen.getIconOrder());
        assertEquals(2, screen.getPartnerIcons().size());
        // A new StorageManager reads the screen back from disk, so the order checked here survived
        // saving and parsing.
        assertArrayEquals(SLIDER_ORDER, new StorageManager(app).readScreen().getSliderOrder());
        // A successful fetch reports nothing.
        assertTrue(reported.isEmpty());
    }

    @Test
    public void screenFallsBackToTheSavedOne() throws Exception {
        await(promo.screen());
        // Kept to show below that falling back never asks for a new UUID.
        String uuid = promo.settings.getUuid();

        // The server answers error-shaped: the version asked for is its own.
        assertArrayEquals(SLIDER_ORDER, await(promo.screen()).getSliderOrder());
        // The server can't be reached.
        promo.setApiEndpoint(UNREACHABLE);
        assertArrayEquals(SLIDER_ORDER, await(promo.screen()).getSliderOrder());
        assertEquals(uuid, promo.settings.getUuid());
    }

    @Test
    public void screenFailsAndReportsWhenNothingIsSaved() throws Exception {
        await(promo.screen());
        // Every saved file is overwritten with bytes that don't parse as a plist; readScreen then
        // gives null rather than throwing.
        for (File file : app.getFilesDir().listFiles()) {
            Files.write(file.toPath(), "not a plist".getBytes());
        }
        assertNull(new StorageManager(app).readScreen());
        // The files are then removed, so nothing is left to fall back on.
        for (File file : app.getFilesDir().listFiles()) file.delete();

        try {
            // await throws the stream's error wrapped in an Exception, and exactly one error is
            // reported for it.
            await(promo.screen());
            fail();
        } catch (Exception expected) {
            assertEquals(1, reported.size());
        }
    }

    @Test
    public void buttonFollowsTheSameFlow() throws Exception {
        Button button = await(promo.button());
        assertNotNull(promo.settings.getUuid());
        assertEquals("1", promo.settings.getButtonVersion());
        // The button data's timer is in seconds: 3 here, and 3000 ms on the flipper.
        assertEquals(3, button.getTimer());
        assertEquals("Alpha", button.getButtons().get("org.example.alpha").label);

        promo.setApiEndpoint(UNREACHABLE);
        // Unreachable again: the saved button, with its two entries in order, is returned instead
        // of an error.
        Button cached = await(promo.button());
        assertArrayEquals(new String[]{"org.example.alpha", "org.example.bravo"}, cached.getOrder());
        assertEquals(2, cached.getButtons().size());
    }

    @Test
    public void defaultEndpointIsEncrypted() throws Exception {
        final List<HttpUrl> sent = new ArrayList<>();
        OkHttpClient client = new OkHttpClient();
        // The interceptor records the URL, then throws before anything goes out; this Promo was
        // given no endpoint, so the URL is the default one.
        client.interceptors().add(chain -> {
            sent.add(chain.request().httpUrl());
            throw new IOException("offline");
        });
        try {
            await(Promo.init(app, APP_ID, client).screen());
        } catch (Exception offline) {
            // Nothing was sent, and nothing is saved.
        }
        // Only the first attempted request is checked, and its scheme must be https.
        assertEquals("https", sent.get(0).scheme());
    }

    @Test
    public void refusedRequestReleasesItsConnection() throws Exception {
        // An explicit pool, so its counts can be read after the call.
        OkHttpClient client = new OkHttpClient().setConnectionPool(new ConnectionPool(5, 60_000));
        // The server answers 404 for any resource it doesn't know.
        Promo.init(app, APP_ID, client).setApiEndpoint(server.getEndpoint() + "/missing");
        try {
            await(Promo.getInstance().screen());
        } catch (Exception refused) {
            // The server knows no such path, and nothing is saved.
        }
        // Idle equals total only when no connection is still held by an unclosed response.
        assertEquals(client.getConnectionPool().getIdleConnectionCount(), client.getConnectionPool().getConnectionCount());
    }

    @Test
    public void trackingSendsClicksAndImpressionsUnlessSwitchedOff() throws Exception {
        promo.trackClick("org.example.echo", ClickSource.ICON);
        promo.impression();
        waitUntil(() -> server.received.size() == 2);
        // The two POSTs are told apart by their prefix rather than their position in the list.
        String click = server.received.get(0).startsWith("click") ? server.received.get(0) : server.received.get(1);
        String impression = server.received.get(0).startsWith("impression") ? server.received.get(0) : server.received.get(1);
        assertTrue(click, click.contains("\"appId\":\"" + APP_ID + "\"") && click.contains("\"uid\":\"org.example.echo\"")
                && click.contains("\"type\":\"icon\""));
        // Robolectric's default locale gives the language en.
        assertTrue(impression, impression.contains("\"platform\":\"android\"") && impression.contains("\"language\":\"en\""));

        // While switched off, the click and the impression send nothing.
        promo.setTrackingEnabled(false);
        promo.trackClick("org.example.echo", ClickSource.SLIDER);
        promo.impression();
        // Switched back on, one more click: once it has arrived, the switched-off calls would have too.
        promo.setTrackingEnabled(true);
        promo.trackClick("org.example.foxtrot", ClickSource.SLIDER);
        waitUntil(() -> server.received.stream().anyMatch(p -> p.contains("org.example.foxtrot")));
        // The two earlier POSTs plus foxtrot's click: nothing from the switched-off calls.
        assertEquals(3, server.received.size());
    }
}

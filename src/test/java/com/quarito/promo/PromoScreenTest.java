/*
 * Robolectric tests that drive PromoScreenActivity and PromoButton against the loopback
 * PromoServer that PromoTestSupport starts for each test. Each screen test opens the activity and
 * waits with waitUntil until the asynchronous load has built the carousel. It then clicks or
 * touches views and checks scroll offsets, video states, the parent-gate dialog, started intents
 * and the tracking POSTs in server.received. Time-based behaviour (auto-advance, fade-in,
 * flipping) is driven by idleFor, which moves Robolectric's main-looper clock rather than waiting
 * in real time. The helpers locate slides by title text and look up the gate dialog by its
 * fragment tag.
 */
package com.quarito.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.adobe.air.AIRHostActivity;
import com.elsarix.extension.webpromo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The promo screen, its carousel and videos, the parent gate and the promo button. */
@RunWith(RobolectricTestRunner.class)
public class PromoScreenTest extends PromoTestSupport {
    /**
     * Maps a puzzle number n to the gate button at index n-1, so 1 gives R.id.one and 9 gives
     * R.id.nine; tap therefore needs values from 1 to 9, and any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] NUMBER_IDS = {R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six,
            R.id.seven, R.id.eight, R.id.nine};

    /**
     * Waits for both the carousel and a visible slider, so every test that uses this starts with
     * slides laid out and attached.
     */
    private PromoScreenActivity openScreen() throws Exception {
        final PromoScreenActivity activity = Robolectric.setupActivity(PromoScreenActivity.class);
        waitUntil(() -> activity.carouselContainer != null && activity.slider.getVisibility() == View.VISIBLE);
        return activity;
    }

    private static void idleFor(long millis) {
        // Runs every main-looper task due within the next millis of fake time; the six-second
        // carousel timer, the 1500 ms fade and the button's 3000 ms flip fire only through this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static int scrollOffset(PromoScreenActivity activity) {
        // Tests compare this value before and after an interval, never against an absolute number,
        // so item widths don't matter.
        return activity.slider.computeHorizontalScrollOffset();
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // One synthetic event at (1, 1) with no meta state, dispatched straight to the view so the
        // slider's own touch handling sees it; tests send DOWN and UP as a pair.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    /**
     * Scans only the currently attached children, so a slide scrolled off screen makes this throw
     * rather than return null; appId is matched against the shown title text, so callers pass
     * labels such as "Alpha", and the first attached match wins.
     */
    private static SliderItemViewHolder holder(PromoScreenActivity activity, String appId) {
        for (int i = 0; i < activity.slider.getChildCount(); i++) {
            SliderItemViewHolder holder = (SliderItemViewHolder) activity.slider.getChildViewHolder(activity.slider.getChildAt(i));
            TextView title = holder.itemView.findViewById(R.id.slider_text);
            if (title.getText().toString().equals(appId)) return holder;
        }
        throw new AssertionError(appId + " is not shown");
    }

    private static TextureVideoView video(SliderItemViewHolder holder) {
        return holder.itemView.findViewById(R.id.video);
    }

    private static boolean playing(SliderItemViewHolder holder) {
        // Checks only the layout swap (video shown, preview hidden), not whether the player has
        // started; video(...).isPlaying() is checked separately.
        return holder.itemView.findViewById(R.id.video_layout).getVisibility() == View.VISIBLE
                && holder.itemView.findViewById(R.id.preview_layout).getVisibility() == View.INVISIBLE;
    }

    private static ParentControlDialog gate(PromoScreenActivity activity) {
        // A dialog shown or dismissed by a click is added or removed only when pending
        // transactions run and the looper idles; without both steps the lookup could see a stale
        // state. Gives null when no gate is attached.
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return (ParentControlDialog) activity.getSupportFragmentManager().findFragmentByTag(ParentControlDialog.TAG);
    }

    private static void tap(ParentControlDialog gate, List<Integer> numbers) {
        // Clicks in list order, then idles once so the gate's reaction to the whole sequence is
        // applied before the caller checks it.
        for (int number : numbers) gate.grid.findViewById(NUMBER_IDS[number - 1]).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenLoadsFadesInAndCountsOneImpression() throws Exception {
        // setup() runs create, start and resume; the load result reaches the activity only when
        // the main looper runs, so the progress dialog is still showing on the next line.
        final PromoScreenActivity activity = Robolectric.buildActivity(PromoScreenActivity.class).setup().get();
        assertTrue(activity.progressDialog.isShowing());
        waitUntil(() -> activity.carouselContainer != null);

        assertFalse(activity.progressDialog.isShowing());
        // The adapter reports Integer.MAX_VALUE items rather than the number of slides, so its
        // count says nothing about how many apps the server sent.
        assertEquals(Integer.MAX_VALUE, activity.adapter.getItemCount());
        // Three icon cells and two partner cells, in the order the server data gives, with foxtrot
        // first.
        assertEquals(3, activity.gridOfFoxSheep.getChildCount());
        assertEquals("Foxtrot", ((TextView) activity.gridOfFoxSheep.getChildAt(0).findViewById(R.id.icon_text)).getText());
        assertEquals(2, activity.gridOfBubl.getChildCount());
        // 1500 ms of looper time lets the fade-in finish, so the alpha has reached 1 when it is
        // read.
        idleFor(1500);
        assertEquals(View.VISIBLE, activity.slider.getVisibility());
        assertEquals(1f, activity.scrollRoot.getAlpha(), 0.001f);
        // Exactly one impression POST arrives for one screen opening.
        waitUntil(() -> server.received.size() == 1);
        assertTrue(server.received.get(0).startsWith("impression"));

        // An order key with no item behind it gets no cell.
        PromoGridLayout grid = new PromoGridLayout(activity);
        grid.setColumnCount(3);
        // A grid built here, outside the activity, so its child count reflects only these two
        // keys: echo has an icon item and gets a cell, gone has none.
        grid.init(activity, await(promo.screen()).getIcons(), new String[]{"org.example.gone", "org.example.echo"}, null);
        assertEquals(1, grid.getChildCount());

        // The back button finishes the activity.
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreatedWhileLoadingLoadsOnce() throws Exception {
        // A result reaches the activity only when the main looper runs, so the first is still loading here.
        final PromoScreenActivity activity = Robolectric.buildActivity(PromoScreenActivity.class).create().recreate().get();
        // The wait covers both the grids and the tracking POST, so the count below is taken after
        // the impression has been sent.
        waitUntil(() -> activity.carouselContainer != null && !server.received.isEmpty());
        assertEquals(3, activity.gridOfFoxSheep.getChildCount());
        assertEquals(2, activity.gridOfBubl.getChildCount());
        // One tracking POST in total, although the activity was created twice.
        assertEquals(1, server.received.size());
    }

    @Test
    public void failureWithNothingSavedShowsTheErrorAndFinishes() throws Exception {
        // Port 1 on loopback refuses connections, and a fresh test has no saved screen to fall
        // back on.
        promo.setApiEndpoint(UNREACHABLE);
        final PromoScreenActivity activity = Robolectric.setupActivity(PromoScreenActivity.class);
        // The failure shows the generic error toast and then finishes the screen.
        waitUntil(activity::isFinishing);
        assertEquals(activity.getString(R.string.indefinite_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void carouselAdvancesEverySixSecondsUntilTouchedOrPlaying() throws Exception {
        PromoScreenActivity activity = openScreen();
        int start = scrollOffset(activity);
        // One six-second period moves the carousel on by itself.
        idleFor(6000);
        int advanced = scrollOffset(activity);
        assertNotEquals(start, advanced);

        SliderItemViewHolder alpha = holder(activity, "Alpha");
        // Starting a slide's video holds the carousel: two full periods pass with no change of
        // offset.
        alpha.itemView.findViewById(R.id.play).performClick();
        idleFor(12000);
        assertEquals(advanced, scrollOffset(activity));
        // Stopping the video lets auto-advance resume within one period.
        alpha.itemView.findViewById(R.id.stop_replay).performClick();
        idleFor(6000);
        assertNotEquals(advanced, scrollOffset(activity));
        advanced = scrollOffset(activity);

        // A finger held down holds the carousel for two periods; lifting it resumes advancing.
        touch(activity.slider, MotionEvent.ACTION_DOWN);
        idleFor(12000);
        assertEquals(advanced, scrollOffset(activity));
        touch(activity.slider, MotionEvent.ACTION_UP);
        idleFor(6000);
        assertNotEquals(advanced, scrollOffset(activity));
    }

    @Test
    public void slideVideosPlayOneAtATime() throws Exception {
        PromoScreenActivity activity = openScreen();
        SliderItemViewHolder alpha = holder(activity, "Alpha");
        SliderItemViewHolder bravo = holder(activity, "Bravo");

        alpha.itemView.findViewById(R.id.play).performClick();
        assertTrue(playing(alpha));
        assertEquals("https://media.example.org/alpha.mp4", shadowOf(video(alpha)).getVideoURIString());
        // ShadowVideoView never prepares by itself, so the prepared callback is fired by hand; the
        // player starts only from that callback.
        shadowOf(video(alpha)).getOnPreparedListener().onPrepared(null);
        assertTrue(video(alpha).isPlaying());

        // Playing a second slide swaps the first back to its preview and stops its player.
        bravo.itemView.findViewById(R.id.play).performClick();
        assertTrue(playing(bravo));
        assertFalse(playing(alpha));
        assertFalse(video(alpha).isPlaying());

        // Bravo's video is still preparing: its player is released, so it can't start later.
        alpha.itemView.findViewById(R.id.play).performClick();
        // SUSPEND is the shadow's record of the player being released.
        assertEquals(ShadowVideoView.SUSPEND, shadowOf(video(bravo)).getCurrentVideoState());

        // stop_replay returns the slide to its preview.
        alpha.itemView.findViewById(R.id.stop_replay).performClick();
        assertFalse(playing(alpha));
    }

    @Test
    public void storeClickPassesTheParentGateOnce() throws Exception {
        PromoScreenActivity activity = openScreen();
        // The session hasn't passed the gate yet, so a store click opens the gate instead of the
        // store.
        activity.gridOfFoxSheep.getChildAt(0).performClick();
        ParentControlDialog gate = gate(activity);
        assertNotNull(gate);

        // The puzzle read in reverse is used as the wrong answer. The gate stays open, the tapped
        // buttons lose their selection and no store intent is started.
        List<Integer> wrong = new ArrayList<>(gate.puzzle);
        java.util.Collections.reverse(wrong);
        tap(gate, wrong);
        assertNotNull(gate(activity));
        assertFalse(gate.grid.findViewById(NUMBER_IDS[wrong.get(0) - 1]).isSelected());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The right sequence closes the gate and opens the store page for the clicked icon's
        // package.
        tap(gate, new ArrayList<>(gate.puzzle));
        assertNull(gate(activity));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=org.example.foxtrot", store.getDataString());
        // The click POST names the clicked package and may arrive after the intent, hence the
        // wait.
        waitUntil(() -> server.received.stream().anyMatch(p -> p.startsWith("click") && p.contains("org.example.foxtrot")));

        // Passed for this session: the next click opens the store at once.
        holder(activity, "Alpha").itemView.findViewById(R.id.slider_text).performClick();
        assertNull(gate(activity));
        assertEquals("market://details?id=org.example.alpha", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void storeLinkWithoutAPackageOpensTheLinkItself() throws Exception {
        PromoScreenActivity activity = openScreen();
        // Setting the flag skips the gate, so performClick goes straight to opening the link.
        activity.hasPassedGatingThisSession = true;
        activity.appClickHandler.performClick("https://apps.example.org/chomp", "org.example.chomp", ClickSource.SLIDER);
        // The link has no id= parameter, so the link itself is opened rather than a market page;
        // even so, one error reaches the reporter.
        assertEquals("https://apps.example.org/chomp", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(1, reported.size());

        // With nothing to open either link, both failures are reported.
        shadowOf(app).checkActivities(true);
        activity.appClickHandler.performClick("https://apps.example.org/chomp?id=org.example.chomp", "org.example.chomp", ClickSource.SLIDER);
        assertEquals(3, reported.size());
    }

    @Test
    public void parentGateExitOpensNothing() throws Exception {
        PromoScreenActivity activity = openScreen();
        // The slide icon goes through the same gate as the title and the grid icons.
        holder(activity, "Bravo").itemView.findViewById(R.id.slider_icon).performClick();
        ParentControlDialog gate = gate(activity);
        // Leaving the gate opens nothing and leaves the session ungated, so the next store click
        // asks again.
        gate.root.findViewById(R.id.exit_button).performClick();
        assertNull(gate(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.hasPassedGatingThisSession);
    }

    @Test
    public void promoButtonFlipsItsItemsAndOpensTheScreen() throws Exception {
        // The host activity registers itself with AndroidActivityWrapper in onCreate, which is
        // where the button's code finds it.
        AIRHostActivity host = Robolectric.setupActivity(AIRHostActivity.class);
        final PromoButton button = new PromoButton(host);
        host.setContentView(button);
        // Robolectric's window never tells its views that it is visible; a device's does.
        button.dispatchWindowVisibilityChanged(View.VISIBLE);
        // start() loads the button data asynchronously; the flipper gets its adapter only when the
        // result reaches the main looper.
        button.start();
        waitUntil(() -> button.flipper.getAdapter() != null);

        // Two flipper items, and the server's three-second timer becomes a 3000 ms flip interval.
        assertEquals(2, button.flipper.getAdapter().getCount());
        assertEquals(3000, button.flipper.getFlipInterval());
        assertTrue(button.flipper.isFlipping());
        assertEquals(0, button.flipper.getDisplayedChild());
        // One interval of looper time shows the second item.
        idleFor(3000);
        assertEquals(1, button.flipper.getDisplayedChild());

        // A click on the button opens the promo screen from the host activity.
        button.clickReceiver.performClick();
        assertEquals(PromoScreenActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // stop() right after start() unsubscribes the load that start() began, so no result
        // arrives later.
        button.start();
        button.stop();
        assertTrue(button.subscription.isUnsubscribed());
    }
}

/*
 * Tests WebPromoExtension's functions the way AIR calls them, with a Robolectric AIRHostActivity
 * standing in as host. The tests cover the descriptive functions, the refused key check and init's
 * argument count. They also cover the webpromo:closed event, which fires only for the promo
 * screen's own result and only while the extension is not disposed. closePromoScreen plays
 * Android's part in returning that result, and events records each status code.
 */
package com.elsarix.extension.webpromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.adobe.air.AIRHostActivity;
import com.adobe.fre.FREObject;
import com.dorvovo.nativeExtension.permissions.RequestPermissionsActivity;
import com.quarito.promo.Promo;
import com.quarito.promo.PromoScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Each function as AIR calls it: createContext, getFunctions, then the function by its name. */
@RunWith(RobolectricTestRunner.class)
public class WebPromoExtensionTest
{
	private AIRHostActivity host;
	private WebPromoExtension extension;
	private WebPromoContext context;
	private final List<String> events = new ArrayList<>();

	@Before
	public void setUp()
	{
		host = Robolectric.setupActivity(AIRHostActivity.class);
		extension = new WebPromoExtension();
		extension.initialize();
		context = (WebPromoContext) extension.createContext("");
		// Only the event code is kept; the level is dropped.
		context.setStatusEventListener((code, level) -> events.add(code));
	}

	@After
	public void tearDown()
	{
		// The context is disposed after each test, whichever test ran.
		context.dispose();
	}

	private FREObject call(String name, FREObject... args)
	{
		return context.getFunctions().get(name).call(context, args);
	}

	private static Promo currentPromo()
	{
		try
		{
			// getInstance throws IllegalStateException before any init, which this maps to null so
			// tests can compare before and after.
			return Promo.getInstance();
		}
		catch (IllegalStateException notInitialized)
		{
			return null;
		}
	}

	/** Hands the promo screen's result back to the AIR activity, as Android would. */
	private void closePromoScreen()
	{
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(PromoScreenActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(WebPromoController.RC_PROMO_ACTIVITY, started.requestCode);
		// In a new task, Android would cancel the result at once, before the screen is closed.
		assertEquals(0, started.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		// Delivers RESULT_CANCELED with no data and idles, so any status event is dispatched
		// before the caller checks events.
		shadowOf(host).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void describesItself()
	{
		assertTrue(call("isSupported").getAsBool());
		assertEquals("1.0", call("version").getAsString());
		// These are the VERSION and IMPLEMENTATION constants of WebPromoContext.
		assertEquals("Android", call("implementation").getAsString());
	}

	@Test
	public void developerKeyCheckRefuses()
	{
		assertFalse(call("vV2", FREObject.newObject("any key")).getAsBool());
		// The refusal is also stored in the context's v flag.
		assertFalse(context.v);
	}

	@Test
	public void initSetsUpPromoUnlessAnArgumentIsMissing()
	{
		Promo before = currentPromo();
		// With two of the three arguments, init returns null and leaves the Promo instance as it
		// was.
		assertNull(call("init", FREObject.newObject("org.example.host"), FREObject.newObject(true)));
		assertSame(before, currentPromo());

		// appId, true and false form a full call, which replaces the instance.
		call("init", FREObject.newObject("org.example.host"), FREObject.newObject(true), FREObject.newObject(false));
		assertNotSame(before, currentPromo());
	}

	@Test
	public void showPromoDispatchesClosedWhenTheScreenReturns()
	{
		// showPromo returns null and only starts the screen; webpromo:closed follows when its
		// result comes back.
		assertNull(call("showPromo"));
		closePromoScreen();
		assertEquals(1, events.size());
		assertEquals("webpromo:closed", events.get(0));

		// A result for another request code is not the promo screen's.
		host.startActivityForResult(new Intent(host, RequestPermissionsActivity.class), 7);
		ShadowActivity.IntentForResult other = shadowOf(host).getNextStartedActivityForResult();
		shadowOf(host).receiveResult(other.intent, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, events.size());
	}

	@Test
	public void disposeStopsListeningForResults()
	{
		call("showPromo");
		// Disposing before the result arrives means the later close dispatches nothing.
		extension.dispose();
		closePromoScreen();
		assertTrue(events.isEmpty());
	}
}

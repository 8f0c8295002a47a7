/*
 * Tests PermissionsManager's functions the way AIR calls them, against a Robolectric
 * AIRHostActivity. The tests cover the runtime-permission answer, checks against granted state,
 * rationale, the request round trip through RequestPermissionsActivity, missing arguments and
 * dispose. Status events are recorded as "code level" strings for comparison.
 */
package com.dorvovo.nativeExtension.permissions;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.adobe.air.AIRHostActivity;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each function as AIR calls it: createContext, getFunctions, then the function by its name. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsManagerTest {
	private AIRHostActivity host;
	private PermissionsManager extension;
	private FREContext context;
	private final List<String> events = new ArrayList<>();

	@Before
	public void setUp() {
		// The host activity is set up before the extension is loaded, and each test reads started
		// activities from its shadow.
		host = Robolectric.setupActivity(AIRHostActivity.class);
		extension = new PermissionsManager();
		extension.initialize();
		context = extension.createContext("");
		// Each status event is stored as code and level joined by a space.
		context.setStatusEventListener((code, level) -> events.add(code + " " + level));
	}

	private FREObject call(String name, FREObject... args) {
		return context.getFunctions().get(name).call(context, args);
	}

	@Test
	public void shouldCheckForPermissionsOnRuntimePermissionDevices() {
		// The Robolectric device runs an SDK with runtime permissions, so checking is required.
		assertTrue(call("shouldCheckForPermissions").getAsBool());
	}

	@Test
	public void checkPermissionAnswersGrantedOrDenied() {
		shadowOf(host.getApplication()).grantPermissions(CAMERA);
		// 0 means granted and -1 denied, matching PackageManager's codes; RECORD_AUDIO was never
		// granted.
		assertEquals(0, call("checkPermission", FREObject.newObject(CAMERA)).getAsInt());
		assertEquals(-1, call("checkPermission", FREObject.newObject(RECORD_AUDIO)).getAsInt());
	}

	@Test
	public void shouldShowRequestPermissionRationaleAnswersTheActivity() {
		// The rationale answer comes from the shadow package manager, so only CAMERA, set here,
		// gives true.
		shadowOf(host.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
		assertTrue(call("shouldShowRequestPermissionRationale", FREObject.newObject(CAMERA)).getAsBool());
		assertFalse(call("shouldShowRequestPermissionRationale", FREObject.newObject(RECORD_AUDIO)).getAsBool());
	}

	@Test
	public void requestPermissionsDispatchesEachAnswer() {
		// requestPermissions returns false straight away; the real answer comes later as a status
		// event.
		assertFalse(call("requestPermissions", FREArray.newArray(CAMERA, RECORD_AUDIO)).getAsBool());

		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(RequestPermissionsActivity.class.getName(), started.getComponent().getClassName());
		RequestPermissionsActivity helper = Robolectric.buildActivity(RequestPermissionsActivity.class, started).setup().get();
		ShadowActivity.PermissionsRequest request = shadowOf(helper).getLastRequestedPermission();
		// The helper asks the device for exactly the names passed, in the same order.
		assertEquals(Arrays.asList(CAMERA, RECORD_AUDIO), Arrays.asList(request.requestedPermissions));

		// The device's answer: camera granted, microphone denied.
		helper.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, -1});
		// The event appears only after the main looper runs its queued work.
		shadowOf(Looper.getMainLooper()).idle();

		// One event carries every answer: code onRequestPermissionsResult, and a level of
		// name=result pairs joined by commas in request order.
		assertEquals(Arrays.asList("onRequestPermissionsResult " + CAMERA + "=0," + RECORD_AUDIO + "=-1"), events);
		// The helper finishes itself once it has passed the answer on.
		assertTrue(helper.isFinishing());
	}

	@Test
	public void missingOrWrongArgumentsReturnNull() {
		assertNull(call("checkPermission"));
		assertNull(call("shouldShowRequestPermissionRationale"));
		// A non-array argument is refused with null before any activity is started, as the next
		// line confirms.
		assertNull(call("requestPermissions", FREObject.newObject(CAMERA)));
		assertNull(shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void disposeClearsTheStaticContext() {
		extension.dispose();
		// The extension keeps its context in a static field, which dispose sets back to null.
		assertNull(PermissionsManager.context);
	}
}

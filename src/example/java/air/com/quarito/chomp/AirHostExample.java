/*
 * Drives both extensions end to end in one Robolectric test: a single AIRHostActivity is set up
 * first, and then the permissions flow and the promo flow run against it in turn. Each flow loads
 * its extension and calls functions through call, which looks each one up by name in the context's
 * function map and prints its name, arguments and result. The test also plays the Android side. It
 * builds the activity the extension launched, answers it, and hands its result back to the host.
 * Queued work moves only when idle runs the main looper, so waitUntil polls a condition between
 * idles.
 */
package air.com.quarito.chomp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;

import com.adobe.air.AIRHostActivity;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;
import com.dorvovo.nativeExtension.permissions.PermissionsManager;
import com.dorvovo.nativeExtension.permissions.RequestPermissionsActivity;
import com.elsarix.extension.webpromo.R;
import com.elsarix.extension.webpromo.WebPromoExtension;
import com.quarito.promo.Promo;
import com.quarito.promo.PromoButton;
import com.quarito.promo.PromoScreenActivity;
import com.quarito.promo.server.PromoServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Does the AIR runtime's part under Robolectric: loads both extensions and calls their functions by
 * name, as ActionScript would. Options (system properties):
 * -Dpermissions=A,B  the permissions to check and request (default CAMERA and RECORD_AUDIO)
 * -Dgranted=A        those the device grants when asked (default none)
 * -DappId=ID         the app id given to the promo extension's init
 * -Dkey=KEY          the developer key given to vV2
 */
@RunWith(RobolectricTestRunner.class)
public class AirHostExample {

	/**
	 * Set once in run before either flow; the activities an extension launches are read back from
	 * this host's shadow.
	 */
	private AIRHostActivity host;

	@Test
	public void run() throws Exception {
		// Names are split on commas with no trimming, so -Dpermissions=android.permission.CAMERA
		// gives a one-item list and a space after a comma becomes part of a name.
		List<String> permissions = Arrays.asList(System.getProperty("permissions",
				"android.permission.CAMERA,android.permission.RECORD_AUDIO").split(","));
		// With the empty default, split gives one empty name, which matches no permission, so
		// every request is answered as denied.
		List<String> granted = Arrays.asList(System.getProperty("granted", "").split(","));

		host = Robolectric.setupActivity(AIRHostActivity.class);
		permissions(permissions, granted);
		promo(System.getProperty("appId", "org.example.host"), System.getProperty("key", "no key"));
	}

	private void permissions(List<String> permissions, List<String> granted) {
		FREExtension extension = new PermissionsManager();
		extension.initialize();
		FREContext context = load(extension);
		call(context, "shouldCheckForPermissions");
		for (String permission : permissions) {
			call(context, "checkPermission", FREObject.newObject(permission));
			call(context, "shouldShowRequestPermissionRationale", FREObject.newObject(permission));
		}
		// Returns at once after starting RequestPermissionsActivity; the answer arrives later as
		// an onRequestPermissionsResult status event.
		call(context, "requestPermissions", FREArray.newArray(permissions.toArray(new String[0])));

		// The device asks the user, who grants what -Dgranted names.
		RequestPermissionsActivity helper = Robolectric.buildActivity(RequestPermissionsActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		// The helper's own request carries the request code and the names that must be answered in
		// order.
		ShadowActivity.PermissionsRequest request = shadowOf(helper).getLastRequestedPermission();
		int[] results = new int[request.requestedPermissions.length];
		for (int i = 0; i < results.length; i++) {
			// 0 and -1 are PackageManager's granted and denied codes. A granted name is also
			// granted in the shadow application, so the later checkPermission calls return 0 for
			// it.
			boolean grant = granted.contains(request.requestedPermissions[i]);
			if (grant) shadowOf(host.getApplication()).grantPermissions(request.requestedPermissions[i]);
			results[i] = grant ? 0 : -1;
		}
		helper.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
		// Runs the queued dispatch so the result's status event prints before the re-checks below.
		idle();
		for (String permission : permissions) {
			call(context, "checkPermission", FREObject.newObject(permission));
		}
		extension.dispose();
	}

	private void promo(String appId, String key) throws Exception {
		// Stub data is read from stubs/promo-data, relative to the working directory.
		PromoServer server = new PromoServer(0, new File("stubs/promo-data"));
		server.start();
		FREExtension extension = new WebPromoExtension();
		extension.initialize();
		FREContext context = load(extension);
		call(context, "isSupported");
		call(context, "version");
		call(context, "implementation");
		// VDKFunction refuses every key, so this prints false whatever -Dkey holds.
		call(context, "vV2", FREObject.newObject(key));
		// All three arguments are needed; with only two, init returns null and leaves the Promo
		// instance as it was.
		call(context, "init", FREObject.newObject(appId), FREObject.newObject(true), FREObject.newObject(false));
		// Must follow init, which makes a new Promo instance; an endpoint set earlier would sit on
		// the instance init replaces.
		Promo.getInstance().setApiEndpoint(server.getEndpoint());
		call(context, "updatePromoContent");
		call(context, "updateIconsContent");
		call(context, "showPromo");

		// Android starts the promo screen; it loads, the user closes it, and its result reaches AIR.
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		// showPromo only asked for PromoScreenActivity with a result; here its intent is turned
		// into a running activity.
		final PromoScreenActivity screen = Robolectric.buildActivity(PromoScreenActivity.class, started.intent).setup().get();
		// Fails with "timed out" if the slider is not visible within ten seconds.
		waitUntil(() -> screen.findViewById(R.id.slider_recycler).getVisibility() == View.VISIBLE);
		System.out.println("promo screen: " + ((ViewGroup) screen.findViewById(R.id.grid_of_foxnship)).getChildCount()
				+ " icons, " + ((ViewGroup) screen.findViewById(R.id.grid_of_bubl)).getChildCount() + " partner icons");
		screen.findViewById(R.id.back).performClick();
		System.out.println("promo screen closed: " + screen.isFinishing());
		// The result is not delivered automatically; handing RESULT_CANCELED to the host is what
		// makes the extension dispatch webpromo:closed, which the load listener prints.
		shadowOf(host).receiveResult(started.intent, Activity.RESULT_CANCELED, new Intent());
		idle();
		// Disposed only after the result, since a disposed extension no longer dispatches the
		// closed event.
		extension.dispose();

		// An app that embeds the library shows a promo button.
		PromoButton button = new PromoButton(host);
		host.setContentView(button);
		button.dispatchWindowVisibilityChanged(View.VISIBLE);
		button.start();
		final AdapterViewFlipper flipper = button.findViewById(R.id.promo_flipper);
		// The adapter is set later, off this call, so poll until it appears.
		waitUntil(() -> flipper.getAdapter() != null);
		System.out.println("promo button: " + flipper.getAdapter().getCount() + " items, flipping every "
				+ flipper.getFlipInterval() + " ms: " + flipper.isFlipping());
		button.stop();
		server.stop();
	}

	private FREContext load(FREExtension extension) {
		// WebPromoExtension ignores the context type, so an empty string serves.
		FREContext context = extension.createContext("");
		context.setStatusEventListener((code, level) -> System.out.println("status event: " + code + " " + level));
		return context;
	}

	private static void call(FREContext context, String name, FREObject... args) {
		// An unknown name gets null from the map and throws a NullPointerException here.
		FREObject result = context.getFunctions().get(name).call(context, args);
		StringBuilder line = new StringBuilder(name).append('(');
		// Example: two arguments a and b to init print as "init(a, b) -> " followed by the result,
		// each through its toString.
		for (int i = 0; i < args.length; i++) line.append(i > 0 ? ", " : "").append(args[i]);
		System.out.println(line.append(") -> ").append(result));
	}

	private static void idle() {
		// Runs all work queued on the main looper now, on this thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitUntil(Callable<Boolean> condition) throws Exception {
		// Each round checks the condition, then the deadline, then idles and sleeps 10 ms, so a
		// condition true at the start never idles.
		for (long deadline = System.currentTimeMillis() + 10_000; !condition.call(); Thread.sleep(10)) {
			if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
			idle();
		}
	}
}

/*
 * Transient activity that shows a layout, asks the system for the permissions passed in its
 * intent, reports the outcome to AIR as a status event, then closes.
 */
package com.dorvovo.nativeExtension.permissions;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

@TargetApi(Build.VERSION_CODES.M)
public final class RequestPermissionsActivity extends Activity {
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final int resId = PermissionsManager.context.getResourceId("layout.request_permissions_activity");
		setContentView(resId);

		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			if (getActionBar() != null) getActionBar().hide();
		}
		
		String[] permissions = getIntent().getExtras().getStringArray("permissions");
		// The process uid is used as the request code; the result callback below does not read it.
		requestPermissions(permissions, android.os.Process.myUid());
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Builds comma separated name=result pairs, e.g. CAMERA granted and MICROPHONE denied give
		// "CAMERA=0,MICROPHONE=-1".
		String eventStr = "";
		for (int i = 0; i < permissions.length; i++) {
			eventStr += permissions[i] + "=" + grantResults[i];
			if (i < permissions.length - 1) {
				eventStr += ",";
			}
		}
		PermissionsManager.context.dispatchStatusEventAsync("onRequestPermissionsResult", eventStr);
		finish();
		// Zero animation resources make the close happen without a transition.
		overridePendingTransition(0, 0);
	}
}

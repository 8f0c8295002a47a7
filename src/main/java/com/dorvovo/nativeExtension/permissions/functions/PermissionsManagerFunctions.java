/*
 * Implements the four ActionScript-callable functions, each reaching the activity through the
 * static PermissionsManager.context. Each wraps its work in a try block that swallows exceptions,
 * so any failure returns null to ActionScript instead of throwing. Version checks test SDK_INT
 * above LOLLIPOP_MR1, meaning API 23 and later, where runtime permissions exist.
 */
package com.dorvovo.nativeExtension.permissions.functions;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.dorvovo.nativeExtension.permissions.PermissionsManager;
import com.dorvovo.nativeExtension.permissions.RequestPermissionsActivity;

@TargetApi(Build.VERSION_CODES.M)
public final class PermissionsManagerFunctions {
		
	public static class CheckPermission implements FREFunction {
		public final FREObject call(final FREContext context, final FREObject[] argv) {
			
			FREObject result = null;
			
			//parse the incoming array of arguments
			try {
				// Returns the platform's int result for the permission name in argv[0] for this
				// process and uid, 0 when granted and -1 when denied.
				result = FREObject.newObject(PermissionsManager.context.getActivity().checkPermission(argv[0].getAsString(), android.os.Process.myPid(), android.os.Process.myUid()));
				
			} catch (final Exception e) {
			}
			
			return result;
		}
	}
	public static class ShouldShowRequestPermissionRationale implements FREFunction {
		public final FREObject call(final FREContext context, final FREObject[] argv) {
			
			FREObject result = null;
			
			//parse the incoming array of arguments
			try {
				// Before API 23 permissions are granted at install time, so there is no rationale
				// to show and false is returned.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
					result = FREObject.newObject(PermissionsManager.context.getActivity().shouldShowRequestPermissionRationale(argv[0].getAsString()));	
				} else {
					result = FREObject.newObject(false);
				}
				
			} catch (final Exception e) {
			}
			
			return result;
		}
	}
	public static class ShouldCheckForPermissions implements FREFunction {
		public final FREObject call(final FREContext context, final FREObject[] argv) {
			
			FREObject result = null;
			
			try {
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
					// True only on API 23 and later, telling the caller that runtime requests are
					// needed.
					result = FREObject.newObject(true);
				} else {
					result = FREObject.newObject(false);
				}
				
			} catch (final Exception e) {
			}
			
			return result;
		}
	}
	public static class RequestPermissions implements FREFunction {
		public final FREObject call(final FREContext context, final FREObject[] argv) {
			
			FREObject result = null;
			
			//parse the incoming array of arguments
			try {
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
					
					PermissionsManager.context.getActivity().overridePendingTransition(0, 0);
					
					// argv[0] must be an ActionScript array; its items are copied into a String
					// array for the intent extra read by RequestPermissionsActivity.
					final FREArray permissions = (FREArray) argv[0];
					final int arrayLength = (int) permissions.getLength();
					final String[] permissionStrings = new String[arrayLength];
					for (int i = 0; i < arrayLength; i++) {
						permissionStrings[i] = permissions.getObjectAt(i).getAsString();
					}
					
					final Intent intent = new Intent(PermissionsManager.context.getActivity(), RequestPermissionsActivity.class);
					intent.putExtra("permissions", permissionStrings);
					PermissionsManager.context.getActivity().startActivity(intent);
					
					PermissionsManager.context.getActivity().overridePendingTransition(0, 0);
					// False is returned even after starting the request; the real outcome arrives
					// later through the onRequestPermissionsResult status event.
					result = FREObject.newObject(false);
				} else {
					result = FREObject.newObject(false);
				}
				
			} catch (final Exception e) {
			}
			
			return result;
		}
	}
}

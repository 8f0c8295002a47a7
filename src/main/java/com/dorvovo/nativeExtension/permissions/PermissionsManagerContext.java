/*
 * Exposes the permission functions to ActionScript: getFunctions creates one instance of each
 * function class and maps it under the name the AIR side calls, and dispose drops those instances
 * and the map.
 */
package com.dorvovo.nativeExtension.permissions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.dorvovo.nativeExtension.permissions.functions.PermissionsManagerFunctions;

import java.util.HashMap;
import java.util.Map;

public final class PermissionsManagerContext extends FREContext {
	
	//interface assets
	private PermissionsManagerFunctions.CheckPermission 						checkPermission;
	private PermissionsManagerFunctions.ShouldShowRequestPermissionRationale	shouldShowRequestPermissionRationale;
	private PermissionsManagerFunctions.ShouldCheckForPermissions				shouldCheckForPermissions;
	private PermissionsManagerFunctions.RequestPermissions						requestPermissions;
	
	//map to hold instances of interface assets
	private Map<String, FREFunction> functionMap;
	
	
	/**
	 * The runtime calls this to learn the callable names; each call builds fresh instances and a
	 * new map, replacing any earlier ones held in the fields.
	 */
	@Override
	public final Map<String, FREFunction> getFunctions() {
		
		//instantiate function classes
		checkPermission 							= new PermissionsManagerFunctions.CheckPermission();
		shouldShowRequestPermissionRationale 		= new PermissionsManagerFunctions.ShouldShowRequestPermissionRationale();
		shouldCheckForPermissions					= new PermissionsManagerFunctions.ShouldCheckForPermissions();
		requestPermissions							= new PermissionsManagerFunctions.RequestPermissions();
		
		//add functions to the HashMap, call them on the AS3 side using the Strings as the key "names"
		functionMap = new HashMap<String, FREFunction>();
		functionMap.put("checkPermission", checkPermission);
		functionMap.put("shouldShowRequestPermissionRationale", shouldShowRequestPermissionRationale);
		functionMap.put("shouldCheckForPermissions", shouldCheckForPermissions);
		functionMap.put("requestPermissions", requestPermissions);
		
		return functionMap;
	}

	@Override
	public final void dispose() {
		
		// A null map means getFunctions never ran or dispose already ran, so repeated dispose
		// calls do nothing.
		if (functionMap != null) {
			
			checkPermission 							= null;
			shouldShowRequestPermissionRationale 		= null;
			shouldCheckForPermissions					= null;
			requestPermissions 							= null;
			
			// Clearing before nulling also empties the map for any holder of the map returned
			// earlier.
			functionMap.clear();
			functionMap = null;
		}	
	}
}

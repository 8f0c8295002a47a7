/*
 * Entry point of the AIR native extension: createContext stores a new PermissionsManagerContext in
 * a static field that other classes read, and dispose releases it.
 */
package com.dorvovo.nativeExtension.permissions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public final class PermissionsManager implements FREExtension {

	public static PermissionsManagerContext context;
	

	@Override
	public final void initialize() {}
	
	@Override
	public FREContext createContext(String contextType) {
		context = new PermissionsManagerContext();
		return context;
	}

	@Override
	public final void dispose() {
		context.dispose();
		context = null;
	}
	
	
}

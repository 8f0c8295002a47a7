/*
 * Connects an AIR native extension to the promo controller on Android. getFunctions maps each name
 * called from ActionScript to a function object, and the function classes shown cast the context
 * back to this class and reach the controller through controller(). The controller is created on
 * first request and kept until dispose. Activity results arrive through onActivityResult, and a
 * result for the promo request code becomes a closed event sent to the ActionScript side. The
 * constructor registers for activity results, so dispose is needed to unregister.
 */
package com.elsarix.extension.webpromo;

import android.content.Intent;

import com.adobe.air.ActivityResultCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.extension.webpromo.events.WebPromoEvent;
import com.elsarix.extension.webpromo.functions.ImplementationFunction;
import com.elsarix.extension.webpromo.functions.InitFunction;
import com.elsarix.extension.webpromo.functions.IsSupportedFunction;
import com.elsarix.extension.webpromo.functions.ShowPromoFunction;
import com.elsarix.extension.webpromo.functions.UpdateIconsContentFunction;
import com.elsarix.extension.webpromo.functions.UpdatePromoContentFunction;
import com.elsarix.extension.webpromo.functions.VDKFunction;
import com.elsarix.extension.webpromo.functions.VersionFunction;
import com.elsarix.extension.webpromo.util.FREUtils;
import com.elsarix.extension.webpromo.util.IEventDispatcher;

import java.util.HashMap;
import java.util.Map;

public class WebPromoContext extends FREContext implements IEventDispatcher, ActivityResultCallback
{
	public static final String	TAG				= WebPromoContext.class.getSimpleName();
	public static String		VERSION			= "1.0";
	public static String		IMPLEMENTATION	= "Android";
	
	
	public boolean v = false;
	
	
	
	public WebPromoContext()
	{
		// The wrapper is looked up once and kept in _aaw, so dispose can remove this same listener
		// later.
		_aaw = AndroidActivityWrapper.GetAndroidActivityWrapper();
		_aaw.addActivityResultListener( this );				
	}

	
	@Override
	public void dispose()
	{
		// The null checks let dispose run more than once without failing, and clearing the fields
		// marks both the listener and the controller as released.
		if (_aaw != null)
		{
			_aaw.removeActivityResultListener( this );
			_aaw = null;
		}
		
		if (_controller != null)
		{
			_controller.dispose();
			_controller = null;
		}
	}

	
	
	/**
	 *		FUNCTIONS 
	 */
	
	@Override
	public Map<String, FREFunction> getFunctions()
	{
		// A new map is built on each call, and each key must match the name the ActionScript side
		// calls; for example, "showPromo" reaches ShowPromoFunction.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		
		functionMap.put( "isSupported", new IsSupportedFunction());	
		
		functionMap.put( "version", new VersionFunction());
		functionMap.put( "implementation", new ImplementationFunction());
		functionMap.put( "vV2", new VDKFunction());
		
        functionMap.put( "init", new InitFunction());
	    functionMap.put( "updatePromoContent", new UpdatePromoContentFunction());
	    functionMap.put( "updateIconsContent", new UpdateIconsContentFunction());
	    functionMap.put( "showPromo", new ShowPromoFunction());
	    
		return functionMap;
	}

	
	
	/**
	 * 		CONTROLLER 
	 */
	
	private WebPromoController _controller = null;
	
	public WebPromoController controller()
	{
		// getActivity() is deferred until a function first needs the controller, and a call after
		// dispose builds a fresh controller.
		if (_controller == null)
		{
			_controller = new WebPromoController( getActivity(), this );
		}
		return _controller;
	}

	
	
	/**
	 *		EVENT DISPATCHING 
	 */
	
    @Override
    public void dispatchEvent( String code, String data )
    {
    	// The status event is queued asynchronously, so it reaches the ActionScript side after the
    	// current native call returns.
    	dispatchStatusEventAsync( code, data );
    }

    
	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		FREUtils.log( TAG, "onActivityResult( %d, %d, ... )", requestCode, resultCode );
		
		// The result code and Intent are ignored, so CLOSED with empty data is sent whenever the
		// promo screen returns, whether or not the user completed anything in it.
		if (requestCode == WebPromoController.RC_PROMO_ACTIVITY) {
			dispatchEvent( WebPromoEvent.CLOSED, "" );
		}
	}
	

	
	
	/**
	 * 	V A R I A B L E S
	 */
	private AndroidActivityWrapper _aaw = null;
	
	
}

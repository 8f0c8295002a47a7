/*
 * Starts the promo library and opens its screen for the host Activity, and keeps the dispatcher it
 * was given. init passes the Application and app id to the library. showPromo launches
 * PromoScreenActivity under RC_PROMO_ACTIVITY, and WebPromoContext turns that result into a closed
 * event.
 */
package com.elsarix.extension.webpromo;

import android.app.Activity;
import android.content.Intent;

import com.elsarix.extension.webpromo.util.FREUtils;
import com.elsarix.extension.webpromo.util.IEventDispatcher;
import com.quarito.promo.Promo;
import com.quarito.promo.PromoScreenActivity;

public class WebPromoController 
{
	private static final String TAG = WebPromoController.class.getSimpleName();
	
    private Activity 				_activity;
    private IEventDispatcher		_dispatcher;
    
    /**
     * WebPromoContext.onActivityResult compares against this constant, so a different value still
     * matches on both sides.
     */
    public static final int RC_PROMO_ACTIVITY = 453332;
    
    
    public WebPromoController( Activity activity, IEventDispatcher dispatcher )
    {
    	_activity			= activity;
    	_dispatcher 		= dispatcher;
    }
    

	/**
	 * 	Init 
	 * 	@param appId
	 * 	@param immediateUpdate
	 * 	@param gating
	 */
	public void init( String appId, boolean immediateUpdate, boolean gating )
	{
		FREUtils.log( TAG, "init( %s, %b, %b )", appId, immediateUpdate, gating );		
		// Only appId reaches the library, paired with the Application instead of the Activity,
		// while immediateUpdate and gating are only logged.
		Promo.init( _activity.getApplication(), appId );
		// Library logging is switched on for every init call.
		Promo.getInstance().setLogEnabled( true );
	}


	public void dispose()
	{
	}


	/**
	 * 	Update Promo Content
	 */
	public void updatePromoContent()
	{
		FREUtils.log( TAG, "updatePromoContent()" );		
	}

	/**
	 * 	Update Icons Content
	 */
	public void updateIconsContent()
	{
		FREUtils.log( TAG, "updateIconsContent()" );		
	}
	

	/**
	 *	Show Promo 
	 */
	public void showPromo()
	{
		FREUtils.log( TAG, "showPromo()" );		
				
		Intent screenActivity = new Intent( _activity, PromoScreenActivity.class);
    	
    	// Starting for a result is what routes the screen's closing back to
    	// WebPromoContext.onActivityResult.
    	_activity.startActivityForResult( screenActivity, RC_PROMO_ACTIVITY );				
	}


}

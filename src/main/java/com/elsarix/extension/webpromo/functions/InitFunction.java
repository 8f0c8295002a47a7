/*
 * Reads appId, immediateUpdate and gating from the ActionScript arguments in that order and passes
 * them to the context's controller. Any failure, such as fewer than three arguments or a wrong
 * argument type, goes to FREUtils.handleException, and the caller gets null in every case.
 */
package com.elsarix.extension.webpromo.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.webpromo.WebPromoContext;
import com.elsarix.extension.webpromo.util.FREUtils;

public class InitFunction implements FREFunction
{
	/**
	 * 	init( appId, immediateUpdate, gating )
	 *	@param context
	 *	@param args
	 *	@return
	 */
	public FREObject call(FREContext context, FREObject[] args) 
	{
		FREObject returnObject = null;
		try
		{
			String appId = args[0].getAsString();
			boolean immediateUpdate = args[1].getAsBool();
			boolean gating = args[2].getAsBool();		
			((WebPromoContext)context).controller().init( appId, immediateUpdate, gating );
		}
		catch (Exception e)
		{
			FREUtils.handleException( e );
		}
		return returnObject;
	}

}

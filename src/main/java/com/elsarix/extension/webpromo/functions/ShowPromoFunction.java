/*
 * Forwards the ActionScript showPromo call to the context's controller, which opens the promo
 * screen. Exceptions go to FREUtils.handleException, and the caller gets null in every case.
 */
package com.elsarix.extension.webpromo.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.webpromo.WebPromoContext;
import com.elsarix.extension.webpromo.util.FREUtils;

public class ShowPromoFunction implements FREFunction
{
	/**
	 * 	showPromo()
	 *	@param context
	 *	@param args
	 *	@return
	 */
	public FREObject call(FREContext context, FREObject[] args) 
	{
		FREObject returnObject = null;
		try
		{
			((WebPromoContext)context).controller().showPromo();
		}
		catch (Exception e)
		{
			FREUtils.handleException( e );
		}
		return returnObject;
	}

}

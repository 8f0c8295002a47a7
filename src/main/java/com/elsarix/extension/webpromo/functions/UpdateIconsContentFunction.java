/*
 * Forwards the ActionScript updateIconsContent call to the context's controller, which creates the
 * controller on first use. Exceptions go to FREUtils.handleException, and the caller gets null in
 * every case.
 */
package com.elsarix.extension.webpromo.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.webpromo.WebPromoContext;
import com.elsarix.extension.webpromo.util.FREUtils;

public class UpdateIconsContentFunction implements FREFunction
{
	/**
	 * 	updateIconsContent()
	 *	@param context
	 *	@param args
	 *	@return
	 */
	public FREObject call(FREContext context, FREObject[] args) 
	{
		FREObject returnObject = null;
		try
		{
			((WebPromoContext)context).controller().updateIconsContent();
		}
		catch (Exception e)
		{
			FREUtils.handleException( e );
		}
		return returnObject;
	}

}

/*
 * Answers version() with WebPromoContext.VERSION, which the extension test expects to be "1.0".
 * Arguments are ignored, and a failure to build the FREObject is logged and yields null.
 */
package com.elsarix.extension.webpromo.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.webpromo.WebPromoContext;
import com.elsarix.extension.webpromo.util.FREUtils;

/**
 * 	version(): the extension's version.
 */
public class VersionFunction implements FREFunction
{
	public FREObject call(FREContext context, FREObject[] args) 
	{
		FREObject returnObject = null;
		try
		{
			returnObject = FREObject.newObject( WebPromoContext.VERSION );
		}
		catch (Exception e)
		{
			FREUtils.handleException( e );
		}
		return returnObject;
	}

}

/*
 * Answers implementation() with WebPromoContext.IMPLEMENTATION ("Android" in the extension test),
 * ignoring its arguments. If building the FREObject throws, the exception is logged and the caller
 * gets null.
 */
package com.elsarix.extension.webpromo.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.webpromo.WebPromoContext;
import com.elsarix.extension.webpromo.util.FREUtils;

/**
 * 	implementation(): the platform this extension is built for.
 */
public class ImplementationFunction implements FREFunction
{
	public FREObject call(FREContext context, FREObject[] args) 
	{
		FREObject returnObject = null;
		try
		{
			returnObject = FREObject.newObject( WebPromoContext.IMPLEMENTATION );
		}
		catch (Exception e)
		{
			FREUtils.handleException( e );
		}
		return returnObject;
	}

}

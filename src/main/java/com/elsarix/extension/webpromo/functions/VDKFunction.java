package com.elsarix.extension.webpromo.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.webpromo.WebPromoContext;
import com.elsarix.extension.webpromo.util.FREUtils;

/**
 * 	vV2( key ): the developer-key (licence) check. It stays in force: no key is made and no
 * 	verifier is written here, so every key is refused and v stays false.
 */
public class VDKFunction implements FREFunction
{
	public FREObject call(FREContext context, FREObject[] args) 
	{
		FREObject returnObject = null;
		try
		{
			String key = args[0].getAsString();
			WebPromoContext ctx = (WebPromoContext)context;
			ctx.v = false;
			FREUtils.log( WebPromoContext.TAG, "vV2( %d chars ): %b", key.length(), ctx.v );
			returnObject = FREObject.newObject( ctx.v );
		}
		catch (Exception e)
		{
			FREUtils.handleException( e );
		}
		return returnObject;
	}

}

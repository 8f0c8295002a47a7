/*
 * Answers isSupported() with a constant true and ignores its arguments. If FREObject.newObject
 * throws, the exception is logged through FREUtils and null is returned.
 */
package com.elsarix.extension.webpromo.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.webpromo.util.FREUtils;

/**
 * 	isSupported(): true on Android.
 */
public class IsSupportedFunction implements FREFunction
{
	public FREObject call(FREContext context, FREObject[] args) 
	{
		FREObject returnObject = null;
		try
		{
			returnObject = FREObject.newObject( true );
		}
		catch (Exception e)
		{
			FREUtils.handleException( e );
		}
		return returnObject;
	}

}

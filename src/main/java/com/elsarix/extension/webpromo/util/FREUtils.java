package com.elsarix.extension.webpromo.util;

import android.util.Log;

public class FREUtils
{
	public static final String TAG = FREUtils.class.getSimpleName();

	/**
	 * A debug log line of the formatted text.
	 */
	public static void log( String tag, String format, Object... args )
	{
		Log.d( tag, String.format( format, args ) );
	}

	/**
	 * Logs the exception with its stack trace.
	 */
	public static void handleException( Exception e )
	{
		Log.e( TAG, "Exception in extension call", e );
	}
}

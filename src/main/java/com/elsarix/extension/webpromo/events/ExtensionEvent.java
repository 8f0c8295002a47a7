package com.elsarix.extension.webpromo.events;

/**
 * Extension level events
 */
public class ExtensionEvent
{
	/**
	 * Event code for errors from the extension as a whole.
	 */
	public static String ERROR				= "extension:error";
}

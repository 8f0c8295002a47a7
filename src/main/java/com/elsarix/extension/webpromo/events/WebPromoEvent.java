/*
 * Holds the event code sent to the ActionScript side when the promo screen closes.
 */
package com.elsarix.extension.webpromo.events;

public class WebPromoEvent
{
	public static final String CLOSED		= "webpromo:closed";
	
}

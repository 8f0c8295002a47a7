/*
 * Sends an event code with a string payload. WebPromoContext implements it and hands itself to the
 * controller.
 */
package com.elsarix.extension.webpromo.util;

public interface IEventDispatcher 
{
	public void dispatchEvent(String code, String level);
}

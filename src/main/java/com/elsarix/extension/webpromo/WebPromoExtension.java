package com.elsarix.extension.webpromo;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * The class that AIR loads: each createContext gives a new WebPromoContext, and dispose disposes
 * the last one.
 */
public class WebPromoExtension implements FREExtension
{
	private WebPromoContext _context;

	@Override
	public void initialize() {}

	@Override
	public FREContext createContext( String contextType )
	{
		_context = new WebPromoContext();
		return _context;
	}

	@Override
	public void dispose()
	{
		_context.dispose();
		_context = null;
	}
}

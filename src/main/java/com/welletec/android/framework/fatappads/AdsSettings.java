package com.welletec.android.framework.fatappads;

import com.welletec.android.framework.bridge.NativeObject;

/**
 * Ads are enabled whenever both lookup strings are non-empty; the enabled flag is always true.
 */
final class AdsSettings extends NativeObject {

	String lookupKeyOne = getString(6328);
	String lookupKeyTwo = getString(12102);
	
	/**
	 * Field initialisers run after super(true), so enabled is already set when this is evaluated.
	 */
	public final boolean configured = enabled && lookupKeyOne!=null && lookupKeyTwo!=null; 
	
	AdsSettings(){
		super(true);
	}
	
	static String getStoredId(){
		return getString(2014);
	}
	
}

package com.welletec.android.framework.fatappads;

import com.welletec.android.framework.bridge.NativeObject;

/**
 * Ads are enabled whenever the app id and signature are non-empty; the enabled flag is always true.
 */
final class AdsSettings extends NativeObject {

	String appId = getString(6328);
	String appSignature = getString(12102);
	
	/**
	 * Field initialisers run after super(true), so enabled is already set when this is evaluated.
	 */
	public final boolean configured = enabled && appId!=null && appSignature!=null; 
	
	AdsSettings(){
		super(true);
	}
	
	static String getStoredId(){
		return getString(2014);
	}
	
}

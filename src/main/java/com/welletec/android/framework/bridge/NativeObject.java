package com.welletec.android.framework.bridge;

import com.welletec.android.framework.FatAppProcess;

/**
 * Abstract object class for wrapped objects held by native code. This provides a few utility methods.
 */
public abstract class NativeObject {

	/**
	 * Default object state, either enabled or disabled.
	 */
	public final boolean enabled;
	
	protected NativeObject(boolean e){
		enabled = e;
	}
	
	/**
	 * Helper method to retrieve a string from the tables by ID
	 * 
	 * @param id String table ID
	 * @return Configured string or null
	 */
	protected static String getString(int id){
		// Table lookups that return an empty string are reported as null, so callers treat "not
		// configured" and "empty" the same way.
		final String str = FatAppProcess.getInstance().getStringById(id);
		if(str.equals("")){
			return null;
		} else {
			return str;
		}
	}
	
	/**
	 * Helper to test for equality where either string may be null. Two nulls are equal; a null and a non-null string are not. (Hence, "" and null are considered distinct.)
	 * 
	 * @param a First string to compare.
	 * @param b Second string to compare.
	 * @return True if they match, false otherwise.
	 */
	protected static boolean equalOrNull(String a, String b){
		// Both null gives true, and only one null gives false; otherwise String.equals decides.
		if(a==null){
			if(b==null){
				return true;
			} else {
				return false;
			}
		} else if(b==null){
			return false;
		} else {
			return a.equals(b);
		}
	}
	
	/**
	 * Test if these objects contain the same state. The default implementation just tests the enabled flag.
	 * @param other Other state to test.
	 * @return True if they match.
	 */
	protected boolean matches(NativeObject other){
		// Subclasses that hold more state should override this and compare the extra fields as
		// well.
		return this.enabled == other.enabled;
	}
	
}

/*
 * Static wrappers that let native code read and write the preferences object held by
 * FatAppProcess. Reads go straight to prefs. Writes and removals build up in one shared editor and
 * reach storage only when CommitPrefs runs, so a read before the commit still returns the old
 * value. Each access holds LOCK.
 */
package com.welletec.android.framework;

import android.content.SharedPreferences;

/**
 * Small class to hold SharedPreferences instance for setting and getting
 * app preferences from the JNI code.
 */
public class FatAppPrefs {
	
	private final static Object LOCK = new Object();
	
	private static SharedPreferences prefs;
	private static SharedPreferences.Editor editor;
	
	/**
	 * Runs on first use of the class, so FatAppProcess.init must already have set prefs.
	 */
	static
	{
		synchronized (LOCK)
		{
			prefs = FatAppProcess.getInstance().getPrefs();
			editor = prefs.edit();
		}
	}	
	
	@NativeUse
	public static void CommitPrefs()
	{
		synchronized (LOCK)
		{
			editor.commit();
			// A new editor is taken after each commit so that later writes start a new batch.
			editor = prefs.edit();
		}
	}
	
	@NativeUse
	public static boolean ContainsPref(String key)
	{
		synchronized (LOCK)
		{
			return prefs.contains(key);
		}
	}
	
	@NativeUse
	public static boolean GetPrefBool(String key)
	{
		synchronized (LOCK)
		{
			// Missing keys read as false here, 0 for integers and 0.0 for doubles, and null for
			// strings.
			return prefs.getBoolean(key, false);
		}
	}
	
	@NativeUse
	public static double GetPrefDouble(String key)
	{
		long value = 0;
		synchronized (LOCK)
		{
			value = prefs.getLong(key, 0);
		}
		// Doubles are kept as the long with the same bit pattern because SharedPreferences has no
		// double type; a missing key gives bits 0, which is 0.0.
		return Double.longBitsToDouble(value);
	}
	
	@NativeUse
	public static int GetPrefInteger(String key)
	{
		synchronized (LOCK)
		{
			return prefs.getInt(key, 0);
		}
	}
	
	@NativeUse
	public static String GetPrefString(String key)
	{
		synchronized (LOCK)
		{
			return prefs.getString(key, null);
		}
	}

	@NativeUse
	public static void RemovePref(String key)
	{
		synchronized (LOCK)
		{
			editor.remove(key);
		}
	}
	
	@NativeUse
	public static void SetPrefBool(String key, boolean value)
	{
		synchronized (LOCK)
		{
			editor.putBoolean(key, value);
		}
	}
	
	@NativeUse
	public static void SetPrefDouble(String key, double value)
	{
		// For example, 1.0 is stored as the long 0x3FF0000000000000.
		long longValue = Double.doubleToRawLongBits(value);
		synchronized (LOCK)
		{
			editor.putLong(key, longValue);
		}
	}
	
	@NativeUse
	public static void SetPrefInteger(String key, int value)
	{
	    synchronized (LOCK)
	    {
	        editor.putInt(key, value);
	    }
	}
	
	@NativeUse
	public static void SetPrefString(String key, String value)
	{
		synchronized (LOCK)
		{
			editor.putString(key, value);
		}
	}
}

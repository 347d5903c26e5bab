/*
 * Static entry points through which native code opens, sizes, reads and closes asset files, with
 * each open file passed around as an opaque AssetStream object. When given any other object, these
 * calls return -1 or 0 or do nothing.
 */
package com.welletec.android.framework;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;

public class FatAppAssets {
	public static final AssetManager ASSETS = FatAppProcess.getInstance().getAssets();
	
	@NativeUse
	static void close(Object stream)
	{
		if (stream instanceof AssetStream)
		{
			((AssetStream) stream).close();
		}
	}
	
	@NativeUse
	static long length(Object stream)
	{
		if (stream instanceof AssetStream)
		{
			AssetStream as = (AssetStream) stream;
			// Length is measured on first request; measuring skips to the end, so the next readAt
			// reopens the stream.
			if (as.length < 0)
			{
				as.measureLength();
			}
			return as.length;
		}
		
		return -1;
	}
	
	@NativeUse
	static Object openForRead(String path)
	{
		// For .sio2 and .zip paths, the same name with .ogg appended is tried if the first open
		// fails.
		boolean retry = path.endsWith(".sio2") || path.endsWith(".zip");
		String altPath = retry ? path + ".ogg" : null;
		
		try
		{		
			return new AssetStream(path, altPath);
		}
		catch (IOException e) {
			Log.w("FatApps", "Failed to open file " + path + (altPath == null ? "" : " | " + altPath) + " for read");
		}
		return null;
	}
	
	@NativeUse
	static int read(Object stream, long offset, byte[] result)
	{
		if (stream instanceof AssetStream)
		{
			return ((AssetStream) stream).readAt(offset, result);
		}
		
		return 0;
	}
}

package com.welletec.android.framework;

import java.io.IOException;
import java.io.InputStream;

/**
 * Class used by FatAppAssets to represent a stream opened for read. Provides support for
 * streaming and random access.
 */
public class AssetStream
{
	public InputStream stream;
	public String path;
	public String fallbackPath;
	public long position;
	/**
	 * -1 means unknown until measureLength is run.
	 */
	public long length = -1; 

	/**
	 *  Construction will raise IOException if the stream cannot be opened.
	 */
	public AssetStream(String fileName, String defaultFileName) throws IOException
	{
		path = fileName;
		fallbackPath = defaultFileName;
		open();
	}
	
	private void open() throws IOException
	{
		// Reopening closes the old stream first, and position restarts at 0.
		if (stream != null)
		{
			stream.close();
		}
		stream = null;
		try
		{
			stream = FatAppAssets.ASSETS.open(path);
		}
		catch (IOException e)
		{
			if (fallbackPath != null)
			{
				try
				{
					stream = FatAppAssets.ASSETS.open(fallbackPath);
					// After switching to the fallback, path points at the file actually opened,
					// and the fallback is cleared so later reopens do not try it again.
					path = fallbackPath;
					fallbackPath = null;
				}
				catch (IOException e2)
				{				
					// The first exception is rethrown, so the error names the primary path.
					throw e;
				}
			}
			else
			{				
				throw e;
			}			
		}
		position = 0;
	}
	
	/**
	 * Attempts to read as much as possible from file at position and store it into
	 * given buffer (which will be at the required position in an implied output file.)
	 * Return the amount of bytes read.
	 */
	public int readAt(long pos, byte[] result)
	{
		try
		{
			// Asset streams cannot seek backwards, so a backward read reopens the file and skips
			// forward from 0.
			if (pos < position)
			{
				// Reopen file for read as we've already advanced too far in the stream
				open();
			}
			// Advance to required position
			if (pos > position)
			{
				long skipped = 0;
				// skip can return fewer bytes than asked, so it loops until it reaches the target
				// or makes no progress; a skip of 0 at end of stream leaves position short of pos.
				do
				{
					try {
						skipped = stream.skip(pos - position);
					} catch (IOException e) {
						skipped = 0;
						e.printStackTrace();
					}
					position += skipped;
				} while (skipped > 0);
			}
			// Read as many as possible bytes into buffer
			if (pos == position)
			{
				int amount = stream.read(result, 0, result.length); 
				if (amount > 0)
				{
					position += amount;
					return amount;
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		// A 0 return covers end of file, errors and unreachable offsets alike.
		return 0;
	}
	
	/**
	 * Seek as much as possible and keep track of position to establish file length.
	 */
	public void measureLength()
	{
		long skipped = 0;
		do
		{
			try {
				// Skips in 1 MiB steps until nothing more is skipped. This consumes the stream, so
				// the next readAt below the end reopens it.
				skipped = stream.skip(1024L*1024L);
			} catch (IOException e) {
				skipped = 0;
				e.printStackTrace();
			}
			if (skipped > 0)
			{
				position += skipped;
			}
		} while (skipped > 0);
		length = position;
	}
	
	/**
	 * Close stream.
	 */
	public void close()
	{
		try {
			// If close throws, stream stays non-null.
			stream.close();
			stream = null;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

/*
 * Runs one HTTP request on its own worker thread and buffers the response body in 1024-byte
 * arrays, then hands the outcome to native code through FatAppDownload. start() records whether it
 * was called on the main looper. When the request ends, finish() clears worker and calls
 * dispatchResult; cancel() does the same earlier, so only one result is sent. That result runnable
 * is either posted to the main handler or queued in owner's pending queue, and it removes the
 * task's id from owner's table once the callback has run.
 */
package com.welletec.android.framework;

import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Holds information on currently requested download.
 * This encapsulates the work to be done in a separate thread.
 */
public class DownloadTask {
	
	final FatAppDownload owner;
	/**
	 * Guards chunkSizes and chunks, which the worker fills and the result runnable reads.
	 */
	final Object chunkLock = new Object();
	/**
	 * Each entry is the count of valid bytes in the array at the same index of chunks, since a
	 * read can fill an array only partly.
	 */
	final ArrayList<Integer> chunkSizes = new ArrayList<Integer>();
	final ArrayList<byte[]> chunks = new ArrayList<byte[]>();
	final URL url;
	final String cookie;
	final String method;
	final String contentType;
	final String body;
	/**
	 * Non-null only while the request is in flight; clearing it under the task's monitor is what
	 * stops finish and cancel from both dispatching.
	 */
	Thread worker = null;
	/**
	 * Set by FatAppDownload from its handle table right after construction; passed to the native
	 * callbacks and used to remove the table entry.
	 */
	int id;
	boolean mainThread = false;
	
	DownloadTask(FatAppDownload owner_, URL url_, String cookie_, String method_, String contentType_, String body_)
	{
		owner = owner_;
		url = url_;
		cookie = cookie_;
		method = method_;
		contentType = contentType_;
		body = body_;
	}
	
	/**
	 * Called from the worker's finally block; if cancel already cleared worker this does nothing,
	 * so a cancelled task reports only its failure.
	 */
	final synchronized void finish(final boolean success)
	{
		if (worker != null)
		{
			worker = null;
			
			dispatchResult(success);
		}
	}
	
	/**
	 * Posts the result to the main thread if the download was started there,
	 * otherwise queues it in the pending results of FatAppDownload.
	 * 
	 * @param success whether the download completed
	 */
	private void dispatchResult(final boolean success)
	{
		Runnable o = new Runnable() {
			@Override
			public void run() {
				if (success)
				{
					synchronized (chunkLock)
					{
						int count = chunkSizes.size();
						int[] sizes = new int[count];
						byte[][] excerpts = new byte[count][];
						// With zero chunks both arrays stay empty and are passed as they are;
						// otherwise a 2500-byte body might arrive as sizes [1024, 1024, 452].
						if (excerpts.length > 0)
						{
							for (int i = 0; i < count; ++i)
							{
								sizes[i] = chunkSizes.get(i);
							}
							// The array has exactly count slots, and chunks matches chunkSizes in
							// size under the lock, so toArray fills it in place.
							excerpts = chunks.toArray(excerpts);										
						}
						FatAppDownload.downloadCompleted(id, sizes, excerpts);
					}
				}
				else
				{
					FatAppDownload.downloadFailed(id);
				}			
				// The id is removed only after the callback, so cancelDownload can still find the
				// task until its result has run.
				synchronized (owner.tasks)
				{
					owner.tasks.remove(id);
				}
			}			
		};
		
		// Main-thread callers get the result on the main handler; for others it waits until
		// FatAppDownload.runPending is called.
		if (mainThread)
		{
			FatAppProcess.MAIN_HANDLER.post(o);
		}
		else
		{
			owner.pending.add(o);
		}		
	}
	
	final void performRequest() throws IOException
	{
		String userAgent = System.getProperty("http.agent");
		HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
		// The header value is appName, a slash, then the system http.agent string.
		httpConn.setRequestProperty("User-Agent", FatAppDownload.appName + "/" + userAgent);
		if (cookie != null)
			httpConn.setRequestProperty("Cookie", cookie);
		if (contentType != null)
			httpConn.setRequestProperty("Content-Type", contentType);
		if (body != null)
		{
			httpConn.setDoOutput(true);			
			// The fixed length is the UTF-8 byte count, not the character count, because those
			// same bytes are written below.
			httpConn.setFixedLengthStreamingMode(body.getBytes("UTF8").length);
		}
		if (method != null)
			httpConn.setRequestMethod(method);
		if (body != null)
		{
			OutputStream stream = httpConn.getOutputStream();
			stream.write(body.getBytes("UTF8"));
			stream.close();
		}
		// For error response codes getInputStream throws an IOException, which the worker reports
		// as a failure.
		BufferedInputStream instream = new BufferedInputStream(
				httpConn.getInputStream(), 8192);
		try
		{
			synchronized (chunkLock)
			{
				while (true)
				{
					// A fresh array for each read, because every array is kept in chunks rather
					// than reused.
					byte[] bytes = new byte[1024];
					int read = instream.read(bytes);
					if (read < 0)
						break;
					chunkSizes.add(read);
					chunks.add(bytes);
				}
			}
		}
		finally
		{
			instream.close();
		}
	
	}
	
	public synchronized void start()
	{
		// Captured on the calling thread so that dispatchResult knows where to deliver the result.
		mainThread = Looper.myLooper() == Looper.getMainLooper();
		worker = new Thread(new Runnable() {
					@Override
					public void run() {
						// Any IOException leaves success false; finish runs in either case.
						boolean success = false;
						try {
							performRequest();
							success = true;
						}
						catch (IOException e)
						{
						}
						finally
						{
							finish(success);
						}						 
					}				
				});
		worker.start();		
	}
	
	/**
	 * Interrupts the worker and reports failure at once; because worker is now null, the worker's
	 * later finish call dispatches nothing.
	 */
	public synchronized void cancel()
	{
		if (worker != null)
		{
			worker.interrupt();
			worker = null;
			
			dispatchResult(false);
		}
	}

}

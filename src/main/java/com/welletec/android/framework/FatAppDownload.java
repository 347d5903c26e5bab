/*
 * Singleton that native code calls to start and cancel HTTP downloads. Each DownloadTask is stored
 * in a handle table, and its id is returned to native code and later passed back in the completion
 * or failure callback. Results of tasks started off the main thread wait in pending until
 * runPending is called.
 */
package com.welletec.android.framework;

import com.welletec.android.framework.bridge.HandleTable;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ConcurrentLinkedQueue;

public class FatAppDownload {
	
	/**
	 * Read once at class load from FatAppProcess's string table, so FatAppProcess.init must have
	 * run first or this is null.
	 */
	static final String appName;
		
	static {
		// 16553 is the key under which FatAppProcess stores app_name
		appName = FatAppProcess.getInstance().getString(16553);
	}
		
	private final static FatAppDownload INSTANCE = new FatAppDownload();

	/**
	 * Must be public as accessed from native/JNI
	 */
	@NativeUse
	public static FatAppDownload getInstance()
	{
		return INSTANCE;
	}
	
	static native void downloadCompleted(int taskId, int[] chunkSizes, byte[][] chunks);
	static native void downloadFailed(int taskId);
	
	/**
	 * Accessed only while synchronized on itself; a DownloadTask removes its own id here after its
	 * result runs.
	 */
	protected final HandleTable tasks = new HandleTable();
	protected final ConcurrentLinkedQueue<Runnable> pending = new ConcurrentLinkedQueue<Runnable>();
	
	public FatAppDownload()
	{
	}
	
	public void clearTasks()
	{
		// Queued result runnables are dropped without running, so their native callbacks never
		// fire.
		pending.clear();
	}
	
	/**
	 * Runs the queued download results.
	 */
	public void runPending()
	{
		Runnable task;
		while ((task = pending.poll()) != null)
		{
			task.run();
		}
	}

	@NativeUse
	public void cancelDownload(int taskId)
	{		
		DownloadTask task = null;
		
		synchronized (tasks)
		{
			task = (DownloadTask) tasks.get(taskId);
		}
		
		if (task != null)
		{
			task.cancel();
		}
	}
	
	@NativeUse
	public int startDownload(String url, String cookie, String method, String contentType, String body)
	{
		URL parsed = null;
		try
		{
			parsed = new URL(url);
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
			// Returns 0 without creating a task when the URL cannot be parsed.
			return 0;
		}
		DownloadTask task = new DownloadTask(this, parsed, cookie, method, contentType, body);
		
		synchronized (tasks)
		{
			// The id is assigned before start so that the worker's result carries it.
			task.id = tasks.add(task);
		}
		
		task.start();
		return task.id;
	}
}

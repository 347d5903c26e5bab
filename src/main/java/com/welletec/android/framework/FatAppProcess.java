/*
 * Process-wide singleton that, on the first init call from an activity, captures the application
 * context, preferences, assets and a table of strings keyed by number, then loads the native
 * libraries. Other framework classes and native code read these through synchronized getters:
 * values is guarded by valuesLock and the context fields by contextLock. Loading the class also
 * installs a default uncaught-exception handler and creates a Handler for the main thread.
 */
package com.welletec.android.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.welletec.android.framework.activity.FatAppActivity;
import com.welletec.android.framework.fatappads.FatAppAds;
import com.welletec.android.framework.fatappanalytics.FatAppAnalytics;

import java.util.UUID;

public class FatAppProcess
{
	/**
	 * Runs posted work on the main looper; DownloadTask posts results here for downloads started
	 * on the main thread.
	 */
	public static final Handler MAIN_HANDLER;

	private static final FatAppProcess INSTANCE;
	private Context context;
	private SharedPreferences prefs;	
	private AssetManager assets;
	private int perforceNumber;
	private final Object valuesLock = new Object();
	/**
	 * Strings keyed by the numeric ids written in init; get returns null for an id that was never
	 * stored.
	 */
	private final SparseArray<String> values = new SparseArray<String>(16); 

	static
	{
		// Wrap uncaught exceptions with the device and ABI details before
		// handing them to the default handler.
		final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		// Each uncaught throwable is wrapped in an Exception whose message has the form
		// "(sdk;model;board;abi1:abi2)", with the original as its cause, and is then forwarded to
		// the previous default handler.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
		{
			@Override
			public void uncaughtException(final Thread thread, final Throwable ex)
			{
				final String abi = "(" + Build.VERSION.SDK_INT + ";" + Build.MODEL + ";" + Build.BOARD + ";" + Build.CPU_ABI + ":" + Build.CPU_ABI2 + ")";
				final Exception exWithAbi = new Exception(abi);
				exWithAbi.initCause(ex);
				defaultUncaughtExceptionHandler.uncaughtException(thread, exWithAbi);
			}
		});
		
		INSTANCE = new FatAppProcess();
		MAIN_HANDLER = new Handler(Looper.getMainLooper());
	}
	
	public static FatAppProcess getInstance()
	{
		return INSTANCE;
	}
	
	/**
	 * Run from init after analytics and ads are set up and before the native libraries load.
	 */
	public static Runnable initCallback = null;
	
	@NativeUse
	private static Object getContextForNative()
	{
		return INSTANCE.getContext();
	}
	
	@NativeUse
	private static String[] getStrings(int[] ids)
	{
		// All ids are looked up under one lock so native code gets a consistent batch; unknown ids
		// give null entries.
		synchronized (INSTANCE.valuesLock)
		{
			String[] res = new String[ids.length];
			for (int i = 0; i != ids.length; ++i)
			{
				res[i] = INSTANCE.values.get(ids[i]);
			}
			return res;
		}		
	}
	
	public String getString(int id)
	{
		synchronized (valuesLock)
		{
			return values.get(id);
		}
	}
	
	public void init(FatAppActivity activity)
	{
		// Only the first call, while context is still null, does the setup; later calls return at
		// once.
		if (context == null)
		{
			Context context = activity.getApplicationContext();		
			SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
			Resources resources = activity.getResources();
			String packageName = activity.getPackageName();

			int perforceNumber = 0;

			synchronized (valuesLock)
			{
				// Acquire UniqueUserID
				String uniqueUserId = prefs.getString("UniqueUserID", null);
				// A random UUID is created and committed only when none is stored, so the same id
				// is kept across launches.
				if (uniqueUserId == null)
				{
					SharedPreferences.Editor editor = prefs.edit();
					UUID newUUID = UUID.randomUUID();
					uniqueUserId = newUUID.toString();
					editor.putString("UniqueUserID", uniqueUserId);
					editor.commit();
				}
				values.append(4122, uniqueUserId);

				// Acquire app_name
				int appNameId = resources.getIdentifier("app_name", "string", packageName);
				// Falls back to "??" when the app_name resource is absent.
				String app_name = appNameId != 0 ? resources.getString(
						appNameId) : "??";
				values.append(16553, app_name);
				
				// Acquire android:versionName
				String versionName = null;
				try
				{
					versionName = activity.getPackageManager().getPackageInfo(packageName, 0).versionName;
				} catch (PackageManager.NameNotFoundException e)
				{
					e.printStackTrace();
					// An empty string is stored when the package lookup fails.
					versionName = "";
				}
				values.append(20010, versionName);
								
				// Acquire Perforce_Number & SVN_Number values from application
				// resources.
				int perforceId = resources.getIdentifier("Perforce_Number", "string", packageName);
				int svnId = resources.getIdentifier("SVN_Number", "string", packageName);
				String perforce = perforceId != 0 ? resources.getString(perforceId) : "P-?????";
				String svn = svnId != 0 ? resources.getString(svnId) : "S-?????";
				try
				{				
					// The prefix is stripped before parsing: "P-1234" gives 1234, while the
					// fallback "P-?????" fails to parse and leaves 0.
					perforceNumber = Integer.parseInt(perforce.replaceAll("P-", ""));
				}
				catch (NumberFormatException e)
				{
					e.printStackTrace();
				}
				
				// For example "Ver P-1234 S-567".
				String fullVersion = "Ver " + perforce + " " + svn;
				values.append(13129, fullVersion);
			}

			// The fields are built in locals first and then set together in one block under
			// contextLock.
			synchronized (this.contextLock) {
				this.context = context;
				this.perforceNumber = perforceNumber;
				this.prefs = prefs;
				this.assets = context.getAssets();
			}

			FatAppAnalytics.initTrackers(context);
			
			FatAppAds.create();

			// Run the optional initialisation callback.
			if (initCallback != null) {
				initCallback.run();
			}
						
			// The libraries load last, after the string table and context fields are set, so code
			// they run can already read them.
			System.loadLibrary("gnustl_shared");
			System.loadLibrary("FatApp");
		}
	}
	
	public Context getContext()
	{
	    synchronized (contextLock)
	    {
	        return context;
	    }
	}
	
	/**
	 * Resolves a single id through the native method b, not through the Java values table.
	 */
	public String getStringById(int id)
	{
	    int[] ids = new int[1];
	    ids[0] = id;
	    return b(ids)[0];
	}
	
	public native String[] b(int[] ids);
		
	public int getPerforceNumber()
	{
	    synchronized (contextLock)
	    {
	        return perforceNumber;
	    }
	}
	
	public SharedPreferences getPrefs()
	{
	    synchronized (contextLock)
	    {
	        return prefs;
	    }
	}
	
	public AssetManager getAssets()
	{
	    synchronized (contextLock)
	    {
	        return assets;
	    }
	}
	
	/**
	 * Although declared last, this instance field is set during construction, before init or any
	 * getter can run.
	 */
	private final Object contextLock = new Object();
	
}

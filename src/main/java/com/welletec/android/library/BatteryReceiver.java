/*
 * Listens for the low-battery broadcast and calls refreshMainThread on the owning activity for
 * each one. register and unregister must be called in pairs, as FatAppActivity does in onResume
 * and onPause.
 */
package com.welletec.android.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BatteryReceiver extends BroadcastReceiver
{
    final FatAppActivity activity;
    
    BatteryReceiver(FatAppActivity context)
    {
        activity = context;
    }
    
    void register()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        activity.registerReceiver(this, filter);
    }
    
    void unregister()
    {
        activity.unregisterReceiver(this);
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        activity.refreshMainThread();
    }
}

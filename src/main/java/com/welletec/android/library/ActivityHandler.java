/*
 * Runs posted Runnables on the handler's thread, but only if no newer Activity has been attached
 * since they were posted. Each message carries the current generation counter in arg1. setActivity
 * accepts an activity only when none is attached, and it raises the counter, so older messages are
 * logged and skipped. clearActivity blocks further posts, but messages already queued still run
 * until the next setActivity.
 */
package com.welletec.android.library;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class ActivityHandler extends Handler
{
    private FatAppActivity activity = null; 
    private int generation = 0;
    
    public synchronized FatAppActivity getActivity()
    {
        return activity;
    }
    
    public synchronized void setActivity(FatAppActivity newActivity)
    {
        if (activity == null)
        {
            activity = newActivity;
            // Messages tagged with an older generation are discarded.
            ++generation;
        }
        else
        {
            Log.e("Fatapps", "Attempt to create a second concurrent Activity.");
        }
    }
    
    public synchronized void postIfActive(Runnable runnable)
    {
        if (activity != null)
        {
            sendMessage(obtainMessage(0, generation, 0, runnable));
        }
    }

    public synchronized void postDelayedIfActive(Runnable runnable, int delay)
    {
        if (activity != null)
        {
            // The delay is in milliseconds, as sendMessageDelayed expects.
            sendMessageDelayed(obtainMessage(0, generation, 0, runnable), delay);
        }
    }

    public synchronized void clearActivity()
    {
        activity = null;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (msg.arg1 == generation)
        {
            ((Runnable)msg.obj).run();
        }
        else {
            Log.w("Fatapps", "Activity recipient of message has been destroyed.");
        }
    }
    
}

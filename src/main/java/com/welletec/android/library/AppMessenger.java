/*
 * Turns requests from the app into messages on a Handler bound to the constructing thread's
 * Looper, where frame updates, run-state changes, audio start and stop, and queue draining take
 * place. Each request kind has a pending flag, so repeated requests made before the message is
 * handled collapse into one. handleMessage clears the flag before doing the work, so a request
 * made during that work schedules another pass. Runnables for the handler's thread go into
 * FatApp.mainQueue through runOnQueue. enqueue and dequeue only edit FatApp.deferredTasks under
 * that list's own lock.
 */
package com.welletec.android.library;

import android.os.Handler;
import android.os.Message;

public class AppMessenger implements Handler.Callback
{
    final FatApp app;
    
    private Handler handler;
    private boolean updatePending;
    /**
     * Volatile because runOnQueue may set it from any thread while handleMessage resets it on the
     * handler's thread.
     */
    private volatile boolean queuePending;
    private boolean pausePending;
    private boolean audioStartPending;
    private boolean audioStopPending;
    
    public final int MSG_UPDATE = 1;
    public final int MSG_RUN_QUEUE = 2;
    public final int MSG_PAUSE = 3;
    public final int MSG_START_AUDIO = 4;
    public final int MSG_STOP_AUDIO = 5;
    
    public AppMessenger(FatApp initApp)
    {
        app = initApp;
        
        handler = new Handler(this);
        updatePending = false;
        queuePending = false;
        pausePending = false;
        audioStartPending = false;
        audioStopPending = false;
    }
    
    public void requestUpdate()
    {
        if (!updatePending)
        {
            updatePending = true;
            handler.sendEmptyMessage(MSG_UPDATE);
        }
    }
    
    public void post(Runnable runnable)
    {
        handler.post(runnable);
    }
    
    public void requestPause()
    {
        if (!pausePending)
        {
            pausePending = true;
            handler.sendEmptyMessage(MSG_PAUSE);
        }
    }
    
    public void enqueue(Runnable runnable)
    {
        // Locks on the deferredTasks list itself; nothing in this class runs those tasks.
        synchronized (FatApp.deferredTasks)
        {
            FatApp.deferredTasks.add(runnable);
        }
    }

    /**
     * Called from any thread; the report runs from mainQueue on the handler's thread.
     */
    public void requestReadinessReport()
    {
        runOnQueue(new Runnable()
        {
            @Override
            public void run()
            {
                FatApp.audioFactory.reportReadiness();
            }
        });
    }
    
    public void requestCommandProcessing()
    {
        runOnQueue(new Runnable()
        {
            @Override
            public void run()
            {
                FatApp.audioFactory.processCommands();
            }
        });
    }
    
    /**
     * The task is added before the flag is checked, so a drain that is already pending will pick
     * it up. Only the first call after a drain sends MSG_RUN_QUEUE, so three quick calls queue
     * three tasks but send one message.
     */
    private synchronized void runOnQueue(Runnable runnable)
    {
        FatApp.mainQueue.add(runnable);
        if (!queuePending)
        {
            queuePending = true;
            handler.sendEmptyMessage(MSG_RUN_QUEUE);
        }
    }

    public void requestAudioStart()
    {
        if (!audioStartPending)
        {
            audioStartPending = true;
            handler.sendEmptyMessage(MSG_START_AUDIO);
        }
    }
    
    public void dequeue(Runnable runnable)
    {
        synchronized (FatApp.deferredTasks)
        {
            FatApp.deferredTasks.remove(runnable);
        }
    }

    public void requestAudioStop()
    {
        if (!audioStopPending)
        {
            audioStopPending = true;
            handler.sendEmptyMessage(MSG_STOP_AUDIO);
        }
    }
    
    @Override
    public boolean handleMessage(Message msg)
    {
        switch (msg.what)
        {
        
        case MSG_UPDATE:
            updatePending = false;
            if (app.activity != null)
                app.activity.updateFrame();
            break;
            
        case MSG_RUN_QUEUE:
            // Cleared before draining, so a runOnQueue call made during the drain sends a fresh
            // message; at worst that message finds the queue already empty.
            queuePending = false;
            do
            {
                final Runnable runnable = FatApp.mainQueue.poll();
                if (runnable == null)
                    break;
                runnable.run();
            } while (true);
            break;
            
        case MSG_PAUSE:
            pausePending = false;
            if (app.activity != null)
                app.activity.updateRunState();
            break;

        case MSG_START_AUDIO:
            audioStartPending = false;
            FatApp.audioFactory.activate();
            break;
            
        case MSG_STOP_AUDIO:
            audioStopPending = false;
            FatApp.audioFactory.deactivate();
            break;
            
        }
        
        // Returning false lets the Handler fall through to its own handleMessage, which does
        // nothing for a plain Handler.
        return false;
    }
}

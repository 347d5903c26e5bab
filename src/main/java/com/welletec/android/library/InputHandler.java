/*
 * Collects input from the sensor callbacks and from touch handling and passes it to Gateway. The
 * setters and onSensorChanged store accelerometer samples, player names, orientation and review
 * codes as pending values under the object's lock. dispatchPending then takes each value, reading
 * and resetting it, and forwards those set since the last dispatch, so several updates in between
 * collapse to the latest one. Touches go straight through handleTouch, which tracks pointers by id
 * and reports began, ended and moved phases. setMultiTouchEnabled changes the touch rules through
 * Gateway.queueEvent.
 */
package com.welletec.android.library;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;

public class InputHandler implements SensorEventListener
{
    private TouchEventListener listener;
    
    private final Display display;

    /**
     * Toggled in the activity's onStart and onStop; when false, sensor events are dropped before
     * pendingAccelerometer is touched.
     */
    private boolean sensorEnabled = true;
    
    // Pending state variables:
    boolean multiTouchEnabled = false;
    /**
     * Reused between dispatches: onSensorChanged overwrites the same object until dispatchPending
     * takes it, so only the latest sample is sent.
     */
    AccelerometerReading pendingAccelerometer = null;
    String pendingPlayerName = null;
    /**
     * nameEntryActive holds what was last reported and nameEntryRequested the wanted state;
     * dispatchPending reports only when the two differ.
     */
    boolean nameEntryActive = false;
    boolean nameEntryRequested = false;

    /**
     * Pointers currently down, keyed by pointer id; entries whose active is false are tracked but
     * never reported.
     */
    SparseArray<TouchPointer> touches;
    
    // -1 is no pending change:
    int pendingOrientation = -1;
    int pendingReview = -1;
    
    // Touch processing:
    public int touchOffsetY = 0;
    
    public InputHandler(Display display)
    {
        this.display = display;
        
        touches = new SparseArray<TouchPointer>(8);
    }
    
    /**
     * Subtracts touchOffsetY from y; for example, a touch at y 300 with an offset of 40 is sent as
     * 260.
     */
    final void sendTouch(float time, int fingerId, int phase, TouchPointer position)
    {
        Gateway.inputTouchEvent(time, fingerId, phase, position.x,
                position.y - touchOffsetY);
    }

    /**
     * Each take method hands over the pending value and resets it in one locked step. A value set
     * concurrently is therefore either taken now or kept for the next dispatch.
     */
    private synchronized AccelerometerReading takeAccelerometer()
    {
        AccelerometerReading result = pendingAccelerometer;
        pendingAccelerometer = null;
        return result;
    }
    
    private synchronized String takePlayerName()
    {
        String result = pendingPlayerName;
        pendingPlayerName = null;
        return result;
    }
    
    private synchronized int takeOrientation()
    {
        int result = pendingOrientation;
        pendingOrientation = -1;
        return result;
    }
    
    private synchronized int takeReviewResponse()
    {
        int result = pendingReview;
        pendingReview = -1;
        return result;
    }

    /**
     * Forwards pending input in a fixed order: accelerometer, name-entry state, player name,
     * orientation, then review. A null or -1 value means nothing is pending.
     */
    public void dispatchPending()
    {
        AccelerometerReading acc = takeAccelerometer();
        if (acc != null)
        {
            Gateway.inputAccelerometerUpdate(acc.x, acc.y, acc.z);
        }
        
        // Read once into a local, so the comparison and the stored value agree even if the flag
        // changes meanwhile.
        boolean requested = nameEntryRequested;
        if (nameEntryActive != requested)
        {
            Gateway.inputNameEntryInProgress(requested);
            nameEntryActive = requested;
        }
        
        String playerName = takePlayerName();
        if (playerName != null)
        {
            Gateway.inputPlayerName(playerName);
        }
        
        int orientation = takeOrientation();
        // 0 is a valid orientation code, so the test is >= 0.
        if (orientation >= 0)
        {
            Gateway.inputDeviceOrientationChange(orientation);
        }
        
        int review = takeReviewResponse();
        if (review >= 0)
        {
            Gateway.inputResponseToAskForReview(review);
        }
    }
    
    public synchronized void setPendingOrientation(int orientation)
    {
        pendingOrientation = orientation;
    }
    
    public synchronized void setListener(TouchEventListener listener)
    {
        this.listener = listener;
    }
    
    public synchronized void setPlayerName(String name)
    {
        pendingPlayerName = name;
    }

    public void setSensorEnabled(boolean enabled)
    {
        sensorEnabled = enabled;
    }
    
    /**
     * Returns true for every event. The first pass reports began or ended for the pointer the
     * action concerns. The second pass reports movement for every tracked pointer present in the
     * event, so a pointer going down or up also reports moves of the others.
     */
    public boolean handleTouch(MotionEvent event)
    {
        int act = event.getActionMasked();
        // Converts milliseconds to seconds, so 12500 ms becomes 12.5.
        float time = event.getEventTime() / 1000.0f;
        TouchPointer touch;
        
        // Send "began" and "ended" events (phase 0 began, 1 ended, 2 moved):
        switch (act)
        {
        
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_POINTER_DOWN:
            {
                // ACTION_DOWN always concerns index 0; a pointer-down gives its index through
                // getActionIndex.
                int index = (act == MotionEvent.ACTION_POINTER_DOWN ? event.getActionIndex() : 0);
                int fingerId = event.getPointerId(index);
                touch = new TouchPointer(this);
                touch.readPosition(event, index);
                // Only the first pointer (id 0), or any pointer while multi-touch is on, gets a
                // began event; others are tracked but not reported.
                if (fingerId == 0 || multiTouchEnabled) // Activate first finger, and any fingers with multi-touch:
                {
                    // Each batch of reports for one event starts with a single clearTouchCount
                    // call.
                    Gateway.clearTouchCount();
                    touch.active = true;
                    sendTouch(time, fingerId, 0, touch);
                }
                touches.put(fingerId, touch);
            }
            break;
            
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            {
                // Up and cancel end every active pointer, with clearTouchCount sent only before
                // the first report. Inactive pointers are dropped silently, and the map is then
                // emptied.
                boolean cleared = false;
                for (int i = 0, n = touches.size(); i < n; ++i)
                {
                    int fingerId = touches.keyAt(i);
                    touch = touches.valueAt(i);
                    if (touch.active)
                    {
                        if (!cleared)
                        {
                            cleared = true;
                            Gateway.clearTouchCount();
                        }
                        // Looks up the index by pointer id; if the pointer is missing from this
                        // event, its last known position is sent.
                        touch.updatePosition(event, fingerId);
                        sendTouch(time, fingerId, 1, touch);
                    }
                }
                touches.clear();
            }
            break;
        
        case MotionEvent.ACTION_POINTER_UP:
            {
                int index = event.getActionIndex();
                int fingerId = event.getPointerId(index);
                touch = touches.get(fingerId);
                if (touch != null)
                {
                    if (touch.active)
                    {
                        Gateway.clearTouchCount();
                        touch.readPosition(event, index);
                        sendTouch(time, fingerId, 1, touch);
                    }
                    // Removed before the moved pass, so the lifted pointer gets no moved report.
                    touches.remove(fingerId);
                }
            }
            break;
        
        }
        
        // Send "touch moved" events:
        switch (act)
        {
        
        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_POINTER_UP:
        case MotionEvent.ACTION_POINTER_DOWN:
            {
                boolean cleared = false;
                for (int i = 0, n = touches.size(); i < n; ++i)
                {
                    int fingerId = touches.keyAt(i);
                    int index = event.findPointerIndex(fingerId);
                    if (index == -1) // Pointer is not part of this event.
                        continue;
                    touch = touches.valueAt(i);
                    // Positions are refreshed for inactive pointers too, but only active ones
                    // whose x or y changed are reported as moved.
                    float oldx = touch.x, oldy = touch.y;
                    touch.readPosition(event, index);
                    if (touch.active && (touch.x != oldx || touch.y != oldy))
                    {
                        if (!cleared)
                        {
                            cleared = true;
                            Gateway.clearTouchCount();
                        }
                        sendTouch(time, fingerId, 2, touch);
                    }
                }
            }
            break;
        
        }
        
        if (listener != null)
        {
            listener.onTouchProcessed();
        }
        return true;
    }

    public synchronized void setPendingReview(int code)
    {
        pendingReview = code;
    }

    /**
     * The change is queued through Gateway.queueEvent rather than applied on the caller's thread.
     */
    public void setMultiTouchEnabled(final boolean enabled)
    {
        Gateway.queueEvent(new Runnable()
        {
            @Override
            public void run()
            {
                if (multiTouchEnabled != enabled)
                {
                    if (!enabled)
                    {
                        // Terminate all touches but the first when multi-touch is turned off:
                        boolean cleared = false;
                        // Ended reports carry the uptime in seconds, taken once for the whole
                        // batch.
                        float time = 0;
                        for (int i = 0, n = touches.size(); i < n; ++i)
                        {
                            int fingerId = touches.keyAt(i);
                            TouchPointer touch = touches.valueAt(i);
                            // Pointer 0 is kept; the others that became active while multi-touch
                            // was on are ended and deactivated.
                            if (fingerId != 0 && touch.active)
                            {
                                if (!cleared)
                                {
                                    cleared = true;
                                    time = SystemClock.uptimeMillis() / 1000.0f;
                                    Gateway.clearTouchCount();
                                }
                                sendTouch(time, fingerId, 1, touch);
                                touch.active = false;
                            }
                        }
                    }
                    // Enabling only flips the flag. Inactive pointers already down stay unreported
                    // until they are lifted and pressed again.
                    multiTouchEnabled = enabled;
                }
            }
        });
    }

    public synchronized void setNameEntryRequested(boolean requested)
    {
        nameEntryRequested = requested;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }

    /**
     * Synchronized with the take methods, so dispatchPending never receives a half-written sample.
     */
    @Override
    public synchronized void onSensorChanged(SensorEvent event)
    {
        if (!sensorEnabled)
            return;
        
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
        {
            if (pendingAccelerometer == null)
            {
                pendingAccelerometer = new AccelerometerReading(this);
            }
            
            // Rotates device axes into screen axes: at 90 degrees x is -values[1] and y is
            // values[0]. At 180 degrees both are negated, and at 270 degrees x is values[1] and y
            // is -values[0]; z is unchanged.
            switch (display.getRotation())
            {
            case Surface.ROTATION_90:
                pendingAccelerometer.x = -event.values[1];
                pendingAccelerometer.y = event.values[0];
                pendingAccelerometer.z = event.values[2];
                break;
            case Surface.ROTATION_180:
                pendingAccelerometer.x = -event.values[0];
                pendingAccelerometer.y = -event.values[1];
                pendingAccelerometer.z = event.values[2];
                break;
            case Surface.ROTATION_270:
                pendingAccelerometer.x = event.values[1];
                pendingAccelerometer.y = -event.values[0];
                pendingAccelerometer.z = event.values[2];
                break;
            default:
                pendingAccelerometer.x = event.values[0];
                pendingAccelerometer.y = event.values[1];
                pendingAccelerometer.z = event.values[2];
                break;
            }
            
            // Scales to units of gravity and negates every axis, so a raw z of 9.81 becomes about
            // -1.0.
            final float k = SensorManager.GRAVITY_EARTH;
            pendingAccelerometer.x = -(pendingAccelerometer.x / k);
            pendingAccelerometer.y = -(pendingAccelerometer.y / k);
            pendingAccelerometer.z = -(pendingAccelerometer.z / k);
        }
        
    }
    
}

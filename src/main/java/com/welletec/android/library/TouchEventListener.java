/*
 * Callback run at the end of each InputHandler.handleTouch call.
 */
package com.welletec.android.library;

public interface TouchEventListener
{
    public void onTouchProcessed();

}

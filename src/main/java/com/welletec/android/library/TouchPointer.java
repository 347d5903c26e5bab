/*
 * Tracks one pointer's last x and y and whether its touches are reported. readPosition takes a
 * pointer index, while updatePosition takes a pointer id and keeps the old position when that id
 * is absent.
 */
package com.welletec.android.library;

import android.view.MotionEvent;

class TouchPointer
{
    final InputHandler owner;
    
    float x, y;
    boolean active;
    
    TouchPointer(InputHandler owner)
    {
        this.owner = owner;
    }
    
    void readPosition(MotionEvent event, int index)
    {
        x = event.getX(index);
        y = event.getY(index);
    }
    
    void updatePosition(MotionEvent event, int fingerId)
    {
        int index = event.findPointerIndex(fingerId);
        if (index == -1) // Keep the last position if the pointer is missing.
            return;
        x = event.getX(index);
        y = event.getY(index);
    }
}

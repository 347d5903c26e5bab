/*
 * Holds one accelerometer sample, already rotated to the screen and scaled to units of gravity,
 * for InputHandler.
 */
package com.welletec.android.library;

public class AccelerometerReading
{
    final InputHandler owner;
    
    public float x, y, z;
    
    public AccelerometerReading(InputHandler owner)
    {
        this.owner = owner;
    }
}

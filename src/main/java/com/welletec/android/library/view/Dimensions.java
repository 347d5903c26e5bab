/*
 * Stores a size as a long side, a short side and an orientation flag, so sizes compare the same
 * way whatever the rotation.
 */
package com.welletec.android.library.view;

public class Dimensions {
    int longSide;
    int shortSide;
    // 0 = portrait, 1 = landscape
    int orientation;

    Dimensions() {
        longSide = 480;
        shortSide = 320;
        orientation = 0;
    }

    Dimensions(int width, int height) {
        // Only a strictly taller size is portrait; a square such as 500x500 is recorded as
        // landscape.
        if (height > width) {
            longSide = height;
            shortSide = width;
            orientation = 0;
        } else {
            longSide = width;
            shortSide = height;
            orientation = 1;
        }
    }

    Dimensions(Dimensions other) {
        longSide = other.longSide;
        shortSide = other.shortSide;
        orientation = other.orientation;
    }

    /**
     * Both sides must reach the ratio. For example, 1920x1080 against 480x320 gives 4.0 and 3.375,
     * so a scale of 1.5 passes.
     */
    boolean isAtLeastScale(float scale, Dimensions imageSize) {
        return (float) longSide / imageSize.longSide >= scale &&
                (float) shortSide / imageSize.shortSide >= scale;
    }
}

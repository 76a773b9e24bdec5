/*
 * Fixed angle for each direction; getAngle returns it, for example LEFT gives 180.
 */
package com.synetro.progressviews.indicator;

public enum Direction {
    DEFAULT(-90),
    LEFT(180),
    RIGHT(0),
    BOTTOM(90);
    
    int angle;

    private Direction(int angle) {
        this.angle = angle;
    }

    public int getAngle() {
        return this.angle;
    }
}

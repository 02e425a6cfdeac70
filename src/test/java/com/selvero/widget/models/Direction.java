package com.selvero.widget.models;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Which way a part drawn in an image points. Hands and discs are bars from the centre of a square
 * image, so the direction of their outer pixels from the centre is the angle they were turned to.
 */
public class Direction {

    /** Degrees clockwise from 3 o'clock; only pixels of that colour count, or any for 0. */
    public static double of(Bitmap b, int colour) {
        double x = 0, y = 0;
        for (int i = 0; i < b.getWidth(); i++) {
            for (int j = 0; j < b.getHeight(); j++) {
                int p = b.getPixel(i, j);
                double dx = i + 0.5 - b.getWidth() / 2.0, dy = j + 0.5 - b.getHeight() / 2.0;
                if (Color.alpha(p) > 100 && dx * dx + dy * dy > 25 * 25 && (colour == 0
                        || (p & colour & 0x808080) != 0 && (p & ~colour & 0x808080) == 0)) {
                    x += dx;
                    y += dy;
                }
            }
        }
        return Math.toDegrees(Math.atan2(y, x));
    }

    public static void assertAngle(double expected, double actual) {
        assertEquals(0, ((actual - expected) % 360 + 540) % 360 - 180, 1);
    }
}

package com.selvero.wallpaper.spares;

/**
 * A position with its texture coordinates, flattened by Cylinder as five floats.
 */
public class Vertex {

    private final float[] mValues;

    public Vertex(float x, float y, float z, float u, float v) {
        mValues = new float[] {x, y, z, u, v};
    }

    public float[] toArray() {
        return mValues;
    }
}

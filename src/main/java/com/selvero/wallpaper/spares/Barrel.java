/*
 * Draws a textured cylinder and a tinted night-layer cylinder at the same spot, offset from the
 * screen centre and turned about its vertical axis by the given angle; both are drawn with one
 * transform built each frame.
 */
package com.selvero.wallpaper.spares;

import android.opengl.GLES20;
import android.util.Log;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Matrix4;

public class Barrel {

	private Cylinder mCylinder;
	private Cylinder mCylinderNight;

	private float mX, mY;

	private Matrix4 mModel = new Matrix4();
	private Matrix4 mCombine = new Matrix4();
	
	public Barrel(float x, float y, FileHandle fd, FileHandle fdNight) {
		Log.e("TAG", "X: " + x + ", y: " + y);

		mX = x;
		mY = y;
		mCylinder = new Cylinder(fd);
		mCylinderNight = new Cylinder(fdNight);
	}
	
	public void render(Matrix4 combine, float scrW, float scrH, float scale, Color color, float angle) {
		GLES20.glEnable(GLES20.GL_CULL_FACE);
		GLES20.glEnable(GLES20.GL_BLEND);

		// Centres the cylinder on screen, then shifts it by the scaled offset: screen width 1080,
		// cylinder width 100, scale 2 and offset 10 give 540 − 100 + 20 = 460.
		float x = (scrW / 2.0f) - ((mCylinder.getWidth() / 2) * scale) + mX * scale;
		float y = (scrH / 2.0f) - ((mCylinder.getHeight() / 2) * scale) + mY * scale;
		
		// Positions are divided by scale because the scale comes before the translation, so 460
		// becomes 230; the 0.7 tilt about X and the 82 offset on the Y rotation are fixed.
		mCombine
			.set(combine).
			scale(scale, scale, 1.0f).
			translate(x / scale, y / scale, 2.0f).
			rotate(1.0f, 0.0f, 0.0f, 0.7f).
			rotate(0.0f, 1.0f, 0.0f, -angle + 82.0f).
			mul(mModel);
		
		mCylinder.render(mCombine);

		// The tint is set every frame so the night layer follows the colour passed in.
		mCylinderNight.setColor(color);
		mCylinderNight.render(mCombine);

        GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glDisable(GLES20.GL_CULL_FACE);
	}

	public void dispose() {
		mCylinder.dispose();
		mCylinderNight.dispose();
	}

}

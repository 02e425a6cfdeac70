package com.selvero.wallpaper.spares;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class TextDrawer {
	private BitmapFont mFont;
	
	private float mScaleW, mScaleH, mSampleWidth;
	private int mMarginLeft, mMarginTop;
	
	public TextDrawer(String sFontName, String sValueSample, int marginLeft, int marginTop, float scaleW, float scaleH) {
		// The true flag builds mipmaps for the font texture.
		Texture tex = new Texture(Gdx.files.internal(sFontName + ".png"), true);
		tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		mFont = new BitmapFont(Gdx.files.internal(sFontName + ".fnt"), new TextureRegion(tex), false );
		// The texture was loaded here, so the font disposes it with itself.
		mFont.setOwnsTexture(true);
		// The sample width is measured once, at the font's scale as loaded.
		mSampleWidth = mFont.getBounds(sValueSample).width;
		
		mScaleW = scaleW;
		mScaleH = scaleH;
		mMarginLeft = marginLeft;
		mMarginTop = marginTop;
	}
	
	public void draw(SpriteBatch batch, String sValue, Color color, float screenScale, int windowWidth, int windowHeight) {
		mFont.setColor(color);
		mFont.setScale(mScaleW * screenScale, mScaleH * screenScale);
		// Measured after setScale, so the width reflects the current scale.
		float valueWidth = mFont.getBounds(sValue).width;
		// center the value within the width of the sample text
		float centerShift = (mSampleWidth * mScaleW * screenScale - valueWidth) / 2.0f;
		// Positioned relative to the window centre; windowWidth / 2 is integer division, e.g. 1080 gives
		// 540, plus a left margin of 20 at scale 1.5 gives 570 before the shift.
		mFont.draw(batch, sValue, windowWidth / 2 + mMarginLeft * screenScale + centerShift, windowHeight / 2 + mMarginTop * screenScale);
	}

	public void dispose() {
		mFont.dispose();
	}
}

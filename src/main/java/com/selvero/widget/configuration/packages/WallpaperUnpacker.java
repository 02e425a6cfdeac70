/*
 * Unpacker for a model's watch<id>wallpaper.zip archive; its move step returns false without
 * touching either folder, so execute returns false.
 */
package com.selvero.widget.configuration.packages;

import android.os.AsyncTask;

import java.io.File;

public class WallpaperUnpacker extends Unpacker {

	public WallpaperUnpacker(File srcPath, File dstRootPath, String dstSubPath,
			int modelId, AsyncTask<Integer, Void, Integer> task) {
		super(srcPath, dstRootPath, dstSubPath, modelId, task);
	}

	@Override
	protected File getSourceFile() {
		return new File(mSrcPath, "watch" + String.valueOf(mModelId) + "wallpaper.zip");
	}

	@Override
	protected boolean move(File srcPath, File dstPath) {
		return false;
	}

}

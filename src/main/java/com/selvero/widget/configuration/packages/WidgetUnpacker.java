/*
 * Selects the PNG and GIF images meant for one widget size from an unpacked archive and copies
 * each one under a shortened, mode-tagged name. move walks the temporary folder, process picks one
 * or two Modes from the name's suffix or date_ prefix, and findAndMove cuts the name down and adds
 * the mode's prefix. The static helpers test, build and split those tagged names.
 */
package com.selvero.widget.configuration.packages;

import android.os.AsyncTask;

import com.selvero.util.FileHelper;
import com.selvero.widget.configuration.WidgetType;
import com.selvero.widget.logic.Mode;

import java.io.File;
import java.io.IOException;

public class WidgetUnpacker extends Unpacker {

	public static final String SECOND_PREFIX = "sec_";

	/**
	 * findAndMove searches these in array order; the first one found anywhere in the name marks
	 * where the kept part begins.
	 */
	private static final String[] RULES = { "hdate", "ldate", "date_", "moon_",
			"date_1", "date_2", "day_", "current_day" };

	/**
	 * This is four characters, which fits both .png and .gif.
	 */
	private static final int EXT_LENGTH = ".png".length();

	private WidgetType mType;

	public WidgetUnpacker(File srcPath, File dstRootPath, String dstSubPath,
			int modelId, WidgetType type, AsyncTask<Integer, Void, Integer> task) {
		super(srcPath, dstRootPath, dstSubPath, modelId, task);

		if (type == null) {
			throw new NullPointerException();
		}
		mType = type;
	}

	@Override
	protected File getSourceFile() {
		return new File(mSrcPath, "watch" + String.valueOf(mModelId) + ".zip");
	}

	@Override
	protected boolean move(File srcPath, File dstPath) throws IOException {
		String[] names = srcPath.list();
		for (String name : names) {
			if (isCancelled()) {
				return false;
			}

			if (name.endsWith(".png") || name.endsWith(".gif")) {
				process(name, srcPath, dstPath);
			}
		}
		return true;
	}

	private void process(String name, File srcPath, File dstPath)
			throws IOException {
		String nameWithoutExt = name.substring(0, name.length() - EXT_LENGTH);

		// W23's suffix is empty, so for the 2x3 widget every image qualifies unless its stem ends
		// with _43 or _43_land.
		if (mType == WidgetType.WIDGET23
				&& (nameWithoutExt.endsWith(Mode.W23.suffix()) || nameWithoutExt
						.startsWith("date_"))) {
			if (!nameWithoutExt.endsWith(Mode.W43.suffix())
					&& !nameWithoutExt.endsWith(Mode.W43L.suffix())) {
				findAndMove(name, Mode.W23, srcPath, dstPath);
			}
		} else if (mType == WidgetType.WIDGET43) {
			// date_ images match both branches and are copied once for each 4x3 mode.
			if (nameWithoutExt.endsWith(Mode.W43.suffix())
					|| nameWithoutExt.startsWith("date_")) {
				findAndMove(name, Mode.W43, srcPath, dstPath);
			}
			if (nameWithoutExt.endsWith(Mode.W43L.suffix())
					|| nameWithoutExt.startsWith("date_")) {
				findAndMove(name, Mode.W43L, srcPath, dstPath);
			}
		}
	}

	private void findAndMove(String srcName, Mode mode, File srcPath,
			File dstPath) throws IOException {
		// Example: bg_hour_43.png in W43 gives end 14 - 3 - 4 = 7; no rule matches, and the last
		// underscore before index 7 is at 2, so the kept part is hour and the copy is named
		// 43_hour, with no extension.
		final int end;
		if (srcName.startsWith("date_")) {
			end = srcName.length() - EXT_LENGTH;
		} else {
			end = srcName.length() - mode.suffix().length() - EXT_LENGTH;
		}

		boolean found = false;
		int start = 0;
		for (String rule : RULES) {
			if (srcName.indexOf(rule) != -1) {
				start = srcName.indexOf(rule);
				found = true;
				break;
			}
		}

		// A sec_ name with no rule keeps its whole stem, so sec_0.png becomes 23_sec_0 in W23.
		if (!found && srcName.startsWith(SECOND_PREFIX)) {
			start = 0;
		} else if (!found) {
			start = srcName.lastIndexOf("_", end - 1);
			if (start == -1) {
				start = 0;
			} else if (start > 0) {
				start++;
			}
		}

		String name = srcName.substring(start, end);
		name = createName(mode, name);
		FileHelper.copy(new File(srcPath, srcName), new File(dstPath, name));
	}

	public static boolean isMatchMode(String formatted, Mode mode) {
		return formatted.startsWith(mode.prefix());
	}

	public static String createName(Mode mode, String name) {
		return mode.prefix() + name;
	}

	/**
	 * This reverses createName: getName(W43, "43_hour") gives hour.
	 */
	public static String getName(Mode mode, String formatted) {
		return formatted.substring(mode.prefix().length());
	}
}

/*
 * Extracts a model's zip archive into a temporary folder beside the source, has a subclass pick
 * the files it wants and move them into a temporary folder under the destination root, then
 * renames that folder into place. execute runs these steps in order: unzipTo, then move and the
 * swap under a lock, then removal of the extracted copy. unzipTo and the subclass move both poll
 * the AsyncTask through isCancelled and stop early with false.
 */
package com.selvero.widget.configuration.packages;

import android.os.AsyncTask;

import com.selvero.util.FileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public abstract class Unpacker {
	static final String TAG = "Unpacker";

	protected final File mSrcPath;

	protected final File mDstRootPath;

	protected final String mDstSubPath;

	protected final int mModelId;

	private final AsyncTask<Integer, Void, Integer> mTask;

	private static final Object mLock = new Object();

	public Unpacker(File srcPath, File dstRootPath, String dstSubPath,
			int modelId, AsyncTask<Integer, Void, Integer> task) {
		mSrcPath = srcPath;
		mDstRootPath = dstRootPath;
		mDstSubPath = dstSubPath;
		mModelId = modelId;
		mTask = task;
	}

	public boolean execute() throws IOException {
		boolean result = false;
		File tmpExternalPath = new File(mSrcPath, "tmp_" + mDstSubPath);
		File tmpInternalPath = new File(mDstRootPath, "tmp_" + mDstSubPath);
		try {
			tmpExternalPath.mkdirs();
			if (!unzipTo(tmpExternalPath)) {
				return result;
			}

			// mLock is static, so moving into and replacing the destination happens one call at a
			// time across every Unpacker instance, not only this one.
			synchronized (mLock) {
				tmpInternalPath.mkdirs();
				if (move(tmpExternalPath, tmpInternalPath)) {
					File dstPath = new File(mDstRootPath, mDstSubPath);
					// The existing destination is deleted first so the rename has a free name to
					// take; result is true only if move and the rename both succeed.
					if (dstPath.exists()) {
						FileHelper.deleteDirectory(dstPath);
					}
					result = tmpInternalPath.renameTo(dstPath);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// This runs on every exit path, including success, failure, cancellation and
			// exceptions.
			if (tmpExternalPath.exists()) {
				FileHelper.deleteDirectory(tmpExternalPath);
			}
		}

		return result;
	}

	private boolean unzipTo(File dstPath) throws IOException {
		FileInputStream fi = null;
		ZipInputStream zi = null;
		try {
			fi = new FileInputStream(getSourceFile());
			CheckedInputStream cki = new CheckedInputStream(fi, new CRC32());
			zi = new ZipInputStream(cki);

			final byte[] buf = new byte[65536];
			while (true) {
				ZipEntry ze = zi.getNextEntry();
				if (ze == null) {
					break;
				} else if (isCancelled()) {
					return false;
				}

				String name = ze.getName();
				if (check(name)) {
					File f = new File(dstPath, name);
					// skip entries that would end up outside the target directory
					if (!f.getCanonicalPath().startsWith(
							dstPath.getCanonicalPath() + File.separator)) {
						continue;
					}
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(f);
						int n;
						// read returns -1 at the end of the current entry, so each pass copies
						// exactly one entry through the reused 64 KiB buffer.
						while ((n = zi.read(buf)) != -1) {
							fos.write(buf, 0, n);
						}
						fos.flush();
					} catch (IOException e) {
						throw e;
					} finally {
						try {
							if (fos != null) {
								fos.close();
								fos = null;
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}

			return true;
		} catch (IOException e) {
			throw e;
		} finally {
			try {
				// Closing the ZipInputStream also closes the streams it wraps, so fi is closed
				// directly only when the zip stream was never created.
				if (zi != null) {
					zi.close();
				} else if (fi != null) {
					fi.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Names starting sec_ pass only if they start sec_0: sec_0.png passes, sec_1.png is skipped,
	 * face.png passes.
	 */
	public boolean check(String name) {
		return !name.startsWith("sec_") || name.startsWith("sec_0");
	}

	protected boolean isCancelled() {
		return mTask.isCancelled();
	}

	protected abstract File getSourceFile();

	protected abstract boolean move(File srcPath, File dstPath)
			throws IOException;
}

/*
 * Groups file and model helpers for cached watch packages: a static copy routine, a checksum test
 * of a cached package against values stored in app resources, lookups in two model lists, and
 * folder size, count and delete helpers that leave out .nomedia files. The model lists are read
 * once in the constructor, and the checksum test also uses the context's resources. Those methods
 * therefore need an instance, while copy and deleteDirectory are static.
 */
package com.selvero.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.selvero.widget.R;
import com.selvero.widget.configuration.widgetConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.CRC32;

public class FileHelper {

    public FileHelper(Context ctx) {
        mContext = ctx;
        mResources = mContext.getResources();
        // Both lists are loaded once here, and hasWallpaper and hasWidget search these arrays.
        has_wallpaper_models = mResources.getIntArray(R.array.has_wallpaper_models);
        no_widget_models = mResources.getIntArray(R.array.no_widget_models);
    }

    Context mContext;
    Resources mResources;
    private int[] has_wallpaper_models;
    private int[] no_widget_models;
    public static final double MOON_PHASE_LENGTH = 29.530588853;

    /**
     * Overwrites dst with the bytes of src. All copies share one static buffer, so the lock makes
     * concurrent copies run one at a time. Read and write errors propagate after both streams are
     * closed, while close errors are only printed.
     */
    public static void copy(File src, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);

            // Transfer bytes from in to out
            synchronized (mBuffer) {
                int len;
                while ((len = in.read(mBuffer)) > 0) {
                    out.write(mBuffer, 0, len);
                }
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean checkPackageOnLocalCache(int model_id, int mode) {
        File check;
        // Mode 1 checks the plain package and any other mode checks the wallpaper package; model 7
        // in mode 1 looks for watch7.zip under the configured path.
        if (mode == 1) {
            check = new File(widgetConfiguration.path + "watch" + String.valueOf(model_id) + ".zip");
        } else {
            check = new File(widgetConfiguration.path + "watch" + String.valueOf(model_id) + "wallpaper.zip");
        }
        if (check.exists()) {
            long crc32SD = 0;
            InputStream is = null;
            try {
                CRC32 crc = new CRC32();

                is = new FileInputStream(check);
                int offset = 0;
                int numRead;
                long length = check.length();
                // offset is an int, so a file longer than Integer.MAX_VALUE bytes is reported as
                // not matching.
                if (length > Integer.MAX_VALUE) {
                    is.close();
                    return false;
                }
                byte[] bytes = new byte[8 * 1024];
                // Reads in 8 KiB chunks until the byte count reaches the file length or read
                // returns -1.
                while (offset < length && (numRead = is.read(bytes, 0, bytes.length)) >= 0) {
                    crc.update(bytes, 0, numRead);
                    offset += numRead;
                }
                is.close();
                crc32SD = crc.getValue();
            } catch (Exception e) {
                try {
                    if (is != null)
                        is.close();
                } catch (IOException ignored) {
                }
                return false;
            }
            String val = "0";
            // Looks up the string array named model_crc32_ followed by the model id. The lookup
            // sits outside the try, so each model checked here needs such an array.
            String[] crc = mResources.getStringArray(mResources.getIdentifier("model_crc32_" + model_id, "array", mContext
                    .getPackageName()));
            // Index 6 holds the wallpaper checksum. Other modes pick a column by screen density:
            // medium 0, high 1, xhigh 2, low 3, tv 4, xxhigh 5; any other density keeps the
            // initial value.
            if (mode == 2) {
                val = crc[6];
            } else {
                switch (mResources.getDisplayMetrics().densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                    val = crc[3];
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    val = crc[0];
                    break;
                case DisplayMetrics.DENSITY_TV:
                    val = crc[4];
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    val = crc[1];
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    val = crc[2];
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    val = crc[5];
                    break;
                }
            }
            try {
                // CRC32.getValue returns an unsigned value in a long, so the entries must be
                // decimal numbers from 0 to 4294967295. An entry that cannot be parsed gives
                // false.
                if (Long.parseLong(val) == crc32SD) {
                    return true;
                } else {
                    return false;
                }
            } catch (NumberFormatException e) {
            }
            return false;
        }
        return false;
    }

    /**
     * Allocated once and shared by every copy call under its own lock.
     */
    private final static byte[] mBuffer = new byte[65536];

    /**
     * Deletes depth first so that a directory is emptied before its own delete. Files named
     * .nomedia are kept, so a directory holding one stays, and the false result of a failed delete
     * is ignored.
     */
    public static void deleteDirectory(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteDirectory(child);
        if (!fileOrDirectory.getName().equals(".nomedia"))
            fileOrDirectory.delete();
    }

    /**
     * True only for models listed in the wallpaper array.
     */
    public boolean hasWallpaper(int model_id) {
        boolean found = false;
        for (int i : has_wallpaper_models) {
            if (i == model_id) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Uses the opposite default: every model has a widget unless it is in the exclusion list.
     */
    public boolean hasWidget(int model_id) {
        boolean found = true;
        for (int i : no_widget_models) {
            if (i == model_id) {
                found = false;
                break;
            }
        }
        return found;
    }

    /**
     * Takes a zero-based index, so index 0 checks watch1.zip and then watch1wallpaper.zip in a
     * fixed folder on external storage; true if either exists.
     */
    public boolean package_exist(int idx) {
        File check = new File(Environment.getExternalStorageDirectory() + "/swissbook/watch" + String.valueOf(idx + 1) + ".zip");
        if (check.exists())
            return true;

        File check2 = new File(Environment.getExternalStorageDirectory() + "/swissbook/watch" + String.valueOf(idx + 1) + "wallpaper.zip");
        if (check2.exists())
            return true;
        return false;
    }

    /**
     * Sums file sizes recursively, skipping .nomedia files. Any exception while listing or summing
     * makes that call return 0; since each recursive call catches its own, a failing subfolder
     * adds 0 and the parent goes on.
     */
    public long getFolderSize(File dir) {
        long size = 0;
        try {
            for (File _file : dir.listFiles()) {
                if (_file.isFile()) {
                    if (!".nomedia".equals(_file.getName()))
                        size += _file.length();
                } else {
                    size += getFolderSize(_file);
                }
            }
        } catch (Exception e) {
            size = 0;
        }
        return size;
    }

    /**
     * Counts only the files directly inside dir, skipping .nomedia and subfolders; a dir that
     * cannot be listed gives 0.
     */
    public int getFolderFileCount(File dir) {
        int size = 0;
        File[] files = dir.listFiles();
        if (files == null)
            return size;
        for (File _file : files) {
            if (_file.isFile() && !".nomedia".equals(_file.getName())) {
                size += 1;
            }
        }
        return size;
    }
}

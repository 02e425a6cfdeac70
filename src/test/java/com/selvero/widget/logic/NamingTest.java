/*
 * Builds a model 9 package of one-byte entries, unpacks it for a 2x3 widget with id 1 and a 4x3
 * widget with id 2, and compares the sorted file names each gets. Then WidgetUnpacker's name
 * helpers are checked for the 4x3 landscape prefix.
 */
package com.selvero.widget.logic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selvero.widget.configuration.WidgetType;
import com.selvero.widget.configuration.packages.WidgetUnpacker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** How a package's file names become the names each widget size reads. */
@RunWith(RobolectricTestRunner.class)
public class NamingTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void unpackedNamesCarryTheModeAndLoseTheSizeSuffix() throws Exception {
        File cache = new File(context.getCacheDir(), "packages");
        cache.mkdirs();
        // Entries mix names with and without the w9_ prefix, with a _43 or _43_land size suffix or
        // none, and one text file.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(cache, "watch9.zip")))) {
            for (String name : new String[]{"w9_hour.png", "w9_hour_43.png", "w9_hour_43_land.png",
                    "sec_0.png", "sec_0_43.png", "date_7.png", "hdate_43.png", "w9_day_3.png",
                    "bg.png", "bg_43_land.png", "notes.txt"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(1);
            }
        }
        // For 2x3 only entries with no size suffix are kept, with the w9_ prefix and .png dropped
        // and "23_" added; hdate_43 and notes.txt yield nothing.
        assertArrayEquals(new String[]{"23_bg", "23_date_7", "23_day_3", "23_hour", "23_sec_0"},
                unpack(cache, WidgetType.WIDGET23, 1));
        // For 4x3, _43 entries become "43_" names and _43_land entries "43L_" names; date_7, with
        // no suffix, appears under both prefixes, while bg appears only as 43L_bg.
        assertArrayEquals(new String[]{"43L_bg", "43L_date_7", "43L_hour", "43_date_7", "43_hdate",
                "43_hour", "43_sec_0"}, unpack(cache, WidgetType.WIDGET43, 2));

        // Each mode reads back only its own names: 4x3 and 4x3 landscape share no prefix.
        assertEquals("43L_bg", WidgetUnpacker.createName(Mode.W43L, "bg"));
        // A "43L_" name does not match W43, so each mode reads only its own files.
        assertFalse(WidgetUnpacker.isMatchMode("43L_bg", Mode.W43));
        assertTrue(WidgetUnpacker.isMatchMode("43L_bg", Mode.W43L));
        assertEquals("bg", WidgetUnpacker.getName(Mode.W43L, "43L_bg"));
    }

    private String[] unpack(File cache, WidgetType type, int widgetId) throws Exception {
        assertTrue(Launcher.unpack(cache, 9, widgetId, type));
        // File.list returns names in no fixed order, so they are sorted before comparison.
        String[] names = new File(context.getFilesDir(), String.valueOf(widgetId)).list();
        Arrays.sort(names);
        return names;
    }
}

/*
 * Writes a file for widget 7 in the files directory and another one outside it. It checks the
 * model's URI for the first file and reads it back through the content resolver. It then checks
 * that paths climbing out with .. or naming a missing file are refused with FileNotFoundException.
 */
package com.selvero.widget.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentResolver;
import android.net.Uri;

import com.selvero.widget.logic.FileProvider;
import com.selvero.widget.logic.Mode;
import com.selvero.widget.models.particular.DefaultModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class FileProviderTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void servesTheWidgetsFilesAndNothingOutsideTheFilesDirectory() throws Exception {
        write(new File(app.getFilesDir(), "7/43L_bg"), "dial");
        // This file sits beside the files directory, where the .. paths point.
        write(new File(app.getFilesDir().getParentFile(), "secret"), "key");

        // The URI is the widget's folder, then the mode's prefix, an underscore and the part name:
        // 7/43L_bg.
        Uri dial = new DefaultModel().getUri(7, Mode.W43L, "bg");
        assertEquals("content://" + FileProvider.AUTHORITY + "/7/43L_bg", dial.toString());
        ContentResolver resolver = app.getContentResolver();
        try (InputStream in = resolver.openInputStream(dial)) {
            assertEquals("dial", new String(in.readAllBytes(), "UTF-8"));
        }
        for (String path : new String[]{"../secret", "7/../../secret", "7/missing"}) {
            try {
                resolver.openInputStream(FileProvider.getUri(path)).close();
                // Reached only if the open succeeded; the message names the path that got through.
                fail(path);
            } catch (FileNotFoundException expected) {
            }
        }
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }
}

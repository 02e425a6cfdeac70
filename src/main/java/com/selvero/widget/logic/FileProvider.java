/*
 * Maps content URIs under one authority onto files below the app's files directory and opens them
 * only as read-only descriptors. getUri builds such a URI from a relative path, and openFile
 * resolves it back to a file. The other provider operations return null or zero. getType reports
 * every URI as a PNG image.
 */
package com.selvero.widget.logic;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves files below the application's files directory, read-only, so that the launcher showing
 * a widget can read the images that RemoteViews name by URI.
 */
public class FileProvider extends ContentProvider {

    public static final String AUTHORITY = "com.selvero.widget.files";

    /** The content URI of a path relative to the files directory. */
    public static Uri getUri(String path) {
        return Uri.parse("content://" + AUTHORITY + "/" + path);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            final File root = getContext().getFilesDir().getCanonicalFile();
            // Canonical paths resolve ".." segments and symbolic links before the prefix test
            // below, so the test compares real locations.
            final File file = new File(root, uri.getPath()).getCanonicalFile();
            // Adding the separator means a sibling such as "files2" does not match "files". A URI
            // naming the root itself also fails, since its path equals the root rather than
            // starting with root plus separator.
            if (!file.getPath().startsWith(root.getPath() + File.separator)) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException e) {
            // Any IOException from canonicalisation is reported as FileNotFoundException, which is
            // the only checked exception this method declares.
            throw new FileNotFoundException(uri.toString());
        }
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

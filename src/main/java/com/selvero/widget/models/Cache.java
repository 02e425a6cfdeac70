/*
 * Holds bitmaps keyed by widget id, then by Mode ordinal, then by element name, in nested
 * SparseArrays and HashMaps. Every lookup, including get, contains and getCount, creates the empty
 * entry and map it passes through, so reading an unknown widget leaves an empty slot behind. reset
 * drops everything for all widgets at once.
 */
package com.selvero.widget.models;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.selvero.widget.logic.Mode;

import java.util.HashMap;
import java.util.Map;

public class Cache {
    static final boolean DEBUG = false;
    private final SparseArray<Entry> mEntries = new SparseArray<Entry>();

    public void put(Mode mode, int widgetId, String elementName, Bitmap value) {
        getEntry(widgetId).put(mode, elementName, value);
    }

    public Bitmap get(Mode mode, int widgetId, String elementName) {
        return getEntry(widgetId).get(mode, elementName);
    }

    public Entry getEntry(int widgetId) {
        Entry entry = mEntries.get(widgetId);
        if (entry == null) {
            entry = new Entry();
            // SparseArray.append is fastest for keys above all existing ones, but it still places
            // smaller widget ids correctly.
            mEntries.append(widgetId, entry);
        }
        return entry;
    }

    public void reset() {
        mEntries.clear();
    }
    
    public boolean contains(int widgetId, Mode mode) {
        // A mode counts as cached as soon as any one element is stored for it, not only when a
        // full set is present.
        return (getCount(widgetId, mode) != 0);
    }

    public int getCount(int widgetId, Mode mode) {
        return getEntry(widgetId).getCount(mode);
    }

    class Entry {
        private static final String TAG = "Entry";
        SparseArray<Map<String, Bitmap>> mImages = new SparseArray<Map<String, Bitmap>>();

        public Entry() {
        }

        public boolean contains(Mode mode) {
            return !getImages(mode).isEmpty();
        }

        public Bitmap get(Mode mode, String key) {
            return getImages(mode).get(key);
        }

        public void put(Mode mode, String key, Bitmap value) {
            getImages(mode).put(key, value);
        }

        public Map<String, Bitmap> getImages(Mode mode) {
            final int index = mode.ordinal();
            Map<String, Bitmap> images = mImages.get(index);
            if (images == null) {
                images = new HashMap<String, Bitmap>();
                mImages.append(index, images);
            }
            return images;
        }

        public int getCount(Mode mode) {
            return getImages(mode).size();
        }
    }
}

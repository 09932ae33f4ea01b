/*
 * Creates an empty, uniquely named temp file in the app's external cache directory, falls back to
 * the internal cache when no external one is available, and rethrows creation failures as
 * RuntimeException.
 */
package net.talvavan.openface.droid;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class DroidIO {

    public static File createTempFile(Context act) {
        File path = act.getExternalCacheDir();
        if (path == null) {
            path = act.getCacheDir();
        }
        File tempFile;
        try {
            tempFile = File.createTempFile("prefix_", "", path);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return tempFile;
    }
}

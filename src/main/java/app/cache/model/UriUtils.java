/*
 * Maps a file-scheme Uri to its path component and returns null for every other scheme.
 */
package app.cache.model;

import android.content.Context;
import android.net.Uri;

/**
 * Turns a Uri into a file system path.
 */
public class UriUtils {

    /**
     * A file:// Uri gives its path; any other Uri gives null.
     */
    public static String getPath(Context context, Uri uri) {
        // The literal is the receiver, so a Uri with no scheme compares false and yields null,
        // while a null uri itself throws.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }
}

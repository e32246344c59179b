/*
 * Maps a picked path to a readable file path, trying it first as a plain file and otherwise
 * through a MediaStore query on the content resolver.
 */
package photo.frame.masp.tajmahal.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Turns the path of a picked uri into a file path.
 */
public class PathResolver {

    /**
     * Returns the path itself when a file is there. Otherwise the path is taken as the path of a
     * MediaStore uri (content://media/external/images/media/12 has the path
     * /external/images/media/12) and the file path that the MediaStore holds for it is returned,
     * or null when it holds none.
     */
    public static String resolve(Context context, String path) {
        if (new File(path).exists()) {
            return path;
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(Uri.parse("content://media" + path),
                projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // The projection has only the DATA column, so that column is index 0. An empty result
            // gives null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // Closing in finally releases the cursor even when reading throws.
            cursor.close();
        }
    }
}

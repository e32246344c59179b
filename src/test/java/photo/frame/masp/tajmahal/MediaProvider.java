package photo.frame.masp.tajmahal;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The phone's media provider, which Robolectric lacks (register it for the authority "media"):
 * a query answers the file path put in FILES for that uri, a delete removes an indexed file and
 * its entry; a file that FILES does not list stays.
 */
public class MediaProvider extends ContentProvider {

    /**
     * The map is static, so entries put in by one test stay visible to later tests in the same JVM
     * until removed.
     */
    public static final Map<Uri, String> FILES = new HashMap<>();

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The cursor always has the DATA column and is empty for an unknown uri, so a caller
        // asking for the first row sees no row rather than an error.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        if (FILES.containsKey(uri)) {
            cursor.addRow(new Object[]{FILES.get(uri)});
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Ignores the uri and the selection and treats selectionArgs[0] as the file path. Because
        // of the short-circuit &&, a path missing from FILES leaves its file alone and returns 0;
        // a listed path returns 1 only if the file is also deleted.
        return FILES.values().remove(selectionArgs[0]) && new File(selectionArgs[0]).delete() ? 1 : 0;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

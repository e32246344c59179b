package photo.frame.masp.tajmahal.utils;

import android.content.Context;

/**
 * Reads the app's preferences file, the one named after the package.
 */
public class PrefsHelper {

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .getBoolean(key, defaultValue);
    }
}

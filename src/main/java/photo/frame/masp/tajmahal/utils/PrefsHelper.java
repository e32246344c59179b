/*
 * Gives every caller the same private SharedPreferences file and reads booleans from it, falling
 * back to the given default when the key is unset.
 */
package photo.frame.masp.tajmahal.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences file, the one named after the package.
 */
public class PrefsHelper {

    public static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }
}

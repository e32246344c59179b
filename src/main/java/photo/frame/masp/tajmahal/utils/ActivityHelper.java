/*
 * Holds the activity passed to its constructor in a package-visible field.
 */
package photo.frame.masp.tajmahal.utils;

import android.app.Activity;

/**
 * Helper bound to the screen that creates it.
 */
public class ActivityHelper {

    Activity activity;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }
}

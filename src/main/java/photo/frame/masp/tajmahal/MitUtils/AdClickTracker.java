package photo.frame.masp.tajmahal.MitUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Follows a tap on an ad to the store page of the app it shows.
 */
public class AdClickTracker {

    public static void trackClick(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            Log.e("AdClickTracker", "no store app for " + packageName, e);
        }
    }
}

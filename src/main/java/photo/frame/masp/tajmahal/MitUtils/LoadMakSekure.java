/*
 * Reads the ad server's base url from the ads_service_url string resource, using the activity
 * passed in to resolve it.
 */
package photo.frame.masp.tajmahal.MitUtils;

import android.app.Activity;

import photo.frame.masp.tajmahal.R;

/**
 * Where the ad server is: the base url from the ads_service_url setting.
 */
public class LoadMakSekure {

    private Activity activity;

    public LoadMakSekure(Activity activity) {
        this.activity = activity;
    }

    public String MitAdsService() {
        return activity.getString(R.string.ads_service_url);
    }
}

/*
 * Application subclass that records itself in a static field when it is created and hands out one
 * lazily built Volley queue. Other classes reach the application context through getInstance.
 */
package photo.frame.masp.tajmahal.MitUtils.AdsGridServiceUtils;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the one Volley request queue that the ad requests go through.
 */
public class AppController extends Application {

    private static AppController instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        instance = this;
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        if (requestQueue == null) {
            // Built on first use with the application context, so the queue is not tied to any one
            // activity.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(request);
    }
}

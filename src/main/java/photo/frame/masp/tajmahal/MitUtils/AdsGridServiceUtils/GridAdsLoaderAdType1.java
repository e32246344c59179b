/*
 * Loads promotion items with adtype 1 from the remote ad service and passes them to a
 * GridAdsLoader.AdsLoadedListener, with no UI of its own. The constructor derives the base URL
 * from LoadMakSekure, picks up the activity as listener when it implements that interface, and
 * starts loading if the device is online. start() sends a download count only while the shared
 * first-launch flag is unset, then requests the list. parseAds appends items and calls
 * notifyListener, which calls back only for a successful, non-empty result. sendClickCount reports
 * a tap on a delivered item.
 */
package photo.frame.masp.tajmahal.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import photo.frame.masp.tajmahal.MitUtils.LoadMakSekure;

public class GridAdsLoaderAdType1 {
    /**
     * Same key and same preferences file as the other loaders and BackAdsDialog, so the
     * first-launch case is consumed by whichever runs first.
     */
    private static String installPrefKey = "install_pref";
    /**
     * Typed as GridAdsLoader.AdsLoadedListener, not the nested interface declared below. It is
     * read only when a parsed response reaches notifyListener.
     */
    public GridAdsLoader.AdsLoadedListener listener;
    Activity activity;
    /**
     * Allocated once. Calling start() again adds the new response's items to the ones already
     * held.
     */
    private ArrayList<AdsItem> ads;
    private int adSuccess = 0;
    private String serverResponse = "";
    private String clickedPackage = "";
    private String baseUrl = "";
    private LoadMakSekure loader;
    public GridAdsLoaderAdType1(Activity activity) {
        this.activity = activity;
        this.loader = new LoadMakSekure(this.activity);
        baseUrl = loader.MitAdsService();
        this.ads = new ArrayList<>();
        // At this point the field is still null, so this call leaves it null, and the check below
        // decides the listener.
        setListener(this.listener);
        if (this.activity instanceof GridAdsLoader.AdsLoadedListener) {
            this.listener = (GridAdsLoader.AdsLoadedListener) this.activity;
        }
        // Offline construction requests nothing. The public start() can be called later to load.
        if (ConnectivityReceiver.isConnected())
            start();
    }

    public void setListener(GridAdsLoader.AdsLoadedListener listener) {
        this.listener = listener;
    }

    public void start() {
        // First ever call: the flag is absent, so it is stored as true and false is returned,
        // which sends the count. All later calls skip it.
        if (!checkFirstLaunch()) {
            sendDownloadCount();
        }
        fetchAds();

    }

    private boolean checkFirstLaunch(){
        // Reads the flag and sets it as a side effect. apply() persists asynchronously, but later
        // reads in this process already return true.
        SharedPreferences sp = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        boolean install = sp.getBoolean(installPrefKey, false);
        if(!install){
            sp.edit().putBoolean(installPrefKey, true).apply();
        }
        return install;
    }
    // Inform the listener once ads were loaded
    private void notifyListener() {
        // A reply with success 1 but an empty data array leaves size at 0, so no callback is made.
        boolean showAds = (this.adSuccess == 1 && this.ads.size() > 0);
        if (showAds && this.ads != null)
            this.listener.onAdsLoaded(this.ads);
    }

    private void fetchAds () {
        try {
            // Sends the package name and adtype "1" as a form body. Failures are only logged, so
            // no callback follows.
            String url = baseUrl + "getad.php";
            StringRequest strReq =
                    new StringRequest(Request.Method.POST, url,
                            new Response.Listener<String>() {

                                @Override
                                public void onResponse(String response) {
                                    parseAds(response);
                                }
                            }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("Error Grid Ads","==>" + error.getMessage());
                        }
                    }) {

                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            params.put("packagename", activity.getPackageName());
                            params.put("adtype", "1");
                            return params;
                        }

                        @Override
                        public String getBodyContentType() {
                            return "application/x-www-form-urlencoded; charset=UTF-8";
                        }
                    };

            AppController.getInstance().addToRequestQueue(strReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every element needs string values for app_name, package_name and app_icon. A missing key
     * stops the loop, keeps earlier items, and still reaches notifyListener.
     */
    private void parseAds(String response) {
        JSONObject obj;
        try {
            obj = new JSONObject(response);
            this.adSuccess = obj.getInt("success");
            if (this.adSuccess == 1) {
                JSONArray jArray = obj.getJSONArray("data");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject innerObject = jArray.getJSONObject(i);
                    String app_name = innerObject.getString("app_name");
                    String package_name = innerObject.getString("package_name");
                    String app_icon = innerObject.getString("app_icon");
                    AdsItem adsItem = new AdsItem();
                    adsItem.setAppName(app_name);
                    adsItem.setPackageName(package_name);
                    adsItem.setAppIcon(app_icon);

                    this.ads.add(adsItem);
                    // The same list reference is stored in AdsItem after each element is added.
                    AdsItem.setItems(this.ads);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notifyListener();
    }

    /**
     * Posts the package name to updatedownloadcount.php. The reply is kept in serverResponse, and
     * errors are dropped.
     */
    private void sendDownloadCount() {
        try {
            String url = baseUrl+ "updatedownloadcount.php";
            StringRequest strReq =
                    new StringRequest(Request.Method.POST, url,
                            new Response.Listener<String>() {

                                @Override
                                public void onResponse(String response) {
                                    serverResponse = response;
                                }
                            }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }) {

                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            params.put("packagename", activity.getPackageName() );
                            return params;
                        }

                        @Override
                        public String getBodyContentType() {
                            return "application/x-www-form-urlencoded; charset=UTF-8";
                        }
                    };
            AppController.getInstance().addToRequestQueue(strReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the host package name and the tapped package name to updatecount.php, ignoring errors.
     */
    public void sendClickCount(String packagename) {
        // Kept in a field as the last package clicked. The request sends the parameter itself,
        // since Volley builds the body later, after further clicks may have changed the field.
        this.clickedPackage = packagename;
        try {
            String url = baseUrl+ "updatecount.php";
            StringRequest strReq =
                    new StringRequest(Request.Method.POST, url,
                            new Response.Listener<String>() {

                                @Override
                                public void onResponse(String response) {
                                    serverResponse = response;
                                }
                            }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }) {

                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            params.put("frompackagename", activity.getPackageName() );
                            params.put("clickedpackagename", packagename );
                            return params;
                        }

                        @Override
                        public String getBodyContentType() {
                            return "application/x-www-form-urlencoded; charset=UTF-8";
                        }
                    };
            AppController.getInstance().addToRequestQueue(strReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing in this class refers to this interface; the listener field and the instanceof check
     * use GridAdsLoader.AdsLoadedListener.
     */
    public interface AdsLoadedListener {
        void onAdsLoaded(ArrayList<AdsItem> items);
    }

}

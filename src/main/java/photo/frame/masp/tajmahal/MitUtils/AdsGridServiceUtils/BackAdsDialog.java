/*
 * Shows an exit-confirmation dialog that cannot be cancelled. When the device is online, it also
 * fills a grid inside the dialog with app promotions from a remote service, whose base URL comes
 * from LoadMakSekure. showExitDialog builds and shows the dialog first. loadAds then posts a
 * download count, but only when the shared first-launch flag is still unset, and requests the ad
 * list with adtype 3. The Volley response goes to parseAds, which fills the ads list and then
 * calls showGrid. Tapping a grid item reports that package to the server and to AdClickTracker.
 * "Yes" finishes the activity; "No" only closes the dialog.
 */
package photo.frame.masp.tajmahal.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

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

import photo.frame.masp.tajmahal.MitUtils.AdClickTracker;
import photo.frame.masp.tajmahal.MitUtils.LoadMakSekure;
import photo.frame.masp.tajmahal.R;

public class BackAdsDialog {

    /**
     * Assigned only in showExitDialog and made visible in showGrid, so showGrid depends on
     * showExitDialog having run first.
     */
    LinearLayout adsTextLayout;

    /**
     * The other three loaders use the same key in the same preferences file, which is named after
     * the package. Whichever class runs first consumes the first-launch case for all of them.
     */
    private static String installPrefKey = "install_pref";
    private Activity activity;
    private GridView adsGridView;
    private ListView adsListView;
    /**
     * Recreated on every showExitDialog call, so a second dialog starts empty. The adapter and the
     * click handler both index into this same list.
     */
    private ArrayList<AdsItem> ads;
    /**
     * Keeps the last parsed "success" value. It stays 0 when no response arrives or the field
     * cannot be read.
     */
    private int adSuccess = 0;
    private String serverResponse = "";
    private String clickedPackage = "";
    private String baseUrl = "";
    private LoadMakSekure loader;

    public BackAdsDialog(Activity activity) {
        this.activity = activity;
        this.loader = new LoadMakSekure(this.activity);
        // The base URL is concatenated directly with endpoint file names such as "getad.php", with
        // no separator added.
        baseUrl = loader.MitAdsService();
    }

    public void showExitDialog(){

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_onbackdialog, null);
        ImageView btn_no = view.findViewById(R.id.btn_no_backadsdialog);
        ImageView btn_yes = view.findViewById(R.id.btn_yes_backadsdialog);
        adsTextLayout = view.findViewById(R.id.layout_adstext);

            adsGridView = view.findViewById(R.id.ads_gridview);
            dialog.setContentView(view);
            // The back key and outside touches do nothing, so the two image buttons are the only
            // way to close the dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // The window attributes are read after show(), copied, and written back with full
            // width and content height.
            WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            assert window != null;
            windowParams.copyFrom(window.getAttributes());
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(windowParams);

            ads = new ArrayList<>();
            // When offline, no request is made, so the grid and text keep whatever visibility the
            // layout gives them.
            if (ConnectivityReceiver.isConnected()) {
                loadAds();
            }

            btn_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            btn_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed before finish() so that it is not left attached to
                    // the finishing activity.
                    dialog.dismiss();
                    activity.finish();
                }
            });

    }

    private void loadAds() {
        // Worked case: on the first ever call the flag is absent, so checkFirstLaunch stores true
        // and returns false, and the download count is sent. Every later call returns true and
        // sends nothing.
        if (!checkFirstLaunch()) {
            sendDownloadCount();
        }
        fetchAds();
    }

    /**
     * Returns the stored flag and sets it as a side effect. apply() writes to disk asynchronously,
     * but later reads in the same process already see true.
     */
    private boolean checkFirstLaunch(){
        SharedPreferences sp = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        boolean install = sp.getBoolean(installPrefKey, false);
        if(!install){
            sp.edit().putBoolean(installPrefKey, true).apply();
        }
        return install;
    }

    /**
     * Posts the package name and adtype "3" as a form body. A response is handed to parseAds; an
     * error is only logged, so the grid stays hidden.
     */
    private void fetchAds () {
        try {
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
                            params.put("adtype", "3");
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
     * Each data element must carry app_name, package_name and app_icon as strings. A missing key
     * throws JSONException, which ends the loop but keeps the items already added. For example, if
     * there are three entries and the second lacks app_icon, the list holds one item, adSuccess is
     * 1, and the grid shows one cell. showGrid runs whether or not parsing succeeded.
     */
    private void parseAds(String response) {
        JSONObject obj;
        try {
            obj = new JSONObject(response);
            adSuccess = obj.getInt("success");
            if (adSuccess == 1) {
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
                    ads.add(adsItem);
                    // Passes the same list reference to AdsItem after every element is added.
                    AdsItem.setItems(ads);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showGrid();
    }

    private void showGrid() {
        // Both conditions are needed: a success value of 1 with an empty data array still leaves
        // the grid hidden.
        boolean showAds = (adSuccess == 1 && ads.size() > 0);
        if (showAds && adsGridView != null) {
                adsGridView.setVisibility(View.VISIBLE);
                adsTextLayout.setVisibility(View.VISIBLE);
                    AdsAdapter gridAdapter = new AdsAdapter(activity,
                            R.layout.ads_griditem, ads);
                    adsGridView.setAdapter(gridAdapter);
                    adsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The position indexes ads directly, the same list given to the
                            // adapter.
                            String clickedpackage = ads.get(position).getPackageName();
                            sendClickCount(clickedpackage);
                            AdClickTracker.trackClick(activity, clickedpackage);
                        }
                    });

        }
    }


    /**
     * Posts only the package name. The reply is stored in serverResponse, and failures are
     * silently dropped.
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
     * Public, so it can also be called for taps on ads shown outside this dialog. It posts both
     * the host package name and the tapped package name to updatecount.php.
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

}

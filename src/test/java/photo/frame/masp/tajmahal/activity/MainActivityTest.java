/*
 * Walks the start screen from the launcher intent onwards. The ads grid is filled from a test ad
 * server, and an ad click is reported to that server and opens the store page. The creations
 * button is checked, then the gallery pick, whose photo Uri is handed to the editor, and finally
 * the back-press dialog. A fresh ad server is started before each test and stopped after it.
 */
package photo.frame.masp.tajmahal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import adserver.AdServer;
import photo.frame.masp.tajmahal.R;
import photo.frame.masp.tajmahal.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    AdServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startAdServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startScreenShowsAdsOpensEditorAndCreationsAndAsksOnBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's launcher intent for the app package must resolve to MainActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        GridView ads = activity.findViewById(R.id.gridview_ads);
        // The ads load asynchronously, so the test waits for the adapter before expecting four
        // entries.
        TestSupport.waitFor(() -> ads.getAdapter() != null);
        assertEquals(4, ads.getAdapter().getCount());
        ads.performItemClick(null, 0, 0);
        // Clicking ad 0 is reported to the server, which counts it under a key naming this package
        // and the ad's package. The store page then opens through a market: Uri.
        TestSupport.waitFor(() -> server.count("clicks from " + app.getPackageName() + " on com.example.selfie") == 1);
        assertEquals("market://details?id=com.example.selfie", shadow.getNextStartedActivity().getDataString());

        activity.findViewById(R.id.btn_mycreations).performClick();
        assertEquals(CreationActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // With storage granted, the start button goes straight to the gallery pick.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.btn_start).performClick();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = TestSupport.photo(40, 30, Color.RED);
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent edit = shadow.getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        // The picked Uri is forwarded unchanged, as a string in the FINAL_URI extra.
        assertEquals(photo.toString(), edit.getStringExtra("FINAL_URI"));

        activity.onBackPressed();
        // Back opens a dialog rather than finishing at once.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

/*
 * Drives the ad features against a local AdServer. Each test starts with a fresh Glide and a new
 * server, opens MainActivity and waits on the main looper for ads to arrive. It then checks the
 * grids, the exit dialog and the counts the server recorded.
 */
package photo.frame.masp.tajmahal.MitUtils.AdsGridServiceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;

import adserver.AdServer;
import photo.frame.masp.tajmahal.R;
import photo.frame.masp.tajmahal.TestSupport;
import photo.frame.masp.tajmahal.activity.AddtextActivity;
import photo.frame.masp.tajmahal.activity.FinalActivity;
import photo.frame.masp.tajmahal.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    static final String APP = "photo.frame.masp.tajmahal";
    AdServer server;
    MainActivity activity;
    GridView mainGrid;

    @Before
    public void setUp() throws Exception {
        // A new Glide instance keeps icon loads left over from an earlier test from holding this
        // test's loads of the same urls.
        TestSupport.resetGlide();
        server = TestSupport.startAdServer();
    }

    @After
    public void tearDown() {
        // Frees the port for the next test's server.
        server.stop();
    }

    void openMain() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        mainGrid = activity.findViewById(R.id.gridview_ads);
    }

    static String firstName(GridView grid) {
        // The adapter holds AdsItem entries, and item 0 tells which ad set the grid currently
        // shows.
        return ((AdsItem) grid.getAdapter().getItem(0)).getAppName();
    }

    /** Gives requests in flight a second to be answered or to fail. */
    static void settle() {
        long end = System.currentTimeMillis() + 1000;
        // Waiting through waitFor keeps the main looper running, so callbacks for answers that
        // arrive within the second are still delivered.
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void theExitDialogShowsTypeThreeAdsCountsAClickAndClosesOnYes() {
        openMain();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        GridView grid = dialog.findViewById(R.id.ads_gridview);
        // The dialog grid becomes visible only once ads have arrived, so its checks must wait for
        // that.
        TestSupport.waitFor(() -> grid.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_adstext).getVisibility());
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("Photo Collage", firstName(grid));
        View cell = grid.getChildAt(0);
        assertEquals("Photo Collage", ((TextView) cell.findViewById(R.id.txt_adname)).getText().toString());
        TestSupport.waitFor(() -> ((ImageView) cell.findViewById(R.id.img_adicon)).getDrawable() != null);

        // A null view is enough here: the click is counted and the store page is opened from the
        // item's position alone.
        grid.performItemClick(null, 0, 0);
        // The server records the click asynchronously, so the count is polled rather than read
        // once.
        TestSupport.waitFor(() -> server.count("clicks from " + APP + " on com.example.collage") == 1);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.collage", store.getDataString());

        // The no button only dismisses the dialog. The activity finishes only after a new back
        // press opens a fresh dialog and yes is pressed.
        dialog.findViewById(R.id.btn_no_backadsdialog).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes_backadsdialog).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theGridLoadersHandTheirAdTypesToTheScreenAndCountOneDownload() {
        openMain();
        TestSupport.waitFor(() -> mainGrid.getAdapter() != null);
        assertEquals(4, mainGrid.getAdapter().getCount());
        assertEquals("Selfie Camera", firstName(mainGrid));
        // Creating a loader replaces the main grid's adapter, which shows as the first name
        // changing from Selfie Camera to Wallpapers and then to Camera Filters.
        new GridAdsLoaderAdType1(activity);
        TestSupport.waitFor(() -> firstName(mainGrid).equals("Wallpapers"));
        new GridAdsLoaderAdType6(activity);
        TestSupport.waitFor(() -> firstName(mainGrid).equals("Camera Filters"));
        settle();
        // Three loads ran, yet the server counts only one download.
        assertEquals(1, server.count("downloads of " + APP));
    }

    @Test
    public void nothingShowsWhenTheServerHasNoAdsOrIsDown() throws Exception {
        // The old server is stopped first so the new one can bind the same port. An empty ads.tsv
        // makes the server answer with no ads.
        server.stop();
        Path empty = Files.createTempDirectory("ads");
        Files.createFile(empty.resolve("ads.tsv"));
        server = TestSupport.startAdServer(empty);
        openMain();
        activity.onBackPressed();
        settle();
        assertNull(mainGrid.getAdapter());
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.ads_gridview).getVisibility());

        // In the second case there is no server at all, and the screens must behave exactly as
        // they do with no ads.
        server.stop();
        openMain();
        activity.onBackPressed();
        settle();
        assertNull(mainGrid.getAdapter());
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.ads_gridview).getVisibility());
    }

    @Test
    public void screensWithABannerRun() {
        // Only checks that each screen builds its AdView and does not finish itself during setup.
        for (Class<? extends Activity> screen : new Class[]{AddtextActivity.class, FinalActivity.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
            assertFalse(activity.isFinishing());
        }
    }
}

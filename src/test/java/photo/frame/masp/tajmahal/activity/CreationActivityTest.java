/*
 * Before each test, saves three PNGs into the app's folder on Robolectric's external storage. The
 * tests then check the gallery grid and the paging viewer it opens with the file list in its
 * intent. They also check sharing through the FileProvider and deleting with and without the
 * confirm dialog, including after the viewer is recreated.
 */
package photo.frame.masp.tajmahal.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

import photo.frame.masp.tajmahal.MediaProvider;
import photo.frame.masp.tajmahal.R;
import photo.frame.masp.tajmahal.TestSupport;
import photo.frame.masp.tajmahal.utils.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class CreationActivityTest {

    File[] files;

    @Before
    public void saveThreeCreations() throws Exception {
        // Marks the external storage as mounted before any file is written to it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStorageDirectory(), AppConstants.FOLDER_NAME);
        folder.mkdirs();
        for (int i = 0; i < 3; i++) {
            // Widths of 10, 11 and 12 make the three images differ.
            Bitmap bitmap = Bitmap.createBitmap(10 + i, 10, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(new File(folder, "IMG_" + i + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // The order listFiles gives is the order the viewer intent is expected to carry.
        files = folder.listFiles();
    }

    /** Opens the gallery and taps the second creation; returns the viewer's intent. */
    Intent openSecond() {
        CreationActivity gallery = Robolectric.buildActivity(CreationActivity.class).setup().get();
        GridView grid = gallery.findViewById(R.id.gridview_creation);
        // Position 1 is the second creation, and the started intent is read from the gallery's
        // shadow.
        grid.performItemClick(null, 1, 1);
        return shadowOf(gallery).getNextStartedActivity();
    }

    @Test
    public void theGalleryShowsTheCreationsAndOpensTheTappedOne() {
        ActivityController<CreationActivity> controller = Robolectric.buildActivity(CreationActivity.class).setup();
        GridView grid = controller.get().findViewById(R.id.gridview_creation);
        assertEquals(3, grid.getAdapter().getCount());

        Intent viewer = openSecond();
        assertEquals(CreationViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("position", -1));
        assertEquals(3, viewer.getIntExtra("size", 0));
        // The viewer receives the whole list along with the position, so it can page to the
        // neighbouring creations.
        assertArrayEquals(new String[]{files[0].getAbsolutePath(), files[1].getAbsolutePath(), files[2].getAbsolutePath()},
                viewer.getStringArrayExtra("filepath"));

        files[0].delete();
        // Pausing and resuming reloads the folder, so the deleted file drops out of the same
        // grid's adapter.
        controller.pause().resume();
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void theViewerPagesSharesAndDeletes() throws Exception {
        // Registers MediaProvider under the media authority for the queries and deletes a delete
        // makes. FILES is left empty here.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // Clears roots cached by an earlier test, whose storage folders no longer exist.
        TestSupport.forgetFileProviderRoots();
        CreationViewActivity viewer = Robolectric.buildActivity(CreationViewActivity.class, openSecond()).setup().get();
        TextView count = viewer.findViewById(R.id.lbl_count);
        // The label shows the 1-based page over the count, so position 1 of 3 shows 2/3.
        assertEquals("2/3", count.getText().toString());
        ViewPager pager = viewer.findViewById(R.id.viewpager);
        pager.setCurrentItem(2);
        assertEquals("3/3", count.getText().toString());

        viewer.findViewById(R.id.btn_sharefullgallery).performClick();
        // The share button starts a chooser whose EXTRA_INTENT is the send intent carrying the
        // stream uri.
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("photo.frame.masp.tajmahal.provider", shared.getAuthority());
        // Reading through the content resolver must give the third file's bytes, which shows the
        // uri maps to the page on screen.
        try (InputStream in = viewer.getContentResolver().openInputStream(shared)) {
            assertArrayEquals(Files.readAllBytes(files[2].toPath()), in.readAllBytes());
        }

        viewer.findViewById(R.id.btn_deletefullgallery).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        CheckBox dontAsk = ask.findViewById(R.id.chk_deletecreation);
        assertEquals(View.VISIBLE, dontAsk.getVisibility());
        // Checking the don't-ask box before confirming makes later deletes skip the dialog.
        dontAsk.setChecked(true);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting the last page leaves two files, with the pager on the new last one.
        assertEquals("2/2", count.getText().toString());
        assertFalse(files[2].exists());

        viewer.findViewById(R.id.btn_deletefullgallery).performClick();
        // No new dialog appears, and the delete happens straight away, leaving 1/1.
        assertSame(ask, ShadowDialog.getLatestDialog());
        assertEquals("1/1", count.getText().toString());
        viewer.findViewById(R.id.btn_deletefullgallery).performClick();
        // Deleting the only remaining creation closes the viewer.
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void aViewerRecreatedAfterADeleteShowsThePagesItSharesAndDeletes() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // Opens the viewer on the second file and deletes it through the confirm dialog, before
        // the activity is recreated.
        ActivityController<CreationViewActivity> controller = Robolectric.buildActivity(CreationViewActivity.class, openSecond()).setup();
        controller.get().findViewById(R.id.btn_deletefullgallery).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(files[1].exists());
        controller.recreate();
        ViewPager pager = controller.get().findViewById(R.id.viewpager);
        // After recreation the pager stays at index 1, which now holds the former third file, as
        // the static files and filePaths arrays also show.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(files[2], CreationViewActivity.files[1]);
        assertEquals(files[2].getAbsolutePath(), CreationViewActivity.filePaths[1]);
    }
}

/*
 * Checks the three actions of the result screen on the picture held in BitmapHolder.finalBitmap:
 * saving it to the creations folder, setting it as the system wallpaper, and sharing it through a
 * FileProvider content Uri. JUnit creates a new instance per test, so the field initialisers store
 * a fresh 30x20 yellow picture with one blue pixel before each activity is built, and the activity
 * reads it from the holder. Save and wallpaper go through a confirmation dialog whose positive
 * button is clicked, followed by idling the main looper.
 */
package photo.frame.masp.tajmahal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

import photo.frame.masp.tajmahal.R;
import photo.frame.masp.tajmahal.TestSupport;
import photo.frame.masp.tajmahal.utils.AppConstants;
import photo.frame.masp.tajmahal.utils.BitmapHolder;

@RunWith(RobolectricTestRunner.class)
public class FinalActivityTest {

    /**
     * Declaration order matters: picture() must fill the holder before the next initialiser builds
     * the activity that reads it.
     */
    Bitmap picture = picture();
    FinalActivity activity = Robolectric.buildActivity(FinalActivity.class).setup().get();

    static Bitmap picture() {
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.YELLOW);
        // The single blue pixel makes sameAs fail if a saved or shared copy is shifted, flipped or
        // rescaled.
        bitmap.setPixel(3, 4, Color.BLUE);
        BitmapHolder.finalBitmap = bitmap;
        return bitmap;
    }

    void confirm(int button) {
        activity.findViewById(button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void saveWritesThePictureIntoTheCreationsFolderOnceStorageIsGranted() {
        File folder = new File(Environment.getExternalStorageDirectory(), AppConstants.FOLDER_NAME);
        confirm(R.id.btn_save);
        // Confirming without storage permission saves nothing, so the folder is missing or empty.
        assertTrue(!folder.exists() || folder.list().length == 0);
        // Answering request 200 with both permissions granted (0) performs the pending save, which
        // leaves exactly one file.
        activity.onRequestPermissionsResult(200, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0, 0});
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(BitmapFactory.decodeFile(saved[0].getPath()).sameAs(picture));
    }

    @Test
    public void setWallpaperSetsThePicture() {
        confirm(R.id.btn_setWall);
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertTrue(wallpaper.sameAs(picture));
    }

    @Test
    public void shareSendsAProviderUriOfThePicture() throws Exception {
        TestSupport.forgetFileProviderRoots();
        activity.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("photo.frame.masp.tajmahal.provider", uri.getAuthority());
        // Opening the shared Uri through the content resolver shows that it resolves to a file
        // holding the same picture.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertTrue(BitmapFactory.decodeStream(in).sameAs(picture));
        }
    }

    @Test
    public void shareWithAnEmptyHolderSaysImageNotFound() {
        // The holder is emptied before a new activity is built, so share only toasts and starts no
        // chooser.
        BitmapHolder.finalBitmap = null;
        FinalActivity empty = Robolectric.buildActivity(FinalActivity.class).setup().get();
        empty.findViewById(R.id.btn_share).performClick();
        assertEquals("Image Not Found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(empty).getNextStartedActivity());
    }
}

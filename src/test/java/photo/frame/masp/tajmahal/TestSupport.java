package photo.frame.masp.tajmahal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

/** What the tests share: waiting on the main looper, photo files and the ad server stand-in. */
public class TestSupport {

    /** Runs the main looper until the condition holds; network, Glide and AsyncTask work is real. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A PNG file of one colour. */
    public static Uri photo(int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        Context context = RuntimeEnvironment.getApplication();
        File file = File.createTempFile("photo", ".png", context.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Starts the ad server stand-in on the port of the app's ads_service_url. */
    public static AdServer startAdServer() throws IOException {
        Uri url = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.ads_service_url));
        return AdServer.start(url.getPort(), Paths.get("stubs/server"));
    }
}

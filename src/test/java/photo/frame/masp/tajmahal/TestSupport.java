/*
 * Lets tests wait for real background work by pumping the paused main looper. It also makes photo
 * files, starts the ad server on the app's configured port, sends touches, and clears the static
 * state of FileProvider and Glide between tests.
 */
package photo.frame.masp.tajmahal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.bumptech.glide.Glide;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

/** What the tests share: waiting on the main looper, photo files and the ad server stand-in. */
public class TestSupport {

    /** Runs the main looper until the condition holds; network, Glide and AsyncTask work is real. */
    public static void waitFor(BooleanSupplier condition) {
        // Runs at most 500 rounds of 20 ms, about ten seconds. Each round runs the tasks posted to
        // the main looper, then sleeps so network and worker threads can make progress.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last run and check after the loop, so a condition that became true in the final
        // round still passes; otherwise the test fails with "timed out".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A PNG file of one colour. */
    public static Uri photo(int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        Context context = RuntimeEnvironment.getApplication();
        // createTempFile gives each call its own name in the app's cache folder.
        File file = File.createTempFile("photo", ".png", context.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns a file uri whose path is the file path itself, so PathResolver.resolve returns
        // that path unchanged.
        return Uri.fromFile(file);
    }

    /** Starts the ad server stand-in on the port of the app's ads_service_url. */
    public static AdServer startAdServer() throws IOException {
        // The folder path is relative, so it is read from the directory the tests run in.
        return startAdServer(Paths.get("stubs/server"));
    }

    public static AdServer startAdServer(Path folder) throws IOException {
        Uri url = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.ads_service_url));
        // Only the port of ads_service_url is used; the server listens there so the app's requests
        // reach it.
        return AdServer.start(url.getPort(), folder);
    }

    /** A finger down and up on the view, held for the given time. */
    public static void touch(View view, long millis) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // idleFor advances the looper clock, so delayed callbacks such as a long-press check fire
        // before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // Both events share the down time, so the view reads them as one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(View view) {
        touch(view, 10);
    }

    public static void longPress(View view) {
        // Holds 100 ms past the long-press timeout so the long press fires, while tap's 10 ms
        // stays below it.
        touch(view, ViewConfiguration.getLongPressTimeout() + 100);
    }

    /**
     * FileProvider keeps the folders it serves in a static cache, while every Robolectric test has
     * new storage folders: a test that shares through it starts with the cache empty.
     */
    public static void forgetFileProviderRoots() throws ReflectiveOperationException {
        // getDeclaredField throws NoSuchFieldException when the class has no field of this name.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Glide is one static instance, whose loads left unfinished by an earlier test hold later loads
     * of the same url: a test that waits for images starts with a new one.
     */
    public static void resetGlide() throws ReflectiveOperationException {
        Field glide = Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        // Nulling the static field makes the next Glide.get build a new instance.
        glide.set(null, null);
    }
}

/*
 * Resolves the launcher activity from the manifest at run time instead of naming it. It waits
 * until the ad grid's first icon is drawn, then renders the whole window into a bitmap. The server
 * is stopped in finally, whatever fails.
 */
package photo.frame.masp.tajmahal;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

import adserver.AdServer;

/**
 * The start of the program, run by `mvn test -Dtest=StartProgram` (its name keeps it out of the
 * plain test run): starts the ad server stand-in, has Robolectric create the manifest's launcher
 * activity and bring it to the front, lets the ads arrive, and saves the screen as
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    public void start() throws Exception {
        AdServer server = TestSupport.startAdServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // asSubclass throws ClassCastException if the launcher entry is not an Activity. setup
            // runs the activity through create, start and resume and makes it visible.
            Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class), launch).setup().get();
            GridView ads = activity.findViewById(R.id.gridview_ads);
            // Waiting for the icon's drawable, not just the cells, keeps the saved screen from
            // showing empty icon slots.
            TestSupport.waitFor(() -> ads.getChildCount() > 0
                    && ((ImageView) ads.getChildAt(0).findViewById(R.id.img_adicon)).getDrawable() != null);
            View screen = activity.getWindow().getDecorView();
            // The bitmap is sized from the decor view, which has a laid-out size because setup
            // made the activity visible.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("The start screen is in target/start-screen.png");
        } finally {
            server.stop();
        }
    }
}

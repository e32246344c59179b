/*
 * Base screen for permission requests. A subclass calls checkAndRequestPermissions with a request
 * code and gets one callback, granted or denied, either right away or when the system answers. The
 * same request code comes back, so a subclass can tell several requests apart.
 */
package photo.frame.masp.tajmahal.activity;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

/**
 * A screen that asks for runtime permissions and hears the answer through onPermissionGranted or
 * onPermissionDenied, with the request code it asked with.
 */
public abstract class RuntimePermissionsActivity extends AppCompatActivity {

    public abstract void onPermissionGranted(int requestCode);

    public abstract void onPermissionDenied(int requestCode);

    public abstract void requestStoragePermissions();

    /**
     * Calls onPermissionGranted at once when every permission is already granted, otherwise asks
     * the system for them.
     */
    public void checkAndRequestPermissions(String[] permissions, int requestCode) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // As soon as one permission is missing, the whole set is requested, including any
                // already granted.
                ActivityCompat.requestPermissions(this, permissions, requestCode);
                return;
            }
        }
        onPermissionGranted(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty answer means the request was cancelled.
        boolean granted = grantResults.length > 0;
        // Every result must be granted. With two permissions, one denial turns granted false and
        // the subclass hears onPermissionDenied.
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            onPermissionGranted(requestCode);
        } else {
            onPermissionDenied(requestCode);
        }
    }
}

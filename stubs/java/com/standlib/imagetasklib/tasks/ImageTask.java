// Stand-in for the image task library's saver, which no registry serves: task "1" saves the
// bitmap as a PNG file in <external storage>/<folder> and tells the media scanner, task "3" sets
// it as the wallpaper; each toasts what it did.
package com.standlib.imagetasklib.tasks;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageTask {

    private final Activity activity;
    private final String folderName;

    public ImageTask(Activity activity, String folderName, String shareText) {
        this.activity = activity;
        this.folderName = folderName;
    }

    public void perform(Bitmap bitmap, String task) {
        String message;
        try {
            if (bitmap == null) {
                message = "Image Not Found";
            } else if (task.equals("1")) {
                File folder = new File(Environment.getExternalStorageDirectory(), folderName);
                folder.mkdirs();
                File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".png");
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, null, null);
                message = "Saved to " + file.getAbsolutePath();
            } else if (task.equals("3")) {
                WallpaperManager.getInstance(activity).setBitmap(bitmap);
                message = "Wallpaper set";
            } else {
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            message = "Failed: " + e.getMessage();
        }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}

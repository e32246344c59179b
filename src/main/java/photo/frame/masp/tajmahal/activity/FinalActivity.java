/*
 * Shows the bitmap held in BitmapHolder.finalBitmap and offers save, share and set-as-wallpaper,
 * with a banner ad. Save and wallpaper each go through a confirmation dialog built from the same
 * layout. Save asks for storage permissions and runs ImageTask with "1" only when
 * onPermissionGranted receives request code 200. Wallpaper calls ImageTask with "3" directly.
 * Share writes a new PNG copy to app-specific storage and sends it through a FileProvider URI. The
 * bitmap is read once in onCreate, so later changes to the holder do not reach the actions.
 */
package photo.frame.masp.tajmahal.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.standlib.imagetasklib.tasks.ImageTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import photo.frame.masp.tajmahal.R;
import photo.frame.masp.tajmahal.utils.ActivityHelper;
import photo.frame.masp.tajmahal.utils.AppConstants;
import photo.frame.masp.tajmahal.utils.BitmapHolder;

public class FinalActivity extends RuntimePermissionsActivity implements View.OnClickListener {

    ImageView nextImage;
    RelativeLayout imageLayout;
    LinearLayout saveButton, shareButton, wallpaperButton;

    /**
     * Copy of the BitmapHolder.finalBitmap reference taken in onCreate. Save, wallpaper and share
     * all use it, and it is null when the holder was empty.
     */
    Bitmap bitmap;

    ImageTask imageTask;
    private AdView adView;
    ActivityHelper permissionHelper;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so these calls come first
        // in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_final);
        initViews();
        bitmap = BitmapHolder.finalBitmap;

        // The banner is requested only when a network is present, while the listener is attached
        // either way.
        if (isNetworkAvailable()) {
            // Banner Ads
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            // Start loading the ad in the background.
            adView.loadAd(adRequest);

        }
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("TAG", "onAdLoaded: loaded");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.e("TAG", "onAdFailedToLoad: fail");
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

            }
        });
        permissionHelper = new ActivityHelper(this);
        // Gets the same folder constant that the gallery screen lists images from, plus the share
        // text.
        imageTask = new ImageTask(this, AppConstants.FOLDER_NAME, AppConstants.SHARE_TEXT);
        try {
            showPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onPermissionGranted(int requestCode) {
        // Storage permission requested from the save prompt
        if (requestCode == 200) {
            imageTask.perform(bitmap, "1");
        }
    }



    /**
     * True when a network is connected or connecting, and false when there is no active network.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }


    /**
     * Only the three action buttons get click handling. imageLayout and nextImage are for display.
     */
    private void initViews() {
        adView = findViewById(R.id.adView);
        imageLayout = findViewById(R.id.rel_img);
        saveButton = findViewById(R.id.btn_save);
        shareButton = findViewById(R.id.btn_share);
        wallpaperButton = findViewById(R.id.btn_setWall);
        nextImage = findViewById(R.id.img_next);
        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        wallpaperButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_save:


                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FinalActivity.this, R.style.AlertNativeStyle);
                // LayoutInflater This class is used to instantiate layout XML file into its corresponding View objects.
                LayoutInflater alertInflater = LayoutInflater.from(FinalActivity.this);
                // Inflate the layout for the alert dialog box
                View alertView = alertInflater.inflate(R.layout.native_dialoglayout, null);
                final CheckBox checkBox = alertView.findViewById(R.id.chk_deletecreation);
                TextView txtTitle = alertView.findViewById(R.id.txt_titleAlert);
                TextView txtMessage = alertView.findViewById(R.id.txt_titleMessage);
                txtTitle.setText(R.string.native_confirmationtitle);
                txtMessage.setText(R.string.native_savemessage);
                // The shared layout's checkbox has no role in saving, so it is hidden.
                checkBox.setVisibility(View.GONE);

                final LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );


                // Margins are raw pixels, not dp.
                params1.leftMargin = 35;
                params1.topMargin = 2;
                params1.bottomMargin = 2;

                txtTitle.setLayoutParams(params1);
                txtMessage.setLayoutParams(params1);
                alertDialogBuilder.setView(alertView);
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The dialog closes without waiting for the permission result. The save
                        // itself runs later, in onPermissionGranted.
                        requestStoragePermissions();
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        dialog.dismiss();
                    }
                });
                // Show the alert dialog box
                alertDialogBuilder.show();

                break;
            case R.id.btn_setWall:

                AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(FinalActivity.this, R.style.AlertNativeStyle);
                // LayoutInflater This class is used to instantiate layout XML file into its corresponding View objects.
                LayoutInflater alertInflater1 = LayoutInflater.from(FinalActivity.this);
                // Inflate the layout for the alert dialog box
                View alertView1 = alertInflater1.inflate(R.layout.native_dialoglayout, null);
                final CheckBox checkBox1 = alertView1.findViewById(R.id.chk_deletecreation);
                TextView txtTitle1 = alertView1.findViewById(R.id.txt_titleAlert);
                TextView txtMessage1 = alertView1.findViewById(R.id.txt_titleMessage);
                txtTitle1.setText(R.string.native_confirmationtitle);
                txtMessage1.setText(R.string.native_wallpapermessage);
                checkBox1.setVisibility(View.GONE);

                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );


                params.leftMargin = 35;
                params.topMargin = 2;
                params.bottomMargin = 2;

                txtTitle1.setLayoutParams(params);
                txtMessage1.setLayoutParams(params);
                checkBox1.setLayoutParams(params);
                alertDialogBuilder1.setView(alertView1);
                alertDialogBuilder1.setCancelable(false);
                alertDialogBuilder1.setPositiveButton("SET", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // No permission request is made on this path. The bitmap goes straight
                            // to ImageTask with "3".
                            imageTask.perform(bitmap, "3");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder1.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        dialog.dismiss();
                    }
                });
                // Show the alert dialog box
                alertDialogBuilder1.show();
                break;
            case R.id.btn_share:
                // null means there is no image or writing the share copy failed with an IOException.
                Uri shareUri = saveToShareUri(bitmap);
                if (shareUri != null) {
                    // Receivers get both the share text and the image stream, typed as a generic
                    // image.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, AppConstants.SHARE_TEXT);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                    sendIntent.setType("image/*");
                    startActivity(Intent.createChooser(sendIntent, "Share Image"));
                } else {
                    Toast.makeText(FinalActivity.this, "Image Not Found", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    /**
     * Writes the image as PNG to the app-specific Pictures folder and returns a FileProvider
     * content URI, or null on IOException or when there is no image. The millisecond timestamp
     * gives every share a new file, and nothing here deletes the old ones.
     */
    public Uri saveToShareUri(Bitmap image) {
        // Stays null unless the file is written and its URI is built.
        Uri fileUri = null;
        try {
            // The holder is empty when the process was recreated; nothing is written then.
            if (image == null) {
                return null;
            }
            // getExternalFilesDir is app-specific storage and needs no storage permission from API
            // 19 on. The millisecond name keeps separate shares from overwriting each other.
            File file = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so compress ignores the quality value 90.
            image.compress(Bitmap.CompressFormat.PNG, 90, out);
            // Closing before the URI is handed out ensures the receiver reads a complete file.
            out.close();

            // The authority must match the provider declared for the app, and this folder must be
            // among its configured paths, or getUriForFile throws.
            fileUri = FileProvider.getUriForFile(this,
                    "photo.frame.masp.tajmahal.provider",
                    file);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return fileUri;
    }

    private void showPreview() {

        try {

            // With an empty holder the image view keeps whatever its layout shows.
            if (BitmapHolder.finalBitmap != null) {
                nextImage.setImageBitmap(BitmapHolder.finalBitmap);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public void requestStoragePermissions() {
        // Asks for both storage permissions under request code 200, which onPermissionGranted
        // matches to start the save.
        checkAndRequestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        }, 200);

    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }
}

/*
 * Start runs the storage permission check. Once the permissions are granted, either at once or
 * after the system dialog, it opens the gallery picker and sends the chosen image's uri to
 * EditActivity as FINAL_URI. GridAdsLoader is created on start and reports back through
 * onAdsLoaded, which fills the ad grid; a tap on an ad counts the click with the loader and opens
 * the store page. Back shows BackAdsDialog's exit dialog instead.
 */
package photo.frame.masp.tajmahal.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

import photo.frame.masp.tajmahal.MitUtils.AdClickTracker;
import photo.frame.masp.tajmahal.MitUtils.AdsGridServiceUtils.AdsAdapter;
import photo.frame.masp.tajmahal.MitUtils.AdsGridServiceUtils.AdsItem;
import photo.frame.masp.tajmahal.MitUtils.AdsGridServiceUtils.BackAdsDialog;
import photo.frame.masp.tajmahal.MitUtils.AdsGridServiceUtils.GridAdsLoader;
import photo.frame.masp.tajmahal.R;

/**
 * Start screen: Start picks a photo and opens the editor on it, My Creations opens the saved
 * pictures, the grid shows the ads, and Back asks before leaving.
 */
public class MainActivity extends RuntimePermissionsActivity implements View.OnClickListener,
        GridAdsLoader.AdsLoadedListener {

    GridView adsGrid;
    GridAdsLoader adsLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_start).setOnClickListener(this);
        findViewById(R.id.btn_mycreations).setOnClickListener(this);
        adsGrid = findViewById(R.id.gridview_ads);
        // The loader is given this activity, which implements GridAdsLoader.AdsLoadedListener.
        adsLoader = new GridAdsLoader(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start:
                requestStoragePermissions();
                break;
            case R.id.btn_mycreations:
                startActivity(new Intent(this, CreationActivity.class));
                break;
        }
    }

    @Override
    public void requestStoragePermissions() {
        // Both storage permissions are asked for together under request code 200, which
        // onPermissionGranted checks.
        checkAndRequestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // 200 is the only request code this screen uses, so any other grant is ignored.
        if (requestCode == 200) {
            Intent photoPicker = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            photoPicker.setType("image/*");
            // Request code 1 ties the pick to the check in onActivityResult.
            startActivityForResult(photoPicker, 1);
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result skips the editor.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent intent = new Intent(this, EditActivity.class);
            // The uri travels as a string extra.
            intent.putExtra("FINAL_URI", data.getData().toString());
            startActivity(intent);
        }
    }

    @Override
    public void onAdsLoaded(final ArrayList<AdsItem> items) {
        adsGrid.setAdapter(new AdsAdapter(this, R.layout.ads_griditem, items));
        adsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped item's package is used both to count the click and to open the store,
                // and the count is sent first.
                String clickedPackage = items.get(position).getPackageName();
                adsLoader.sendClickCount(clickedPackage);
                AdClickTracker.trackClick(MainActivity.this, clickedPackage);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so pressing back does not finish this screen by itself.
        new BackAdsDialog(this).showExitDialog();
    }
}

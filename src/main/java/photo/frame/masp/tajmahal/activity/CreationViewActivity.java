/*
 * Shows the images in the app's external storage folder in a full-screen pager, with share, delete
 * and back controls and a banner ad. onCreate reads the starting page from the launching intent
 * and lists the folder into the static files array and the parallel filePaths array. It then
 * builds the PageAdapter over those arrays. The counter label, share, delete and the adapter all
 * index these two arrays by the pager's current item, so the arrays must stay the same length and
 * order. Deleting removes the file from the media index and from disk, rebuilds both arrays
 * without that index and makes every page reload. The activity closes when external storage is not
 * mounted or the last image is deleted.
 */
package photo.frame.masp.tajmahal.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import photo.frame.masp.tajmahal.R;
import photo.frame.masp.tajmahal.utils.AppConstants;

public class CreationViewActivity extends AppCompatActivity implements View.OnClickListener {
    PageAdapter adapter;
    /**
     * Absolute paths handed to each page fragment. They are kept parallel to files, so index i
     * names the same image in both arrays.
     */
    static String[] filePaths;
    TextView countLabel;
    ImageView shareButton, deleteButton;
    ImageView backButton;
    AdView adView;

    /**
     * Folder listing that drives getCount, the counter, share and delete. Being static, it is
     * shared by every instance of this activity and replaced on each onCreate and each delete.
     */
    static File[] files;
    /**
     * Page to open first, taken from the intent's "position" extra.
     */
    private static int position;

    ViewPager viewPager;

    File directory;

    int restoredPosition, size;
    String[] fileNames;
    String[] fileLabels;
    /**
     * Bundle key under which the current page index is saved and restored.
     */
    String pageKey = "pageno";
    /**
     * Last delete confirmation toast, kept so that a quick second delete cancels it instead of
     * queuing another toast behind it.
     */
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_creationview);
        initViews();

        // The banner request goes out only when a network is present, but the listener below is
        // attached either way.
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
        Intent in = getIntent();
        if (in != null) {
            position = in.getExtras().getInt("position");
            filePaths = in.getStringArrayExtra("filepath");
            // size falls back to 0 when the extra is missing.
            size = in.getIntExtra("size", 0);
        }

        try {

            // Folder on external storage where the app keeps its saved creations
            boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (!isSDPresent) {
                Toast.makeText(this, "No SDCARD Found!", Toast.LENGTH_LONG).show();
                // Without the folder there is nothing to show, share or delete.
                finish();
                return;
            } else {
                directory = new File(Environment.getExternalStorageDirectory() + File.separator + AppConstants.FOLDER_NAME);
            }
            boolean success = true;
            if (!directory.exists()) {
                // mkdirs also creates any missing parent folders. success stays true when the
                // folder already exists.
                success = directory.mkdirs();
            }
            if (success && directory.isDirectory()) {
                // listFiles gives no guaranteed order. files and fileNames are filled from this
                // one result, so their indexes line up.
                files = directory.listFiles();
                fileNames = new String[files.length];
                fileLabels = new String[files.length];
                // The pages show this listing, which share and delete index too, so a path array
                // from before a delete cannot come back when the activity is recreated.
                for (int i = 0; i < files.length; i++) {
                    fileNames[i] = files[i].getAbsolutePath();
                }
                filePaths = fileNames;

                // files[position] throws when position lies outside the listing. The catch below
                // absorbs it, and by then filePaths is already set.
                directory = files[position].getAbsoluteFile();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        try {

            // The adapter reads the static arrays directly, so it has to be created after the
            // listing above has filled them.
            adapter = new PageAdapter(getSupportFragmentManager());
            viewPager.setAdapter(adapter);
            // ViewPager clamps an index outside 0..count-1 to the nearest valid page.
            viewPager.setCurrentItem(position);
            updateCounter();

        } catch (Exception e) {
            e.printStackTrace();
        }


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {

                try {
                    // The counter is skipped when the listing is empty.
                    if (files.length > 0) {


                        updateCounter();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Returns true when a network is connected or connecting, and false when there is no active
     * network. In this class it only decides whether a banner ad is requested.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }


    /**
     * Binds the views and routes all three buttons to onClick. It must run before onCreate touches
     * adView or viewPager.
     */
    private void initViews() {
        adView = findViewById(R.id.adView);
        viewPager = findViewById(R.id.viewpager);
        countLabel = findViewById(R.id.lbl_count);
        backButton = findViewById(R.id.img_backfullgallery);
        shareButton = findViewById(R.id.btn_sharefullgallery);
        deleteButton = findViewById(R.id.btn_deletefullgallery);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (viewPager != null) {
            // Saves the pager's current index under pageKey before the superclass saves view
            // state.
            outState.putInt(pageKey, viewPager.getCurrentItem());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // restoredPosition takes the saved page, or 0 when the key is absent.
            restoredPosition = savedInstanceState.getInt(pageKey, 0);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sharefullgallery:
                shareImage();
                break;
            case R.id.btn_deletefullgallery:

                // After the user confirms a delete with the checkbox ticked, this preference
                // becomes true and later deletes skip the dialog.
                if (CreationActivity.getBooleanPref(getApplicationContext(), "delete_image_alert", false)) {
                    deleteImage();
                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CreationViewActivity.this, R.style.AlertNativeStyle);
                    // LayoutInflater This class is used to instantiate layout XML file into its corresponding View objects.
                    LayoutInflater alertInflater = LayoutInflater.from(CreationViewActivity.this);
                    // Inflate the layout for the alert dialog box
                    View alertView = alertInflater.inflate(R.layout.native_dialoglayout, null);
                    final CheckBox checkBox = alertView.findViewById(R.id.chk_deletecreation);
                    TextView txtTitle = alertView.findViewById(R.id.txt_titleAlert);
                    TextView txtMessage = alertView.findViewById(R.id.txt_titleMessage);
                    txtTitle.setText(R.string.native_confirmationtitle);
                    txtMessage.setText(R.string.native_deletemessage);
                    // The shared dialog layout's checkbox is shown only for this delete prompt.
                    checkBox.setVisibility(View.VISIBLE);


                    final LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );


                    // LayoutParams margins are raw pixels, not dp, so their on-screen size changes
                    // with screen density.
                    params1.leftMargin = 35;
                    params1.topMargin = 2;
                    params1.bottomMargin = 2;

                    txtTitle.setLayoutParams(params1);
                    txtMessage.setLayoutParams(params1);

                    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    params.leftMargin = 35;
                    params.topMargin = 20;
                    params.bottomMargin = 2;
                    checkBox.setLayoutParams(params);
                    // Add the alert dialog box layout view to the alert dialog builder
                    alertDialogBuilder.setView(alertView);
                    // Back presses and outside taps cannot dismiss the dialog, so only DELETE or
                    // CANCEL closes it.
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            try {
                                // The preference is saved only on DELETE. Ticking the box and then
                                // cancelling leaves future prompts on.
                                if (checkBox.isChecked()) {
                                    CreationActivity.saveBooleanPref(getApplicationContext(), "delete_image_alert", true);
                                }
                                deleteImage();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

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
                }

                break;

            case R.id.img_backfullgallery:
                finish();
                break;
        }
    }

    /**
     * Shares the file under the current page, looked up in files rather than filePaths.
     * getUriForFile throws when the file lies outside the provider's configured paths, and the
     * outer catch absorbs that.
     */
    private void shareImage() {


        try {

            File imageFileToShare = files[viewPager.getCurrentItem()].getAbsoluteFile();

            if (imageFileToShare.exists()) {

                // create new Intent
                Uri shareUri = FileProvider.getUriForFile(this,
                        "photo.frame.masp.tajmahal.provider",
                        imageFileToShare);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                // add the URI to the Intent
                shareIntent.putExtra(Intent.EXTRA_TEXT, AppConstants.SHARE_TEXT);
                shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                // start to share activity
                try {
                    startActivity(Intent.createChooser(shareIntent, "Share photo"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                // If the file has vanished since the listing was taken, an error shows and the
                // screen closes instead of sharing a stale page.
                Toast.makeText(getApplicationContext(),
                        getString(R.string.error_img_not_found),
                        Toast.LENGTH_SHORT)
                        .show();
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes the file's row from the media index. It first matches the DATA column against the
     * canonical path, with symlinks resolved. Only if no row matched and the absolute path differs
     * does it try the absolute path. For example, with /sdcard linked to /storage/emulated/0, a
     * row stored under /sdcard/... misses the first query and is caught by the second. When
     * getCanonicalPath throws IOException, nothing is deleted.
     */
    public void deleteFromMediaStore(ContentResolver resolver, File file) {
        try {
            String canonicalPath = file.getCanonicalPath();
            Uri uri = MediaStore.Files.getContentUri("external");
            int result = resolver.delete(uri,
                    MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
            if (result == 0) {
                String absolutePath = file.getAbsolutePath();
                if (!absolutePath.equals(canonicalPath)) {
                    resolver.delete(uri,
                            MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the image under the current page in this order: media index, then disk, then the
     * adapter's arrays. It updates the counter, or closes the activity once no images remain.
     */
    private void deleteImage() {
        try {
            File imageFileToDelete = files[viewPager.getCurrentItem()].getAbsoluteFile();

            if (imageFileToDelete.exists()) {

                deleteFromMediaStore(getContentResolver(), imageFileToDelete);
                // The media index may not list the file yet, so it is removed from disk here too.
                imageFileToDelete.delete();

                // Read before removeItem, so i still indexes the deleted image in both arrays.
                int i = viewPager.getCurrentItem();
                adapter.removeItem(i);
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(getApplicationContext(), "Delete photo successfully", Toast.LENGTH_SHORT);
                toast.show();
                // getCount now reflects the shortened array. For example, deleting the only image
                // gives 0 and closes the screen.
                if (adapter.getCount() != 0) {
                    updateCounter();
                } else {
                    finish();
                }

            } else {

                Toast.makeText(getApplicationContext(),
                        getString(R.string.error_img_not_found),
                        Toast.LENGTH_SHORT)
                        .show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateCounter() {
        // Shows a 1-based page over the listing length, so index 2 of 5 files reads "3/5". After a
        // delete the pager clamps its index to the new last page when needed, so the label stays
        // in range.
        String text = viewPager.getCurrentItem() + 1 + "/" + files.length;
        countLabel.setText(text);
    }


    /**
     * Pager adapter over the static files and filePaths arrays. Because getItemPosition returns
     * POSITION_NONE, every notifyDataSetChanged drops all pages and calls getItem again. That way
     * each page picks up the shortened path array and its new index after a delete.
     */
    public class PageAdapter extends FragmentStatePagerAdapter {

        public PageAdapter(FragmentManager fm) {

            super(fm);

        }
        @Override
        public int getCount() {
            return files.length;
        }
        @Override
        public Fragment getItem(int position) {

            // Each fragment receives its index and the whole path array, and picks its own entry.
            return PageFragment.newInstance(position, filePaths);

        }

        /**
         * Rebuilds both arrays without the given index, keeping them aligned. Removing 1 from [a,
         * b, c] leaves [a, c], so c moves from index 2 to index 1. An index outside the arrays
         * removes nothing.
         */
        public void removeItem(int position) {
            try {
                List<File> list = new ArrayList<>();
                List<String> strings = new ArrayList<String>();
                for (int i = 0; i < files.length; i++) {
                    if (position != i) {
                        list.add(files[i]);
                        strings.add(filePaths[i]);
                    }
                }
                files = list.toArray(new File[list.size()]);
                filePaths = strings.toArray(new String[strings.size()]);
                // Must follow the array swap so that the pager reads the new count.
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * A single page that loads one image from its path with Glide. The index and the path array
     * travel in the arguments Bundle, so the framework can re-create the fragment with the same
     * data after a configuration change.
     */
    public static class PageFragment extends Fragment {

        public static final String ARG_PAGE = "ARG_PAGE";
        public static final String ARG_FILE_PATH = "FILE_PATH";
        String[] filePaths;
        ImageView imagePreview;

        private int page;

        public static PageFragment newInstance(int page, String[] filepaths) {

            Bundle args = new Bundle();

            args.putInt(ARG_PAGE, page);
            args.putStringArray(ARG_FILE_PATH, filepaths);
            PageFragment fragment = new PageFragment();
            fragment.setArguments(args);
            return fragment;
        }


        @Override
        public void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            // Read in onCreate, so the values are ready before onCreateView uses them.
            page = getArguments().getInt(ARG_PAGE);
            filePaths = getArguments().getStringArray(ARG_FILE_PATH);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            View fragmentView = inflater.inflate(R.layout.creationview_fragment, container, false);
            ImageView imageView = fragmentView.findViewById(R.id.imgRow);
            imagePreview = fragmentView.findViewById(R.id.imgPreview);


            try {

                // filePaths is null when the arguments carry no array, and the page then stays
                // blank.
                if (filePaths != null) {

                    // Glide loads asynchronously and scales the image to fit inside imageView.
                    Glide.with(getActivity())
                            .load(filePaths[page])
                            .fitCenter()
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    // Once the image is ready the preview view is cleared, so only
                                    // the loaded image shows. Returning false lets Glide still put
                                    // the image into the target.
                                    imagePreview.setImageBitmap(null);
                                    return false;
                                }

                                @Override
                                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    // Returning false leaves failure handling to Glide's default
                                    // for the target.
                                    return false;
                                }
                            })
                            .into(imageView);


                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return fragmentView;

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}

/*
 * Lists the creations folder's files into an array on every resume and shows each file as a square
 * thumbnail a third of the screen wide. A tap passes every absolute path and the tapped position
 * to CreationViewActivity. The adapter and the click handler both read the same files array, so
 * they agree on order. The two static helpers read and write boolean settings through PrefsHelper.
 */
package photo.frame.masp.tajmahal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

import photo.frame.masp.tajmahal.R;
import photo.frame.masp.tajmahal.utils.AppConstants;
import photo.frame.masp.tajmahal.utils.PrefsHelper;

/**
 * The saved creations as a grid, in the folder's listFiles() order, which CreationViewActivity
 * indexes too. A tap opens that creation in the viewer.
 */
public class CreationActivity extends AppCompatActivity {

    GridView creationGrid;
    /**
     * Empty rather than null, so the click handler's loop works before any listing and when the
     * folder is missing.
     */
    File[] files = new File[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation);
        creationGrid = findViewById(R.id.gridview_creation);
        creationGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Paths are built at tap time from the current array, so they match what the grid
                // shows.
                String[] filePaths = new String[files.length];
                for (int i = 0; i < files.length; i++) {
                    filePaths[i] = files[i].getAbsolutePath();
                }
                Intent intent = new Intent(CreationActivity.this, CreationViewActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("filepath", filePaths);
                // size repeats the length of the path array.
                intent.putExtra("size", files.length);
                startActivity(intent);
            }
        });
    }

    /**
     * Lists again each time the screen comes back, so deletions in the viewer show.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // listFiles returns null when the folder is missing or cannot be read, and that case
        // becomes an empty grid.
        File[] listed = new File(Environment.getExternalStorageDirectory(), AppConstants.FOLDER_NAME).listFiles();
        files = listed == null ? new File[0] : listed;
        // Sized for three cells per row: a screen 1080 px wide gives 360 px squares.
        final int cellSize = getResources().getDisplayMetrics().widthPixels / 3;
        // Resource 0 is never inflated, because getView is overridden and builds its own
        // ImageView.
        creationGrid.setAdapter(new ArrayAdapter<File>(this, 0, files) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                imageView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
                // Glide loads the File itself and crops the image to fill the square.
                Glide.with(getContext()).load(getItem(position)).centerCrop().into(imageView);
                return imageView;
            }
        });
    }

    public static boolean getBooleanPref(Context context, String key, boolean defaultValue) {
        return PrefsHelper.getBoolean(context, key, defaultValue);
    }

    public static void saveBooleanPref(Context context, String key, boolean value) {
        PrefsHelper.preferences(context).edit().putBoolean(key, value).apply();
    }
}

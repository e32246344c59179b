// Stand-in for the crop library's screen, which no registry serves: shows the picked image and, on
// its one button, writes the crop to the cache and answers with its uri (204 on failure).
package com.standlib.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImageActivity extends Activity {

    CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bitmap bitmap = null;
        try {
            InputStream in = getContentResolver().openInputStream((Uri) intent.getParcelableExtra(CropImage.EXTRA_SOURCE));
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE);
            finish();
            return;
        }
        cropImageView = new CropImageView(this, bitmap, intent.getBooleanExtra(CropImage.EXTRA_SQUARE, false),
                (CropImageView.c) intent.getSerializableExtra(CropImage.EXTRA_GUIDELINES));
        Button cropButton = new Button(this);
        cropButton.setText("Crop");
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                crop();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(cropImageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(cropButton);
        setContentView(layout);
    }

    void crop() {
        try {
            File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(file)));
        } catch (IOException e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE);
        }
        finish();
    }
}

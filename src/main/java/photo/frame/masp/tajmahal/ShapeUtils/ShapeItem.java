/*
 * Mutable record of one photo placed on the picture, filled through setters. It pairs the
 * ImageView that shows the photo with the bitmap at each stage, from the photo as picked through
 * the edited copy to the masked result, plus the index of the mask applied. Every field starts
 * empty: null for the views and bitmaps, 0 for the id and the index.
 */
package photo.frame.masp.tajmahal.ShapeUtils;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * What the editor keeps of one photo on the picture: the id of its ShapeView, the ImageView that
 * shows it, the photo as picked, the photo with its effects, the masked result and the mask used.
 */
public class ShapeItem {

    private int id;
    private ImageView imageView;
    private Bitmap sourceBitmap;
    private Bitmap workingBitmap;
    private Bitmap maskedBitmap;
    private int maskIndex;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    public void setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
    }

    public Bitmap getWorkingBitmap() {
        return workingBitmap;
    }

    public void setWorkingBitmap(Bitmap workingBitmap) {
        this.workingBitmap = workingBitmap;
    }

    public void setMaskedBitmap(Bitmap maskedBitmap) {
        this.maskedBitmap = maskedBitmap;
    }

    public int getMaskIndex() {
        return maskIndex;
    }

    public void setMaskIndex(int maskIndex) {
        this.maskIndex = maskIndex;
    }
}

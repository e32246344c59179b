/*
 * Reads only the image's bounds first, picks a power-of-two sample size from them with
 * BitmapHolder.sampleSize, then decodes the pixels at that size in a second pass.
 */
package photo.frame.masp.tajmahal.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/**
 * Decodes picked photos at a size the editor can hold.
 */
public class BitmapDecoder {

    static final int MAX_SIZE = 1024;

    /**
     * Decodes the image file at the uri's path, halved while both sides stay at least MAX_SIZE.
     * Returns null when the file is not an image.
     */
    public static Bitmap decode(Uri uri) {
        String path = uri.getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // For example, a 4000x3000 photo gets 2 and decodes at 2000x1500, because halving once
        // more gives a width of 1000, which is below 1024.
        options.inSampleSize = BitmapHolder.sampleSize(options, MAX_SIZE, MAX_SIZE);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}

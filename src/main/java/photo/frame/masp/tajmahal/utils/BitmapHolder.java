/*
 * Keeps static fields that outlive any one screen, plus the decode helpers. decodeSampledBitmap
 * and BitmapDecoder.decode both run a bounds-only pass, then sampleSize, then the real decode.
 * captureLayouts flattens two views into one ARGB bitmap.
 */
package photo.frame.masp.tajmahal.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import photo.frame.masp.tajmahal.ShapeUtils.PatternItem;
import photo.frame.masp.tajmahal.ShapeUtils.ShapeItem;

/**
 * State shared between the editor screens, and the bitmap helpers they use.
 */
public class BitmapHolder {

    /**
     * File names of the text fonts under assets/style/.
     */
    public static String[] fonts = {"DejaVuSans.ttf", "DejaVuSerif-Bold.ttf", "DejaVuSansMono-Oblique.ttf"};
    public static ArrayList<PatternItem> patterns = new ArrayList<>();
    public static ArrayList<ShapeItem> shapeItems = new ArrayList<>();
    /**
     * The confirmed picture, handed from the editor to FinalActivity.
     */
    public static Bitmap finalBitmap;

    /**
     * Decodes a resource halved as often as both sides stay at least the requested size.
     */
    public static Bitmap decodeSampledBitmap(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
        // This flag must be cleared, or the second decode would again fill only the bounds and
        // return no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Doubles the factor while one more halving still leaves both sides at or above the request,
     * so the result is a power of two and at least 1. For 4000x3000 against 1024x1024, 2000x1500
     * passes and 1000x750 fails, which gives 2. When the bounds pass fails, outWidth and outHeight
     * are -1 and the result stays 1.
     */
    static int sampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * Draws the edit layout and the sticker layout that lies over it, at the same place and size,
     * into one bitmap.
     */
    public static Bitmap captureLayouts(RelativeLayout editLayout, RelativeLayout stickerLayout) {
        Bitmap bitmap = Bitmap.createBitmap(editLayout.getWidth(), editLayout.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        editLayout.draw(canvas);
        // The sticker layout is drawn second so it covers the edit layout. The bitmap takes the
        // edit layout's size, so if that view is not yet laid out (width 0), createBitmap throws.
        stickerLayout.draw(canvas);
        return bitmap;
    }
}

// Stand-in for the filters of the lyrebird effect library, which no registry serves: effect i is
// the colour matrix d[i], applied to the bitmap's own pixels.
package com.lyrebirdstudio.lyrebirdlibrary;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class EffectFragment {

    public static ColorMatrix[] d;

    static final float[] SATURATIONS = {0.25f, 0.5f, 0.75f, 1.5f, 2f, 3f};
    static final float[] BRIGHTNESS = {0.5f, 0.7f, 0.85f, 1.15f, 1.3f, 1.5f};
    static final float[][] TINTS = {{1.2f, 1f, 0.8f}, {0.8f, 1f, 1.2f}, {1.3f, 0.9f, 1f},
            {0.9f, 1.3f, 0.9f}, {0.9f, 1f, 1.3f}, {1.25f, 1.15f, 0.7f}};

    /**
     * Fills d in the order of b.a: original, gray, sepia, invert, six saturations, the colour
     * rotations about the red, green and blue axes, six brightnesses and six tints.
     */
    public static void a() {
        ColorMatrix[] matrices = new ColorMatrix[b.a.length];
        int i = 0;
        matrices[i++] = new ColorMatrix();
        matrices[i++] = saturation(0);
        ColorMatrix sepia = saturation(0);
        sepia.postConcat(scale(1f, 0.9f, 0.7f));
        matrices[i++] = sepia;
        matrices[i++] = new ColorMatrix(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
        for (float s : SATURATIONS) {
            matrices[i++] = saturation(s);
        }
        for (int axis = 0; axis < 3; axis++) {
            for (int degrees = 60; degrees < 300; degrees += 60) {
                ColorMatrix rotation = new ColorMatrix();
                rotation.setRotate(axis, degrees);
                matrices[i++] = rotation;
            }
        }
        for (float s : BRIGHTNESS) {
            matrices[i++] = scale(s, s, s);
        }
        for (float[] tint : TINTS) {
            matrices[i++] = scale(tint[0], tint[1], tint[2]);
        }
        d = matrices;
    }

    private static ColorMatrix saturation(float s) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(s);
        return matrix;
    }

    private static ColorMatrix scale(float r, float g, float bl) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(r, g, bl, 1f);
        return matrix;
    }

    /**
     * Replaces the bitmap's pixels by those filtered with effect i; the bitmap must be mutable.
     */
    public static void a(int i, Bitmap bitmap) {
        Bitmap source = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(d[i]));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        new Canvas(bitmap).drawBitmap(source, 0, 0, paint);
    }
}

// Stand-in for the crop library's view, which no registry serves: shows the picked image with its
// crop area, the centred largest square when the ratio is fixed, else the whole image.
package com.standlib.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    /**
     * Guidelines: ON outlines the crop area.
     */
    public enum c {
        ON
    }

    private final Bitmap bitmap;
    private final Rect cropRect;
    private final c guidelines;
    private final Paint paint = new Paint();

    public CropImageView(Context context, Bitmap bitmap, boolean square, c guidelines) {
        super(context);
        this.bitmap = bitmap;
        this.guidelines = guidelines;
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        cropRect = square ? new Rect((bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2,
                (bitmap.getWidth() + side) / 2, (bitmap.getHeight() + side) / 2)
                : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        setImageBitmap(bitmap);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
    }

    public Bitmap getCroppedImage() {
        return Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (guidelines == c.ON) {
            RectF shown = new RectF(cropRect);
            getImageMatrix().mapRect(shown);
            shown.offset(getPaddingLeft(), getPaddingTop());
            canvas.drawRect(shown, paint);
        }
    }
}

/*
 * A RelativeLayout holding one ImageView whose background is the photo. The constructor sizes that
 * view, centres this layout in its parent and hands touches to a TouchController, which drives
 * selection and opacity through select and setOpacity. The seek bar and the layouts go straight to
 * that controller: opacityLayout first, then the four panels it hides on a long press.
 */
package photo.frame.masp.tajmahal.ShapeUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import photo.frame.masp.tajmahal.R;

/**
 * One masked photo on the picture. The photo is the background of its ImageView, scaled so that
 * its longer side is SIZE_DP; the selection is a border around it.
 */
public class ShapeView extends RelativeLayout implements TouchController.Target {

    static final int SIZE_DP = 200;
    private final ImageView imageView;

    public ShapeView(Context context, Bitmap bitmap, SeekBar seekBar, LinearLayout opacityLayout,
                     LinearLayout navigationMenu, LinearLayout shapeLayout, LinearLayout frameLayout,
                     LinearLayout effectLayout) {
        super(context);
        // The scale maps the photo's longer side to SIZE_DP in pixels. A 1000x500 photo on a
        // density 2 screen gives 400 / 1000 = 0.4, so the view is 400x200 px.
        float scale = SIZE_DP * getResources().getDisplayMetrics().density
                / Math.max(bitmap.getWidth(), bitmap.getHeight());
        imageView = new ImageView(context);
        imageView.setBackground(new BitmapDrawable(getResources(), bitmap));
        addView(imageView, new LayoutParams(Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale)));
        // Four pixels of padding leave room for the border that select sets as this layout's
        // background.
        setPadding(4, 4, 4, 4);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        setLayoutParams(params);
        setOnTouchListener(new TouchController(this, seekBar, opacityLayout, navigationMenu,
                shapeLayout, frameLayout, effectLayout));
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void clearSelection() {
        setBackground(null);
    }

    @Override
    public void select() {
        setBackgroundResource(R.drawable.border);
    }

    @Override
    public void setOpacity(int alpha) {
        // The alpha is the seek bar's 0 to 255 value. It acts on the photo's drawable, so only the
        // photo fades and the selection border stays as it is.
        imageView.getBackground().setAlpha(alpha);
    }
}

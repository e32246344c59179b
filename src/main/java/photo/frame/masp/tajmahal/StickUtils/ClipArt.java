/*
 * Wraps a drawable in a new ImageView and hands it to StickerView at SIZE_DP by SIZE_DP, converted
 * to pixels, then centres itself in its parent. hideControls exposes the base's hiding of the
 * border and the delete control.
 */
package photo.frame.masp.tajmahal.StickUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A sticker image on the picture, SIZE_DP square.
 */
public class ClipArt extends StickerView {

    static final int SIZE_DP = 120;

    public ClipArt(Activity activity, Drawable icon, SeekBar seekBar, LinearLayout navigationMenu,
                   LinearLayout opacityLayout, LinearLayout shapeLayout, LinearLayout frameLayout,
                   LinearLayout effectLayout) {
        // At density 3 the content is round(120 * 3) = 360 px on each side, and StickerView's
        // padding comes on top of that. This constructor takes navigationMenu before
        // opacityLayout, and the two are swapped here into the base's order.
        super(activity, image(activity, icon),
                Math.round(SIZE_DP * activity.getResources().getDisplayMetrics().density),
                Math.round(SIZE_DP * activity.getResources().getDisplayMetrics().density),
                seekBar, opacityLayout, navigationMenu, shapeLayout, frameLayout, effectLayout);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        setLayoutParams(params);
    }

    /**
     * Static because it runs inside the super call, before this object exists.
     */
    private static ImageView image(Context context, Drawable icon) {
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(icon);
        return imageView;
    }

    public void hideControls() {
        setControlItemsHidden();
    }
}

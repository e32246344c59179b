/*
 * A StickerView whose content is a centred TextView filling the sticker. The lower-case setters
 * forward to that TextView. The two shader methods put a shader on its Paint, so a pattern or a
 * gradient replaces the one before it and is drawn in place of the text colour. Passing false
 * leaves the current shader in place.
 */
package photo.frame.masp.tajmahal.StickUtils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import photo.frame.masp.tajmahal.utils.BitmapHolder;
import photo.frame.masp.tajmahal.utils.GradientColors;

/**
 * A line of text on the picture, in a plain colour, a gradient or a tiled pattern.
 */
public class StickerTextView extends StickerView {

    private final TextView textView;

    public StickerTextView(Context context, SeekBar seekBar, LinearLayout opacityLayout,
                           LinearLayout navigationMenu, LinearLayout shapeLayout,
                           LinearLayout frameLayout, LinearLayout effectLayout) {
        super(context, new TextView(context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                seekBar, opacityLayout, navigationMenu, shapeLayout, frameLayout, effectLayout);
        // content is the TextView passed to super just above, so this cast always holds.
        textView = (TextView) content;
        textView.setGravity(Gravity.CENTER);
        // This overload takes the size in sp.
        textView.setTextSize(40);
    }

    public void settext(String text) {
        textView.setText(text);
    }

    public void settextcolor(int color) {
        textView.setTextColor(color);
    }

    public void settypeface(Typeface typeface) {
        textView.setTypeface(typeface);
    }

    /**
     * Tiles the BitmapHolder.patterns image of that index over the text when enabled.
     */
    public void setshader(int patternIndex, boolean enabled) {
        if (enabled) {
            // The pattern bitmap is decoded again on every call and repeated in both directions.
            // The index must be valid for BitmapHolder.patterns.
            textView.getPaint().setShader(new BitmapShader(BitmapFactory.decodeResource(getResources(),
                    BitmapHolder.patterns.get(patternIndex).getResId()),
                    Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            // Setting a shader on the Paint does not by itself redraw the view, so it is
            // invalidated.
            textView.invalidate();
        }
    }

    /**
     * Colours the text with the gradient of that index, as the text screen showed it, when enabled.
     */
    public void setColorCombinationShaderAddText(int index, boolean enabled) {
        if (enabled) {
            // The gradient runs from top to bottom over the first 150 px and mirrors beyond that,
            // so taller text sees it go back and forth. Null positions spread the colours evenly.
            textView.getPaint().setShader(new LinearGradient(0, 0, 0, 150,
                    GradientColors.getGradient(index), null, Shader.TileMode.MIRROR));
            textView.invalidate();
        }
    }
}

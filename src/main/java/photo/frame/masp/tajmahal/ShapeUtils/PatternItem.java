/*
 * Immutable wrapper around one drawable resource id, which StickerTextView decodes and tiles over
 * its text.
 */
package photo.frame.masp.tajmahal.ShapeUtils;

/**
 * One text pattern: the drawable that is tiled over the text.
 */
public class PatternItem {

    private int resId;

    public PatternItem(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}

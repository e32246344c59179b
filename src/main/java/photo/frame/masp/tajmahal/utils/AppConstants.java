/*
 * Static constants shared by the screens: the storage folder name, a share caption and arrays of
 * drawable resource ids. The arrays are Integer rather than int so that an ArrayAdapter can take
 * them directly, as SmileyActivity does with the sticker groups.
 */
package photo.frame.masp.tajmahal.utils;

import photo.frame.masp.tajmahal.R;

/**
 * Fixed names and the resource ids of the masks, shape thumbnails and sticker groups.
 */
public class AppConstants {

    /**
     * Folder under external storage that saved pictures go to and the creation screens list.
     */
    public static final String FOLDER_NAME = "PhotoFrame";
    public static final String SHARE_TEXT = "Made with Photo Frame";

    /**
     * Masks cut the photos; shapeThumbnails shows them in the shape picker, in the same order.
     */
    public static final Integer[] maskIds = {R.drawable.mask_circle, R.drawable.mask_square,
            R.drawable.mask_diamond, R.drawable.mask_triangle};
    public static final Integer[] shapeThumbnails = {R.drawable.thumb_circle, R.drawable.thumb_square,
            R.drawable.thumb_diamond, R.drawable.thumb_triangle};

    /**
     * Each group backs one numbered button of SmileyActivity's picker, from 1 to 8. The position
     * that screen returns indexes the group's array, which has three items in every group here.
     */
    public static final Integer[] smileyGroup1 = {R.drawable.smiley1_1, R.drawable.smiley1_2, R.drawable.smiley1_3};
    public static final Integer[] smileyGroup2 = {R.drawable.smiley2_1, R.drawable.smiley2_2, R.drawable.smiley2_3};
    public static final Integer[] smileyGroup3 = {R.drawable.smiley3_1, R.drawable.smiley3_2, R.drawable.smiley3_3};
    public static final Integer[] smileyGroup4 = {R.drawable.smiley4_1, R.drawable.smiley4_2, R.drawable.smiley4_3};
    public static final Integer[] smileyGroup5 = {R.drawable.smiley5_1, R.drawable.smiley5_2, R.drawable.smiley5_3};
    public static final Integer[] smileyGroup6 = {R.drawable.smiley6_1, R.drawable.smiley6_2, R.drawable.smiley6_3};
    public static final Integer[] smileyGroup7 = {R.drawable.smiley7_1, R.drawable.smiley7_2, R.drawable.smiley7_3};
    public static final Integer[] smileyGroup8 = {R.drawable.smiley8_1, R.drawable.smiley8_2, R.drawable.smiley8_3};
}

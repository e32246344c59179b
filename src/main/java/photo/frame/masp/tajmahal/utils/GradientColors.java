/*
 * Builds fixed colour ints once from hex strings. It serves them as a list of plain colours and as
 * arrays of gradient stops, picked by index through getGradient or through one named getter per
 * row.
 */
package photo.frame.masp.tajmahal.utils;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The plain text colours and the gradients of the text screen. GRADIENTS is numbered as
 * AddtextActivity.applyGradient numbers them.
 */
public class GradientColors {

    private static final int RED = Color.parseColor("#F44336"), ORANGE = Color.parseColor("#FF9800"),
            YELLOW = Color.parseColor("#FFEB3B"), GREEN = Color.parseColor("#4CAF50"),
            BLUE = Color.parseColor("#2196F3"), INDIGO = Color.parseColor("#3F51B5"),
            PURPLE = Color.parseColor("#9C27B0"), PINK = Color.parseColor("#E91E63"),
            TEAL = Color.parseColor("#009688"), GREY = Color.parseColor("#9E9E9E"),
            CYAN = Color.parseColor("#00BCD4"), LIGHT_BLUE = Color.parseColor("#03A9F4"),
            DEEP_ORANGE = Color.parseColor("#FF5722"), BLUE_GREY = Color.parseColor("#607D8B"),
            LIGHT_GREEN = Color.parseColor("#8BC34A"), BROWN = Color.parseColor("#795548");

    /**
     * Row 0 has seven stops and the other rows have two. The row number is the index a caller
     * stores: in the text screen the red-blue button yields TEXT_SHADER_POS 2 and the teal-pink
     * button yields 10.
     */
    private static final int[][] GRADIENTS = {
            {RED, ORANGE, YELLOW, GREEN, BLUE, INDIGO, PURPLE},
            {YELLOW, ORANGE}, {RED, BLUE}, {ORANGE, PINK}, {TEAL, GREY}, {CYAN, BLUE},
            {YELLOW, GREEN}, {LIGHT_BLUE, GREEN}, {DEEP_ORANGE, BLUE_GREY}, {DEEP_ORANGE, PURPLE},
            {TEAL, PINK}, {PURPLE, ORANGE}, {TEAL, LIGHT_BLUE}, {CYAN, LIGHT_GREEN}};

    public static ArrayList<Integer> getColors() {
        // Returns a new list on each call, so callers may change it. The order matches the text
        // screen's colour list, where item 2 is RED.
        return new ArrayList<>(Arrays.asList(Color.BLACK, Color.WHITE, RED, PINK, PURPLE, INDIGO, BLUE,
                CYAN, TEAL, GREEN, YELLOW, ORANGE, BROWN, GREY));
    }

    public static int[] getGradient(int index) {
        // Returns the shared row itself, so writing into the returned array changes that gradient
        // for every later caller. An index outside 0..13 throws ArrayIndexOutOfBoundsException.
        return GRADIENTS[index];
    }

    /**
     * Each named getter is getGradient with a fixed index, so reordering GRADIENTS changes what
     * all of them return.
     */
    public static int[] getRainbowGradient() {
        return GRADIENTS[0];
    }

    public static int[] getYellowOrangeGradient() {
        return GRADIENTS[1];
    }

    public static int[] getRedBlueGradient() {
        return GRADIENTS[2];
    }

    public static int[] getOrangePinkGradient() {
        return GRADIENTS[3];
    }

    public static int[] getTealGreyGradient() {
        return GRADIENTS[4];
    }

    public static int[] getCyanBlueGradient() {
        return GRADIENTS[5];
    }

    public static int[] getYellowGreenGradient() {
        return GRADIENTS[6];
    }

    public static int[] getLightBlueGreenGradient() {
        return GRADIENTS[7];
    }

    public static int[] getDeepOrangeBlueGreyGradient() {
        return GRADIENTS[8];
    }

    public static int[] getDeepOrangePurpleGradient() {
        return GRADIENTS[9];
    }

    public static int[] getTealPinkGradient() {
        return GRADIENTS[10];
    }

    public static int[] getPurpleOrangeGradient() {
        return GRADIENTS[11];
    }

    public static int[] getTealLightBlueGradient() {
        return GRADIENTS[12];
    }

    public static int[] getCyanLightGreenGradient() {
        return GRADIENTS[13];
    }
}

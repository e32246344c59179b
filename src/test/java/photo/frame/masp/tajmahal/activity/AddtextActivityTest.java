/*
 * Drives AddtextActivity through its buttons and scroll lists. Text is entered in the dialog, then
 * a font, colour, gradient or pattern is tapped, and each is checked on the preview's paint.
 * Finally the test reads the result that done or back leaves.
 */
package photo.frame.masp.tajmahal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import photo.frame.masp.tajmahal.R;

@RunWith(RobolectricTestRunner.class)
public class AddtextActivityTest {

    /**
     * JUnit makes a new instance for each test, so every test gets a freshly set-up activity.
     */
    AddtextActivity activity = Robolectric.buildActivity(AddtextActivity.class).setup().get();
    TextView preview = activity.findViewById(R.id.txt_previewtext);

    /** Shows the add-text dialog, types the text and presses OK; returns the dialog's field. */
    static EditText enter(AddtextActivity activity, String text) {
        // Opens the dialog with the add-text button, and takes the latest shown dialog to be that
        // one.
        activity.findViewById(R.id.btn_addnewtext).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.edt_addtext);
        field.setText(text);
        // Pressing OK runs the text check, and idle then runs anything the press posted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return field;
    }

    /** Taps the n-th item that the screen put into a scroll view. */
    static void tapItem(AddtextActivity activity, int scrollView, int n) {
        ((ViewGroup) ((ViewGroup) activity.findViewById(scrollView)).getChildAt(0)).getChildAt(n).performClick();
    }

    @Test
    public void emptyTextIsRefusedAndAskedAgain() {
        EditText field = enter(activity, "");
        // Empty text sets an error on the field, and a new dialog with a new field is shown, so
        // the preview keeps its default text, hello.
        assertEquals("* Text Required", field.getError().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotSame(field, ShadowDialog.getLatestDialog().findViewById(R.id.edt_addtext));
        assertEquals("hello", preview.getText().toString());
    }

    @Test
    public void composesTextAndReturnsTheChoices() {
        enter(activity, "Hi");
        assertEquals("Hi", preview.getText().toString());

        Typeface before = preview.getTypeface();
        // Font item 1 matches TEXT_TYPEFACE_POS 1 in the result below.
        tapItem(activity, R.id.hscrollview_style, 1);
        assertNotSame(before, preview.getTypeface());

        tapItem(activity, R.id.hscrollview_color, 2);
        // Colour item 2 is RED in GradientColors.getColors, and a plain colour leaves no shader.
        assertEquals(Color.parseColor("#F44336"), preview.getCurrentTextColor());
        assertNull(preview.getPaint().getShader());

        activity.findViewById(R.id.btn_redbluecolorADDTEXT).performClick();
        // The red-blue button sets a LinearGradient. The pattern tapped next replaces it with a
        // BitmapShader while the text stays.
        assertTrue(preview.getPaint().getShader() instanceof LinearGradient);

        tapItem(activity, R.id.hscrollview_pattern, 4);
        assertTrue(preview.getPaint().getShader() instanceof BitmapShader);
        assertEquals("Hi", preview.getText().toString());

        // The result marks only the last shader kind as enabled: the pattern is on, while the
        // gradient keeps its position 2 but is off.
        activity.findViewById(R.id.btn_done).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals("Hi", result.getStringExtra("TEXT"));
        assertEquals(1, result.getIntExtra("TEXT_TYPEFACE_POS", -1));
        assertEquals(Color.parseColor("#F44336"), result.getIntExtra("TEXT_COLOR", 0));
        assertEquals(4, result.getIntExtra("TEXT_PATTERN_POS", -1));
        assertTrue(result.getBooleanExtra("TEXT_PATTERN_ENABLED", false));
        assertEquals(2, result.getIntExtra("TEXT_SHADER_POS", -1));
        assertTrue(!result.getBooleanExtra("TEXT_SHADER_ENABLED", true));
    }

    @Test
    public void aGradientPickedAfterAPatternIsTheOneReturned() {
        // Makes the same kinds of choice in the other order: the gradient tapped last wins, with
        // teal-pink at index 10, and the pattern is switched off.
        tapItem(activity, R.id.hscrollview_pattern, 1);
        activity.findViewById(R.id.btn_tealpinkcolorADDTEXT).performClick();
        assertTrue(preview.getPaint().getShader() instanceof LinearGradient);
        activity.findViewById(R.id.btn_done).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(10, result.getIntExtra("TEXT_SHADER_POS", -1));
        assertTrue(result.getBooleanExtra("TEXT_SHADER_ENABLED", false));
        assertFalse(result.getBooleanExtra("TEXT_PATTERN_ENABLED", true));
    }

    @Test
    public void backReturnsNoChoice() {
        enter(activity, "Hi");
        // Back after entering text still cancels, and no result intent is set.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }
}

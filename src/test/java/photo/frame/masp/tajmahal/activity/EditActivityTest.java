/*
 * Drives the photo editor under Robolectric from an incoming photo through framing, masking,
 * filtering, stacking extra cropped photos, adding text and stickers, and confirming the final
 * picture. Each test opens the editor with a photo Uri in the FINAL_URI extra and waits until the
 * first photo shape is added to the edit layout. It then clicks navigation buttons and picker rows
 * and checks pixels of the resulting bitmaps. Child screens (crop, text, smiley) are built
 * directly from the intents the editor started, and their results are fed back through the
 * shadow's receiveResult, so request codes and extras are exercised end to end.
 */
package photo.frame.masp.tajmahal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.LinearGradient;
import android.graphics.Typeface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.standlib.crop.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import photo.frame.masp.tajmahal.MediaProvider;
import photo.frame.masp.tajmahal.R;
import photo.frame.masp.tajmahal.ShapeUtils.ShapeView;
import photo.frame.masp.tajmahal.StickUtils.ClipArt;
import photo.frame.masp.tajmahal.StickUtils.StickerTextView;
import photo.frame.masp.tajmahal.TestSupport;
import photo.frame.masp.tajmahal.utils.AppConstants;
import photo.frame.masp.tajmahal.utils.BitmapHolder;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    /**
     * Both fields are set by open(). In editLayout, child 0 is not a photo, and each added photo
     * follows it as a ShapeView.
     */
    EditActivity activity;
    RelativeLayout editLayout;

    @Before
    public void setUp() {
        // The list is static and outlives a test, so without clearing it, photos from earlier
        // tests would shift indexes such as shapeItems.get(1).
        BitmapHolder.shapeItems.clear();
    }

    void open(Uri photo) {
        // The editor receives the photo only as a string extra named FINAL_URI, the same extra
        // MainActivity sends in MainActivityTest.
        Intent intent = new Intent().putExtra("FINAL_URI", photo.toString());
        // setup() runs create, start, resume and visible, so the views are laid out before tests
        // measure or tap them.
        activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        editLayout = activity.findViewById(R.id.relative_edit);
    }

    void openRedPhoto() throws Exception {
        open(TestSupport.photo(200, 150, Color.RED));
        // The photo loads asynchronously. Two children means child 0 plus the first photo shape
        // has been added.
        TestSupport.waitFor(() -> editLayout.getChildCount() == 2);
    }

    ShapeView shape(int index) {
        // The index is offset by one because child 0 of the edit layout is not a photo.
        return (ShapeView) editLayout.getChildAt(index + 1);
    }

    static Bitmap shown(ShapeView shape) {
        // The masked photo is drawn as the background of the shape's ImageView, so the pixels of
        // that drawable's bitmap are what the tests check.
        return ((BitmapDrawable) shape.getImageView().getBackground()).getBitmap();
    }

    /** Opens a picker panel from the navigation menu and taps one of its rows. */
    void pick(int navButton, int recycler, int row) {
        activity.findViewById(navButton).performClick();
        // Idling the main looper lets the panel opened by the click lay out its RecyclerView rows.
        // Without it, getChildAt(row) could return null.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) activity.findViewById(recycler)).getChildAt(row).performClick();
    }

    @Test
    public void opensThePhotoCutByTheFirstMaskOverTheFirstFrame() throws Exception {
        openRedPhoto();
        Bitmap frame = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageFrame)).getDrawable()).getBitmap();
        // The first frame's colour is expected near the top-left corner of the frame image.
        assertEquals(Color.parseColor("#8D6E63"), frame.getPixel(5, 5));
        Bitmap photo = shown(shape(0));
        // (100,75) is the centre of the 200x150 photo and stays red. The transparent corner at
        // (2,2) shows the first mask cut the photo rather than only placing it.
        assertEquals(Color.RED, photo.getPixel(100, 75));
        assertEquals(0, Color.alpha(photo.getPixel(2, 2)));
        // The pickers list 3 frames, 4 shapes and 34 effects; 34 matches the number of names in
        // the stub effect list b.a.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recyclerViewFrame)).getAdapter().getItemCount());
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.recyclerViewShape)).getAdapter().getItemCount());
        assertEquals(34, ((RecyclerView) activity.findViewById(R.id.recyclerViewEffect)).getAdapter().getItemCount());
    }

    @Test
    public void aGalleryUriOpensTheFileTheMediaStoreHolds() throws Exception {
        Uri gallery = Uri.parse("content://media/external/images/media/7");
        MediaProvider.FILES.put(gallery, TestSupport.photo(80, 60, Color.GREEN).getPath());
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        open(gallery);
        TestSupport.waitFor(() -> editLayout.getChildCount() == 2);
        // (40,30) is the centre of the 80x60 green photo.
        assertEquals(Color.GREEN, shown(shape(0)).getPixel(40, 30));
    }

    @Test
    public void dragMovesAPhotoWithoutSelectingIt() throws Exception {
        openRedPhoto();
        View photo = shape(0);
        float x = photo.getX(), y = photo.getY();
        // All three events share one down time, so the view treats them as a single gesture.
        long down = android.os.SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, 60, 30, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 60, 30, 0));
        // Moving from (10,10) to (60,30) shifts the view by 50 and 20. The 0.1 tolerance absorbs
        // float rounding.
        assertEquals(x + 50, photo.getX(), 0.1);
        assertEquals(y + 20, photo.getY(), 0.1);
        assertNotNull(photo.getBackground());
        // The shape button still asks for a tap, which shows that a drag does not select the
        // photo.
        activity.findViewById(R.id.btn_shapeNAVMENU).performClick();
        assertEquals("Please Tap to Select Image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhotoThatCannotBeReadShowsTheError() throws Exception {
        // A path that does not exist makes decoding fail.
        open(Uri.fromFile(new java.io.File("/no/such/photo.png")));
        // The failure is reported by a toast after loading, so the test waits for any toast to
        // appear.
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.error_went_wrong), ShadowToast.getTextOfLatestToast());
        // Only child 0 remains, so no photo shape was added.
        assertEquals(1, editLayout.getChildCount());
    }

    @Test
    public void aFrameTapShowsThatFrame() throws Exception {
        openRedPhoto();
        // Row 1 is the second frame, whose colour is sampled near the corner.
        pick(R.id.btn_frameNAVMENU, R.id.recyclerViewFrame, 1);
        Bitmap frame = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageFrame)).getDrawable()).getBitmap();
        assertEquals(Color.parseColor("#1565C0"), frame.getPixel(5, 5));
    }

    /**
     * Runs the whole add flow. The add button starts a gallery pick, whose result makes the editor
     * start the crop screen. That screen is built for real and finished, and its own result code
     * and intent go back to the editor. Storage must already be granted; otherwise the first
     * started activity is the permission request instead of the pick.
     */
    void addPhoto(Uri photo) {
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.btn_addNAVMENU).performClick();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        CropImageActivity cropActivity = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        ((ViewGroup) shadowOf(cropActivity).getContentView()).getChildAt(1).performClick();
        ShadowActivity cropShadow = shadowOf(cropActivity);
        // The crop's result is forwarded unchanged, whether success or failure, so the editor's
        // own handling of both is tested.
        shadow.receiveResult(crop, cropShadow.getResultCode(), cropShadow.getResultIntent());
    }

    /**
     * With both permissions granted, the add button goes straight to the gallery pick instead of
     * requesting permission.
     */
    void grantStorage() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void addAsksForStorageAndOpensTheGalleryOnlyWhenGranted() throws Exception {
        openRedPhoto();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        activity.findViewById(R.id.btn_addNAVMENU).performClick();
        // Without the grant, the click starts the permission request, recorded with request code
        // 200.
        assertEquals(200, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // One permission denied out of two opens no gallery. Only when both are granted does the
        // pick start.
        activity.onRequestPermissionsResult(200, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        activity.onRequestPermissionsResult(200, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void addsCroppedPhotosUpToThree() throws Exception {
        openRedPhoto();
        grantStorage();
        addPhoto(TestSupport.photo(120, 60, Color.BLUE));
        // There are now three children: child 0, the first photo and the added one.
        assertEquals(3, editLayout.getChildCount());
        Bitmap added = BitmapHolder.shapeItems.get(1).getSourceBitmap();
        // The 120x60 blue photo comes back from the crop as 60x60, and its centre (30,30) stays
        // blue.
        assertEquals(60, added.getWidth());
        assertEquals(60, added.getHeight());
        assertEquals(Color.BLUE, added.getPixel(30, 30));

        // After the second addition, three photos exist (four children). A further click toasts
        // the limit, starts nothing and adds no child.
        addPhoto(TestSupport.photo(50, 50, Color.GREEN));
        activity.findViewById(R.id.btn_addNAVMENU).performClick();
        assertEquals("Sorry, you can't add more than 3 photos", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(4, editLayout.getChildCount());
    }

    @Test
    public void aFailedCropAddsNothing() throws Exception {
        openRedPhoto();
        ShadowActivity shadow = shadowOf(activity);
        grantStorage();
        activity.findViewById(R.id.btn_addNAVMENU).performClick();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///no/such/photo.png")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        ShadowActivity cropShadow = shadowOf(Robolectric.buildActivity(CropImageActivity.class, crop).setup().get());
        // Cropping a missing file makes the crop screen finish with result code 204. The editor
        // then toasts an error and keeps its two children.
        assertEquals(204, cropShadow.getResultCode());
        shadow.receiveResult(crop, cropShadow.getResultCode(), cropShadow.getResultIntent());
        assertEquals(activity.getString(R.string.error_went_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals(2, editLayout.getChildCount());
    }

    @Test
    public void aShapeTapRemasksTheSelectedPhoto() throws Exception {
        openRedPhoto();
        // Tapping selects the photo, which the shape and effect pickers require.
        TestSupport.tap(shape(0));
        pick(R.id.btn_shapeNAVMENU, R.id.recyclerViewShape, 1);
        Bitmap photo = shown(shape(0));
        assertEquals(Color.RED, photo.getPixel(20, 15));
        // The chosen mask row is stored on the selected photo's item, and the photo stays red
        // inside the new mask at (20,15).
        assertEquals(1, BitmapHolder.shapeItems.get(0).getMaskIndex());
    }

    @Test
    public void anEffectTapFiltersTheSelectedPhoto() throws Exception {
        openRedPhoto();
        TestSupport.tap(shape(0));
        pick(R.id.btn_effectNAVMENU, R.id.recyclerViewEffect, 1);
        // Effect 1 is the zero-saturation matrix in the stub EffectFragment order. The centre
        // pixel therefore turns from red to a grey with equal red, green and blue.
        int pixel = shown(shape(0)).getPixel(100, 75);
        assertNotEquals(Color.RED, pixel);
        assertEquals(Color.red(pixel), Color.green(pixel));
        assertEquals(Color.red(pixel), Color.blue(pixel));
    }

    @Test
    public void shapesAndEffectsNeedATappedPhoto() throws Exception {
        openRedPhoto();
        activity.findViewById(R.id.btn_shapeNAVMENU).performClick();
        assertEquals("Please Tap to Select Image", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btn_effectNAVMENU).performClick();
        assertEquals("Please Tap to Select Image", ShadowToast.getTextOfLatestToast());
        // Without a selected photo, the effect panel stays hidden as well as toasting.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_effect).getVisibility());
    }

    @Test
    public void aLongPressBindsTheOpacityBarToThePhoto() throws Exception {
        openRedPhoto();
        TestSupport.longPress(shape(0));
        // A long press shows the opacity panel in place of the navigation menu.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_opacity_shape).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_navigation_menu).getVisibility());
        ((SeekBar) activity.findViewById(R.id.seekbar_opacity_shape)).setProgress(100);
        // For a photo, the bar's progress is used directly as the background drawable's alpha: 100
        // gives alpha 100.
        assertEquals(100, shape(0).getImageView().getBackground().getAlpha());
    }

    @Test
    public void textFromTheTextScreenGoesOnThePicture() throws Exception {
        openRedPhoto();
        activity.findViewById(R.id.btn_textNAVMENU).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The text screen is started with request code 2.
        assertEquals(2, request.requestCode);
        AddtextActivity textScreen = Robolectric.buildActivity(AddtextActivity.class, request.intent).setup().get();
        // The AddtextActivityTest helpers type "Hi" and pick style item 2 and pattern item 3.
        AddtextActivityTest.enter(textScreen, "Hi");
        AddtextActivityTest.tapItem(textScreen, R.id.hscrollview_style, 2);
        AddtextActivityTest.tapItem(textScreen, R.id.hscrollview_pattern, 3);
        textScreen.findViewById(R.id.btn_done).performClick();
        Intent result = shadowOf(textScreen).getResultIntent();
        // The same result intent is delivered three times and changed between deliveries: first as
        // returned, with a pattern; then with the pattern off and the gradient on; then with both
        // off and a blue colour. Each delivery adds one text sticker, in that order.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        result.putExtra("TEXT_PATTERN_ENABLED", false).putExtra("TEXT_SHADER_ENABLED", true);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        result.putExtra("TEXT_SHADER_ENABLED", false).putExtra("TEXT_COLOR", Color.BLUE);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);

        RelativeLayout stickers = activity.findViewById(R.id.relative_stickerview);
        assertEquals(3, stickers.getChildCount());
        TextView patterned = (TextView) ((StickerTextView) stickers.getChildAt(0)).getChildAt(0);
        assertEquals("Hi", patterned.getText().toString());
        // The chosen style replaces the default typeface.
        assertNotEquals(Typeface.DEFAULT, patterned.getTypeface());
        assertTrue(patterned.getPaint().getShader() instanceof BitmapShader);
        TextView gradient = (TextView) ((StickerTextView) stickers.getChildAt(1)).getChildAt(0);
        assertTrue(gradient.getPaint().getShader() instanceof LinearGradient);
        TextView plain = (TextView) ((StickerTextView) stickers.getChildAt(2)).getChildAt(0);
        // With neither pattern nor gradient enabled, no shader is set and the text colour extra
        // applies.
        assertNull(plain.getPaint().getShader());
        assertEquals(Color.BLUE, plain.getCurrentTextColor());
    }

    @Test
    public void aStickerFromTheChosenGroupGoesOnThePictureAndTheBackgroundDeselects() throws Exception {
        openRedPhoto();
        activity.findViewById(R.id.btn_stickerNAVMENU).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The sticker screen is started with request code 3.
        assertEquals(3, request.requestCode);
        SmileyActivity smileys = Robolectric.buildActivity(SmileyActivity.class, request.intent).setup().get();
        ((ViewGroup) smileys.findViewById(R.id.layout_smileycategories)).getChildAt(1).performClick();
        GridView grid = smileys.findViewById(R.id.gridview_smiley);
        assertEquals(AppConstants.smileyGroup2.length, grid.getAdapter().getCount());
        grid.performItemClick(null, 2, 0);
        shadowOf(activity).receiveResult(request.intent, shadowOf(smileys).getResultCode(), shadowOf(smileys).getResultIntent());

        ClipArt sticker = (ClipArt) ((RelativeLayout) activity.findViewById(R.id.relative_stickerview)).getChildAt(0);
        Bitmap image = ((BitmapDrawable) ((ImageView) sticker.getChildAt(0)).getDrawable()).getBitmap();
        // The sticker image decodes to the same pixels as the smileyGroup2[2] resource picked at
        // grid position 2.
        assertTrue(image.sameAs(BitmapFactory.decodeResource(activity.getResources(), AppConstants.smileyGroup2[2])));

        TestSupport.longPress(sticker);
        ((SeekBar) activity.findViewById(R.id.seekbar_opacity_shape)).setProgress(51);
        // For a sticker, progress 51 becomes view alpha 51/255 = 0.2 on its image.
        assertEquals(0.2f, sticker.getChildAt(0).getAlpha(), 0.01f);

        TestSupport.tap(sticker);
        // Tapping a sticker shows its child 1. A click on the empty edit layout then clears the
        // photo's background, the sticker's background and that child's visibility together.
        assertEquals(View.VISIBLE, sticker.getChildAt(1).getVisibility());
        TestSupport.tap(shape(0));
        assertNotNull(shape(0).getBackground());
        editLayout.performClick();
        assertNull(shape(0).getBackground());
        assertNull(sticker.getBackground());
        assertEquals(View.GONE, sticker.getChildAt(1).getVisibility());

        TestSupport.tap(sticker);
        // Clicking child 1 of a selected sticker removes the sticker from the layout.
        sticker.getChildAt(1).performClick();
        assertEquals(0, ((RelativeLayout) activity.findViewById(R.id.relative_stickerview)).getChildCount());
    }

    @Test
    public void confirmOpensTheResultWithTheCapturedPicture() throws Exception {
        openRedPhoto();
        // Calls onActivityResult directly with code 3 and the extras a smiley pick returns
        // (category "3", position 0), so a sticker is placed without opening the smiley screen.
        activity.onActivityResult(3, Activity.RESULT_OK,
                new Intent().putExtra("CATAGORY_NAME", "3").putExtra("SELECT_SMILEY_POSITION", 0));
        // The pixel at (48,48) of that smiley is the reference for the centre of the captured
        // picture.
        int smiley = BitmapFactory.decodeResource(activity.getResources(), AppConstants.smileyGroup3[0]).getPixel(48, 48);
        // The photo is selected before confirming, so the test can check that confirming leaves it
        // deselected.
        TestSupport.tap(shape(0));
        activity.findViewById(R.id.btn_confirmNAVMENU).performClick();
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the capture and the start of the result screen, which follow the dialog's
        // positive button.
        shadowOf(Looper.getMainLooper()).idle();
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinalActivity.class.getName(), result.getComponent().getClassName());
        Bitmap picture = BitmapHolder.finalBitmap;
        // The captured picture is as wide as the edit layout. Its corner shows the frame colour,
        // its centre shows the sticker drawn over the photo, and 90 px left of centre the red
        // photo shows.
        assertEquals(editLayout.getWidth(), picture.getWidth());
        assertEquals(Color.parseColor("#8D6E63"), picture.getPixel(2, 2));
        assertEquals(smiley, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
        assertEquals(Color.RED, picture.getPixel(picture.getWidth() / 2 - 90, picture.getHeight() / 2));
        assertNull(shape(0).getBackground());

        FinalActivity finalActivity = Robolectric.buildActivity(FinalActivity.class, result).setup().get();
        // The result screen shows the very picture stored in BitmapHolder.finalBitmap; the started
        // intent itself carries no bitmap.
        assertTrue(((BitmapDrawable) ((ImageView) finalActivity.findViewById(R.id.img_next)).getDrawable()).getBitmap().sameAs(picture));
    }
}

/*
 * Lets the user compose one picture from up to three masked photos, a frame, text and clip art.
 * The first photo's URI comes in the launching intent. A background task loads the frames and
 * decodes that photo, then on the main thread adds it as the first shape and attaches the frame,
 * shape and effect lists. Each shape is a ShapeView in editLayout, paired by id with a ShapeItem
 * in the static BitmapHolder.shapeItems list, and shape and effect picks act on the item whose id
 * is in selectedViewId. Text and clip art go into stickerLayout instead, and confirming captures
 * both layouts into BitmapHolder.finalBitmap before opening FinalActivity.
 */
package photo.frame.masp.tajmahal.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lyrebirdstudio.lyrebirdlibrary.EffectFragment;
import com.lyrebirdstudio.lyrebirdlibrary.e;
import com.standlib.crop.CropImage;
import com.standlib.crop.CropImageView;
import com.standlib.imagetasklib.bitmaputils.ToastUtils;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.NoSuchPaddingException;

import photo.frame.masp.tajmahal.R;
import photo.frame.masp.tajmahal.ShapeUtils.ShapeItem;
import photo.frame.masp.tajmahal.ShapeUtils.ShapeView;
import photo.frame.masp.tajmahal.StickUtils.ClipArt;
import photo.frame.masp.tajmahal.StickUtils.StickerTextView;
import photo.frame.masp.tajmahal.StickUtils.StickerView;
import photo.frame.masp.tajmahal.frames.FrameLoader;
import photo.frame.masp.tajmahal.utils.ActivityHelper;
import photo.frame.masp.tajmahal.utils.AppConstants;
import photo.frame.masp.tajmahal.utils.BitmapDecoder;
import photo.frame.masp.tajmahal.utils.BitmapHolder;
import photo.frame.masp.tajmahal.utils.PathResolver;
import photo.frame.masp.tajmahal.utils.PrefsHelper;

/**
 * Child screens are told apart by request code: 1 for the gallery picker, 2 for text, 3 for
 * stickers and the crop library's own constant for cropping. The storage permission request uses
 * 200.
 */
public class EditActivity extends RuntimePermissionsActivity implements View.OnClickListener{

    String emptyText = "";
    RecyclerView frameRecycler, shapeRecycler, effectRecycler;
    FrameAdapter frameAdapter;
    ShapeAdapter shapeAdapter;
    e effectAdapter;
    SeekBar opacitySeekBar;
    /**
     * selectedFrame is the frame shown when the photo first loads. shapeCount is pre-incremented
     * to make each shape's id, so shapes get ids 1, 2, 3. textCount and clipArtCount are
     * post-incremented, so text and clip art ids start at 0.
     */
    int selectedFrame = 0, selectedShape = 0, shapeCount = 0, clipArtCount = 0, textCount = 0;
    ImageView frameImage, shapeBackButton, frameBackButton,effectBackButton;
    /**
     * Each has* flag turns on when the first item of its kind is added and is never reset here;
     * refreshOverlays does nothing until one of them is true. imageSelected is true only after a
     * shape was tapped, and it gates the shape and effect panels.
     */
    boolean hasShape = false, hasClipArt = false, hasText = false, imageSelected = false;
    RelativeLayout editLayout, stickerLayout;
    LinearLayout navigationMenu, shapeLayout, frameLayout, effectLayout, addButton, shapeButton,
            frameButton, effectButton, stickerButton, textButton, confirmButton, opacityShapeLayout;
    ShapeView shapeView;
    StickerTextView stickerText;
    ClipArt clipArt;
    ActivityHelper appHelper;
    int selectedIndex = 0;
    int effectProgress;
    /**
     * Id of the selected shape, or -1 after a tap on the empty edit area. Its starting value 0
     * matches no shape, because shape ids start at 1.
     */
    int selectedViewId = 0;
    int selectedFrameIndex = 0;
    /**
     * Full-size frames from FrameLoader, filled on the background thread by loadFrames and null
     * before that.
     */
    ArrayList<Bitmap> frameBitmaps;
    /**
     * sourceBitmap is the bitmap the next effect copy starts from, and workingBitmap holds the
     * latest copy. resultBitmap and maskBitmap are scratch fields that each applyMask call
     * overwrites.
     */
    Bitmap sourceBitmap, workingBitmap, effectBitmap, resultBitmap, maskBitmap;
    Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit);
        appHelper = new ActivityHelper(this);
        initViews();

        try {
            Intent intent = getIntent();
            if (intent != null) {
                // If the extra is missing, Uri.parse throws and the catch skips loading. The
                // layout managers below are still set, which leaves an editor with no photo.
                photoUri = Uri.parse(intent.getStringExtra("FINAL_URI"));
                // The task's results reach onPostExecute only after onCreate returns, so the
                // layout managers set below are in place before any adapter is attached.
                new ImageLoadTask(photoUri).execute();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        LinearLayoutManager shapeLayoutManager = new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.HORIZONTAL, false);

        LinearLayoutManager frameLayoutManager = new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.HORIZONTAL, false);

        shapeRecycler.setLayoutManager(shapeLayoutManager);
        frameRecycler.setLayoutManager(frameLayoutManager);

        LinearLayoutManager hrzLayoutManager = new LinearLayoutManager(this);
        hrzLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        effectRecycler.setLayoutManager(hrzLayoutManager);

    }

    /**
     * Looks up every view and sends all button and panel clicks to onClick. onCreate calls it
     * before starting the load because every later step uses these fields.
     */
    private void initViews() {
        frameImage = findViewById(R.id.imageFrame);
        editLayout = findViewById(R.id.relative_edit);
        stickerLayout = findViewById(R.id.relative_stickerview);
        frameRecycler = findViewById(R.id.recyclerViewFrame);
        shapeRecycler = findViewById(R.id.recyclerViewShape);
        effectRecycler = findViewById(R.id.recyclerViewEffect);

        navigationMenu = findViewById(R.id.layout_navigation_menu);
        shapeLayout = findViewById(R.id.layout_shape);
        frameLayout = findViewById(R.id.layout_frame);
        effectLayout = findViewById(R.id.layout_effect);
        opacityShapeLayout = findViewById(R.id.layout_opacity_shape);
        addButton = findViewById(R.id.btn_addNAVMENU);
        shapeButton = findViewById(R.id.btn_shapeNAVMENU);
        frameButton = findViewById(R.id.btn_frameNAVMENU);
        effectButton = findViewById(R.id.btn_effectNAVMENU);
        stickerButton = findViewById(R.id.btn_stickerNAVMENU);
        textButton = findViewById(R.id.btn_textNAVMENU);
        confirmButton = findViewById(R.id.btn_confirmNAVMENU);
        shapeBackButton = findViewById(R.id.btn_back_shape);
        frameBackButton = findViewById(R.id.btn_back_frame);
        effectBackButton = findViewById(R.id.btn_back_effect);
        opacitySeekBar = findViewById(R.id.seekbar_opacity_shape);

        addButton.setOnClickListener(this);
        shapeButton.setOnClickListener(this);
        frameButton.setOnClickListener(this);
        effectButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        shapeBackButton.setOnClickListener(this);
        frameBackButton.setOnClickListener(this);
        effectBackButton.setOnClickListener(this);
        // Listeners on the menu and panels make those views clickable, so they take taps
        // themselves; onClick has no case for them.
        navigationMenu.setOnClickListener(this);
        shapeLayout.setOnClickListener(this);
        frameLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_addNAVMENU:
                // Pressing add first clears the shape selection. At a count of 3 stored shape
                // items the new photo is refused. Otherwise the flow runs through the permission
                // request, the gallery pick and the crop, and ends in addShape.
                imageSelected = false;
                selectedIndex = 0;
                if (BitmapHolder.shapeItems.size() == 3) {
                    ToastUtils.show(getApplicationContext(), "Sorry, you can't add more than 3 photos");
                } else {
                    requestStoragePermissions();
                }
                break;

            case R.id.btn_back_shape:
                shapeRecycler.scrollToPosition(0);
                shapeLayout.setVisibility(View.GONE);
                navigationMenu.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_back_frame:
                frameRecycler.scrollToPosition(0);
                frameLayout.setVisibility(View.GONE);
                navigationMenu.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_back_effect:
                effectRecycler.scrollToPosition(0);
                effectLayout.setVisibility(View.GONE);
                navigationMenu.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_shapeNAVMENU:
                // The shape and effect panels open only when editLayout does not hold exactly one
                // child and a shape has been tapped. Otherwise a toast explains and the navigation
                // menu stays.
                if (editLayout.getChildCount() == 1) {
                    Toast.makeText(getApplicationContext(), "Please Add More Shape", Toast.LENGTH_SHORT).show();
                } else if (!imageSelected) {
                    Toast.makeText(getApplicationContext(), "Please Tap to Select Image", Toast.LENGTH_SHORT).show();
                } else {
                    navigationMenu.setVisibility(View.GONE);
                    shapeLayout.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.btn_effectNAVMENU:
                if (editLayout.getChildCount() == 1) {
                    Toast.makeText(getApplicationContext(), "Please Add More Shape", Toast.LENGTH_SHORT).show();
                } else if (!imageSelected) {
                    Toast.makeText(getApplicationContext(), "Please Tap to Select Image", Toast.LENGTH_SHORT).show();
                } else {
                    navigationMenu.setVisibility(View.GONE);
                    effectLayout.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.btn_frameNAVMENU:
                // The frame panel has no selection check, because showFrame changes frameImage and
                // not any single shape.
                navigationMenu.setVisibility(View.GONE);
                frameLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_stickerNAVMENU:
                Intent intent = new Intent(getApplicationContext(), SmileyActivity.class);
                // The pick returns under code 3 with a category name and position, and addSmiley
                // turns it into clip art.
                startActivityForResult(intent, 3);
                break;

            case R.id.btn_textNAVMENU:
                // Handles on shapes, clip art and stickers are hidden before the text screen
                // opens, and the new text comes back under code 2.
                clearShapeSelections();
                hideClipArtControls();
                hideStickerControls();
                Intent intentText = new Intent(getApplicationContext(), AddtextActivity.class);
                startActivityForResult(intentText, 2);
                break;
            case R.id.relative_stickerview:
                hideClipArtControls();
                break;

            case R.id.relative_edit:
                // A tap on the empty edit area deselects. The opacity bar closes, the navigation
                // menu returns unless the shape or frame panel is open, and selectedViewId becomes
                // -1, so shape and effect picks are ignored until a shape is tapped again.
                opacityShapeLayout.setVisibility(View.GONE);
                if (shapeLayout.getVisibility() == View.VISIBLE || frameLayout.getVisibility() == View.VISIBLE) {
                    navigationMenu.setVisibility(View.GONE);
                } else {
                    navigationMenu.setVisibility(View.VISIBLE);
                }

                imageSelected = false;
                refreshOverlays();
                setSelectedViewId(-1);
                break;

            case R.id.btn_confirmNAVMENU:
                try {
                    android.support.v7.app.AlertDialog.Builder builderNative = new android.support.v7.app.AlertDialog.Builder(EditActivity.this, R.style.AlertNativeStyle);
                    LayoutInflater inflaterNative = LayoutInflater.from(EditActivity.this);
                    View viewNative = inflaterNative.inflate(R.layout.native_dialoglayout, null);
                    final CheckBox checkBoxNative = viewNative.findViewById(R.id.chk_deletecreation);
                    TextView title = viewNative.findViewById(R.id.txt_titleAlert);
                    TextView txt_confirmationmessage = viewNative.findViewById(R.id.txt_titleMessage);
                    title.setText(R.string.native_confirmationtitle);
                    txt_confirmationmessage.setText(R.string.native_confirmmessage);
                    // The dialog's checkbox is hidden, and the title, message and checkbox share
                    // one set of pixel margins: 35 on the left and 2 above and below.
                    checkBoxNative.setVisibility(View.GONE);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = 35;
                    params.topMargin = 2;
                    params.bottomMargin = 2;
                    title.setLayoutParams(params);
                    txt_confirmationmessage.setLayoutParams(params);
                    checkBoxNative.setLayoutParams(params);

                    builderNative.setView(viewNative);
                    // The dialog cannot be cancelled, so only YES or CANCEL closes it.
                    builderNative.setCancelable(false);
                    builderNative.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            try {
                                // All selection handles are hidden before editLayout and
                                // stickerLayout are captured. The result goes to FinalActivity
                                // through the static BitmapHolder.finalBitmap, not through the
                                // intent.
                                clearShapeSelections();
                                hideStickerControls();
                                hideClipArtControls();
                                BitmapHolder.finalBitmap = BitmapHolder.captureLayouts(editLayout, stickerLayout);
                                Intent intent = new Intent(EditActivity.this, FinalActivity.class);
                                startActivity(intent);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // The dialog is dismissed even when the capture or launch fails; the
                            // failure is only logged.
                            dialog.dismiss();
                        }
                    });
                    builderNative.setNegativeButton("CANCEL",
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            });
                    builderNative.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    /**
     * Runs on the background thread from decodeImage. The new list is empty, so the size check
     * passes and FrameLoader.load supplies the frames. If load throws one of the caught
     * exceptions, frameBitmaps stays that empty list: showFrame then draws nothing and
     * onImageLoaded attaches no frame adapter. Other exceptions reach decodeImage's catch, which
     * returns null.
     */
    private void loadFrames() {
        try {
            frameBitmaps = new ArrayList<Bitmap>();
            if (frameBitmaps.size() == 0) {
                frameBitmaps = FrameLoader.load(getApplicationContext());
            }
        } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty list leaves frameImage unchanged. An index past the end throws, and the catch shows
     * the generic error toast instead.
     */
    private void showFrame(int index) {
        try {
            if (frameBitmaps.size() != 0) {
                frameImage.setImageBitmap(frameBitmaps.get(index));
            }
        } catch (Exception ex) {
            ToastUtils.show(getApplicationContext(), R.string.error_went_wrong);
        }
    }

    /**
     * Masks the new image with the current shape index selectedShape (0 unless changed), wraps it
     * in a ShapeView and records a ShapeItem. The item holds the original, the masked result and
     * the working copy, which starts as the original.
     */
    private void addShape(Bitmap bitmap) {
        clearShapeSelections();
        try {
            if (editLayout.getChildCount() != 0) {
                clearShapeSelections();
            }

            // The newest photo becomes the effect source. applyEffect runs after the first
            // addShape and needs this to be non-null to build the effect list.
            sourceBitmap = bitmap;
            // This local shadows the field of the same name, but applyMask also leaves the same
            // bitmap in that field.
            Bitmap resultBitmap = applyMask(selectedShape, bitmap);
            shapeView = new ShapeView(this.getApplicationContext(), resultBitmap, opacitySeekBar,
                    opacityShapeLayout, navigationMenu, shapeLayout, frameLayout, effectLayout);

            editLayout.addView(shapeView);
            // Pre-incrementing gives the first shape id 1. The same id goes on the view and on the
            // ShapeItem, and the click handling below finds the item by comparing the two.
            shapeCount++;
            shapeView.setId(shapeCount);
            ShapeItem item = new ShapeItem();
            item.setImageView(shapeView.getImageView());
            item.setId(shapeCount);
            item.setSourceBitmap(bitmap);
            item.setMaskedBitmap(resultBitmap);
            item.setMaskIndex(selectedShape);
            item.setWorkingBitmap(sourceBitmap);
            // The list is static, and its size is what the add button compares with 3.
            BitmapHolder.shapeItems.add(item);

            hasShape = true;
            // Clears handles on every item, including the shape just added.
            refreshOverlays();

            shapeView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    // A tap selects this shape. The opacity bar closes if it is open, and the
                    // matching item's working bitmap and mask index are copied into sourceBitmap
                    // and selectedIndex. Example: with shapes 1 and 2, tapping the view with id 2
                    // sets selectedViewId to 2, and the next effect copy starts from shape 2's
                    // last working bitmap.
                    imageSelected = true;
                    refreshOverlays();
                    if (opacityShapeLayout.getVisibility() == View.VISIBLE) {
                        opacityShapeLayout.setVisibility(View.GONE);
                        navigationMenu.setVisibility(View.VISIBLE);
                    }

                    for (int i = 0; i < BitmapHolder.shapeItems.size(); i++) {
                        if (BitmapHolder.shapeItems.get(i).getId() == view.getId()) {
                            int id = view.getId();
                            setSelectedViewId(id);
                            ShapeItem shapeItem = BitmapHolder.shapeItems.get(i);
                            sourceBitmap = shapeItem.getWorkingBitmap();
                            selectedIndex = shapeItem.getMaskIndex();
                        }
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the effect list adapter once, after the first shape is added. If sourceBitmap is null
     * nothing is built, effectAdapter stays null and onImageLoaded attaches null. An
     * OutOfMemoryError is only logged.
     */
    public void applyEffect() {
        try {
            if (sourceBitmap != null) {
                // Gives workingBitmap a mutable ARGB_8888 copy now, because the callback below
                // makes its copy only when workingBitmap is non-null.
                if (workingBitmap == null) {
                    workingBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                }
                if (EffectFragment.d == null) {
                    EffectFragment.a();
                }

                effectAdapter = new e(com.lyrebirdstudio.lyrebirdlibrary.b.a, new e.a() {
                    @Override
                    public void a(int i) {
                        // Each pick re-copies the currently selected source, applies effect i to
                        // the copy, and stores it as the item's working bitmap. It then redraws
                        // the item by masking that filtered working bitmap.
                        int currentViewId = getSelectedViewId();
                        // Same checks as the effect button in onClick, followed by a lookup of the
                        // selected item by its id.
                        if (editLayout.getChildCount() == 1) {
                            Toast.makeText(getApplicationContext(), "Please Add More Shape", Toast.LENGTH_SHORT).show();
                        } else if (!imageSelected) {
                            Toast.makeText(getApplicationContext(), "Please Tap to Select Image", Toast.LENGTH_SHORT).show();
                        } else if (currentViewId != -1) {
                            for (int index = 0; index < BitmapHolder.shapeItems.size(); index++) {
                                if (BitmapHolder.shapeItems.get(index).getId() == currentViewId) {
                                    ShapeItem shapeItem = BitmapHolder.shapeItems.get(index);
                                    if (workingBitmap != null) {
                                        // sourceBitmap changes only when a shape is added or
                                        // tapped. So if effect 5 and then effect 7 are picked,
                                        // both copies start from the same sourceBitmap. Tapping
                                        // the shape between the two picks makes the second copy
                                        // start from the working bitmap the first pick stored.
                                        workingBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                                    }
                                    // Only values up to 33 go to EffectFragment.a. A larger value
                                    // leaves the working bitmap an unchanged copy of the source.
                                    if (i <= 33) {
                                        EffectFragment.a(i, workingBitmap);
                                    }

                                    BitmapHolder.shapeItems.get(index).setWorkingBitmap(workingBitmap);
                                    // The item's own mask index is used, so the shape outline
                                    // stays the same while the picture inside it changes.
                                    effectBitmap = applyMask(shapeItem.getMaskIndex(), workingBitmap);
                                    BitmapDrawable drawable = new BitmapDrawable(getResources(), effectBitmap);
                                    ImageView imageView = shapeItem.getImageView();

                                    imageView.setBackground(null);
                                    imageView.setBackground(drawable);
                                    // Opacity is read from the shared seek bar on every redraw and
                                    // set as the drawable's alpha, which ranges from 0 to 255.
                                    imageView.getBackground().setAlpha(opacitySeekBar.getProgress());
                                    imageView.invalidate();

                                    // The drawable keeps its own reference to the bitmap, so
                                    // clearing these fields leaves the shown picture intact.
                                    if (effectBitmap != null) {
                                        effectBitmap = null;
                                        resultBitmap = null;
                                        maskBitmap = null;
                                    }
                                }
                            }
                        }
                    }
                }, R.color.colorWhite, R.color.colorWhite, 100, false);

                effectAdapter.a(new e.b() {
                    @Override
                    public void a(int progress) {
                        effectProgress = progress;
                    }
                });
            }
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
    }

    /**
     * Opens the gallery for images under code 1, and onActivityResult passes the chosen URI to
     * startCrop. The only caller is onPermissionGranted.
     */
    private void pickImage() {
        try {
            Intent photoPicker = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            photoPicker.setType("image/*");
            startActivityForResult(photoPicker, 1);
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtils.show(getApplicationContext(), R.string.error_went_wrong);
        }
    }

    public int getSelectedViewId() {
        return selectedViewId;
    }

    public void setSelectedViewId(int selectedViewId) {
        this.selectedViewId = selectedViewId;
    }

    /**
     * Calls clearSelection only on ShapeView children of editLayout and skips any other child.
     */
    public void clearShapeSelections() {
        for (int i = 0; i < editLayout.getChildCount(); i++) {
            if (editLayout.getChildAt(i) instanceof ShapeView) {
                ((ShapeView) editLayout.getChildAt(i)).clearSelection();
            }
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap the size of source. The mask resource at
     * AppConstants.maskIds[index] is stretched to the same size, so an 800×600 photo gets an
     * 800×600 mask whatever the mask's own proportions. DST_IN scales each photo pixel by the
     * mask's alpha: fully transparent mask areas come out transparent, and a half-opaque mask edge
     * gives half-opaque pixels. An index outside maskIds throws out of this method, because only
     * OutOfMemoryError is caught.
     */
    private Bitmap applyMask(int index, Bitmap source) {
        try {
            if (source != null) {
                int width = source.getWidth();
                int height = source.getHeight();
                resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Bitmap maskSource = BitmapFactory.decodeResource(getResources(), AppConstants.maskIds[index]);
                maskBitmap = Bitmap.createScaledBitmap(maskSource, width, height, true);

                // keep only the pixels of the source that lie inside the mask shape
                Canvas canvas = new Canvas(resultBitmap);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                canvas.drawBitmap(source, 0.0f, 0.0f, null);
                canvas.drawBitmap(maskBitmap, 0.0f, 0.0f, paint);
                paint.setXfermode(null);
                paint.setStyle(Paint.Style.STROKE);
            }
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }

        return resultBitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Uri sourceUri = data.getData();
                    startCrop(sourceUri);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                // Missing int extras default to 0 and missing booleans to false. Text that arrives
                // without them gets color 0, the first typeface and pattern, and both pattern and
                // shader switched off.
                String text = data.getStringExtra("TEXT");
                int color = data.getIntExtra("TEXT_COLOR", 0);
                int typeface = data.getIntExtra("TEXT_TYPEFACE_POS", 0);
                int pattern = data.getIntExtra("TEXT_PATTERN_POS", 0);
                boolean isPattern = data.getBooleanExtra("TEXT_PATTERN_ENABLED", false);
                int shader = data.getIntExtra("TEXT_SHADER_POS", 0);
                boolean isShader = data.getBooleanExtra("TEXT_SHADER_ENABLED", false);
                addText(text, color, typeface, pattern, isPattern, shader, isShader);
            }
        } else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                String categoryName = data.getStringExtra("CATAGORY_NAME");
                int smileyPosition = data.getIntExtra("SELECT_SMILEY_POSITION", 0);
                addSmiley(categoryName, smileyPosition);
            }
        }

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.a(data);
            if (resultCode == RESULT_OK) {
                try {
                    Uri resultUri = result.c();
                    // The crop result's path goes through PathResolver before decoding, the same
                    // way decodeImage handles the first photo.
                    String resultPath = PathResolver.resolve(getApplicationContext(), resultUri.getPath());
                    Bitmap targetBitmap = BitmapDecoder.decode(Uri.parse(resultPath));
                    addShape(targetBitmap);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, R.string.error_went_wrong, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void addSmiley(String categoryName, int smileyPosition) {
        Integer iconId = null;
        try {
            // Categories are the strings "1" to "8". For any other value iconId stays null,
            // unboxing it for getDrawable throws, and the catch means no clip art is added. A
            // position outside the group's array is dropped the same way.
            if (categoryName.equalsIgnoreCase("1")) {
                iconId = AppConstants.smileyGroup1[smileyPosition];
            } else if (categoryName.equalsIgnoreCase("2")) {
                iconId = AppConstants.smileyGroup2[smileyPosition];
            } else if (categoryName.equalsIgnoreCase("3")) {
                iconId = AppConstants.smileyGroup3[smileyPosition];
            } else if (categoryName.equalsIgnoreCase("4")) {
                iconId = AppConstants.smileyGroup4[smileyPosition];
            } else if (categoryName.equalsIgnoreCase("5")) {
                iconId = AppConstants.smileyGroup5[smileyPosition];
            } else if (categoryName.equalsIgnoreCase("6")) {
                iconId = AppConstants.smileyGroup6[smileyPosition];
            } else if (categoryName.equalsIgnoreCase("7")) {
                iconId = AppConstants.smileyGroup7[smileyPosition];
            } else if (categoryName.equalsIgnoreCase("8")) {
                iconId = AppConstants.smileyGroup8[smileyPosition];
            }

            Drawable icon = ContextCompat.getDrawable(getApplicationContext(), iconId);
            addClipArt(icon);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Affects only StickerView children of stickerLayout. An exception from any one of them is
     * logged and ends the loop early.
     */
    public void hideStickerControls() {
        try {
            for (int i = 0; i < stickerLayout.getChildCount(); i++) {
                if (stickerLayout.getChildAt(i) instanceof StickerView) {
                    ((StickerView) stickerLayout.getChildAt(i)).setControlItemsHidden();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds the text to stickerLayout, centred at 400×250 pixels, with the next text id. It also
     * ends any shape selection, so the shape and effect panels refuse picks until a shape is
     * tapped again.
     */
    private void addText(String text, int color, int typeface, int pattern, boolean isPattern, int shader, boolean isShader) {
        try {
            stickerText = new StickerTextView(this, opacitySeekBar,
                    opacityShapeLayout, navigationMenu, shapeLayout, frameLayout, effectLayout);
            stickerText.settext(text);
            stickerText.settextcolor(color);
            // The typeface index selects a file name from BitmapHolder.fonts, loaded from the
            // "style/" folder in assets. An index out of range is caught below and no text is
            // added.
            stickerText.settypeface(Typeface.createFromAsset(getAssets(), "style/" + BitmapHolder.fonts[typeface]));
            stickerText.setshader(pattern, isPattern);
            stickerText.setColorCombinationShaderAddText(shader, isShader);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(400, 250);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            stickerLayout.addView(stickerText, params);
            stickerText.setId(textCount++);
            hasText = true;
            imageSelected = false;
            refreshOverlays();
            stickerText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping text clears imageSelected too, so selecting text ends a shape
                    // selection.
                    imageSelected = false;
                    if (opacityShapeLayout.getVisibility() == View.VISIBLE) {
                        opacityShapeLayout.setVisibility(View.GONE);
                        navigationMenu.setVisibility(View.VISIBLE);
                    }
                    refreshOverlays();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void startCrop(Uri imageUri) {
        // Called with the gallery result. The cropped image is handled in onActivityResult under
        // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.a(imageUri)
                .a(CropImageView.c.ON)
                .c(true)
                .a(EditActivity.this);
    }

    @Override
    public void requestStoragePermissions() {
        // Requests both read and write storage under code 200. onPermissionGranted reacts only to
        // that code by opening the gallery. A denial does nothing, so the add button then shows no
        // message and no picker.
        final String[] requiredPermissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        checkAndRequestPermissions(requiredPermissions, 200);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        if (requestCode == 200) {
            pickImage();
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }

    /**
     * Keeps the frameBitmaps reference taken at construction, so it must be built after loadFrames
     * has filled the list; onImageLoaded builds it only when the list is non-empty. Tapping an
     * item records its position in selectedFrameIndex and shows that frame at full size.
     */
    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {
        Context context;
        ArrayList<Bitmap> bitmaps;

        public FrameAdapter(Context context) {
            this.context = context;
            this.bitmaps = frameBitmaps;
        }

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View photoView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.gallery_frame_row, parent, false);
            return new FrameViewHolder(photoView);
        }

        @Override
        public void onBindViewHolder(FrameViewHolder holder, final int position) {
            PrefsHelper.getBoolean(getApplicationContext(), "rateus_status", false);

            // Every bind scales the full frame again to a 250×100 thumbnail with filtering off.
            // The thumbnail is stretched to that size whatever the frame's proportions.
            Bitmap bitmap = Bitmap.createScaledBitmap(bitmaps.get(position), 250, 100, false);
            holder.frameImageView.setImageBitmap(bitmap);
            holder.rateLayout.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedFrameIndex = position;

                    showFrame(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return bitmaps.size();
        }

        public class FrameViewHolder extends RecyclerView.ViewHolder {
            ImageView frameImageView;
            LinearLayout rateLayout;

            public FrameViewHolder(View itemView) {
                super(itemView);
                frameImageView = itemView.findViewById(R.id.gallery_frame_imageview);
                rateLayout = itemView.findViewById(R.id.layout_rateframe);
            }
        }
    }

    /**
     * The item count is the length of the array passed in, which is AppConstants.maskIds from
     * onImageLoaded. Thumbnails come from AppConstants.shapeThumbnails at the same position, so
     * that array must be at least as long as the mask array.
     */
    public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ShapeViewHolder> {
        private Context context;
        private Integer[] shapeIcons;

        public ShapeAdapter(Context context, Integer[] shapeIcons) {
            this.context = context;
            this.shapeIcons = shapeIcons;
        }

        @Override
        public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View photoView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.gallery_shape_row, parent, false);
            return new ShapeViewHolder(photoView);
        }

        @Override
        public void onBindViewHolder(final ShapeViewHolder holder, final int position) {
            Glide.with(context).load(AppConstants.shapeThumbnails[position]).fitCenter().into(holder.shapeImageView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        int currentViewId = getSelectedViewId();
                        if (editLayout.getChildCount() == 1) {
                            Toast.makeText(getApplicationContext(), "Please Add More Shape", Toast.LENGTH_SHORT).show();
                        } else if (!imageSelected) {
                            Toast.makeText(getApplicationContext(), "Please Tap to Select Image", Toast.LENGTH_SHORT).show();
                        } else if (currentViewId != -1) {
                            for (int index = 0; index < BitmapHolder.shapeItems.size(); index++) {
                                if (BitmapHolder.shapeItems.get(index).getId() == currentViewId) {
                                    ShapeItem shapeItem = BitmapHolder.shapeItems.get(index);
                                    // The picked position becomes the item's mask index. The
                                    // item's source bitmap, the original photo and not the working
                                    // bitmap, is then masked again and shown at the current
                                    // opacity. Example: picking the third thumbnail while shape 2
                                    // is selected sets its mask index to 2 and redraws it with
                                    // AppConstants.maskIds[2].
                                    BitmapHolder.shapeItems.get(index).setMaskIndex(holder.getAdapterPosition());
                                    Bitmap bitmap = applyMask(shapeItem.getMaskIndex(), shapeItem.getSourceBitmap());

                                    BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                                    ImageView imageView = shapeItem.getImageView();

                                    imageView.setBackground(null);
                                    imageView.setBackground(drawable);
                                    imageView.getBackground().setAlpha(opacitySeekBar.getProgress());

                                    if (resultBitmap != null) {
                                        resultBitmap = null;
                                        maskBitmap = null;
                                    }
                                }
                            }
                        }
                    } catch (OutOfMemoryError ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return shapeIcons.length;
        }

        class ShapeViewHolder extends RecyclerView.ViewHolder {
            ImageView shapeImageView;

            ShapeViewHolder(View itemView) {
                super(itemView);
                shapeImageView = itemView.findViewById(R.id.gallery_shape_imageview);
            }
        }
    }

    /**
     * Adds the drawable to stickerLayout as a ClipArt with the next clip art id and ends any shape
     * selection. This constructor takes navigationMenu before opacityShapeLayout, the reverse of
     * the ShapeView and StickerTextView calls, so keep that order when editing.
     */
    private void addClipArt(Drawable icon) {
        try {
            clipArt = new ClipArt(this, icon, opacitySeekBar, navigationMenu,
                    opacityShapeLayout, shapeLayout, frameLayout, effectLayout);

            stickerLayout.addView(clipArt);
            imageSelected = false;
            hasClipArt = true;
            clipArt.setId(clipArtCount++);
            refreshOverlays();

            clipArt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageSelected = false;
                    if (opacityShapeLayout.getVisibility() == View.VISIBLE) {
                        opacityShapeLayout.setVisibility(View.GONE);
                        navigationMenu.setVisibility(View.VISIBLE);
                    }
                    refreshOverlays();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Hides selection handles on every shape, clip art and sticker, but only after at least one
     * item of any kind has been added. Before that it does nothing.
     */
    private void refreshOverlays() {
        if (hasText || hasShape || hasClipArt) {
            clearShapeSelections();
            hideClipArtControls();
            hideStickerControls();
        }
    }

    /**
     * Unlike hideStickerControls, this has no exception handling, so a failure here reaches the
     * caller.
     */
    public void hideClipArtControls() {
        for (int i = 0; i < stickerLayout.getChildCount(); i++) {
            if (stickerLayout.getChildAt(i) instanceof ClipArt) {
                ((ClipArt) stickerLayout.getChildAt(i)).hideControls();
            }
        }
    }

    /**
     * A raw AsyncTask: doInBackground hands off to decodeImage on a worker thread, and
     * onPostExecute casts the Object result back to Bitmap for onImageLoaded on the main thread.
     */
    private class ImageLoadTask extends AsyncTask {
        private Uri sourceUri;
        ProgressDialog progressDialog;

        public ImageLoadTask(Uri sourceUri) {
            this.sourceUri = sourceUri;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(EditActivity.this);
            progressDialog.setMessage("Please wait while loading image...");
            progressDialog.show();
            // With cancelling turned off, the dialog stays up until onImageLoaded dismisses it,
            // whether decoding worked or not.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        /**
         * Loads the frames as well as the photo, so both reads happen off the main thread before
         * any view is touched. Any exception gives null, which onImageLoaded turns into an error
         * toast.
         */
        protected Bitmap decodeImage(Object... params) {
            try {
                loadFrames();
                String resultPath = PathResolver.resolve(getApplicationContext(), sourceUri.getPath());
                return BitmapDecoder.decode(Uri.parse(resultPath));
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }

        protected void onImageLoaded(Bitmap result) {
            if (result != null) {
                // Order matters here. addShape sets sourceBitmap, which applyEffect needs to build
                // effectAdapter before that adapter is attached. frameBitmaps is read only now,
                // after decodeImage has filled it.
                showFrame(selectedFrame);
                addShape(result);
                if (frameBitmaps.size() != 0) {
                    frameAdapter = new EditActivity.FrameAdapter(EditActivity.this);
                    frameRecycler.setAdapter(frameAdapter);
                }

                if (AppConstants.maskIds.length > 0) {
                    // maskIds also sets the shape list's item count.
                    shapeAdapter = new ShapeAdapter(getApplicationContext(), AppConstants.maskIds);
                    shapeRecycler.setAdapter(shapeAdapter);
                }

                applyEffect();
                effectRecycler.setAdapter(effectAdapter);
            } else {
                ToastUtils.show(getApplicationContext(), R.string.error_went_wrong);
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return decodeImage(objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onImageLoaded((Bitmap) o);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            frameAdapter = new EditActivity.FrameAdapter(this);
            // When the rateus_status preference is true, each resume moves the frame list back to
            // its first item.
            if (PrefsHelper.getBoolean(getApplicationContext(), "rateus_status", false)) {
                frameRecycler.scrollToPosition(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shapeItems is static and outlives this activity, so it is cleared here. Otherwise the
        // next editor would count old items toward the limit of 3 and match ids against them.
        // These resets happen only when that list held items.
        if (BitmapHolder.shapeItems.size() != 0) {
            BitmapHolder.shapeItems.clear();
            frameBitmaps.clear();
            sourceBitmap = null;
            workingBitmap = null;
            imageSelected = false;
            selectedIndex = 0;
        }
    }

}

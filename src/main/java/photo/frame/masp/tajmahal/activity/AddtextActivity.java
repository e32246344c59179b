/*
 * Lets the user compose a piece of text and style it, then returns the choices to the launching
 * activity as result extras. onCreate binds the views and loads a banner ad only when a network is
 * up. It then builds three horizontal pickers at runtime: font samples, a flat-color row and
 * pattern thumbnails. Toolbar taps in onClick show one picker panel at a time, and picker taps
 * restyle previewText through applyTextColor, applyGradient or the pattern listener, each updating
 * the shared fields textColor, typefaceIndex, patternIndex, shaderIndex and the two enable flags.
 * The Done button copies those fields into the result and finishes.
 */
package photo.frame.masp.tajmahal.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import photo.frame.masp.tajmahal.R;
import photo.frame.masp.tajmahal.ShapeUtils.PatternItem;
import photo.frame.masp.tajmahal.utils.GradientColors;
import photo.frame.masp.tajmahal.utils.BitmapHolder;

/**
 * Implements OnClickListener so the single onClick below serves every button wired in bindViews,
 * while generated picker items carry their own anonymous listeners.
 */
public class AddtextActivity extends AppCompatActivity implements View.OnClickListener {


    private AdView adView;

    TextView previewText;
    ImageView btnCyanBlueColor,btnMulticolorSelect;
    ImageView btnDpOrangePurpleColor,btnTealPinkColor;
    ImageView btnSetStyle, btnSetColor, btnSetPattern, btnAddNewText,btnDone;
    ImageView btnRedBlueColor,btnTealGreyColor,btnPurpleOrangeColor;
    ImageView btnCyanLightGreenColor;
    ImageView btnLtBlueGreenColor,btnYellowGreenColor,btnDpOrangeBlueGreyColor;
    ImageView btnYellowOrangeColor,btnOrangePinkColor,btnRainbowColor,btnTealLightBlueColor;
    ImageView btnBackColorPlatter,btnBackMulticolorPlatter;
    EditText addTextField;

    LinearLayout colorPlatterLayout,multicolorPlatterLayout;

    HorizontalScrollView patternScroll, colorScroll, styleScroll;

    /**
     * Positions of the chosen font in BitmapHolder.fonts and pattern in BitmapHolder.patterns,
     * plus the last flat color; all start at 0 until the user picks something.
     */
    int typefaceIndex, textColor, patternIndex;

    /**
     * Text put back on previewText whenever a pattern is picked; each accepted dialog entry
     * overwrites it, so it is "hello" only until the user adds text.
     */
    String defaultText = "hello";
    /**
     * Only one of these should be true at a time: a plain color clears both, a pattern sets only
     * patternEnabled, and a gradient sets only shaderEnabled.
     */
    boolean shaderEnabled = false, patternEnabled = false;
    /**
     * Which of the fourteen gradients (0 to 13) applyGradient last drew; a later pattern or flat
     * color leaves it unchanged, so only TEXT_SHADER_ENABLED tells whether it is live.
     */
    int shaderIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_addtext);

        // Must follow setContentView, because findViewById searches the layout set there and every
        // field stays null until bindViews assigns it.
        bindViews();
        // Without a connection no request is made, but the listener below is still attached; it
        // only logs load success or failure.
        if(isNetworkAvailable()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
        }
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("TAG", "onAdLoaded: loaded");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.e("TAG", "onAdFailedToLoad: fail");
            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {

            }
        });
        addStyleButtons();
        addColorButtons();
        // initPatterns fills the shared list that addPatternButtons iterates, so on a first launch
        // this order is what gives the pattern strip any items.
        initPatterns();
        addPatternButtons();

        // Matches the initial typefaceIndex of 0, so the preview and the returned font index agree
        // before any style is tapped.
        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "style/" + BitmapHolder.fonts[0]));
    }

    /**
     * Returns true when the active network is connected or connecting; no active network yields
     * false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Looks up every static view from activity_addtext and routes the toolbar, panel and gradient
     * buttons to onClick.
     */
    private void bindViews() {

        adView = findViewById(R.id.adView);
        colorPlatterLayout = findViewById(R.id.layout_colorplatteADDTEXT);
        multicolorPlatterLayout = findViewById(R.id.layout_multicolorplatteADDTEXT);

        btnBackColorPlatter = findViewById(R.id.btn_backcolorplatterADDTEXT);
        btnBackMulticolorPlatter=findViewById(R.id.btn_backmulticolorplatterADDTEXT);
        btnMulticolorSelect = findViewById(R.id.btn_multicolorcolorselectADDTEXT);
        btnRainbowColor = findViewById(R.id.btn_rainbowcolorADDTEXT);
        btnYellowOrangeColor = findViewById(R.id.btn_yelloworangecolorADDTEXT);
        btnRedBlueColor = findViewById(R.id.btn_redbluecolorADDTEXT);
        btnOrangePinkColor = findViewById(R.id.btn_orangepinkcolorADDTEXT);
        btnTealGreyColor = findViewById(R.id.btn_tealgreycolorADDTEXT);
        btnCyanBlueColor = findViewById(R.id.btn_cyanbluecolorADDTEXT);
        btnYellowGreenColor = findViewById(R.id.btn_yellowgreencolorADDTEXT);
        btnLtBlueGreenColor = findViewById(R.id.btn_ltbluegreencolorADDTEXT);
        btnDpOrangeBlueGreyColor = findViewById(R.id.btn_dporangebluegreycolorADDTEXT);
        btnDpOrangePurpleColor = findViewById(R.id.btn_dporangepurplecolorADDTEXT);
        btnTealPinkColor = findViewById(R.id.btn_tealpinkcolorADDTEXT);
        btnPurpleOrangeColor = findViewById(R.id.btn_purpleorangecolorADDTEXT);
        btnTealLightBlueColor = findViewById(R.id.btn_teallightbluecolorADDTEXT);
        btnCyanLightGreenColor = findViewById(R.id.btn_cyanlightgreencolorADDTEXT);
        // All fourteen gradient buttons share onClick, which maps each view id to a gradient
        // index.
        btnRainbowColor.setOnClickListener(this);
        btnYellowOrangeColor.setOnClickListener(this);
        btnRedBlueColor.setOnClickListener(this);
        btnOrangePinkColor.setOnClickListener(this);
        btnTealGreyColor.setOnClickListener(this);
        btnCyanBlueColor.setOnClickListener(this);
        btnYellowGreenColor.setOnClickListener(this);
        btnLtBlueGreenColor.setOnClickListener(this);
        btnDpOrangeBlueGreyColor.setOnClickListener(this);
        btnDpOrangePurpleColor.setOnClickListener(this);
        btnTealPinkColor.setOnClickListener(this);
        btnPurpleOrangeColor.setOnClickListener(this);
        btnTealLightBlueColor.setOnClickListener(this);
        btnCyanLightGreenColor.setOnClickListener(this);

        btnAddNewText = findViewById(R.id.btn_addnewtext);
        btnSetStyle = findViewById(R.id.btn_setstyletext);
        btnSetColor = findViewById(R.id.btn_setcolortext);
        btnSetPattern = findViewById(R.id.btn_setpatterntext);
        btnDone = findViewById(R.id.btn_done);

        previewText = findViewById(R.id.txt_previewtext);

        patternScroll = findViewById(R.id.hscrollview_pattern);
        colorScroll = findViewById(R.id.hscrollview_color);
        styleScroll = findViewById(R.id.hscrollview_style);

        btnAddNewText.setOnClickListener(this);
        btnSetStyle.setOnClickListener(this);
        btnSetColor.setOnClickListener(this);
        btnSetPattern.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        btnBackColorPlatter.setOnClickListener(this);
        btnBackMulticolorPlatter.setOnClickListener(this);
        btnMulticolorSelect.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        // Dispatches on view id; the style, color and pattern toolbar buttons each toggle their
        // own panel and hide the others, so at most one picker is open.
        switch (view.getId()) {

            case R.id.btn_addnewtext:

                showAddTextDialog();

                break;

            case R.id.btn_setstyletext:

                // Opening the style strip closes every other panel; a second tap closes it along
                // with the rest.
                if (styleScroll.getVisibility() == View.GONE) {

                    patternScroll.setVisibility(View.GONE);
                    colorPlatterLayout.setVisibility(View.GONE);
                    multicolorPlatterLayout.setVisibility(View.GONE);
                    styleScroll.setVisibility(View.VISIBLE);
                } else {

                    styleScroll.setVisibility(View.GONE);

                    colorPlatterLayout.setVisibility(View.GONE);
                    multicolorPlatterLayout.setVisibility(View.GONE);
                    patternScroll.setVisibility(View.GONE);
                }

                break;
            // Hides only the flat palette and leaves the other panels as they are.
            case R.id.btn_backcolorplatterADDTEXT:
                colorPlatterLayout.setVisibility(View.GONE);
                break;

            case R.id.btn_multicolorcolorselectADDTEXT:
                // The multicolor palette is reachable only from the open flat palette, which it
                // replaces.
                if (colorPlatterLayout.getVisibility() == View.VISIBLE) {

                    colorPlatterLayout.setVisibility(View.GONE);
                    multicolorPlatterLayout.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.btn_backmulticolorplatterADDTEXT:
                // Going back swaps the multicolor palette out for the flat palette again.
                if (multicolorPlatterLayout.getVisibility() == View.VISIBLE) {

                    multicolorPlatterLayout.setVisibility(View.GONE);
                    colorPlatterLayout.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.btn_setcolortext:

                // Opening the flat palette also hides the multicolor palette, so the color button
                // always starts at the flat colors.
                if (colorPlatterLayout.getVisibility() == View.GONE) {

                    colorPlatterLayout.setVisibility(View.VISIBLE);
                    multicolorPlatterLayout.setVisibility(View.GONE);
                    patternScroll.setVisibility(View.GONE);
                    styleScroll.setVisibility(View.GONE);
                } else {

                    colorPlatterLayout.setVisibility(View.GONE);
                    patternScroll.setVisibility(View.GONE);
                    styleScroll.setVisibility(View.GONE);
                }

                break;
            case R.id.btn_setpatterntext:

                if (patternScroll.getVisibility() == View.GONE) {

                    patternScroll.setVisibility(View.VISIBLE);

                    colorPlatterLayout.setVisibility(View.GONE);
                    multicolorPlatterLayout.setVisibility(View.GONE);
                    styleScroll.setVisibility(View.GONE);
                } else {

                    patternScroll.setVisibility(View.GONE);
                    colorPlatterLayout.setVisibility(View.GONE);
                    multicolorPlatterLayout.setVisibility(View.GONE);
                    styleScroll.setVisibility(View.GONE);
                }

                break;

            case R.id.btn_done:

                // Returned under fixed keys: the text, the flat color (0 if none was chosen), the
                // font and pattern indices, and the gradient index, with the two flags telling
                // which styling is live; each index is sent even when its flag is false.
                Intent in = new Intent();
                in.putExtra("TEXT", previewText.getText().toString());
                in.putExtra("TEXT_COLOR", textColor);
                in.putExtra("TEXT_TYPEFACE_POS", typefaceIndex);
                in.putExtra("TEXT_PATTERN_POS", patternIndex);
                in.putExtra("TEXT_PATTERN_ENABLED", patternEnabled);
                in.putExtra("TEXT_SHADER_POS",shaderIndex);
                in.putExtra("TEXT_SHADER_ENABLED",shaderEnabled);
                setResult(RESULT_OK, in);
                finish();

                break;

            // Each gradient button sets shaderEnabled first because applyGradient draws nothing
            // unless it is true; the stored index and the argument are the same number, e.g.
            // btn_yelloworangecolorADDTEXT stores 1 and draws gradient 1.
            case R.id.btn_rainbowcolorADDTEXT:
                shaderEnabled = true;
                shaderIndex = 0;

                applyGradient(0);
                break;

            case R.id.btn_yelloworangecolorADDTEXT:
                shaderEnabled = true;
                shaderIndex = 1;

                applyGradient(1);
                break;

            case R.id.btn_redbluecolorADDTEXT:
                shaderEnabled = true;
                shaderIndex = 2;

                applyGradient(2);
                break;

            case R.id.btn_orangepinkcolorADDTEXT:
                shaderEnabled = true;
                shaderIndex = 3;

                applyGradient(3);
                break;
            case R.id.btn_tealgreycolorADDTEXT:
                shaderEnabled = true;
                shaderIndex = 4;

                applyGradient(4);
                break;
            case R.id.btn_cyanbluecolorADDTEXT:
                shaderEnabled = true;
                shaderIndex = 5;

                applyGradient(5);
                break;

            case R.id.btn_yellowgreencolorADDTEXT:
                shaderEnabled = true;
                shaderIndex = 6;

                applyGradient(6);
                break;

            case R.id.btn_ltbluegreencolorADDTEXT:
                shaderEnabled = true;
                shaderIndex = 7;

                applyGradient(7);
                break;

            case R.id.btn_dporangebluegreycolorADDTEXT:
                shaderEnabled = true;
                shaderIndex = 8;

                applyGradient(8);
                break;

            case R.id.btn_dporangepurplecolorADDTEXT:
                shaderEnabled = true;
                shaderIndex = 9;

                applyGradient(9);
                break;

            case R.id.btn_tealpinkcolorADDTEXT:
                shaderEnabled = true;
                shaderIndex = 10;

                applyGradient(10);
                break;

            case R.id.btn_purpleorangecolorADDTEXT:
                shaderEnabled = true;
                shaderIndex = 11;

                applyGradient(11);
                break;

            case R.id.btn_teallightbluecolorADDTEXT:
                shaderEnabled = true;
                shaderIndex = 12;

                applyGradient(12);
                break;

            case R.id.btn_cyanlightgreencolorADDTEXT:
                shaderEnabled = true;
                shaderIndex = 13;

                applyGradient(13);
                break;

            // Clicks from any other view routed here have no effect.
            default:
                break;
        }

    }

    /**
     * Builds one "Style" sample per entry in BitmapHolder.fonts, each drawn in its own font from
     * assets/style, inside a single row that is added to styleScroll at the end. A tap stores that
     * font's index and applies the same typeface to previewText. An exception such as a missing
     * font asset is logged, and because the row is added only after the loop, the strip then gets
     * no samples.
     */
    private void addStyleButtons() {

        try {
            LinearLayout container = new LinearLayout(this);
            container.setOrientation(LinearLayout.HORIZONTAL);
            container.setGravity(Gravity.CENTER);

            for (int i = 0; i < BitmapHolder.fonts.length; i++) {

                final TextView tv = new TextView(this);
                container.addView(tv);

                tv.setText("Style");
                tv.setTextColor(Color.BLACK);
                tv.setTextSize(24);
                tv.setTypeface(Typeface.createFromAsset(getAssets(), "style/" + BitmapHolder.fonts[i]));
                tv.setPadding(20, 8, 20, 8);

                container.setBackgroundColor(Color.parseColor("#bcbcbc"));

                tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                // Copied into a final local so each anonymous listener keeps its own index; the
                // loop variable itself cannot be captured.
                final int styleIndex = i;
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        typefaceIndex = styleIndex;
                        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "style/" + BitmapHolder.fonts[styleIndex]));

                    }
                });

            }

            styleScroll.addView(container);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds one tinted swatch per color from GradientColors.getColors() to colorScroll, and adds
     * nothing for an empty list. Each swatch is the img_color drawable under a MULTIPLY filter, so
     * a white source pixel shows the color exactly while darker pixels darken it.
     */
    private void addColorButtons() {

        try {
            if (!GradientColors.getColors().isEmpty()) {

                LinearLayout container = new LinearLayout(this);
                container.setOrientation(LinearLayout.HORIZONTAL);

                for (int i = 0; i < GradientColors.getColors().size(); i++) {

                    ImageView iv = new ImageView(this);
                    // The view id is the list position and the tag carries the color value itself,
                    // which the click handler casts back to int.
                    iv.setId(i);
                    iv.setTag(GradientColors.getColors().get(i));
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    iv.setImageResource(R.drawable.img_color);
                    iv.setColorFilter(new PorterDuffColorFilter(GradientColors.getColors().get(i), PorterDuff.Mode.MULTIPLY));
                    container.addView(iv);
                    iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            int color = (int) view.getTag();
                            applyTextColor(color);

                        }
                    });

                }

                colorScroll.addView(container);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Drops any gradient or pattern shader from the text paint before setting the flat color,
     * since a paint's shader takes over from its color when text is drawn, and records the color
     * in textColor for the result.
     */
    private void applyTextColor(int color) {

        try {
            // A shader is only ever attached while one of the flags is set, so when both are false
            // only the color needs changing.
            if (shaderEnabled || patternEnabled) {
                previewText.getPaint().setShader(null);

                previewText.setTextColor(color);
                textColor = color;

                shaderEnabled = false;
                patternEnabled = false;
            } else {
                previewText.setTextColor(color);
                textColor = color;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows each entry of BitmapHolder.patterns as a 100 by 100 px thumbnail, requested from
     * BitmapHolder as a 90 by 90 sampled decode. The full-size resource is decoded only when a
     * thumbnail is tapped.
     */
    private void addPatternButtons() {

        try {
            LinearLayout container = new LinearLayout(this);
            container.setOrientation(LinearLayout.HORIZONTAL);

            for (int i = 0; i < BitmapHolder.patterns.size(); i++) {

                ImageView iv = new ImageView(this);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setImageBitmap(BitmapHolder.decodeSampledBitmap(getResources(),
                        BitmapHolder.patterns.get(i).getResId(), 90, 90));
                container.addView(iv);
                iv.setLayoutParams(new LinearLayout.LayoutParams(100, 100));

                final int patternPos = i;
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The current text is set back and then replaced by defaultText, so a
                        // pattern always shows the last accepted dialog text; e.g. before any
                        // entry the preview becomes "hello".
                        refreshPreviewText(previewText.getText().toString());
                        previewText.setText(defaultText);

                        Bitmap b = BitmapFactory.decodeResource(getResources(),
                                BitmapHolder.patterns.get(patternPos).getResId());
                        // REPEAT tiling in both directions lets one pattern bitmap cover glyphs of
                        // any size; setting it replaces any gradient shader on the paint.
                        BitmapShader shader = new BitmapShader(b, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        previewText.getPaint().setShader(shader);
                        patternIndex = patternPos;
                        patternEnabled = true;
                        shaderEnabled = false;

                    }
                });

            }

            patternScroll.addView(container);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Leaves without calling setResult, so the caller receives RESULT_CANCELED and no extras.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Fills the static BitmapHolder.patterns list with the 52 pattern drawables only while it is
     * empty, so a relaunch in the same process reuses the list instead of appending duplicates. A
     * position in this list is what TEXT_PATTERN_POS reports.
     */
    private void initPatterns() {

        try {
            if (BitmapHolder.patterns.isEmpty()) {
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern1));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern2));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern3));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern4));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern5));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern6));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern7));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern8));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern9));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern10));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern11));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern12));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern13));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern14));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern15));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern16));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern17));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern18));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern19));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern20));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern21));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern22));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern23));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern24));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern25));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern26));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern27));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern28));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern29));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern30));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern31));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern32));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern33));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern34));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern35));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern36));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern37));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern38));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern39));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern40));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern41));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern42));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern43));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern44));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern45));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern46));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern47));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern48));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern49));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern50));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern51));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern52));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a dialog with one text field. OK with text copies it into previewText and defaultText,
     * and Cancel closes the dialog. Each call inflates a new layout and points addTextField at its
     * field, which the OK listener then reads.
     */
    private void showAddTextDialog() {

        try {
            LayoutInflater li = LayoutInflater.from(this);
            View v = li.inflate(R.layout.addtext_edittext, null);

            AlertDialog.Builder addTextAlert = new AlertDialog.Builder(this, R.style.AlertNativeStyle);
            addTextAlert.setTitle("Add New Text");
            addTextAlert.setView(v);

            addTextField = v.findViewById(R.id.edt_addtext);

            addTextField.requestFocus();

            addTextField.setHint("Enter Text");

            addTextField.setTextColor(Color.parseColor("#4d6571"));

            addTextAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    String str = addTextField.getText().toString();
                    // Only an exactly empty string is refused, so whitespace-only text is
                    // accepted. A refusal sets an error and opens a new dialog, since pressing a
                    // dialog button already closes this one.
                    if (str.equals("")) {
                        addTextField.setError("* Text Required");
                        showAddTextDialog();

                    } else {
                        previewText.setText(str);
                        defaultText = str;
                    }
                }
            });

            addTextAlert.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }

            });



            addTextAlert.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Draws gradient i on the text paint, but only when shaderEnabled is already true; otherwise
     * it does nothing. An index outside 0 to 13 leaves colors as the empty array, and
     * LinearGradient then throws because it needs at least two colors. The catch logs the
     * exception and leaves the preview unchanged.
     */
    public void applyGradient(int i) {

        int[] colors = new int[0];
        try {
            if (shaderEnabled) {

                if (i == 0) {
                    colors = GradientColors.getRainbowGradient();
                } else if (i == 1) {
                    colors = GradientColors.getYellowOrangeGradient();
                }else if (i == 2) {
                    colors = GradientColors.getRedBlueGradient();
                }else if (i == 3) {
                    colors = GradientColors.getOrangePinkGradient();
                }else if (i == 4) {
                    colors = GradientColors.getTealGreyGradient();
                }else if (i == 5) {
                    colors = GradientColors.getCyanBlueGradient();
                }else if (i == 6) {
                    colors = GradientColors.getYellowGreenGradient();
                }else if (i == 7) {
                    colors = GradientColors.getLightBlueGreenGradient();
                }else if (i == 8) {
                    colors = GradientColors.getDeepOrangeBlueGreyGradient();
                }else if (i == 9) {
                    colors = GradientColors.getDeepOrangePurpleGradient();
                }else if (i == 10) {
                    colors = GradientColors.getTealPinkGradient();
                }else if (i == 11) {
                    colors = GradientColors.getPurpleOrangeGradient();
                }else if (i == 12) {
                    colors = GradientColors.getTealLightBlueGradient();
                }else if (i == 13) {
                    colors = GradientColors.getCyanLightGreenGradient();
                }


                Shader shader;
                Matrix matrix;
                // Builds a vertical gradient over 150 px with evenly spaced colors (null
                // positions) and MIRROR tiling, rotated 180 degrees about the origin. With the
                // mirror, a pixel at y = 75 sits halfway through the colors, and the run reverses
                // every 150 px.
                shader = new LinearGradient(0, 0, 0, 150, colors, null, Shader.TileMode.MIRROR);
                matrix = new Matrix();

                matrix.setRotate(180);
                shader.setLocalMatrix(matrix);
                previewText.setLayerType(View.LAYER_TYPE_SOFTWARE, previewText.getPaint());

                refreshPreviewText(previewText.getText().toString());
                previewText.getPaint().setShader(shader);
                // The gradient replaces any pattern, so the caller applies the gradient index.
                patternEnabled = false;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Re-sets the preview text so a newly applied shader is redrawn
    private void refreshPreviewText(String newText) {

        try {
            // Both branches set text back on the view; an empty argument falls back to what
            // previewText currently holds, so an empty preview stays empty.
            if (!newText.equals("")) {
                previewText.setText(newText);
            } else {
                String str = previewText.getText().toString();
                previewText.setText(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

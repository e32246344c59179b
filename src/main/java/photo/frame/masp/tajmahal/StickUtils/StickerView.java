/*
 * A RelativeLayout holding the content view plus a small delete control pinned to its top right
 * corner, with padding of half the control's size around the content. Touches go to a
 * TouchController built from the seek bar, opacity layout and panels given. Selecting shows the
 * border and the control; setControlItemsHidden removes both, and each sticker starts that way.
 */
package photo.frame.masp.tajmahal.StickUtils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import photo.frame.masp.tajmahal.R;
import photo.frame.masp.tajmahal.ShapeUtils.TouchController;

/**
 * A sticker on the picture: its content, and while it is selected a border and a delete control
 * in its corner.
 */
public class StickerView extends RelativeLayout implements TouchController.Target {

    protected final View content;
    private final TextView deleteControl;

    public StickerView(Context context, View content, int width, int height, SeekBar seekBar,
                       View opacityLayout, View... panels) {
        super(context);
        this.content = content;
        // 24dp in pixels. At density 2 the control is 48 px and the padding 24 px on each side.
        int control = Math.round(24 * getResources().getDisplayMetrics().density);
        setPadding(control / 2, control / 2, control / 2, control / 2);
        addView(content, new LayoutParams(width, height));

        deleteControl = new TextView(context);
        deleteControl.setText("X");
        deleteControl.setGravity(Gravity.CENTER);
        deleteControl.setTextColor(Color.WHITE);
        deleteControl.setBackgroundResource(R.color.colorDelete);
        LayoutParams controlParams = new LayoutParams(control, control);
        // Only right-aligned; with no vertical rule, RelativeLayout puts it at the top.
        controlParams.addRule(ALIGN_PARENT_RIGHT);
        addView(deleteControl, controlParams);
        // Tapping X removes the whole sticker from the ViewGroup that holds it.
        deleteControl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ViewGroup) getParent()).removeView(StickerView.this);
            }
        });

        setOnTouchListener(new TouchController(this, seekBar, opacityLayout, panels));
        setControlItemsHidden();
    }

    public void setControlItemsHidden() {
        setBackground(null);
        deleteControl.setVisibility(GONE);
    }

    @Override
    public void select() {
        setBackgroundResource(R.drawable.border);
        deleteControl.setVisibility(VISIBLE);
    }

    @Override
    public void setOpacity(int alpha) {
        // View alpha runs from 0 to 1, so the 0 to 255 value is divided: 128 gives about 0.5.
        content.setAlpha(alpha / 255f);
    }
}

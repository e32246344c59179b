/*
 * One instance serves each placed view, listening to that view's touches and, once a long press
 * has bound it, to the shared seek bar. A down event records the raw position and schedules the
 * long press. A move past the touch slop turns into a drag that cancels it, and an up cancels it
 * too, then clicks if neither happened and selects the target. A SeekBar holds only one change
 * listener, so the view long-pressed last owns the seek bar.
 */
package photo.frame.masp.tajmahal.ShapeUtils;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.SeekBar;

/**
 * Touch handling shared by the views placed on the picture (ShapeView, StickerView, ClipArt).
 * Dragging moves the view, a tap without a drag clicks it, and every touch ends with the view
 * showing its selection. A long press shows the opacity panel, hides the other panels and binds the
 * seek bar (0 to 255) to the view's opacity.
 */
public class TouchController implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    public interface Target {
        void select();

        void setOpacity(int alpha);
    }

    private final Target target;
    private final SeekBar seekBar;
    private final View opacityLayout;
    private final View[] panels;
    /**
     * Raw screen coordinates of the last handled event. Raw values are used because the view moves
     * under the finger, which would shift view-relative ones.
     */
    private float lastX, lastY;
    private boolean moved, longPressed;

    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
            for (View panel : panels) {
                panel.setVisibility(View.GONE);
            }
            opacityLayout.setVisibility(View.VISIBLE);
            seekBar.setOnSeekBarChangeListener(TouchController.this);
        }
    };

    public TouchController(Target target, SeekBar seekBar, View opacityLayout, View... panels) {
        this.target = target;
        this.seekBar = seekBar;
        this.opacityLayout = opacityLayout;
        this.panels = panels;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                moved = false;
                longPressed = false;
                // The long press fires after the system timeout unless a drag, up or cancel
                // removes it first.
                view.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastX, dy = event.getRawY() - lastY;
                // Once moved is set, every later move drags, however small. Before that, only a
                // move from the down point longer than the scaled touch slop starts a drag.
                if (moved || Math.hypot(dx, dy) > ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
                    moved = true;
                    view.removeCallbacks(longPress);
                    // Adding the finger's delta to the view's position keeps the view under the
                    // finger. lastX and lastY are then reset, so each delta counts from the
                    // previous event.
                    view.setX(view.getX() + dx);
                    view.setY(view.getY() + dy);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
                view.removeCallbacks(longPress);
                // The click goes first: the editor's click listeners clear every selection.
                if (!moved && !longPressed) {
                    view.performClick();
                }
                target.select();
                break;
            case MotionEvent.ACTION_CANCEL:
                view.removeCallbacks(longPress);
                break;
        }
        // Every event is consumed; otherwise the moves and the up that follow a down would not
        // arrive here.
        return true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // No scaling: the progress is used as the alpha as it comes. fromUser is ignored, so
        // changes made in code apply too.
        target.setOpacity(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}

/*
 * Turns a view into a sticker that starts 150 dp square. The view and a dashed white border fill
 * it, inset by half a handle, and a 24 dp handle sits at the bottom-right corner. A move on the
 * body shifts the sticker, a move on the handle changes its layout size, and a press on the body
 * shows the controls again. Both touch paths read and update lastX and lastY.
 */
package com.MelbeRio.TattooPhotoEditor.Sticker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.MelbeRio.TattooPhotoEditor.R;

/**
 * A sticker on the editor's overlay: its main view inside a border, with a handle at the
 * bottom-right corner. Dragging the sticker moves it, dragging the handle resizes it, and
 * touching it shows the border and handle again.
 */
public class StickerView extends FrameLayout {

    private final View border;
    private final ImageView handle;
    /**
     * Raw screen position of the last event on the body or on the handle. Each move subtracts it
     * to get its delta.
     */
    private float lastX, lastY;

    public StickerView(Context context, View mainView) {
        super(context);
        int handleSize = dp(24);
        setLayoutParams(new FrameLayout.LayoutParams(dp(150), dp(150)));

        LayoutParams inner = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // An inset of half a handle (12 dp) on each side puts the handle's centre on the border's
        // bottom-right corner.
        inner.setMargins(handleSize / 2, handleSize / 2, handleSize / 2, handleSize / 2);
        border = new View(context);
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(dp(1), Color.WHITE, dp(4), dp(2));
        border.setBackground(frame);
        addView(mainView, inner);
        // The border is added after the main view, so it draws over it. The handle comes next,
        // making the children at indexes 0, 1 and 2 the main view, the border and the handle.
        addView(border, inner);

        handle = new ImageView(context);
        handle.setImageResource(R.drawable.sticker_handle);
        addView(handle, new LayoutParams(handleSize, handleSize, Gravity.BOTTOM | Gravity.END));
        handle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    ViewGroup.LayoutParams params = getLayoutParams();
                    // Each side grows by the raw drag but never goes below two handles. At density
                    // 2 the floor is 96 px, so a 100 px side dragged 30 px inward becomes 96, not
                    // 70.
                    params.width = Math.max(handleSize * 2, params.width + (int) (event.getRawX() - lastX));
                    params.height = Math.max(handleSize * 2, params.height + (int) (event.getRawY() - lastY));
                    setLayoutParams(params);
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            setControlItemsHidden(false);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            setX(getX() + event.getRawX() - lastX);
            setY(getY() + event.getRawY() - lastY);
        }
        // This runs on every action, including the press, so the first move measures from where
        // the finger went down.
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }

    public void setControlItemsHidden(boolean hidden) {
        // INVISIBLE rather than GONE, so hiding the controls keeps the layout unchanged.
        int visibility = hidden ? View.INVISIBLE : View.VISIBLE;
        border.setVisibility(visibility);
        handle.setVisibility(visibility);
    }

    private int dp(int value) {
        // For example, dp(24) at density 1.5 rounds 36.0 to 36 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}

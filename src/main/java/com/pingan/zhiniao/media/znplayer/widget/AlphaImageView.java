/*
 * Draws its image at half its starting alpha while the view is pressed and at full starting alpha
 * otherwise. It checks the pressed state on each draw and changes the drawable only when that
 * state flips.
 */
package com.pingan.zhiniao.media.znplayer.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 自带的imageview没有alpha效果，自己实现一个
 */
public class AlphaImageView extends ImageView {

    public AlphaImageView(Context context) {
        super(context);
    }

    public AlphaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean alphaPressed; // 自己的按下
    private int oldAlpha = 0; //  原src图自带的alpha

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            initOldDrawableAlpha(drawable);

            boolean pressed = isPressed();
            if (pressed != alphaPressed) { // 改变状态
                alphaPressed = pressed;
                // mutate() keeps this alpha change off other drawables that share the same state.
                // For example, a starting alpha of 255 draws at 127 when pressed, because the
                // integer division rounds down.
                drawable.mutate().setAlpha(pressed ? oldAlpha / 2 : oldAlpha);
            }
        }
        super.onDraw(canvas);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    // getAlpha方法API19
    private void initOldDrawableAlpha(Drawable drawable) {
        // Zero counts as not yet read, so a drawable whose own alpha is 0 is read again on every
        // draw.
        if (oldAlpha == 0) {

            if (Build.VERSION.SDK_INT >= 19) {
                this.oldAlpha = drawable.getAlpha();
            } else {
                this.oldAlpha = 255;
            }
        }
    }
}

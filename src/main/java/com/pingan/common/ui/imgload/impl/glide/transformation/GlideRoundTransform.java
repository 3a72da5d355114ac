/*
 * Rounds Glide 3 images. transform centre-crops the source to the requested size, then draws it
 * through a bitmap shader into an ARGB_8888 bitmap of the same size as one rounded rectangle.
 * getId gives Glide a key that names both radii.
 */
package com.pingan.common.ui.imgload.impl.glide.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Glide 3 transformation: centre-crops the image to the target's size and rounds its corners with
 * the horizontal and vertical radii given in dp.
 */
public class GlideRoundTransform extends BitmapTransformation {
    private final int mRadiusXDp;
    private final int mRadiusYDp;
    /**
     * Pixels per dp, read once; at density 3 a radius of 8 dp is drawn as 24 px.
     */
    private final float mDensity;

    public GlideRoundTransform(Context context, int radiusXDp, int radiusYDp) {
        super(context);
        mDensity = context.getResources().getDisplayMetrics().density;
        mRadiusXDp = radiusXDp;
        mRadiusYDp = radiusYDp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(null, toTransform, outWidth, outHeight);
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        // The pool may have no bitmap of that size and config, and then a new one is allocated.
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader paints the cropped source, and the rectangle covers the whole bitmap, so only
        // the corners outside the rounded shape stay undrawn.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rect = new RectF(0, 0, source.getWidth(), source.getHeight());
        new Canvas(result).drawRoundRect(rect, mRadiusXDp * mDensity, mRadiusYDp * mDensity, paint);
        return result;
    }

    @Override
    public String getId() {
        return "GlideRoundTransform(" + mRadiusXDp + "," + mRadiusYDp + ")";
    }
}

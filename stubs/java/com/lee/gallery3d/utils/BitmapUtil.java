package com.lee.gallery3d.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

/**
 * Stand-in for the cover-flow widget's bitmap helper, written from this project's callers; not the
 * widget's own code.
 */
public final class BitmapUtil {
    private BitmapUtil() {
    }

    /** The image with the mirror of its lower half below it, fading out downwards. */
    public static Bitmap createReflectedBitmap(Bitmap image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int reflectionHeight = height / 2;
        Matrix flip = new Matrix();
        flip.preScale(1, -1);
        Bitmap reflection = Bitmap.createBitmap(image, 0, height - reflectionHeight, width,
                reflectionHeight, flip, false);

        Bitmap result = Bitmap.createBitmap(width, height + reflectionHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(image, 0, 0, null);
        canvas.drawBitmap(reflection, 0, height, null);

        Paint fade = new Paint();
        fade.setShader(new LinearGradient(0, height, 0, result.getHeight(), 0x80000000, 0x00000000,
                Shader.TileMode.CLAMP));
        fade.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, height, width, result.getHeight(), fade);
        return result;
    }
}

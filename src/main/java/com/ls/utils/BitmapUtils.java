package com.ls.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * The centred square of the bitmap, its side the shorter edge.
     */
    public static Bitmap getBitmapRect(Bitmap theBitmap) {
        int side = Math.min(theBitmap.getWidth(), theBitmap.getHeight());
        return Bitmap.createBitmap(theBitmap, (theBitmap.getWidth() - side) / 2, (theBitmap.getHeight() - side) / 2, side, side);
    }

    /**
     * A copy of the bitmap with its corners rounded by the given radius in pixels.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap theBitmap, int theRadius) {
        Bitmap output = Bitmap.createBitmap(theBitmap.getWidth(), theBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Rect rect = new Rect(0, 0, theBitmap.getWidth(), theBitmap.getHeight());
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRoundRect(new RectF(rect), theRadius, theRadius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(theBitmap, rect, rect, paint);
        return output;
    }
}

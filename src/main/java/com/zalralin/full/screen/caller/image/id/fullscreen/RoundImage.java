/*
 * Draws an opaque circle into a new transparent square bitmap, then draws the source's central
 * square over it with SRC_IN, so the photo shows only inside the circle. The radius parameter is
 * used as the side length of the output, not as a radius.
 */
package com.zalralin.full.screen.caller.image.id.fullscreen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * Round caller photos.
 */
public class RoundImage {

    /**
     * Crops the middle square of the bitmap into a circle of the given diameter; outside the
     * circle the result is transparent.
     */
    public Bitmap getRoundedCroppedBitmap(Bitmap bitmap, int radius) {
        // For an 80x60 photo, side is 60, left is 10 and top is 0, so the centred 60x60 square is
        // scaled up to the output size.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int left = (bitmap.getWidth() - side) / 2;
        int top = (bitmap.getHeight() - side) / 2;
        Bitmap output = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        canvas.drawCircle(radius / 2f, radius / 2f, radius / 2f, paint);
        // SRC_IN keeps the photo only where the circle was drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, new Rect(left, top, left + side, top + side),
                new Rect(0, 0, radius, radius), paint);
        return output;
    }
}

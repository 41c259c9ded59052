/*
 * Makes a smaller copy of a bitmap, scaled down by 5 with filtering and redrawn onto a new
 * ARGB_8888 bitmap, so 1080×1920 becomes 216×384.
 */
package com.zalralin.full.screen.caller.image.id.fullscreen;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class FastBlur {

    public Bitmap FastBlurBg(Bitmap bp){
        int scaleFactor = 5;

        int width = bp.getWidth();
        int height = bp.getHeight();
        // Integer division means an edge under 5 pixels becomes 0, which Bitmap creation rejects.
        Bitmap finalBitmap = Bitmap.createScaledBitmap(bp, width / scaleFactor,
                height / scaleFactor, true);
        Bitmap blurred =  Bitmap.createBitmap(width / scaleFactor,
                height / scaleFactor, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(blurred);
        canvas.drawBitmap(finalBitmap, 0, 0, null);

        return blurred;
    }
}

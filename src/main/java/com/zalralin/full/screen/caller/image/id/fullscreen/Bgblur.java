/*
 * Scales the input, copies its pixels into one array and blurs that array with a row pass and then
 * a column pass of average. A new bitmap is built from the array, so neither the input nor the
 * scaled copy is ever written.
 */
package com.zalralin.full.screen.caller.image.id.fullscreen;

import android.graphics.Bitmap;

/**
 * Box blur for the call-screen backgrounds.
 */
public class Bgblur {

    /**
     * Returns a copy scaled by scale in which each pixel is the average of the pixels within radius
     * of it, on both axes, as far as the image reaches. The input is left as it is.
     */
    public Bitmap fastblur(Bitmap sentBitmap, float scale, int radius) {
        // Sizes are rounded, so 40 pixels at scale 0.5 become 20.
        int w = Math.round(sentBitmap.getWidth() * scale);
        int h = Math.round(sentBitmap.getHeight() * scale);
        Bitmap scaled = Bitmap.createScaledBitmap(sentBitmap, w, h, true);
        int[] pix = new int[w * h];
        scaled.getPixels(pix, 0, w, 0, 0, w, h);
        // A square average is a row average followed by a column average.
        for (int y = 0; y < h; y++) {
            average(pix, y * w, 1, w, radius);
        }
        for (int x = 0; x < w; x++) {
            average(pix, x, w, h, radius);
        }
        return Bitmap.createBitmap(pix, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Averages each channel of the len pixels that start at first, step apart, over a window of
     * radius on either side, using running sums.
     */
    private void average(int[] pix, int first, int step, int len, int radius) {
        // sum[k][i] is the total of channel k over the first i pixels, so any window total takes
        // one subtraction. All sums are built before the second loop writes into pix, so
        // overwriting a pixel never disturbs the values still to be read.
        long[][] sum = new long[4][len + 1];
        for (int i = 0; i < len; i++) {
            int c = pix[first + i * step];
            for (int k = 0; k < 4; k++) {
                sum[k][i + 1] = sum[k][i] + ((c >>> (24 - 8 * k)) & 0xff);
            }
        }
        for (int i = 0; i < len; i++) {
            // The window is clipped to the line and divided by its true length. With radius 4 at
            // index 20 of a black-to-white edge at 20, it covers 16 to 24, which holds 5 white
            // pixels out of 9, giving 255*5/9 = 141 after truncation.
            int lo = Math.max(0, i - radius);
            int hi = Math.min(len, i + radius + 1);
            int c = 0;
            for (int k = 0; k < 4; k++) {
                c |= (int) ((sum[k][hi] - sum[k][lo]) / (hi - lo)) << (24 - 8 * k);
            }
            pix[first + i * step] = c;
        }
    }
}

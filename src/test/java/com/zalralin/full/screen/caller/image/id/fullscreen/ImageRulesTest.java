/*
 * Checks Bgblur and RoundImage directly on small bitmaps whose expected pixels can be worked out
 * by hand.
 */
package com.zalralin.full.screen.caller.image.id.fullscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The picture rules that the call screens rest on: the background blur and the round photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageRulesTest {

    @Test
    public void blurTurnsSharpEdgeIntoGradientAndKeepsInput() {
        // The left half is black and the right half white, split between x=19 and x=20. With
        // radius 4, the blurred red climbs from 0 at x=15 (window 11 to 19) to 255 at x=24 (window
        // 20 to 28), rising by one ninth as each white pixel enters the window.
        Bitmap edge = Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888);
        edge.eraseColor(Color.BLACK);
        for (int x = 20; x < 40; x++) {
            for (int y = 0; y < 10; y++) {
                edge.setPixel(x, y, Color.WHITE);
            }
        }
        Bitmap blurred = new Bgblur().fastblur(edge, 1, 4);
        assertEquals(40, blurred.getWidth());
        int previous = -1;
        for (int x = 15; x <= 24; x++) {
            int red = Color.red(blurred.getPixel(x, 5));
            assertTrue("rises at " + x, red > previous);
            previous = red;
        }
        // Far from the edge nothing changes; at it, the window holds 4 black and 5 white pixels.
        assertEquals(Color.BLACK, blurred.getPixel(5, 5));
        assertEquals(Color.WHITE, blurred.getPixel(35, 5));
        assertEquals(255 * 5 / 9, Color.red(blurred.getPixel(20, 5)));
        // The input still has its black pixel left of the edge, so fastblur wrote only to its own
        // copy.
        assertEquals(Color.BLACK, edge.getPixel(19, 5));
        assertEquals(20, new Bgblur().fastblur(edge, 0.5f, 2).getWidth());
    }

    @Test
    public void roundCropIsTransparentOutsideTheCircle() {
        Bitmap photo = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        Bitmap round = new RoundImage().getRoundedCroppedBitmap(photo, 100);
        assertEquals(100, round.getWidth());
        assertEquals(100, round.getHeight());
        // The 80x60 photo's central 60x60 square fills the 100x100 output. The corners and
        // (10,10), which is about 56.6 from the centre, lie outside the 50-pixel circle, while
        // (50,3), 47 from the centre, lies inside.
        for (int[] corner : new int[][] {{0, 0}, {99, 0}, {0, 99}, {99, 99}, {10, 10}}) {
            assertEquals(0, Color.alpha(round.getPixel(corner[0], corner[1])));
        }
        assertEquals(Color.BLUE, round.getPixel(50, 50));
        assertEquals(Color.BLUE, round.getPixel(50, 3));
    }
}

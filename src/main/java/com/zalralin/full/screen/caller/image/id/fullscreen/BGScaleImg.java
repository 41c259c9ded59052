/*
 * Produces a bitmap exactly the size of the display. getScaleImg first calls getScaler to read the
 * screen size. It then scales the source to a square whose side is the screen's longer side and
 * crops the centre of that square. getScaler also reports the ratio of the long side to the short
 * side.
 */
package com.zalralin.full.screen.caller.image.id.fullscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;

public class BGScaleImg {
    int width;
    int height;
    private Context con;

    public BGScaleImg(Context context){
    this.con=context;
    }

    public Bitmap getScaleImg(Bitmap bp){



        // The dim array holds the ratio at index 0, the width at index 1 and the height at index
        // 2. For a 1080x1920 screen this is {≈1.78, 1080, 1920}.
        double[] dim=getScaler();
        double sideDiffW=0;
        double sideDiffH=0;
        double width=dim[1];
        double height=dim[2];
        double newHeight;
        double newWidth;
        // Example: a 1080x1920 portrait screen gives a 1920x1920 square and
        // sideDiffW=(1920-1080)/2=420. The draw at x=-420 then keeps the middle 1080 columns. A
        // landscape screen crops rows the same way through sideDiffH.
        if(height>width){
          newHeight=height*1.0;
          newWidth=height*1.0;
            sideDiffW=(height-width)/2;
        }else{
            newWidth=width*1.0;
            newHeight=width*1.0;
            sideDiffH=(width-height)/2;
        }

        Bitmap bmp = Bitmap.createBitmap((int)width,(int)height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // The source is stretched to a square whatever its own aspect ratio, so non-square
        // pictures are distorted before cropping.
        Bitmap bmap=Bitmap.createScaledBitmap(bp,(int)newWidth,(int)newHeight,true);
        canvas.drawBitmap(bmap,-(int)sideDiffW,-(int)sideDiffH, null);
        return bmp;
        }

        public double[] getScaler(){
        double scale;
            DisplayMetrics displayMetrics=con.getResources().getDisplayMetrics();
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;
            if(height>width){
                scale=(height*1.0/width*1.0);
            }else{
                scale=(width*1.0/height*1.0);
            }
            return new double[]{scale,width*1.0,height*1.0};
        }


    }

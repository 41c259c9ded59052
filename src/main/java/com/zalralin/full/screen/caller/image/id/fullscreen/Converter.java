/*
 * Bitmap helpers built around one Context. They decode resources, URIs and byte arrays into
 * bitmaps, render a view, resize and layer bitmaps, and encode bitmaps back to PNG bytes. Each
 * method works on its own, and the Context only supplies resources and the content resolver.
 */
package com.zalralin.full.screen.caller.image.id.fullscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Converter {

    private Context con;

    public Converter(Context context) {
        this.con = context;
    }

    public Bitmap ConvertResTOBitmap(int imgRes) {
        return BitmapFactory.decodeResource(con.getResources(), imgRes);
    }

    public Bitmap ConvertImageView(ImageView img) {
        // Works only when the view holds a BitmapDrawable; any other drawable type throws
        // ClassCastException. The bitmap returned is the drawable's own, not a copy.
        BitmapDrawable drawable = (BitmapDrawable) img.getDrawable();
        return drawable.getBitmap();
    }

    public Bitmap ConvertView(View v) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw IllegalArgumentException.
        Bitmap bp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bp);
        v.draw(canvas);
        return bp;
    }


    public Bitmap FastScaleBg(Bitmap bp) {
        // Shrinks each side to a fifth using integer division, so 1080x1920 becomes 216x384. The
        // result is then copied onto a fresh ARGB_8888 bitmap of that size. A side under 5 pixels
        // becomes 0, which createBitmap rejects.
        Bitmap finalBitmap=  Bitmap.createScaledBitmap(bp,bp.getWidth()/5,bp.getHeight()/5,true);
        Bitmap output=Bitmap.createBitmap(bp.getWidth()/5,bp.getHeight()/5,Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(output);
        canvas.drawBitmap(finalBitmap,0,0,null);
        return output;
    }


    public Bitmap ConvertResTOBitmap(int r, int wd, int hg) {

        return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(con.getResources(), r), wd, hg, true);
    }

    public Bitmap ResizeBMP(Bitmap Bmp, int wd, int hg) {
        return Bitmap.createScaledBitmap(Bmp, wd, hg, true);
    }

    public Bitmap ConvertResHBit(int res) {
        return BitmapFactory.decodeResource(con.getResources(), res);
    }
    public Bitmap mergeMultiImage(Bitmap[] parts) {
        // The canvas takes the size of parts[1], so at least two parts are needed. Parts are drawn
        // at the origin in array order, later ones covering earlier ones, and anything larger than
        // parts[1] is clipped.
        Bitmap result = Bitmap.createBitmap(parts[1].getWidth(), parts[1].getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        for (int i = 0; i < parts.length; i++) {

            canvas.drawBitmap(parts[i], 0, 0, paint);
        }

        return result;
    }

    /**
     * Pattern "#" rounds to a whole number using DecimalFormat's default half-even mode: 2.5 gives
     * 2 and 3.5 gives 4. The digits are formatted as ASCII whatever the default locale, so that
     * Double.parseDouble reads them back.
     */
    public int roundToWhole(double d) {
        DecimalFormat wholeForm = new DecimalFormat("#", DecimalFormatSymbols.getInstance(Locale.US));
        return (int) Double.parseDouble(wholeForm.format(d));
    }

    protected Bitmap convertToBitmap(byte[] b) {
        // Returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }


    public Bitmap COnvertFromUri(Uri uri) {
        Bitmap bitmap = null;
        try {
            // On an IOException the error is printed and null is returned.
            bitmap = MediaStore.Images.Media.getBitmap(con.getContentResolver(), uri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    protected byte[] BGImage(int b) {
        Bitmap bmp = BitmapFactory.decodeResource(con.getResources(), b);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so these bytes decode back to the same pixels through convertToBitmap.
        bmp.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
        return bos.toByteArray();
    }

    protected byte[] BGImageFromBmp(Bitmap bmp) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
        return bos.toByteArray();
    }

    protected byte[] BGIMageUritoByte(Uri imageUri) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(con.getContentResolver(), imageUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns null instead of throwing when the image at the URI can't be loaded, so callers
        // must check for null.
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
        return bos.toByteArray();
    }

}

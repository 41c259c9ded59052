/*
 * Backs a grid with the given list of GetSetterTheme, using the list index as the item id. Each
 * entry's getAppThemes value is turned into a bitmap through one Converter made at construction.
 */
package com.zalralin.full.screen.caller.image.id.fullscreen;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Grid adapter with one cell for each stored theme, showing that theme's image.
 */
public class ImageAdapterAvatar extends BaseAdapter {

    private ArrayList<GetSetterTheme> themes;
    private Context context;
    private Converter convert;

    public ImageAdapterAvatar(Context context, ArrayList<GetSetterTheme> themes) {
        this.context = context;
        this.themes = themes;
        convert = new Converter(context);
    }

    @Override
    public int getCount() {
        return themes.size();
    }

    @Override
    public Object getItem(int position) {
        return themes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast of a recycled view to ImageView holds because this adapter creates only
        // ImageView cells. The bitmap is converted again on every call, and nothing is cached.
        ImageView imageView = convertView == null ? new ImageView(context) : (ImageView) convertView;
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(convert.convertToBitmap(themes.get(position).getAppThemes()));
        return imageView;
    }
}

/*
 * Inflates the row layout given at construction only when the list offers no recycled row, then
 * fills the photo, number and name from the GetterSetter at that position.
 */
package com.zalralin.full.screen.caller.image.id.fullscreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Shows each contacts-list row's photo, number and name in the given row layout.
 */
public class CustomListViewAdapter extends ArrayAdapter<GetterSetter> {

    private int resourceId;

    public CustomListViewAdapter(Context context, int resourceId, List<GetterSetter> items) {
        super(context, resourceId, items);
        this.resourceId = resourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing parent with false gives the row the parent's layout parameters without
            // attaching it, because the ListView adds the row itself.
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
        }
        // Every field is set on each call because a recycled row still shows the previous item's
        // values.
        GetterSetter item = getItem(position);
        ((ImageView) convertView.findViewById(R.id.photo)).setImageURI(item.getImageUri());
        ((TextView) convertView.findViewById(R.id.number)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.name)).setText(item.getName());
        return convertView;
    }
}

/*
 * Lists saved backgrounds. Each row uses the savedcontacts layout with a 1-based "Background N"
 * label and an image decoded from the item's stored bytes. A Holder kept in each row's tag lets
 * recycled rows skip their view lookups, and add appends to the shared list and redraws.
 */
package com.zalralin.full.screen.caller.image.id.fullscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class dataAdapter extends ArrayAdapter<GetSetterBG> implements View.OnClickListener{

    ArrayList<GetSetterBG> mbg;
    Context context;
    private int lastPosition = -1;
    private Converter convert;
    public dataAdapter(Context context, ArrayList<GetSetterBG> bg) {
        super(context, R.layout.savedcontacts, bg);

        this.context=context;
        this.mbg=bg;
        convert = new Converter(context);
    }



    @Override
    public void onClick(View v) {
        // Expects the clicked view's tag to hold an Integer position.
        int position=(Integer) v.getTag();
        getItem(position);
        v.getId();
    }

    public class Holder{
        TextView phoneV;
        TextView nameV;
        TextView photoV;
        TextView countV;
        TextView vibrationV;
        ImageView profileV;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        GetSetterBG data = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        Holder viewHolder; // view lookup cache stored in tag

        if (convertView == null) {

            viewHolder = new Holder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.savedcontacts, parent, false);
            viewHolder.nameV = (TextView) convertView.findViewById(R.id.txt1);
            viewHolder.profileV = (ImageView) convertView.findViewById(R.id.prof);

            // The Holder is stored in the row's tag, so a recycled row skips the findViewById
            // lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (Holder) convertView.getTag();
        }

        lastPosition = position;
        // Labels are 1-based: position 0 reads "Background 1".
        viewHolder.nameV.setText("Background "+(position+1));
        // The stored bytes are decoded again on every bind, with no caching.
        viewHolder.profileV.setImageBitmap(convertToBitmap(data.getBackground()));
        // Return the completed view to render on screen
        return convertView;
    }
    private Bitmap convertToBitmap(byte[] b) {

        return BitmapFactory.decodeByteArray(b, 0, b.length);

    }
    @Override
    public void add(GetSetterBG bg) {
        // mbg is the same list handed to super, so adding to it grows the adapter's own data
        // before the redraw.
        if (mbg != null) {
            mbg.add(bg);
            notifyDataSetChanged();
        }
    }
}

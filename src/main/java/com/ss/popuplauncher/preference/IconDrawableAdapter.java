/*
 * Turns each drawable of the array into an image cell for a list or grid view, reusing cells the
 * view hands back.
 */
package com.ss.popuplauncher.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import app.util.DataUtils;

public final class IconDrawableAdapter extends ArrayAdapter {

    public IconDrawableAdapter(Context context, Drawable[] objects) {
        // Resource id 0 is passed because getView builds its own views and never inflates a
        // layout.
        super(context, 0, objects);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only new cells get the 15 dp padding and the 80 dp height. A recycled cell already
            // has both and just gets its drawable swapped.
            convertView = new ImageView(getContext());
            int padding = (int)DataUtils.dpToPixel(getContext(), 15.0F);
            convertView.setPadding(padding, padding, padding, padding);
            int height = (int)DataUtils.dpToPixel(getContext(), 80.0F);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        }
        ((ImageView)convertView).setImageDrawable((Drawable)getItem(position));
        return convertView;
    }
}

/*
 * Feeds a list view with images taken from an array of resource ids. getView reuses a recycled row
 * when one is passed in, otherwise it inflates the item layout. For every call it loads a bitmap
 * for the id at that position and puts it into the row's ImageView.
 */
package com.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralmerex.BitmapUtil;
import com.welterix.technology.gz_map_fpv.R;

/**
 * 轮播图图片适配器
 */

public class ImageAdapter extends BaseAdapter {
    private LayoutInflater mInflater = null;
    private int[] ids = null;// 图片id集合
    /**
     * Holds the position passed to the most recent getView call, which is the row most recently
     * bound and not necessarily the one on screen; it is -1 until the first bind.
     */
    private int currentPosition = -1;// 默认坐标

    private Context context = null;

    public ImageAdapter(Context context, int[] ids) {
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.ids = ids;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The array passed in sets the count, so a null array fails here.
        return ids.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, rather than the resource id.
        return position;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        this.currentPosition = position;
        if (convertView == null) {
            // A null root means the layout's own root layout params are not applied here; the
            // parent list assigns its own.
            convertView = mInflater.inflate(R.layout.viewflow_drawable_item, null);
        }
        // Decodes a new bitmap on every bind, including for recycled rows, rather than caching
        // earlier ones.
        Bitmap bitmap = BitmapUtil.readBitMap(context, ids[position]);
        ImageView img = convertView.findViewById(R.id.imgView);
        img.setImageBitmap(bitmap);
        return convertView;
    }

}

/*
 * Holds one child row's views together with that row's file, thumbnail, checked state and checkbox
 * visibility, all public and set directly by callers.
 */
package com.util.list;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

public class ChildHolder {

    public CheckBox checkBox = null;
    public ImageView imgView = null;
    public TextView Name = null;
    public TextView date = null;
    public TextView size = null;
    public boolean checked = false;
    public int checkBoxVisibility = View.GONE;
    public Button addToGallery;
    public File file = null;
    public Bitmap thumbnail = null;

}

package com.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The album's download progress bar: a ProgressBar that layouts declare. */
public class MyProgressBar extends ProgressBar {

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

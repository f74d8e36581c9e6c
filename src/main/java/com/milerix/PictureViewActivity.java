/*
 * Shows one image full screen and sends the user back to the screen it came from. onCreate decodes
 * the file whose path arrives in the SELECTED_IMAGE_PATH_FLAG extra, stores the display size in
 * static fields, and reads two extras that decide where back() goes. The back key always ends up
 * in back(), which starts either the album grid or gxSelectUFOActivity and then finishes this
 * activity.
 */
package com.milerix;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.welterix.technology.gz_map_fpv.R;

public class PictureViewActivity extends  FragmentActivity{
	/**
	 * Static, so each onCreate overwrites the values seen by any other class that reads them.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static final String ACTIVITY_FLAG = "PictureViewActivity";
	public String returnActivityFlag;
	
	/**
	 * 主要是判断是从哪个界面跳过来的，退到相应的预览界面中去
	 */
	public boolean isFromVideoActivity = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.picture_view_activity);
		((ImageView) findViewById(R.id.picture)).setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("SELECTED_IMAGE_PATH_FLAG")));
		
		// Compared with MediaAlbumGridViewActivity.ACTIVITY_FLAG in back(); a match there wins
		// over isFromVideoActivity.
		returnActivityFlag = getIntent().getStringExtra(ACTIVITY_FLAG);
		
		initViews();
		
		String callActivity = getIntent().getStringExtra("CALL_FROM_ACTIVITY");
		// With no CALL_FROM_ACTIVITY extra the flag keeps its default of false, so back() goes to
		// MediaAlbumGridViewActivity.
		if (null != callActivity) {
			// Only an exact match with gxSelectUFOActivity.ACTIVITY_FLAG routes back to that
			// screen; any other value routes to the album grid.
			if (callActivity.equals(gxSelectUFOActivity.ACTIVITY_FLAG)) {
				isFromVideoActivity = true;
			} else {
				isFromVideoActivity = false;
			}
		}
	}

	/**
	 * 获取手机屏幕的宽、高
	 */
	private void initViews() {
		screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return back();
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Only the default state is saved; the fields are rebuilt from the intent extras in onCreate.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	
	/**
	 * Always returns false, which onKeyDown passes on as its result for the back key.
	 */
	public boolean back(){
		if (returnActivityFlag != null && returnActivityFlag.equals(MediaAlbumGridViewActivity.ACTIVITY_FLAG)) {
			startActivity(new Intent(PictureViewActivity.this, MediaAlbumGridViewActivity.class));
			finish();
		} else {
			if( isFromVideoActivity ) {
				Log.e("", "后退到视频界面");
				Intent intent = new Intent(PictureViewActivity.this, gxSelectUFOActivity.class);
				// Passes the same flag so the video screen can tell it was reopened from here.
				intent.putExtra("CALL_FROM_ACTIVITY", gxSelectUFOActivity.ACTIVITY_FLAG);
				startActivity(intent);
				// 页面进出效果
				overridePendingTransition(R.anim.enter_left_to_right, R.anim.exit_left_to_right);
			} else {
				Log.e("", "后退到图片列表界面");
				startActivity(new Intent(PictureViewActivity.this, MediaAlbumGridViewActivity.class));
			}
			// Both branches end here, so this activity is closed after starting its target.
			finish();

		}
		return false;
	}
	
}

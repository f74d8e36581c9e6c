package com.milerix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.welterix.technology.gz_map_fpv.R;

/**
 * Home screen: one button each to the flight screen, the albums, settings, help and the drone's
 * WiFi settings.
 */
public class HomeActivity extends Activity {
	public static final String ACTIVITY_FLAG = "HomeActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.gx_home);
	}

	private void StartIntent(Context mContext, Class<?> returnPage) {
		Intent it = new Intent(mContext, returnPage);
		startActivity(it);
		finish();
	}

	/* Home or back key quits the whole app */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		return super.onKeyDown(keyCode, event);
	}
}

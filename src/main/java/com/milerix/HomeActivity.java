/*
 * Shows the home menu full screen with the screen kept on, and sends all six buttons through one
 * click listener that switches on the view id. Each choice starts its screen and finishes this
 * one, so getting back here means the other screen starting home again. The album button also
 * stores an index in the "save" preferences first. The back and home keys end the process.
 */
package com.milerix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.welterix.technolog.activity.MapControlActivity;
import com.welterix.technology.gz_map_fpv.R;

/**
 * Home screen: one button each to the map and plain flight screens, the albums, settings, help
 * and the drone's WiFi settings.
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

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.home_fly) {
					StartIntent(HomeActivity.this, MapControlActivity.class);
				} else if (id == R.id.home_fpv) {
					StartIntent(HomeActivity.this, gxSelectUFOActivity.class);
				} else if (id == R.id.home_album) {
					// 2 makes the album chooser's back come home.
					getSharedPreferences("save", MODE_PRIVATE).edit().putInt("index", 2).commit();
					StartIntent(HomeActivity.this, AlbumSelectActivity.class);
				} else if (id == R.id.home_setting) {
					StartIntent(HomeActivity.this, SettingActivity.class);
				} else if (id == R.id.home_help) {
					StartIntent(HomeActivity.this, InstructionActivity.class);
				} else if (id == R.id.home_wifi) {
					StartIntent(HomeActivity.this, SetFHWiFiActivity.class);
				}
			}
		};
		// One listener serves all six ids; a button added to the layout needs both its id in this
		// array and a branch in the listener above.
		for (int id : new int[]{R.id.home_fly, R.id.home_fpv, R.id.home_album, R.id.home_setting, R.id.home_help, R.id.home_wifi})
			findViewById(id).setOnClickListener(listener);
	}

	private void StartIntent(Context mContext, Class<?> returnPage) {
		startActivity(new Intent(mContext, returnPage));
		// Finishing keeps home off the back stack, so back in the started screen does not return
		// to this instance.
		finish();
	}

	/* Home or back key quits the whole app */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// For these two keys the process is killed, so only other keys reach the super call
			// below.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		return super.onKeyDown(keyCode, event);
	}
}

/*
 * Launch screen that shows the home layout in a title-less, full-screen window kept awake, may
 * reveal a logo view depending on ConfigureParameter.APP, and at once opens HomeActivity while
 * finishing itself. Width and Height are read from the display metrics during onCreate. Back and
 * Home presses end the whole process rather than just this screen.
 */
package com.milerix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.configure.ConfigureParameter;
import com.welterix.technology.gz_map_fpv.R;

import java.util.ArrayList;
import java.util.List;

public class StartActivity extends Activity{
	private ImageView gx_homebg = null;
	private RelativeLayout wifitoy_home_layout = null;
	private int Width,Height;
	static  AlphaAnimation alphaAnimation1;
	List<ImageView> list = new ArrayList<ImageView>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView below; Android throws if a window
		// feature is requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.home);
		DisplayMetrics dm = new DisplayMetrics();  
		dm = getResources().getDisplayMetrics();
		Width=dm.widthPixels;
		Height=dm.heightPixels;
		if(ConfigureParameter.APP == "TRND_LABS")findViewById(R.id.trndlabs_logo).setVisibility(View.VISIBLE);
		// Starts HomeActivity and finishes this activity before onCreate returns.
		StartIntent(StartActivity.this,HomeActivity.class);
	}

	private void NextPage(){		
		alphaAnimation1 = new AlphaAnimation(1.0f,0.7f); 
		alphaAnimation1.setDuration(800);
		alphaAnimation1.setStartOffset(500);
		alphaAnimation1.setRepeatCount(0);
		gx_homebg.setAnimation(alphaAnimation1);
		alphaAnimation1.start(); 
	}

	private void init(){
		gx_homebg = findViewById(R.id.first_home_bg123);
		gx_homebg.setOnClickListener(new ClickListener());
	}

	/**
	 * Starts returnPage from mContext and then calls finish(), so this activity leaves the back
	 * stack and pressing Back on the new screen does not come back here.
	 */
	private void StartIntent(Context mContext,Class<?> returnPage){
		startActivity(new Intent(mContext, returnPage));
		finish();
	}

	public class ClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
		}
	}
	/* Home or back key quits the whole app */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// For these two keys killProcess ends the process, so the super.onKeyDown call below is
		// reached only for other keys.
		if(keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		return super.onKeyDown(keyCode, event);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handler.post(runnable);
			if(alphaAnimation1.hasEnded())
			{
				handler.removeCallbacks(runnable);
				StartIntent(StartActivity.this,HomeActivity.class);
			}
		}
	};

	Runnable runnable = new Runnable() {
		int count=0;

		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			try {
				Thread.sleep(20);
				msg.arg1 = count ++;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			handler.sendMessage(msg);
		}
	};
}

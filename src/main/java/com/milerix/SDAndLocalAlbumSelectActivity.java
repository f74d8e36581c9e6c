/*
 * Offers a choice between the SD card album and the local album, plus a way back to
 * gxSelectUFOActivity. initView wires the three image buttons and sets the label texts through
 * StringsFollowLanguage. Every navigation goes through StartIntent, which starts the chosen
 * activity and finishes this one, so this screen does not stay behind the next one. Only the SD
 * album path passes extras, telling RemoteVideoListActivity which screen opened it.
 */
package com.milerix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welterix.technology.gz_map_fpv.R;
import com.util.language.StringsFollowLanguage;

/**
 * 相册选择 界面
 * 
 */
public class SDAndLocalAlbumSelectActivity extends Activity {
	
	/**
	 * Sent as the value of the RemoteVideoListActivity.ACTIVITY_FLAG extra when opening the SD
	 * album.
	 */
	public static final String ACTIVITY_FLAG = "SDAndLocalAlbumSelectActivity";

	private ImageView btnBack;
	/** SD回放 */
	private ImageView btnSDAlbum;
	/** 本地文件浏览 */
	private ImageView btnLocalAlbum;
	/** 文字 */
	private TextView textPlaybackPath;
	private TextView textLocalPlayback;
	private TextView textTcardPlayback;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.gx_select_sd_local_list);
		
		initView();
	}


	/**
	 * 返回键 跳回ufo 页面
	 */
	@Override
	public void onBackPressed() {
		// super.onBackPressed closes this activity first; back() still starts gxSelectUFOActivity
		// afterward.
		super.onBackPressed();
		back();
	}

	/**
	 * Must run after setContentView, because every findViewById here looks up views in the
	 * gx_select_sd_local_list layout.
	 */
	private void initView() {
		btnBack = findViewById(R.id.back);
		btnBack.setOnClickListener(backOnClickListener);
		
		btnLocalAlbum = findViewById(R.id.local_album);
		btnLocalAlbum.setOnClickListener(localAlbumOnClickListener);
		
		btnSDAlbum = findViewById(R.id.sd_album);
		btnSDAlbum.setOnClickListener(sdAlbumOnClickListener);
		
		textPlaybackPath = findViewById(R.id.playback_path);
		// The texts are set in code, replacing whatever the layout defines.
		textPlaybackPath.setText(StringsFollowLanguage.getString(R.string.playback_path));
		
		textTcardPlayback = findViewById(R.id.tcard_playback);
		textTcardPlayback.setText(StringsFollowLanguage.getString(R.string.tcar_playback));
		
		textLocalPlayback = findViewById(R.id.local_playback);
		textLocalPlayback.setText(StringsFollowLanguage.getString(R.string.local_playback));
	}

	/**
	 * 返回按钮
	 */
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			back();
		}
	};
	
	/**
	 * 返回操作
	 */
	private void back() {
		StartIntent(this, gxSelectUFOActivity.class, null);
	}

	/**
	 * 本地相册按钮
	 */
	private View.OnClickListener localAlbumOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			StartIntent(SDAndLocalAlbumSelectActivity.this, LocalAlbumSelectActivity.class, null);
		}
	};
	
	/**
	 * SD卡相册按钮
	 */
	private View.OnClickListener sdAlbumOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			Bundle extras = new Bundle();
			// The key is RemoteVideoListActivity's flag name, and the value is this activity's
			// flag.
			extras.putString(RemoteVideoListActivity.ACTIVITY_FLAG, SDAndLocalAlbumSelectActivity.ACTIVITY_FLAG);
			StartIntent(SDAndLocalAlbumSelectActivity.this, RemoteVideoListActivity.class, extras);
		}
	};
	
	/**
	 * 启动页面切换 
	 * @param context
	 * @param pageClass
	 * @param bundle
	 */
	private void StartIntent(Context context, Class<?> pageClass, Bundle bundle) {
		Intent intent = new Intent(context, pageClass);

		// A null bundle means no extras, as in back() and the local album button.
		if (bundle != null) {
			intent.putExtras(bundle);// 传入数据
		}
		// 执行跳转到新页面
		startActivity(intent);
		// 杀掉当前页面
		finish();
	}

	
}

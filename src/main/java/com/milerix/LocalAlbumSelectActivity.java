/*
 * Offers a choice between the video album and the photo album, with labels taken from
 * StringsFollowLanguage, and opens the chosen screen while finishing itself. Each album button
 * passes this activity's ACTIVITY_FLAG under the target's own flag key, so the target can tell
 * where it was opened from. The photo album also gets a folder path built from external storage
 * plus WiFiHandler.photoPath. Back, from the back image or the system key, goes to
 * SDAndLocalAlbumSelectActivity.
 */
package com.milerix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welterix.technology.gz_map_fpv.R;
import com.util.WiFiHandler;
import com.util.language.StringsFollowLanguage;

public class LocalAlbumSelectActivity extends Activity
{

	private ImageView btnVideoAlbum;
	private ImageView btnPhotoAlbum;
	private ImageView btnBack;
	private TextView textLocalPlayback;
	private TextView textPhoto;
	private TextView textVideo;
	public static final String ACTIVITY_FLAG = "LocalAlbumSelectActivity";


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.gx_select_local_list);
		
		initView();

	}
	
	private void initView()
	{
		btnBack = findViewById(R.id.back);
		btnBack.setOnClickListener(backOnClickListener);
		
		// The album buttons come from the resource module's R, while the back button and the
		// labels use the app's R.
		btnVideoAlbum = findViewById(test.leo.com.resource_module.R.id.lw_list_media);
		btnVideoAlbum.setOnClickListener(videoAlbumOnClickListener);
		
		btnPhotoAlbum = findViewById(test.leo.com.resource_module.R.id.lw_list_photo);
		btnPhotoAlbum.setOnClickListener(photoAlbumOnClickListener);
		
		textLocalPlayback = findViewById(R.id.local_playback);
		textLocalPlayback.setText(StringsFollowLanguage.getString(R.string.local_playback2));
		
		textPhoto = findViewById(R.id.photo_text);
		textPhoto.setText(StringsFollowLanguage.getString(R.string.photo));
		
		textVideo= findViewById(R.id.video_text);
		textVideo.setText(StringsFollowLanguage.getString(R.string.video));
		
	}
	
	
	private OnClickListener backOnClickListener = new OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			back();
		}
	};
	
	private OnClickListener videoAlbumOnClickListener = new OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			Bundle data = new Bundle();
			// Stored under VideoAlbumActivity's key with this class's flag as the value.
			data.putString(VideoAlbumActivity.ACTIVITY_FLAG, LocalAlbumSelectActivity.ACTIVITY_FLAG);
			StartIntent(LocalAlbumSelectActivity.this, VideoAlbumActivity.class, data);
		}
	};
	
	private OnClickListener photoAlbumOnClickListener = new OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			Bundle data = new Bundle();
			data.putString(MediaAlbumGridViewActivity.ACTIVITY_FLAG, LocalAlbumSelectActivity.ACTIVITY_FLAG);
			// The path is the external storage root joined directly to photoPath, with no
			// separator added.
			data.putString(MediaAlbumGridViewActivity.FILE_PATH_FLAG, Environment.getExternalStorageDirectory().getPath() + WiFiHandler.photoPath);
			StartIntent(LocalAlbumSelectActivity.this, MediaAlbumGridViewActivity.class, data);
		}
	};
	
	public void onBackPressed()
	{
		// super finishes the activity; back then starts SDAndLocalAlbumSelectActivity.
		super.onBackPressed();
		back();
	}
	
	private void StartIntent(Context context, Class<?>cls, Bundle data)
	{
		Intent intent = new Intent(context,cls);
		// A null bundle, as back passes, starts the target with no extras.
		if(data != null)intent.putExtras(data);
		startActivity(intent);
		// Finishing makes each navigation replace this screen instead of stacking on top of it.
		finish();
	}
	
	
	private void back()
	{
		StartIntent(LocalAlbumSelectActivity.this, SDAndLocalAlbumSelectActivity.class, null);
	}
}

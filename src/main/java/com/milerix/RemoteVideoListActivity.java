/*
 * Lists the camera's recording names in an ArrayAdapter, with the mnotice view shown while the
 * list is empty. A tap asks the camera to play a name and remembers whether it did; a long press
 * offers download or delete in a dialog. Leaving by the on-screen button or the back key stops
 * that playback and returns to the album chooser named by the ACTIVITY_FLAG extra.
 */
package com.milerix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.configure.WiFiDeviceRecognition;
import com.ralmerex.clientAnyka;
import com.util.WiFiHandler;
import com.util.language.StringsFollowLanguage;
import com.welterix.technology.gz_map_fpv.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The drone SD card's recordings, through clientAnyka's record-list calls: a tap plays one, a long
 * press downloads it to /WiFiUFO/UFO_Video/ or deletes it. Only the Anyka camera has these calls;
 * for other drones the list stays empty.
 */
public class RemoteVideoListActivity extends Activity {
	public static final String ACTIVITY_FLAG = "RemoteVideoListActivity";
	private String returnActivityFlag;
	private ArrayAdapter<String> adapter;
	private boolean playing = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.remote_video_list);
		// Null when the extra is absent, which back() treats like any flag other than
		// SDAndLocalAlbumSelectActivity's.
		returnActivityFlag = getIntent().getStringExtra(ACTIVITY_FLAG);
		((TextView) findViewById(R.id.tcard_playback)).setText(StringsFollowLanguage.getString(R.string.tcar_playback));

		// A growable copy rather than the Arrays.asList view, because adapter.remove after a
		// delete needs a list that can shrink; the fixed-size view would throw.
		List<String> names = new ArrayList<String>();
		if (gxSelectUFOActivity.devType == WiFiDeviceRecognition.DEV_TYPE_ANYKA)
			names.addAll(Arrays.asList(clientAnyka.getRecordListANYKA()));
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
		ListView list = findViewById(R.id.remote_list);
		list.setEmptyView(findViewById(R.id.mnotice));
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Overwritten on each tap, so back() acts on whether the latest play call
				// succeeded.
				playing = clientAnyka.playRecordANYKA(adapter.getItem(position));
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				recordDialog(adapter.getItem(position));
				return true;
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

	private void recordDialog(final String name) {
		new AlertDialog.Builder(this).setTitle(name)
				.setItems(new String[]{"Download", StringsFollowLanguage.getString(R.string.delete_string)}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 is Download and item 1 delete; the row leaves the list only when
						// the camera reports the delete done.
						if (which == 0) {
							download(name);
						} else if (clientAnyka.deleteRecordANYKA(name)) {
							adapter.remove(name);
						}
					}
				}).show();
	}

	/** Copies the recording into the phone's video folder, on a worker thread, then scans it. */
	private void download(final String name) {
		final File dir = new File(Environment.getExternalStorageDirectory().getPath() + WiFiHandler.videoPath);
		// The folder is made before the worker starts so the save path below sits in an existing
		// directory.
		dir.mkdirs();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Keeps only the last path segment of the name: "/rec/a.mp4" is saved as a.mp4
				// inside that folder.
				String save = new File(dir, new File(name).getName()).getPath();
				// Scanning only after a successful copy lets the media store list the new file.
				if (clientAnyka.downloadRecordANYKA(name, save))
					MediaScannerConnection.scanFile(RemoteVideoListActivity.this, new String[]{save}, null, null);
			}
		}).start();
	}

	private void back() {
		if (playing)
			clientAnyka.stopPlayRecordANYKA();
		// equals is called on the constant, so a null flag picks AlbumSelectActivity rather than
		// failing.
		Class<?> target = SDAndLocalAlbumSelectActivity.ACTIVITY_FLAG.equals(returnActivityFlag)
				? SDAndLocalAlbumSelectActivity.class : AlbumSelectActivity.class;
		startActivity(new Intent(this, target));
		finish();
	}

	@Override
	public void onBackPressed() {
		// The system back key takes the same path as the on-screen back button, so playback is
		// stopped either way.
		back();
	}
}

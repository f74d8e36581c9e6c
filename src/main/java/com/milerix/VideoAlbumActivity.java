/*
 * Lists the .mp4 recordings in the WiFiUFO/UFO_Video folder of external storage in an expandable
 * list grouped by the day each file was last modified, and lets the user play, select and delete
 * them. The parallel lists group (day titles) and child (per-day file holders) are built by
 * initData and handed to a FileAdapter. The delete paths edit them in place and drop a day once
 * its last file goes. A deleteFlag switches child taps from opening a file to toggling its check
 * mark, and checkedAmount counts the marks, fed by a CHECKED_AMOUNT_CHANGED_ACTION broadcast and
 * by select-all. ConfigureParameter.APP picks one of two button layouts: image buttons with a
 * count label for SM_UFO, or text buttons with a select-all button otherwise.
 */
package com.milerix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.configure.ConfigureParameter;
import com.util.language.StringsFollowLanguage;
import com.util.list.ChildHolder;
import com.util.list.FileAdapter;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import test.leo.com.resource_module.R;

public class VideoAlbumActivity extends Activity {
	public static final String ACTIVITY_FLAG = "VideoAlbumActivity";
	public static final String FILE_NAME_FLAG = "FILE_NAME_FLAG";
	FileAdapter adapter = null;
	/**
	 * Day titles, one per group; index i matches child.get(i), and the add and remove paths touch
	 * both lists at the same index so they stay aligned.
	 */
	List<String> group;
	List<List<ChildHolder>> child;
	/**
	 * Scratch reference to the child list of the group last edited by ChildAdd or ChildDelete.
	 */
	List<ChildHolder> temp;
	private Date DT;
	/**
	 * Created with the activity on the main thread, so runnables posted to it run on the UI
	 * thread, which the gallery listener relies on.
	 */
	private Handler mHandler = new Handler();

	Activity activity;
	/** 本地录像路径名称   */
	public static final String LOCAL_RECORD_PATH = "LOCAL_RECORD_PATH";

	ExpandableListView expandList;

	/** 添加组及其空的子节点列表  */
	public void addInfo(String group_title,ChildHolder childHolder) {
		// Only the title is used: the holder argument is ignored and the new group starts with an
		// empty list, which initData fills in its second pass.
		group.add(group_title);
		child.add(new ArrayList<ChildHolder>());
	}

	/** 组中的子节点添加数据   */
	public void addInfo(ChildHolder childHolder,List<ChildHolder> Temp) {
		// Relies on ChildHolder equality, so a holder equal to one already in the list is not
		// added twice.
		if (Temp.indexOf(childHolder) == -1) {
			Temp.add(childHolder);
		}
	}

	/** 初始化数据  */
	public void initialData() {
		group=new ArrayList<String>();
		child=new ArrayList<List<ChildHolder>>();
	}

	/** 子节点添加  */
	private void ChildAdd(int groupPos,ChildHolder childHolder) {
		// Appends a holder to the group at groupPos through the adapter's list for that group.
		temp=adapter.getChildList(groupPos);
		group.set(groupPos,group.get(groupPos));
		addInfo(childHolder,temp);
	}

	/** 删除组中的子节点 */
	private void ChildDelete(int grouppos, int childpos) {
		// Removes one holder; when that empties its day, the title and its list are removed at the
		// same index so the two lists stay aligned, and the empty notice appears once nothing is
		// left. The file on storage is not touched here.
		temp=adapter.getChildList(grouppos);
		group.set(grouppos,group.get(grouppos));
		temp.remove(childpos);
		if (0 == temp.size()) {
			group.remove(grouppos);
			child.remove(grouppos);
			if(group.size()==0&&child.size()==0){
				Toast.makeText(this.getApplicationContext(), "No File!", 2000).show();
				notice.setVisibility(View.VISIBLE);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, so this stays ahead of the
		// layout call below.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
			/*去掉信息栏*/
		getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);

		if(ConfigureParameter.APP =="SM_UFO"){
			setContentView(com.welterix.technology.gz_map_fpv.R.layout.gx_list_media_sm);
		}else{
			setContentView(com.welterix.technology.gz_map_fpv.R.layout.gx_list_media);
		}
		// A missing extra keeps the static returnActivityFlag from an earlier launch, and back()
		// uses it to pick which screen to return to.
		String flag = getIntent().getStringExtra(ACTIVITY_FLAG);
		returnActivityFlag = flag == null ? returnActivityFlag : flag;
		preferenceServer = new MySharedPreferences(this);
		activity = this;

		// notice must be found before initView, since initData makes it visible when no video is
		// found.
		notice=findViewById(R.id.mnotice);
		expandList = findViewById(R.id.LMedia);
		expandList.setGroupIndicator(null);

		expandList
				.setOnGroupClickListener(new GroupClicked());
		/** 点击事件 */
		expandList
				.setOnChildClickListener(new ChildClicked());
		/** 长按子节点事件   */
		expandList
				.setOnItemLongClickListener(new ItemLongClicked());

		// The lists must exist before the adapter is built on them; initView then fills them and
		// may replace this adapter.
		initialData();
		adapter = new FileAdapter(this, group, child,2);
		expandList.setAdapter(adapter);
		initView();

		// Right after setAdapter every group is collapsed, so the view's item count equals the
		// group count and each day gets expanded here.
		int groupCount = expandList.getCount();
		for (int i = 0; i < groupCount; i++) {
			expandList.expandGroup(i);

		}

		IntentFilter filter = null;
		if(ConfigureParameter.APP =="SM_UFO"){
			cancleImageView=findViewById(R.id.cancle_button);
			deleteImageView=findViewById(R.id.delete_button);
			selectedAmountTextView=findViewById(R.id.selected_amount);
			cancleImageView.setOnClickListener(cancleImageClickListener);
			deleteImageView.setOnClickListener(deleteImageClickListener);
		}else{
			DisplayMetrics dm = new DisplayMetrics();
			dm =getResources().getDisplayMetrics();
			Width = dm.widthPixels;
			Height = dm.heightPixels;
			topRelativeLayout = findViewById(cn.idrone.R.id.top);
			borderTextView = findViewById(R.id.border1);
			cancleTextView = findViewById(R.id.cancle_button);
			deleteTextView = findViewById(R.id.delete_button);
			checkAllTextView = findViewById(com.welterix.technology.gz_map_fpv.R.id.check_button);
			checkAllTextView.setText(StringsFollowLanguage.getString(com.welterix.technology.gz_map_fpv.R.string.select_all));
			cancleTextView.setOnClickListener(cancleOnClickListener);
			deleteTextView.setOnClickListener(deleteOnClickListener);
			checkAllTextView.setOnClickListener(checkAllOnClickListener);
			cancleTextView.setText(StringsFollowLanguage.getString(com.welterix.technology.gz_map_fpv.R.string.back_string));
			deleteTextView.setText(StringsFollowLanguage.getString(com.welterix.technology.gz_map_fpv.R.string.select_string));

			// Margins scale with the screen: a 1920 by 1080 display gives 32 px at the side and 10
			// px top and bottom, and select-all gets twice the right margin.
			int leftLeftMargin = Width / 60;
			int leftTopMargin = Height / 100;
			RelativeLayout.LayoutParams cancelParams = (RelativeLayout.LayoutParams)cancleTextView.getLayoutParams();
			cancelParams.setMargins(leftLeftMargin, leftTopMargin, 0, leftTopMargin);
			cancleTextView.setLayoutParams(cancelParams);
			cancleTextView.setTextSize(25);
			RelativeLayout.LayoutParams deleteParams = (RelativeLayout.LayoutParams)deleteTextView.getLayoutParams();
			deleteParams.setMargins(0, leftTopMargin, leftLeftMargin, leftTopMargin);
			deleteTextView.setLayoutParams(deleteParams);
			deleteTextView.setTextSize(25);
			RelativeLayout.LayoutParams checkAllParams = (RelativeLayout.LayoutParams)checkAllTextView.getLayoutParams();
			checkAllParams.setMargins(0, leftTopMargin, leftLeftMargin*2, leftTopMargin);
			checkAllTextView.setLayoutParams(checkAllParams);
			checkAllTextView.setTextSize(25);
			if(ConfigureParameter.APP == "TRND_LABS"){
				cancleTextView.setTextColor(Color.WHITE);
				deleteTextView.setTextColor(Color.WHITE);
				checkAllTextView.setTextColor(Color.WHITE);

			}
		}
		// Registered for both layouts and unregistered in onDestroy, so check counting only works
		// while this activity exists.
		filter = new IntentFilter();
		filter.addAction("CHECKED_AMOUNT_CHANGED_ACTION");
		registerReceiver(CheckAmountChangedBoardcastReceiver, filter);
	}


	/**
	 * Starts LocalAlbumSelectActivity when the caller flag names it, otherwise
	 * AlbumSelectActivity, and finishes this screen.
	 */
	private void back(){
		if (returnActivityFlag.equals(LocalAlbumSelectActivity.ACTIVITY_FLAG)){
			StartIntent(VideoAlbumActivity.this, LocalAlbumSelectActivity.class);
		}else{
			StartIntent(VideoAlbumActivity.this, AlbumSelectActivity.class);
		}
	}
	/**组节点点击事件  */
	private class GroupClicked implements OnGroupClickListener {
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
									int groupPosition, long id) {
			// Returning true consumes the click, so groups cannot be collapsed and stay expanded
			// as onCreate left them.
			return true;
		}
	}
	/**子节点点击事件  */
	private class ChildClicked implements OnChildClickListener {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
			// Outside selection mode a tap opens the file; inside it the tap flips the check mark.
			if(!deleteFlag){
				// In this branch the local child hides the field of the same name; in the else
				// branch below, child is the field again.
				ChildHolder child = (ChildHolder) adapter.getChild(
						groupPosition, childPosition);
				final File file = child.file;
				if(!file.canRead()){   //没有读取权限
					new AlertDialog.Builder(VideoAlbumActivity.this).setTitle("Prompt").setMessage("No right")
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}})
							.show();
				}else if (file.isDirectory()) {
					// A directory has its .mp4 files merged into the current lists by initData.
					initData(file);
				}else{
					openFile(file);
				}
			}else{
				// The holder flag and its visible checkbox are flipped together so they agree;
				// checkedAmount is not changed here.
				boolean temp = child.get(groupPosition).get(childPosition).checked;
				child.get(groupPosition).get(childPosition).checked = !temp;
				child.get(groupPosition).get(childPosition).checkBox.setChecked(!temp);
			}
			return false;
		}
	}

	/**长按子节点事件  */
	private class ItemLongClicked implements OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
									   int position, long id) {
			// Long press deletes a single file only outside selection mode; returning true
			// consumes the press so no child click follows.
			if(!deleteFlag){
				int childPos = adapter.Lw_Get_Child(view);
				int groupPos = adapter.Lw_Get_Group(view);

				// A child position of -1 opens no dialog, while the media scan below is requested
				// either way.
				if (childPos != -1) {
					Delete_Dialog(childPos, groupPos);
				}
				updateMediaFile();
			}
			return true;
		}
	}



	private void Delete_Dialog(final int childlocation, final int grouplocation) {
		AlertDialog.Builder builder = new AlertDialog.Builder(VideoAlbumActivity.this);
		builder.setTitle("Prompt!")
				.setMessage(StringsFollowLanguage.getString(com.welterix.technology.gz_map_fpv.R.string.delete_file))
				.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The file is read before ChildDelete, because removing the holder shifts
						// later positions and may remove the whole group.
						final File file = ((ChildHolder) adapter.getChild(grouplocation, childlocation)).file;
						ChildDelete(grouplocation, childlocation);
						// Deletes the file and any same-named siblings with other video extensions
						// from storage.
						deleteAllTypeVideoFile(file.getAbsolutePath());
						adapter.notifyDataSetChanged();
					}
				}).
				setNegativeButton("Cancle", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}


	private void removeMutilDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(VideoAlbumActivity.this);
		builder.setTitle("Prompt!")
				.setMessage(StringsFollowLanguage.getString(com.welterix.technology.gz_map_fpv.R.string.delete_file))
				.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both loops remove through their iterators, so no list is changed behind
						// a running loop. groupPos is taken before the inner loop empties the
						// list, and days emptied earlier were already removed from both lists, so
						// it indexes the matching title.
						for (Iterator<List<ChildHolder>> list = child.iterator(); list.hasNext();) {
							List<ChildHolder> childList = list.next();
							int groupPos = child.indexOf(childList);
							for (Iterator<ChildHolder> it = childList.iterator(); it.hasNext();) {
								ChildHolder childHolder = it.next();
								if (childHolder.checked) {
									deleteAllTypeVideoFile(childHolder.file.getAbsolutePath());
									it.remove();
								}
							}
							if (childList.isEmpty()) {
								group.remove(groupPos);
								list.remove();
							}
						}
						if (group.size() == 0 && child.size() == 0){
							Toast.makeText(getApplicationContext(), "No File!", 2000).show();
							notice.setVisibility(View.VISIBLE);
						}
						// Every checked file is gone, so the count restarts at zero; selection
						// mode itself stays on.
						checkedAmount = 0;
						adapter.notifyDataSetChanged();
						updateMediaFile();
						setAmountText();
					}
				}).
				setNegativeButton("Cancle", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Asks the media scanner to rescan the video folder path, with no MIME types and no completion
	 * callback.
	 */
	private void updateMediaFile() {
		MediaScannerConnection.scanFile(this,
				new String[]{getMediaAbsolutePath()}, null, null);
	}

	private AlertDialog addToGalleryDialog;

	private void initView() {
		initData(new File(Environment.getExternalStorageDirectory().getPath()+"/WiFiUFO/UFO_Video/"));

		// Non-cancelable progress dialog that mAddToGalleryListener shows and dismisses while a
		// file is added to the gallery.
		addToGalleryDialog = new AlertDialog.Builder(this).setCancelable(false).
				setTitle("Add to Gallery").setView(new ProgressBar(this)).
				setIcon(android.R.drawable.ic_dialog_info).create();
	}

	private String getMediaAbsolutePath() {
		// File drops the trailing slash, so this yields the folder path without it, ending in
		// WiFiUFO/UFO_Video.
		return new File(Environment.getExternalStorageDirectory().getPath()+"/WiFiUFO/UFO_Video/").getPath();
	}

	/**
	 * Runs one command through su by writing it and then exit to the shell's input and waiting for
	 * the shell to end. Returns false only when an exception is thrown; the shell's exit code is
	 * not checked.
	 */
	public static boolean RootCommand(String command) {
		Process process = null;
		DataOutputStream os = null;
		try {
			process = Runtime.getRuntime().exec("su");

			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(command + "\n");
			os.writeBytes("exit\n");
			os.flush();
			process.waitFor();
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				// Errors while closing or destroying the process are printed, not thrown, so they
				// never change the result.
				process.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/** 初始化显示数据  */
	private void initData(File file) {
		// Keeps plain files whose path ends in .mp4 in any letter case; listFiles gives null when
		// the folder is missing or unreadable, and then nothing is added.
		final File[] videos = file.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return (pathname.isFile() && (pathname.getAbsolutePath()
						.toLowerCase().endsWith(".mp4")));
			}
		});
/** 视频  */
		if (videos != null && videos.length > 0) {
			for (File f : videos) {
				// java.sql.Date prints yyyy-mm-dd, so two files modified on the same day produce
				// equal titles and share one group.
				String day = new Date(f.lastModified()).toString();
				int groupIndex = group.indexOf(day);
				if (groupIndex == -1) {
					ChildHolder item = new ChildHolder();
					item.file = f;
					addInfo(day, item);
				}
			}
			// The adapter is rebuilt with the gallery listener after the day titles exist and
			// before the second pass fills each day through it.
			adapter = new FileAdapter(this, group, child,2);
			adapter.setAddToGalleryListener(mAddToGalleryListener);
			expandList.setAdapter(adapter);//更新列表

			// Second pass: each file's holder goes into the first group whose title equals its
			// day.
			for (File f : videos) {
				String day=new Date(f.lastModified()).toString();
				for (int gg = 0; gg < group.size(); gg++) {
					if (day.equals(group.get(gg))) {
						ChildHolder item = new ChildHolder();
						item.file = f;
						ChildAdd(gg, item);
						break;
					}
				}
			}
		}

		// Shows the empty notice when both lists hold nothing, including when the folder had no
		// videos.
		if(group.size()==0&&child.size()==0){
			notice.setVisibility(View.VISIBLE);
		}
	}


	private void openFile(final File file) {
		String path = file.getAbsolutePath();
		// .h264 recordings play in gxSelectUFOActivity, whose static fields are set before it
		// starts.
		if (path.toLowerCase().endsWith(".h264")) {
			Intent mainMedia = new Intent(this,gxSelectUFOActivity.class);
			mainMedia.putExtra(FILE_NAME_FLAG,file.getPath());
			gxSelectUFOActivity.apiInit(0);
			gxSelectUFOActivity.playRecFile = path;
			gxSelectUFOActivity.isPlayBack = 1;
			startActivity(mainMedia);
			return;
		}else if (path.toLowerCase().endsWith(".mp4")){
			// An .mp4 with a companion raw stream plays that stream in-app instead: /v/a.mp4 maps
			// to /v/a_fh.h264 by dropping the four-character extension.
			String FH264Path = path.substring(0, path.length() - 4) + "_fh.h264";
			if (new File(FH264Path).exists()){
				Intent mainMedia = new Intent(this,gxSelectUFOActivity.class);
				mainMedia.putExtra(FILE_NAME_FLAG,file.getPath());
				gxSelectUFOActivity.apiInit(0);
				gxSelectUFOActivity.playRecFile = FH264Path;
				gxSelectUFOActivity.isPlayBack = 1;
				startActivity(mainMedia);
				return;
			}
		}
		// Anything else goes to the system video viewer through a FileProvider URI whose authority
		// is the process name plus .fileprovider, with read access granted to the receiving app.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		/** 交给系统播放器打开  */
		Uri apkURI = FileProvider.getUriForFile(
				VideoAlbumActivity.this,
				getApplicationInfo().processName + ".fileprovider", file);

		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(apkURI, "video/*");
		startActivity(intent);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/** 返回键为4  */
		if (keyCode == KeyEvent.KEYCODE_BACK){
			// Back first leaves selection mode, resetting buttons, check marks and the count; only
			// a Back outside selection mode leaves the screen.
			if (deleteFlag){
				deleteFlag = false;
				if(ConfigureParameter.APP == "SM_UFO"){
					selectedAmountTextView.setVisibility(View.INVISIBLE);
					deleteImageView.setImageResource(R.drawable.remove);
				}else{
					if(ConfigureParameter.APP == "TRND_LABS"){
						deleteTextView.setTextColor(Color.WHITE);
					}else{
						deleteTextView.setTextColor(Color.BLUE);
					}
					deleteTextView.setText(StringsFollowLanguage.getString(com.welterix.technology.gz_map_fpv.R.string.select_string));
					cancleTextView.setText(StringsFollowLanguage.getString(com.welterix.technology.gz_map_fpv.R.string.back_string));
					checkAllTextView.setVisibility(android.widget.Button.INVISIBLE);
					allCheckFlag = false;
				}

				for (int i = 0; i < child.size(); i++) {
					List<ChildHolder> childList = child.get(i);
					for (int j = 0; j < childList.size(); j++) {
						childList.get(j).checkBoxVisibility = View.GONE;
						childList.get(j).checked = false;
					}
				}
				checkedAmount = 0;
				adapter.notifyDataSetChanged();
			}else{
				back();
			}
		}
		// Back is consumed here; other keys get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	private void StartIntent(Context context, Class<?> cls) {

		startActivity(new Intent(context, cls));
		// Finishing means this screen is not left on the back stack under the one just started.
		finish();

	}
	private MySharedPreferences preferenceServer = null;
	/**
	 * Static, so it outlives this instance and carries the caller flag into later launches that
	 * pass none.
	 */
	private static String returnActivityFlag = "";
	private RelativeLayout topRelativeLayout = null;
	private TextView borderTextView = null;
	private TextView cancleTextView = null;
	private TextView deleteTextView = null;
	private TextView checkAllTextView = null;
	private ImageView cancleImageView = null;
	private ImageView deleteImageView = null;
	private TextView selectedAmountTextView = null;
	private int Width = 0;
	private int Height = 0;
	private TextView notice=null;
	/**
	 * True while in selection mode, where child taps check items and the delete button deletes.
	 */
	private boolean deleteFlag = false;
	/**
	 * Number of checked items shown on the buttons; the broadcast receiver raises and lowers it,
	 * and select-all and the reset paths set it directly.
	 */
	private int checkedAmount = 0;
	private String getDeleteText(){
		String temp = null;
		// The first call's result is discarded; the text is built on the next line, so a count of
		// 3 gives the delete label followed by (3).
		StringsFollowLanguage.getString(com.welterix.technology.gz_map_fpv.R.string.delete_string);
		temp = StringsFollowLanguage.getString(com.welterix.technology.gz_map_fpv.R.string.delete_string)+"("+checkedAmount+")";
		return temp;
	};

	/**
	 * Toggled by the select-all button; the cancel and Back paths clear it.
	 */
	private boolean allCheckFlag = false;
	/**
	 * SM_UFO cancel button: leaves selection mode, hiding the count and clearing every check, or
	 * goes back when not selecting.
	 */
	private View.OnClickListener cancleImageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (deleteFlag){
				deleteFlag = false;
				selectedAmountTextView.setVisibility(View.GONE);
				deleteImageView.setImageResource(R.drawable.remove);
				for (int i = 0; i < child.size(); i++) {
					List<ChildHolder> childList = child.get(i);
					for (int j = 0; j < childList.size(); j++) {
						childList.get(j).checkBoxVisibility = View.GONE;
						childList.get(j).checked = false;
					}
				}
				checkedAmount = 0;
				adapter.notifyDataSetChanged();
			}else{
				back();
			}
		}
	};

	/**
	 * SM_UFO delete button: the first tap enters selection mode and shows every checkbox; later
	 * taps open the bulk delete dialog once something is checked.
	 */
	private View.OnClickListener deleteImageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (deleteFlag){
				if (checkedAmount == 0){
					Toast.makeText(getApplicationContext(), "Please select media!", Toast.LENGTH_SHORT).show();
				}else{
					removeMutilDialog();
				}
			}else{
				deleteFlag = true;
				selectedAmountTextView.setText(""+checkedAmount);
				selectedAmountTextView.setVisibility(View.VISIBLE);
				deleteImageView.setImageResource(R.drawable.removeen);
				for (int i = 0; i < child.size(); i++) {
					List<ChildHolder> childList = child.get(i);
					for (int j = 0; j < childList.size(); j++) {
						childList.get(j).checkBoxVisibility = View.VISIBLE;
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Text-layout cancel button, resetting the same state as Back in onKeyDown for this layout.
	 */
	private View.OnClickListener cancleOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (deleteFlag){
				deleteFlag = false;

				if(ConfigureParameter.APP == "TRND_LABS"){
					deleteTextView.setTextColor(Color.WHITE);
				}else{
					deleteTextView.setTextColor(Color.BLUE);
				}

				deleteTextView.setText(StringsFollowLanguage.getString(com.welterix.technology.gz_map_fpv.R.string.select_string));
				cancleTextView.setText(StringsFollowLanguage.getString(com.welterix.technology.gz_map_fpv.R.string.back_string));
				checkAllTextView.setVisibility(android.widget.Button.INVISIBLE);
				allCheckFlag = false;
				for (int i = 0; i < child.size(); i++) {
					List<ChildHolder> childList = child.get(i);
					for (int j = 0; j < childList.size(); j++) {
						childList.get(j).checkBoxVisibility = View.GONE;
						childList.get(j).checked = false;
					}
				}
				checkedAmount = 0;
				adapter.notifyDataSetChanged();
			}else{
				back();
			}
		}
	};

	private View.OnClickListener deleteOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Select-all is shown on every tap of this button, in or out of selection mode.
			checkAllTextView.setVisibility(android.widget.Button.VISIBLE);
			if (deleteFlag){
				if (checkedAmount == 0){
					Toast.makeText(getApplicationContext(), "Please select video!", Toast.LENGTH_SHORT).show();
				}else{
					removeMutilDialog();
					// Cleared as soon as the dialog opens, whether the user then confirms or
					// cancels.
					allCheckFlag = false;
				}
			}else{
				// Entering selection mode turns the button red with the running count and makes
				// every checkbox visible.
				deleteFlag = true;
				deleteTextView.setTextColor(Color.RED);
				deleteTextView.setText(getDeleteText());
				cancleTextView.setText(StringsFollowLanguage.getString(com.welterix.technology.gz_map_fpv.R.string.cancel_string));
				for (int i = 0; i < child.size(); i++) {
					List<ChildHolder> childList = child.get(i);
					for (int j = 0; j < childList.size(); j++) {
						childList.get(j).checkBoxVisibility = View.VISIBLE;
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	};

	private View.OnClickListener checkAllOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Select-all recounts from zero: marking all sets the count to the total, so days of 2
			// and 3 files give 5, and unmarking leaves it at 0. The label and adapter refresh run
			// once per group, so with no groups the label is left unchanged.
			checkedAmount = 0;
			allCheckFlag = !allCheckFlag;
			if (allCheckFlag){
				for (int i = 0; i < child.size(); i++) {
					List<ChildHolder> childList = child.get(i);
					for (int j = 0; j < childList.size(); j++) {
						childList.get(j).checked = true;
						checkedAmount++;
					}
					deleteTextView.setText(getDeleteText());
					adapter.notifyDataSetChanged();
				}
			}else{
				for (int i = 0; i < child.size(); i++) {
					List<ChildHolder> childList = child.get(i);
					for (int j = 0; j < childList.size(); j++) {
						childList.get(j).checked = false;
					}
					deleteTextView.setText(getDeleteText());
					adapter.notifyDataSetChanged();
				}
			}
		}
	};

	private FileAdapter.AddToGalleryListener mAddToGalleryListener = new FileAdapter.AddToGalleryListener() {

		@Override
		public void onAddStart() {
			// Both callbacks post to mHandler, so the dialog and toasts run on the UI thread
			// whatever thread the adapter reports from.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					addToGalleryDialog.show();
				}
			});
		}

		@Override
		public void onAdding() {
		}

		@Override
		public void onAddFinish(final boolean result,String filePath) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					addToGalleryDialog.dismiss();
					if (result){
						Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(getApplicationContext(), "Fail", Toast.LENGTH_SHORT).show();
					}
					// Redraws the rows after the add finishes, whether it succeeded or failed.
					adapter.notifyDataSetChanged();
				}
			});
		}
	};

	/**
	 * Menu.FIRST is 1, so these are 1 and 2.
	 */
	public static final int MENU_ADD = Menu.FIRST;
	public static final int MENU_DELETE = Menu.FIRST + 1;
	public BroadcastReceiver CheckAmountChangedBoardcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only MEDIA_TYPE items change the count: +1 for a check, -1 otherwise, with
			// CHECKED_CHANGED defaulting to false. The label is refreshed for any broadcast
			// received.
			if (intent.getAction().equals("CHECKED_AMOUNT_CHANGED_ACTION")) {
				if (intent.getStringExtra("ITEM_TYPE").equals("MEDIA_TYPE")) {
					if (intent.getBooleanExtra("CHECKED_CHANGED", false)){
						checkedAmount++;
					}else{
						checkedAmount--;
					}
				}
			}
			setAmountText();
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call at the end of onCreate.
		unregisterReceiver(CheckAmountChangedBoardcastReceiver);
	}


	/**
	 * Sends the media-scanner broadcast for a path as a file URI; unlike updateMediaFile, the
	 * caller supplies the context and the path.
	 */
	public void scanDirAsync(Context ctx, String dir) {
		Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		scanIntent.setData(Uri.fromFile(new File(dir)));
		ctx.sendBroadcast(scanIntent);
	}

	public boolean getDeleteFlag(){
		return deleteFlag;
	}

	/**
	 * SM_UFO shows the bare count in its label; the text layout shows it inside the delete button
	 * text.
	 */
	private void setAmountText(){
		if(ConfigureParameter.APP == "SM_UFO"){
			selectedAmountTextView.setText(""+checkedAmount);
		}else{
			deleteTextView.setText(getDeleteText());
		}
	}

	private void deleteAllTypeVideoFile(String baseUrl){
		// The prefix keeps everything up to and including the last dot, so /v/a.mp4 gives /v/a.
		// and each of a.MP4, a.mp4, a.AVI, a.avi, a.H264 and a.h264 is deleted if present.
		String originalUrl = baseUrl.substring(0, baseUrl.lastIndexOf(".")+1);
		File file1 = new File(originalUrl+"MP4");
		if(file1!=null&&file1.exists()){
			file1.delete();
		}
		File file2 = new File(originalUrl+"mp4");
		if(file2!=null&&file2.exists()){
			file2.delete();
		}
		File file3 = new File(originalUrl+"AVI");
		if(file3!=null&&file3.exists()){
			file3.delete();
		}
		File file4 = new File(originalUrl+"avi");
		if(file4!=null&&file4.exists()){
			file4.delete();
		}
		File file5 = new File(originalUrl+"H264");
		if(file5!=null&&file5.exists()){
			file5.delete();
		}
		File file7 = new File(originalUrl+"h264");
		if(file7!=null&&file7.exists()){
			file7.delete();
		}
	}
}

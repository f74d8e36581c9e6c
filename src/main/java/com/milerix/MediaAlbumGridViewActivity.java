/*
 * Shows the media files of one directory as a grid of square thumbnails and lets the user open,
 * select, delete or hand files to the system media scanner. onCreate reads the directory and the
 * screen to return to from the intent into static fields, measures the screen, clears Glide
 * caches, lists .jpg/.avi/.mp4 files into mData and then wires the buttons. mData, a list of Bean
 * items, is the shared state: the grid adapter draws from it, the select, select-all and discard
 * buttons change it, and the download button reads its selected entries. Select mode is held in
 * the selected state of the select button, which the other handlers check before acting.
 */
package com.milerix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welterix.technology.gz_map_fpv.R;
import com.util.MyProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地相册界面
 * 可以选择本地内存中的 media：jpg/avi/mp4 来删除/播放查看（jpg：picture view; avi：fpv gl_view; mp4:视频播放器）
 * <p>
 * 缩略图的展示由 Glide 提供
 */
public class MediaAlbumGridViewActivity extends Activity {

    /**
     * Intent extra key carrying the directory to list; a missing or empty value keeps the previous
     * filePath.
     */
    public final static String FILE_PATH_FLAG = "FILE_PATH_FLAG";
    /**
     * Identifies this screen: sent to PictureViewActivity as this screen's flag, and used as the
     * extra key that names the screen Back should return to.
     */
    public final static String ACTIVITY_FLAG = "MediaAlbumGridViewActivity";
    private GridView mGridView;
    private List<Bean> mData;
    private Adapter mAdapter;
    private ImageButton mAblum_select;
    /**
     * Thumbnail edge in pixels, set in onCreate to a sixth of the screen width, e.g. 1080 / 6 =
     * 180.
     */
    private int mPictureSize = 0;
    private int width;
    private int height;
    private float density;
    private int densityDpi;
    /**
     * Static so that a later launch whose intent lacks the path, such as the return from
     * PictureViewActivity, still lists the same directory.
     */
    public static String filePath = "";
    private static String returnActivityFlag = "";

    private ImageView albumsDownload;

    int number;

    private MyProgressBar myProgressBar;

    private String testUrl = "http://upload-images.jianshu.io/upload_images/531570-eac4c042ab9aeef6.png?imageMogr2/auto-orient/strip%7CimageView2/2/w/1240/format/jpg";//测试url

    private final int MAX_PROGRESS = 100;
    /**
     * Delay between progress bar steps for the download button, chosen in initViewLogic from the
     * directory path.
     */
    private ALBUM_TYPE_DOWNLOAD_INTERVAL interval;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.media_scanner_gridview);

        String inputPath = getIntent().getStringExtra(FILE_PATH_FLAG);
        // A missing or empty extra leaves filePath as it was from the earlier visit.
        if (inputPath != null && !inputPath.equals(""))
            filePath = inputPath;
        // Static as well: PictureViewActivity comes back with no extras.
        String flag = getIntent().getStringExtra(ACTIVITY_FLAG);
        returnActivityFlag = flag == null ? returnActivityFlag : flag;

        // Must run before mPictureSize is computed, since width is zero until the display metrics
        // are read.
        initPixels();

        glideClear();
        mPictureSize = width / 6;
        // initData needs filePath set first; initViewLogic then binds the adapter to the list that
        // initData built.
        initData();
        initViewLogic();
    }

    /**
     * 缓存清除
     */
    private void glideClear() {
        // The memory cache is cleared on the main thread; Glide requires clearDiskCache to run off
        // the main thread, hence the separate thread.
        Glide.get(this).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(MediaAlbumGridViewActivity.this).clearDiskCache();
            }
        }).start();
    }


    /**
     * Starts a media-scanner pass over the selected files and runs a timed progress bar; the
     * button stays unclickable until the bar finishes or an early return re-enables it.
     */
    private View.OnClickListener downloadOnclickClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Disabled first so repeated taps cannot start several scans and several progress
            // handlers at once.
            albumsDownload.setClickable(false);
            /*********** download method and process **************/
            if (!mAblum_select.isSelected()) {//step.0-> must be in select mode
                Toast.makeText(MediaAlbumGridViewActivity.this, "Please select", Toast.LENGTH_SHORT).show();
                albumsDownload.setClickable(true);
                return;
            }


            // The number of selected items becomes the number of steps the progress bar takes.
            int needCount = 0;
            for (Bean bean : mData) {
                if (bean.isSelected())
                    needCount++;
            }
            if (needCount == 0) {
                Toast.makeText(MediaAlbumGridViewActivity.this, "Please select", Toast.LENGTH_SHORT).show();
                albumsDownload.setClickable(true);
                return;
            }


            // The message carries the whole progress state: arg1 is the total steps, arg2 the
            // current step from 0, what the bar maximum and obj the bar itself.
            Message message = Message.obtain();
            message.arg1 = needCount;
            message.arg2 = 0;
            message.what = MAX_PROGRESS;
            message.obj = myProgressBar;
            // Progress is paced by the handler's timer, one step per interval, not by the scanner
            // finishing.
            new DownloadProgressHandler(interval.getInterval()).sendMessage(message);


            //step1 -> start background thread to make media scanner work!!!!
            new MediaScanThread().start();

            //step2 -> progress bar show
            myProgressBar.setVisibility(View.VISIBLE);


        }
    };


    /**
     * Binds the grid and all buttons; it must run after initData because the adapter and every
     * listener read mData.
     */
    private void initViewLogic() {
        mGridView = findViewById(R.id.mGridView);
        mAdapter = new Adapter();
        mGridView.setAdapter(mAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position indexes mData directly, matching how the adapter's getItem
                // and getItemId use the same index.
                Bean bean = mData.get(i);

                // In select mode a tap toggles the item and updates its tag view in place without
                // a full redraw; otherwise it opens the file.
                if (mAblum_select.isSelected()) { // 是否处于选择模式
                    bean.setSelected(!bean.isSelected());
                    ImageView selectedTag = view.findViewById(R.id.mIVselectedTag_gridView);
                    selectedTag.setSelected(bean.isSelected());

                } else {
                    playMedia(bean.filePath);
                }
                number++;

            }
        });


        final ImageButton mAblum_all = findViewById(R.id.album_all);
        mAblum_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // selectedAll flips on each tap; in select mode every Bean is set to match, and
                // notifyDataSetChanged then redraws each cell's tag from its Bean.
                selectedAll = !selectedAll;
                if (selectedAll) {
                    for (int i = 0; i < mData.size(); i++) {
                        Bean bean = mData.get(i);
                        if (mAblum_select.isSelected()) { // 是否处于选择模式
                            bean.setSelected(true);
                            ImageView selectedTag = findViewById(R.id.mIVselectedTag_gridView);
                            selectedTag.setSelected(bean.isSelected());
                        } else {
                            playMedia(bean.filePath);
                        }
                    }
                    mAblum_all.setImageResource(test.leo.com.resource_module.R.drawable.allen);
                } else {
                    mAblum_all.setImageResource(test.leo.com.resource_module.R.drawable.all);
                    for (int i = 0; i < mData.size(); i++) {
                        Bean bean = mData.get(i);
                        if (mAblum_select.isSelected()) { // 是否处于选择模式
                            bean.setSelected(false);
                            ImageView selectedTag = findViewById(R.id.mIVselectedTag_gridView);
                            selectedTag.setSelected(bean.isSelected());
                        } else {
                            playMedia(bean.filePath);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });


        mAblum_select = findViewById(R.id.album_select);
        mAblum_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entering select mode shows the select-all button and leaving hides it; either
                // way every selection and the select-all toggle are cleared, and the redraw shows
                // or hides the tag on each cell.
                boolean isSelected = mAblum_select.isSelected();
                selectedAll = false;
                mAblum_all.setImageResource(test.leo.com.resource_module.R.drawable.all);
                if (isSelected) {
                    mAblum_all.setVisibility(View.INVISIBLE);
                } else {
                    mAblum_all.setVisibility(View.VISIBLE);
                }
                for (Bean bean : mData) {
                    bean.setSelected(false);
                }
                mAblum_select.setSelected(!isSelected);
                mAdapter.notifyDataSetChanged();
            }
        });


        ImageButton takeAction_photo = findViewById(R.id.album_takeAction_photo);
        // Directories under the photo path step the progress bar every 1000 ms per file; all
        // others every 2000 ms.
        if (filePath.contains("/WiFiUFO/UFO_Photo/")) {
            interval = ALBUM_TYPE_DOWNLOAD_INTERVAL.PHOTO;
            takeAction_photo.setImageResource(test.leo.com.resource_module.R.drawable.cameradis);
        } else {
            interval = ALBUM_TYPE_DOWNLOAD_INTERVAL.VIDEO;
            takeAction_photo.setImageResource(test.leo.com.resource_module.R.drawable.videodis);
        }


        ImageButton mAblum_discard = findViewById(R.id.ablum_discard);
        mAblum_discard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion acts only in select mode.
                if (!mAblum_select.isSelected()) {
                    return;
                }
                // Items are removed while walking by index: after a removal both i and j drop by
                // one, so the item that slid into slot i is not skipped and the bound matches the
                // shorter list. E.g. [a*, b*, c]: a is removed at i=0, the loop returns to i=0, b
                // is removed, then c is kept.
                for (int i = 0, j = mData.size(); i < j; i++) {
                    Bean bean = mData.get(i);
                    if (bean.isSelected()) {
                        String path = bean.getFilePath();
                        File file = new File(path);
                        mData.remove(bean);
                        // The item has already left the list, so the result of the delete is only
                        // logged.
                        boolean success = file.delete();
                        if(success){
                            Log.e("test pic path",path);
                            Log.e("test del",""+success);
                        }else {
                            Log.e("test del",""+path);
                        }
                        i--;
                        j--;
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        ImageButton backForward = findViewById(R.id.album_backForward);
        backForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });

        albumsDownload = findViewById(R.id.albums_download);
        albumsDownload.setOnClickListener(downloadOnclickClickListener);
        myProgressBar = findViewById(R.id.progress_bar_download);
        myProgressBar.setMax(MAX_PROGRESS);



    }

    boolean selectedAll = false;

    /**
     * Advances the bar one step per message and posts a copy of the message back to itself until
     * arg2 passes arg1.
     */
    @SuppressLint("HandlerLeak")
    private class DownloadProgressHandler extends Handler {

        DownloadProgressHandler(long interval) {
            this.interval = interval;
        }

        /**
         * Delay before the next step; it becomes 300 ms once the last step is drawn, so the full
         * bar shows briefly before hiding.
         */
        long interval;

        @Override
        public void handleMessage(Message msg) {
            if (!(msg.obj instanceof ProgressBar)) {
                return;
            }
            ProgressBar bar = (ProgressBar) msg.obj;
            // Example with 2 selected photos at 1000 ms: the bar draws 0, 50 and 100 at 0, 1000
            // and 2000 ms; 300 ms later arg2 is 3 > 2, so the bar hides, resets and the download
            // button is clickable again.
            if (msg.arg2 > msg.arg1) {
                bar.setVisibility(View.INVISIBLE);
                bar.setProgress(0);
                albumsDownload.setClickable(true);
            } else {
                // Integer division, e.g. 100 * 1 / 3 = 33.
                bar.setProgress(msg.what * msg.arg2 / msg.arg1);
                msg.arg2++;

                if(msg.arg2>msg.arg1){
                    interval=300;
                }

                // Message.obtain(msg) copies what, arg1, arg2 and obj, because a message being
                // handled cannot be sent again; the copy carries the incremented arg2.
                sendMessageDelayed(Message.obtain(msg), interval);
            }
        }
    }

    /**
     * Progress step time in milliseconds for each album type.
     */
    private enum ALBUM_TYPE_DOWNLOAD_INTERVAL {
        PHOTO(1000), VIDEO(2000);
        private long interval;

        ALBUM_TYPE_DOWNLOAD_INTERVAL(long interval) {
            this.interval = interval;
        }

        public long getInterval() {
            return interval;
        }
    }


    /**
     * Hands the selected files to the system media scanner.
     */
    private class MediaScanThread extends Thread {
        @Override
        public void run() {
            // Each selected path is scanned in its own call with no MIME type and no completion
            // callback, so nothing reports back when scanning ends.
            for (Bean bean : mData) {
                if (bean.isSelected()) {
                    MediaScannerConnection.scanFile(MediaAlbumGridViewActivity.this, new String[]{bean.getFilePath()}, null, null);
                }
            }

        }
    }


    /**
     * Rebuilds mData from the files directly inside filePath; an empty filePath leaves the list
     * empty.
     */
    private void initData() {
        mData = new ArrayList<>();
        if (filePath != null && !filePath.equals("")) {
            File photoDir = new File(filePath);
            // Exists ?
            if (!photoDir.isDirectory()) {
                // A missing directory is created; if listing still fails, listFiles returns null
                // and the list stays empty.
                photoDir.mkdirs();
            }
            Log.e("test", filePath);
            File[] photos = photoDir.listFiles();
            if (photos == null)
                return;
            String imgPath;
            for (File file : photos) {
                imgPath = file.getAbsolutePath();

                // The suffix test is case-sensitive, so 'clip.MP4' is skipped; order follows
                // listFiles, which promises no sorting.
                if (imgPath.endsWith(".jpg") || imgPath.endsWith(".avi") || imgPath.endsWith(".mp4")) {

                    mData.add(new Bean(imgPath, false));

                } else {
                    continue;
                }
            }
        } else {
            return;
        }
    }

    /**
     * Reads the display size in pixels; of these values only width is read elsewhere here, for the
     * thumbnail size.
     */
    private void initPixels() {

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        density = metrics.density;
        densityDpi = metrics.densityDpi;
    }

    /**
     * Reads straight from mData, so notifyDataSetChanged must follow any change to the list to
     * keep the count and cells in step.
     */
    class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int i) {
            return mData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Cells are recycled: a new cell is inflated once with its child views cached in a
            // ViewHolder tag, and later reuses read the tag.
            if (view == null) {
                view = View.inflate(MediaAlbumGridViewActivity.this, R.layout.media_scanner_gridview_item, null);
                holder = new ViewHolder();
                holder.mImageView = view.findViewById(R.id.mIV_gridview);
                holder.mSelectedTagView = view.findViewById(R.id.mIVselectedTag_gridView);
                holder.playVideoButton = view.findViewById(R.id.video_play_button);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            Bean bean = mData.get(i);
            Log.e("testfdsfds", bean.getFilePath());
            // Loads a square, centre-cropped thumbnail of mPictureSize from the local file for
            // images and videos alike; into() on a recycled view replaces that view's earlier
            // load.
            Glide.with(MediaAlbumGridViewActivity.this)
                    .load(Uri.fromFile(new File(bean.getFilePath())))
                    .placeholder(test.leo.com.resource_module.R.drawable.ic_launcher) // 使用占位符ImageView
                    .centerCrop()
                    .crossFade() // 将以淡入淡出的方式显示缩略图
                    .override(mPictureSize, mPictureSize) // 缩略图尺寸
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)// 开启磁盘缓存，只缓存转换后的结果
                    .into(holder.mImageView);

            // Tags show only in select mode; their selected state is set on every bind, so
            // recycled cells never keep another item's state.
            if (mAblum_select.isSelected()) {
                holder.mSelectedTagView.setVisibility(View.VISIBLE);
            } else {
                holder.mSelectedTagView.setVisibility(View.INVISIBLE);
            }
            holder.mSelectedTagView.setSelected(bean.isSelected());

            String path = bean.filePath;
            // The play overlay marks video files; .jpg cells hide it with GONE.
            if (path.endsWith(".avi") || path.endsWith(".mp4")) {
                holder.playVideoButton.setVisibility(View.VISIBLE);
            } else {
                holder.playVideoButton.setVisibility(View.GONE);
            }

            return view;
        }


    }


    /**
     * Caches one cell's child views so getView skips repeated lookups.
     */
    class ViewHolder {
        public ImageView mImageView;
        public ImageView mSelectedTagView;
        public ImageView playVideoButton;
    }

    /**
     * One listed file: its absolute path and whether it is selected. Selection lives here rather
     * than in the views, so it survives cell recycling.
     */
    class Bean {
        public String getFilePath() {
            return filePath;
        }

        public void setPicture(String picture) {
            this.filePath = picture;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        private String filePath;
        private boolean isSelected;

        public Bean(String picture, boolean isSelected) {
            this.filePath = picture;
            this.isSelected = isSelected;
        }
    }


    /**
     * The back key takes the same route as the on-screen back button before the default handling
     * runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                back();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back opens the album chooser this screen came from explicitly and closes this screen, with a
     * left-to-right transition.
     */
    private void back() {
        // Goes to LocalAlbumSelectActivity only when the remembered flag equals its ACTIVITY_FLAG;
        // any other flag goes to AlbumSelectActivity.
        Intent bk = new Intent(this, LocalAlbumSelectActivity.ACTIVITY_FLAG.equals(returnActivityFlag)
                ? LocalAlbumSelectActivity.class : AlbumSelectActivity.class);
        startActivity(bk);
        overridePendingTransition(R.anim.enter_left_to_right, R.anim.exit_left_to_right);
        finish();
    }

    /**
     * Opens a file by its suffix; a path with any other suffix does nothing.
     */
    private void playMedia(String filePath) {
        if (filePath.endsWith(".avi")) {

            // An .avi with a matching .h264 file beside it opens gxSelectUFOActivity, whose static
            // fields are set before the start. replace swaps every '.avi' in the path, e.g.
            // /v/a.avi becomes /v/a.h264.
            String h264Path = filePath.replace(".avi", ".h264");
            if (new File(h264Path).exists()) {

                Intent intent = new Intent(MediaAlbumGridViewActivity.this, gxSelectUFOActivity.class);
                gxSelectUFOActivity.apiInit(0);

                gxSelectUFOActivity.playRecFile = h264Path;
                gxSelectUFOActivity.isPlayBack = 1;
                startActivity(intent);

            } else {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("file://" + filePath), "video/*"); //Android外部存储设备对应的目录可通过Environment.getExternalStorageDirectory().toString()得到）
                startActivity(intent);
            }


        } else if (filePath.endsWith(".mp4")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + filePath), "video/*"); //Android外部存储设备对应的目录可通过Environment.getExternalStorageDirectory().toString()得到）
            startActivity(intent);
        } else if (filePath.endsWith(".jpg")) {
            Intent intent = new Intent(MediaAlbumGridViewActivity.this, PictureViewActivity.class);
            intent.putExtra("SELECTED_IMAGE_PATH_FLAG", filePath);
            intent.putExtra(PictureViewActivity.ACTIVITY_FLAG, ACTIVITY_FLAG);
            startActivity(intent);
            // This screen closes when a picture opens; it is later relaunched without the path
            // extra, which is why filePath is static.
            finish();
        }
    }
}

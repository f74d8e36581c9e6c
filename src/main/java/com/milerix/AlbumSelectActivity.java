/*
 * Lets the user pick a video, photo or remote video album, and chooses the screen to return to.
 * onCreate sets up a full-screen window and copies the stored SD state into the static
 * initSDState. init then uses that value to show or hide the SD record view. Every navigation
 * method starts its target activity and finishes this one. back reads the "index" value in the
 * "save" preferences to choose between the home and map screens.
 */
package com.milerix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.util.WiFiHandler;
import com.welterix.technolog.activity.MapControlActivity;
import com.welterix.technology.gz_map_fpv.R;

public class AlbumSelectActivity extends Activity {
    public static final String ACTIVITY_FLAG = "AlbumSelectActivity";
    public static final String SD_STATU_FLAG = "SD_STATU_FLAG";
    /**
     * Static, so the last accepted SD state carries over to later instances of this activity; 4
     * remains until a stored value other than NO_EXTRA_DATA_FLAG replaces it.
     */
    public static int initSDState = 4;

    private View SDRecordOperate = null;

    private final int NO_EXTRA_DATA_FLAG = 888;
    private int language = -1;
    private View connectionPrompt;
    private boolean isConnectionAvailable = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //无title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // These window settings come before setContentView, because requestWindowFeature above has
        // to be called before any content is set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //设置屏幕永久点亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 888 means no stored SD state, so the previous value is kept
        int sdStatus = MySharedPreferences2.getInstance().getSDStatus("SD_STATUS", 0);
        if (sdStatus != NO_EXTRA_DATA_FLAG) {
            initSDState = sdStatus;
        }
        setContentView(R.layout.activity_album_select);

        language = new MySharedPreferences(this.getApplicationContext()).getLanguageSwitch();

        //control init
        init();
    }

    private void init() {

        // The visibility below depends on initSDState, so onCreate must update that value before
        // calling init.
        SDRecordOperate = findViewById(test.leo.com.resource_module.R.id.lw_list_media_anyka);
        // 2: SD card present
        if (initSDState == 2) {
            SDRecordOperate.setVisibility(View.VISIBLE);
        } else {
            SDRecordOperate.setVisibility(View.GONE);
        }
        connectionPrompt = findViewById(test.leo.com.resource_module.R.id.connection_prompt);
    }

    /**
     * 远程相册
     *
     * @param view
     */
    public void toRemoteVideoAlbum(View view) {
        // Finishing here removes the album chooser from the back stack, as StartIntent does for
        // the other targets.
        startActivity(new Intent(this, RemoteVideoListActivity.class));
        finish();
    }

    public void back(View view) {
        // A saved index of 2 is reset to 0 before HomeActivity opens; any other value, including
        // the default 0, leads to the map control screen. commit writes synchronously, so the
        // reset is stored before the next screen starts.
        if (readSavedIndex() == 2) {
            SharedPreferences.Editor editor = getSharedPreferences("save", MODE_PRIVATE).edit();
            editor.putInt("index", 0);
            editor.commit();
            StartIntent(this, HomeActivity.class, null);
        } else {
            StartIntent(this, MapControlActivity.class, null);
        }
        this.finish();
    }

    /**
     * 视频文件查看
     *
     * @param view
     */
    public void toVideoAlbum(View view) {
        if(!isAlbumsAvailable()){
            return;
        }
        StartIntent(this, VideoAlbumActivity.class, null);
    }

    /**
     * 图片查看
     *
     * @param view
     */
    public void toPhotoAlbum(View view) {
        if(!isAlbumsAvailable()){
            return;
        }
        Bundle b = new Bundle();
        b.putString(MediaAlbumGridViewActivity.ACTIVITY_FLAG, ACTIVITY_FLAG);
        // The photo folder is the external storage root path followed by WiFiHandler.photoPath.
        b.putString(MediaAlbumGridViewActivity.FILE_PATH_FLAG, Environment.getExternalStorageDirectory().getPath() + WiFiHandler.photoPath);
        StartIntent(this, MediaAlbumGridViewActivity.class, b);
    }

    private boolean isAlbumsAvailable() {
        return true;
    }

    @Override
    public void onBackPressed() {
        back(null);
        super.onBackPressed();
    }

    /**
     * Extras are attached only when a bundle is given. This activity always finishes after the
     * start, so each navigation replaces this screen rather than stacking on it.
     */
    private void StartIntent(Context context, Class<?> cls, Bundle b) {
        Intent iq = new Intent(context, cls);
        if (b != null) {
            iq.putExtras(b);
        }
        startActivity(iq);
        finish();
    }

    /**
     * Returns 0 when nothing has been saved yet, and back then opens the map control screen.
     */
    private int readSavedIndex() {
        SharedPreferences sp = getSharedPreferences("save",
                MODE_PRIVATE);
        return sp.getInt("index", 0);
    }

}

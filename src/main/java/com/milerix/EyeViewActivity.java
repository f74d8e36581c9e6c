/*
 * Shows the live camera view on a full-screen OpenGL surface, with a normal/360 view toggle and
 * photo and video capture through the shared GXWiFiManager instance. eyeviewInit places the GL
 * surface behind the layout's controls and marks eye view as enabled in gxSelectUFOActivity; back
 * clears that mark. record toggles between starting and stopping capture. After a stop, the record
 * button stays loading and unclickable until the callback registered in onResume reports
 * onRecordFinish. RecordTimeDisplayHandler updates the elapsed mm:ss once a second while
 * isLocalRecording is true.
 */
package com.milerix;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.opengles.GLFrameRenderer;
import com.android.opengles.GLFrameSurface;
import com.welterix.technology.gz_map_fpv.R;
import com.bellaRex.GXWiFiManager;
import com.gx_toy.media.Media;
import com.util.LoadingButton;
import com.util.WiFiHandler;
import com.util.language.StringsFollowLanguage;
import com.zhy.utils.L;
import com.zhy.utils.T;

public class EyeViewActivity extends Activity {
    private final String TAG = EyeViewActivity.class.getSimpleName();
    private GXWiFiManager mGXWiFiManager = GXWiFiManager.getInstance();

    private GLFrameSurface glSurface;
    public GLFrameRenderer mFrameRender;

    private LoadingButton recordIV;
    private TextView recordTimeTV;
    /**
     * isLocalRecording drives the record toggle and the timer. isSDRecording records whether SD
     * recording was started, so a stop only ends SD recording in that case.
     */
    private boolean isLocalRecording;
    private boolean isSDRecording;

    private Media takePhotoSound;

    /**
     * Created with the activity on the main thread; it posts callback results back onto that
     * thread so they can touch views.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_eyeview);

        eyeviewInit();
    }

    private void eyeviewInit() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        FrameLayout frameLayout;

        frameLayout = findViewById(android.R.id.content);
        FrameLayout.LayoutParams frameLayout_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        glSurface = new GLFrameSurface(this);
        // The OpenGL ES 2 context is requested before the renderer is attached.
        glSurface.setEGLContextClientVersion(2);
        mFrameRender = new GLFrameRenderer(this, glSurface, dm);
        glSurface.setRenderer(mFrameRender);
        // Index 0 puts the surface under the views inflated from the layout, so the controls draw
        // on top.
        frameLayout.addView(glSurface, 0);

        gxSelectUFOActivity.setEyeviewEnable(true);

        // The highlighted button follows the renderer's current mode: the normal button when
        // isMaxZDepth is true, the 360 button otherwise.
        if (mFrameRender.isMaxZDepth()) {
            findViewById(R.id.playback_normal).setBackgroundResource(R.color.eyeview_text_background_color);
            findViewById(R.id.playback_360).setBackgroundColor(Color.TRANSPARENT);
        } else {
            findViewById(R.id.playback_normal).setBackgroundColor(Color.TRANSPARENT);
            findViewById(R.id.playback_360).setBackgroundResource(R.color.eyeview_text_background_color);
        }

        recordIV = findViewById(R.id.eyeview_record);
        recordIV.setClickListener(new LoadingButton.ClickListener() {
            @Override
            public void onClick() {
                record(recordIV);
            }
        });

        recordTimeTV = findViewById(R.id.eyeview_record_time);
    }

    public void back(View view) {
        // Since record toggles, calling it while recording stops and saves the capture before the
        // screen closes.
        if (isLocalRecording)
            record(view);
        finish();

        gxSelectUFOActivity.setEyeviewEnable(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back(null);
    }

    public void toNormalMode(View view) {
        // setBucket(true) selects the normal view and setBucket(false) the 360 view, so each
        // method returns early when its mode is already active.
        if (mFrameRender.isBucketMode()) {
            return;
        }
        findViewById(R.id.playback_normal).setBackgroundResource(R.color.eyeview_text_background_color);
        findViewById(R.id.playback_360).setBackgroundColor(Color.TRANSPARENT);
        mFrameRender.setBucket(true);
    }

    public void to360Mode(View view) {
        if (!mFrameRender.isBucketMode()) {
            return;
        }
        findViewById(R.id.playback_normal).setBackgroundColor(Color.TRANSPARENT);
        findViewById(R.id.playback_360).setBackgroundResource(R.color.eyeview_text_background_color);
        mFrameRender.setBucket(false);
    }

    public void takePhoto(View view) {//eyeview take photo
        L.e("takePhoto");
        // The capture calls run on a background thread. With SD state 2 the photo goes to the SD
        // card and is also taken locally; otherwise it is only taken locally. The shutter sound
        // plays right away without waiting for the capture, and its player is created once and
        // reused.
        if (mGXWiFiManager.connectingAvailable) {
            //save to SD
            new Thread() {
                @Override
                public void run() {
                    if (2 == mGXWiFiManager.gxGetSDState()) {
                        mGXWiFiManager.SDTakePhoto();
                        mGXWiFiManager.takePhoto();
                    } else {
                        //without SD
                        mGXWiFiManager.takePhoto();
                    }
                }
            }.start();

            if (takePhotoSound == null) {
                takePhotoSound = new Media(getApplicationContext());
            }
            takePhotoSound.Play();
        } else {
            T.show(StringsFollowLanguage.getString(R.string.connect_wifi_prompt));
        }
    }

    public void record(View view) {
        if (mGXWiFiManager.connectingAvailable) {
            if (!isLocalRecording) {
                //save to SD
                if (2 == mGXWiFiManager.gxGetSDState()) {
                    mGXWiFiManager.startSDRecord();
                    isSDRecording = true;
                }
                //save to local HDD
                mGXWiFiManager.startRecord();

                isLocalRecording = true;
                recordIV.setImageResource(test.leo.com.resource_module.R.drawable.videoen);

                recordTimeTV.setVisibility(View.VISIBLE);
                // Each start creates a new timer handler. The first message runs at once, so the
                // display starts at 00:00.
                new RecordTimeDisplayHandler(recordTimeTV).sendEmptyMessage(1);
            } else {
                // The button stays in the loading state and cannot be clicked until onRecordFinish
                // resets it.
                recordIV.setLoading(true);

                if (isSDRecording) {
                    //save to SD
                    mGXWiFiManager.stopSDRecord();
                    isSDRecording = false;
                }

                //save to local HDD
                mGXWiFiManager.stopRecord();
                isLocalRecording = false;
                recordIV.setImageResource(test.leo.com.resource_module.R.drawable.videodis);
                recordIV.setClickable(false);

                recordTimeTV.setVisibility(View.GONE);
            }
        } else {
            T.show(StringsFollowLanguage.getString(R.string.connect_wifi_prompt));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The callback is registered again on every resume. Its view updates go through mHandler
        // so they run on the main thread.
        mGXWiFiManager.setWiFiHandlerCallback(new WiFiHandler.Callback() {
            @Override
            public void onRecordFinish() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (recordIV != null) {
                            recordIV.setLoading(false);
                            recordIV.setClickable(true);
                        }
                        T.show("Save video successfully");
                    }
                });
            }
        });
    }

    class RecordTimeDisplayHandler extends Handler {
        /**
         * The start time is taken when the handler is built, and every delay is measured from it.
         */
        long startTime = System.currentTimeMillis();
        int accumulateTime = 0;
        long currentTime = 0;
        long delayTime = 1000;
        TextView timeView;

        public RecordTimeDisplayHandler(TextView view) {
            super();
            timeView = view;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once recording stops, the next tick resets the text and does not reschedule, which
            // ends the loop.
            if (!isLocalRecording) {
                timeView.setText("00:00");
                return;
            }
            // Example: accumulateTime 754 gives 754/60 = 12, so the digits are 1 and 2; 754%60 =
            // 34 gives 3 and 4; the text is "12:34".
            int tenMinutes = accumulateTime / 60 / 10;//十分钟
            int minutes = accumulateTime / 60 % 10;//分钟个位数
            int tenSeconds = accumulateTime % 60 / 10;
            int seconds = accumulateTime % 60 % 10;

            timeView.setText((""+tenMinutes) +minutes+":"+tenSeconds+seconds);

            accumulateTime++;
            currentTime = System.currentTimeMillis();
            // The delay is measured from startTime rather than fixed at 1000, so handler lateness
            // does not build up. For example, with startTime 0, accumulateTime now 3 and the
            // current time 2050, the next tick waits 3000 - 2050 = 950 ms.
            delayTime = startTime + accumulateTime * 1000 - currentTime;
            sendEmptyMessageDelayed(1, delayTime);
        }
    }
}

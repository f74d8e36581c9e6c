/*
 * Hosts a full-screen OpenGL ES 2.0 surface with its frame renderer, and an inflated button
 * overlay stacked above it in this frame. The layout starts invisible. Its visibility override
 * passes each state to the GL surface and to an optional listener. The indicator listener resets
 * the renderer's view state and then applies the projection settings for the chosen index. The
 * public methods forward to the renderer or the surface. The render method instead draws a bitmap
 * straight onto the surface through its holder's canvas.
 */
package com.android.opengles;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;

import com.app.util.IndicatorView;
import com.milerix.gxSelectUFOActivity;
import com.fh.lib.FHSDK;
import com.welterix.technology.gz_map_fpv.R;

public class EyeViewLayout extends FrameLayout {

    /**
     * Overlay inflated from R.layout.eye_view without a parent, then added above the GL surface so
     * that it receives touches first where it has views.
     */
    public View eyeviewButtons;

    public  View quitButton;

    /**
     * Created in eyeviewInit before the first setVisibility call, because the override
     * dereferences it.
     */
    public GLFrameSurface glSurface;
    private Context mContext;
    private int screenWidth;
    private int screenHeight;

    public GLFrameRenderer mFrameRender;

    private IndicatorView indicatorView;


    private String[] ModeList;



    /**
     * Hides with GONE. The call goes through the overridden setVisibility, so the GL surface and
     * the visibility listener follow as well.
     */
    private View.OnClickListener quitButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setVisibility(View.GONE);
        }
    };

    public IndicatorView.OnIndicatorChangedListener indicatorChangedListener = new IndicatorView.OnIndicatorChangedListener() {
        @Override
        public void onChanged(int index) {
            // Every selection first restores the defaults: mix mode off, imaging type 0, eyeMode 0
            // and both tile-map angles at 0. Each case then sets only what differs, and an index
            // outside 0–13 keeps just these defaults.
            mFrameRender.ctrlIndex = index;
            mFrameRender.bMixMode = false;
            FHSDK.setImagingType(mFrameRender.hWin,0);
            mFrameRender.eyeMode = 0;//初始化视角模式

            mFrameRender.vDegrees = 0;//瓦片地图视角
            mFrameRender.hDegrees = 0;//瓦片地图视角
            switch (index)
            {
                case 0:
                    mFrameRender.displayMode = 0;//初始化视角模式
                    mFrameRender.depth = FHSDK.getMaxZDepth(mFrameRender.hWin);
                    break;
                case 1:
                    mFrameRender.displayMode = 0;//初始化视角模式
                    //鱼眼
                    mFrameRender.eyeMode = 2;
                    mFrameRender.hEyeDegrees[0] = 0;//鱼眼视角
                    mFrameRender.hEyeDegrees[1] = 90;//鱼眼视角
                    mFrameRender.hEyeDegrees[2] = 180;//鱼眼视角
                    mFrameRender.hEyeDegrees[3] = 270;//鱼眼视角

                    break;
                case 2:
                    mFrameRender.displayMode = 0;//初始化视角模式
                    //地球
                    mFrameRender.eyeMode = 3;
                    mFrameRender.vDegrees = FHSDK.getMaxVDegress(mFrameRender.hWin);//纬度限制
                    break;
                // Cases 3 to 5 and 8 change only displayMode and leave the eye mode at the reset
                // value 0.
                case 3:
                    mFrameRender.displayMode = 5;//初始化视角模式
                    break;
                case 4:
                    mFrameRender.displayMode = 3;//初始化视角模式
                    break;
                case 5:
                    mFrameRender.displayMode = 4;//初始化视角模式
                    break;
                case 6:
                    mFrameRender.displayMode = 6;//初始化视角模式
                    mFrameRender.depth = FHSDK.getMaxZDepth(mFrameRender.hWin);
                    break;
                case 7:
                    //地球+标准透视
                    mFrameRender.displayMode = 6;//初始化视角模式
                    mFrameRender.eyeMode = 3;
                    break;
                case 8:
                    //全景
                    mFrameRender.displayMode = 7;//初始化视角模式
                    break;
                // Cases 9 and 10 override the imaging type reset above by passing 1 to the SDK
                // before choosing the display mode.
                case 9:
                    //切割
                    FHSDK.setImagingType(mFrameRender.hWin,1);
                    mFrameRender.displayMode = 6;//初始化视角模式
                    mFrameRender.depth = FHSDK.getMaxZDepth(mFrameRender.hWin);
                    break;
                case 10:
                    //切割
                    FHSDK.setImagingType(mFrameRender.hWin,1);
                    mFrameRender.displayMode = 7;
                    break;
                // Cases 11 and 12 pass fixed circle parameters to the SDK on every selection.
                case 11:
                    //天穹
                    mFrameRender.displayMode = 6;//初始化视角模式
                    mFrameRender.depth = FHSDK.getMaxZDepth(mFrameRender.hWin);
                    FHSDK.setStandardCircle(mFrameRender.hWin,547.0f,284.0f,200.0f);
                    break;
                case 12:
                    //天穹
                    mFrameRender.displayMode = 7;//初始化视角模式
                    FHSDK.setStandardCircle(mFrameRender.hWin,547.0f,284.0f,200.0f);
                    break;
                // Only turns mix mode on. displayMode, depth and the fisheye angles keep whatever
                // the previous selection left.
                case 13:
                    //混合模式
                    mFrameRender.bMixMode = true;
                    break;
            }

        }

    };

    public EyeViewLayout(Context context) {
        this(context, null);
    }

    public EyeViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EyeViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        eyeviewInit();
    }

    /**
     * Reads the screen size in pixels, builds the GL surface with a version 2 context and its
     * renderer, and stacks the surface and then the button overlay in that order. It ends
     * invisible with the quit button wired. The renderer is given the display metrics it was sized
     * from.
     */
    private void eyeviewInit(){
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        eyeviewButtons = inflater.inflate(R.layout.eye_view, null);
        quitButton = eyeviewButtons.findViewById(R.id.btnQuit);

        glSurface = new GLFrameSurface(mContext);
        glSurface.setEGLContextClientVersion(2);
        mFrameRender = new GLFrameRenderer(mContext, glSurface, displayMetrics);
        glSurface.setRenderer(mFrameRender);
        addView(glSurface);
        addView(eyeviewButtons);
        setVisibility(INVISIBLE);

        // Reports the eye view as disabled to gxSelectUFOActivity when the layout is built, in
        // step with the initial INVISIBLE state.
        gxSelectUFOActivity.setEyeviewEnable(false);

        quitButton.setOnClickListener(quitButtonOnClickListener);
    }

    public void reset(){
        mFrameRender.reset();
    }

    private void initIndicator(View view) {


        ModeList = getResources().getStringArray(R.array.viewType);
        indicatorView = view.findViewById(R.id.indicator);
        Resources resources = getResources();
        indicatorView.color(
                resources.getColor(android.R.color.black),//字体颜色
                resources.getColor(android.R.color.holo_blue_dark),//字体颜色
                resources.getColor(android.R.color.darker_gray)//分割线颜色
        );
        indicatorView.textSize(sp2px(getContext(), 16));//字体大小

        indicatorView.padding(new int[]{
                dip2px(getContext(), 14),
                dip2px(getContext(), 14),
                dip2px(getContext(), 14),
                dip2px(getContext(), 14)
        });//item内边距
        indicatorView.text(ModeList);
        indicatorView.listener(indicatorChangedListener);
        indicatorView.setSelected(0);
        indicatorView.commit();
    }



    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 14 dp at density
     * 2.75 gives 38.5 + 0.5 = 39.
     */
    public static  int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Same rounding as dip2px, but it scales by scaledDensity, so the user's font size setting is
     * included.
     */
    public static  int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int)(spValue * fontScale + 0.5f);
    }

    /**
     * Keeps the GL surface's visibility equal to the layout's and notifies the listener after both
     * have changed. The listener is called for every state, including VISIBLE.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        glSurface.setVisibility(visibility);
        if (null != mOnVisibleListen){
            mOnVisibleListen.onSetVisibility(visibility);
        }
    }

    public interface OnSetVisibilityListen{
        void onSetVisibility(int visibility);
    }

    private OnSetVisibilityListen mOnVisibleListen = null;

    public void setOnVisibleListen(OnSetVisibilityListen listen){
        mOnVisibleListen = listen;
    }

    public void setTouchable(boolean isTouch){
        glSurface.setTouchable(isTouch);
    }

    public void rotate(int rot){
        mFrameRender.rotate(rot);
    }

    /**
     * Returns when the surface is absent. It also skips drawing when lockCanvas returns null,
     * which happens when the surface is not ready. The bitmap is drawn unscaled at the top-left
     * corner.
     */
    public void render(Bitmap bit) {
        if(null == glSurface){return;}
        SurfaceHolder holder = glSurface.getHolder();
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            canvas.drawBitmap(bit,0,0,null);
            holder.unlockCanvasAndPost(canvas);
        }
    }
}

/*
 * Keeps a second group of settings in SharedPreferences through one shared instance and a static
 * Context. setContext must be called with a non-null Context before getInstance, which otherwise
 * returns null. Once created, the instance is reused, and every method reads whatever static
 * context is current. The audio switch and the two resolution choices each use a preferences file
 * named after their key, while SD status values go into the "config" file under keys the caller
 * supplies.
 */
package com.milerix;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 同样是用来保存各种配置文件信息
 *
 */
public class MySharedPreferences2 {

    private final String AUDIO_BUTTON = "AUDIO_BUTTON";//语音信号;

    /**
     * The constructor is public, so instances can also be made directly; they all share the static
     * context.
     */
    public MySharedPreferences2(){
    }

    private static MySharedPreferences2 sp ;
    private static Context context;

    public static void setContext(Context ctx){
        context = ctx;
    }

    /**
     * Creates the instance only on the first call made after a non-null context is set. Before
     * that it returns null, and later calls return the same object.
     */
    public static MySharedPreferences2 getInstance(){
        if(context!=null && sp ==null){
            sp = new MySharedPreferences2();
        }

        return sp;
    }

    /**
     * 语音开关
     */
    public void saveAudioButtonSwitch(boolean status){
        // This local sp hides the static field of the same name inside this method.
        SharedPreferences sp = context.getSharedPreferences(AUDIO_BUTTON, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(AUDIO_BUTTON, status);
        editor.commit();
    }

    /**
     * 语音开关状态从内部数据库取值的方法
     */
    public boolean getAudioButtonSwitch(){
        SharedPreferences sp = context.getSharedPreferences(AUDIO_BUTTON, Context.MODE_PRIVATE);
        // Default is true when nothing has been saved.
        return sp.getBoolean(AUDIO_BUTTON, true);
    }



    private static final String SP_NAME = "config";

    //保存当前sd卡的状态
    public void setSDStatus(String sdStatusTag, int val) {
        // The caller picks the key, so several SD status values can sit side by side in the
        // "config" file. getSDStatus must be given the same key to read one back.
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(sdStatusTag,val);
        editor.commit();
    }

    public int getSDStatus(String sdStatusTag,int defValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        return sharedPreferences.getInt(sdStatusTag,
                defValue);
    }

    /**
     * Values meant for setPhotoResolutionRatio; the stored int is not checked against them.
     */
    public static final int PHOTO_RESOLUTION_RATIO_3612X3612 = 0;
    public static final int PHOTO_RESOLUTION_RATIO_4000X4000 = 1;
    private static final String PHOTO_RESOLUTION_RATIO = "PHOTO_RESOLUTION_RATIO";

    public void setPhotoResolutionRatio(int ratio) {
        SharedPreferences sp = context.getSharedPreferences(PHOTO_RESOLUTION_RATIO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(PHOTO_RESOLUTION_RATIO, ratio);
        editor.commit();
    }

    public int getPhotoResolutionRatio(int defValue) {
        SharedPreferences sp = context.getSharedPreferences(PHOTO_RESOLUTION_RATIO, Context.MODE_PRIVATE);

        // Returns defValue when nothing has been saved.
        return sp.getInt(PHOTO_RESOLUTION_RATIO, defValue);
    }

    /**
     * Values meant for setVideoResolutionRatio, which likewise stores any int.
     */
    public static final int VIDEO_RESOLUTION_RATIO_960P = 0;
    public static final int VIDEO_RESOLUTION_RATIO_1080P = 1;
    private static final String VIDEO_RESOLUTION_RATIO = "VIDEO_RESOLUTION_RATIO";

    public void setVideoResolutionRatio(int ratio) {
        SharedPreferences sp = context.getSharedPreferences(VIDEO_RESOLUTION_RATIO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(VIDEO_RESOLUTION_RATIO, ratio);
        editor.commit();
    }

    public int getVideoResolutionRatio(int defValue) {
        SharedPreferences sp = context.getSharedPreferences(VIDEO_RESOLUTION_RATIO, Context.MODE_PRIVATE);

        // Returns defValue when nothing has been saved.
        return sp.getInt(VIDEO_RESOLUTION_RATIO, defValue);
    }
}

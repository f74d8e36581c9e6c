/*
 * Persists app settings through Android SharedPreferences, using the Context handed to the
 * constructor for every read and write. Most settings live in a preferences file named after their
 * own key and hold a single value under that same key. The five values of Save_Date share the
 * "mysave" file, and the hand flag lives in "replacement". Every save method commits
 * synchronously, and every get method returns a fixed default when nothing has been stored, so
 * callers can read before any save.
 */
package com.milerix;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPreferences {
	
	/**
	 * Each of these names serves both as the preferences file name and as the key inside that
	 * file. They are instance fields, so reading one needs an object of this class.
	 */
	public final String POSITION_PERCENTAGE = "POSITION_PERCENTAGE"; 
	
	public final String THROTTLE_BUTTON_SWITCH = "THROTTLE_BUTTON_SWITCH";
	
	public final String LANGUAGE_SWITCH = "LANGUAGE_SWITCH";
	
	public final String HD_PREVIEW_SWITCH = "HD_PREVIEW_SWITCH";
	
	public final String KEEP_HIGH_SWITCH = "KEEP_HIGH_SWITCH";
	
	public final String TWO_SCREEN_SWITCH = "TWO_SCREEN_SWITCH";
	/**
	 * Returned by getTwoScreenSwitch when nothing has been saved.
	 */
	private final boolean DEFAULT_TWO_SCREEN_SWITCH = false;
	
	private final String REVERSAL_VIDEO = "REVERSAL_VIDEO";
	
	private final String TRACK_CONTROL_MODE = "TRACK_CONTROL_MODE";
	
	private final String AUTODYNE_MODE = "AUTODYNE_MODE";
	
	// 上下文
	private Context context;
	
	
	/**
	 * The context is kept and used on every call, so it must not be null, since each method calls
	 * getSharedPreferences on it.
	 */
	public MySharedPreferences(Context context){
		// 初始化成员变量
		this.context = context;
	}
	
	/**
	 * Writes five ints into the "mysave" file. The argument order matches the array order Get_Date
	 * returns, so val1 comes back as element 0 and val5 as element 4.
	 */
	public void Save_Date(int val1,int val2,int val3,int val4,int val5){
		SharedPreferences sp = context.getSharedPreferences("mysave",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("auto_save", val1);
		editor.putInt("manual_rotate", val2);
		editor.putInt("vertical", val3);
		editor.putInt("level",val4 );
		editor.putInt("left_level",val5);
		
	    // commit writes before returning and reports success as a boolean, which is dropped here;
	    // every save method in this class does the same.
	    editor.commit();
	}
	
	/**
	 * @param val1  左右手设置
	 */
	public void Save_Replacement_Date(int val1){
		SharedPreferences sp = context.getSharedPreferences("replacement",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		//用户左右手
		editor.putInt("Hand_Flag", val1);
	    editor.commit();
	    
	}
	//取出左右手
	public int Get_Hand_Flag(){
		SharedPreferences sp = context.getSharedPreferences("replacement",Context.MODE_PRIVATE);
		// Returns 0 if Save_Replacement_Date has never run.
		return sp.getInt("Hand_Flag", 0);
	}
	
	//取出的是保存配置
	public int[] Get_Date(){
		// Reads the same file and keys as Save_Date, filling a new five-element array on each
		// call.
		SharedPreferences sp = context.getSharedPreferences("mysave",Context.MODE_PRIVATE);
		
		//数组
		int[] tg = new int[5];
		
		// 第二个参数为默认值
		tg[0] = sp.getInt("auto_save", 1);
		
		tg[1] = sp.getInt("manual_rotate", 0);
		
		tg[2] = sp.getInt("vertical", 48);
		
		tg[3] = sp.getInt("level", 48);
		
		tg[4] = sp.getInt("left_level", 48);
		// On a fresh install nothing is stored, so the result is {1, 0, 48, 48, 48}; after
		// Save_Date(0, 1, 10, 20, 30) it is {0, 1, 10, 20, 30}.
		return tg;

	}

	/**
	 * 无人机位置控制 中标记当前的偏移量百分比值保存到内部数据库的方法
	 * @param factor
	 */
	public void savePositionControlPercentageFactor(int factor){		
	    SharedPreferences sp = context.getSharedPreferences(POSITION_PERCENTAGE, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = sp.edit();
		editor.putInt(POSITION_PERCENTAGE, factor);	    
	    editor.commit();
	}
	
	/**
	 * 无人机位置控制 中标记当前的偏移量百分比值从内部数据库取值的方法
	 */
	public int getPositionControlPercentageFactor(){		
	    SharedPreferences sp = context.getSharedPreferences(POSITION_PERCENTAGE, Context.MODE_PRIVATE);
	    
	    // Default is 2 when no factor has been saved.
	    return sp.getInt(POSITION_PERCENTAGE, 2);
	}
	
	/**
	 * 油门按键开关状态保存到内部数据库的方法
	 * @param isOpen
	 */
	public void saveThrottleButtonSwitch(int isOpen){		
	    SharedPreferences sp = context.getSharedPreferences(THROTTLE_BUTTON_SWITCH, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = sp.edit();
		editor.putInt(THROTTLE_BUTTON_SWITCH, isOpen);	    
	    editor.commit();
	}
	
	/**
	 * 油门按键开关状态从内部数据库取值的方法
	 */
	public int getThrottleButtonSwitch(){		
	    SharedPreferences sp = context.getSharedPreferences(THROTTLE_BUTTON_SWITCH, Context.MODE_PRIVATE);
	    
	    // Default is 0.
	    return sp.getInt(THROTTLE_BUTTON_SWITCH, 0);
	}
	
	/**
	 * 语言开关
	 * @param status
	 */
	public void saveLanguageSwitch(int status){		
	    SharedPreferences sp = context.getSharedPreferences(LANGUAGE_SWITCH, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = sp.edit();
		editor.putInt(LANGUAGE_SWITCH, status);	    
	    editor.commit();
	}
	
	/**
	 * 语言开关状态从内部数据库取值的方法
	 */
	public int getLanguageSwitch(){		
	    SharedPreferences sp = context.getSharedPreferences(LANGUAGE_SWITCH, Context.MODE_PRIVATE);
	    
	    // Default is 1.
	    return sp.getInt(LANGUAGE_SWITCH, 1);
	}
	
	/**
	 * 720 预览
	 * @param isOpen
	 */
	public void saveHD720PreviewSwitch(boolean isOpen){		
	    SharedPreferences sp = context.getSharedPreferences(HD_PREVIEW_SWITCH, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(HD_PREVIEW_SWITCH, isOpen);	    
	    editor.commit();
	}
	
	/**
	 * 720 预览开关状态从内部数据库取值的方法
	 */
	public boolean getHD720Preview(){		
	    SharedPreferences sp = context.getSharedPreferences(HD_PREVIEW_SWITCH, Context.MODE_PRIVATE);
	    
	    // Default is true, unlike the two-screen switch, which defaults to false.
	    return sp.getBoolean(HD_PREVIEW_SWITCH, true);
	}
	
	/**
	 * KEEP_HIGH 开关状态保存的方法
	 * @param isOpen
	 */
	public void saveKeepHighSwitch(boolean isOpen){		
	    SharedPreferences sp = context.getSharedPreferences(KEEP_HIGH_SWITCH, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(KEEP_HIGH_SWITCH, isOpen);	    
	    editor.commit();
	}
	
	/**
	 * KEEP_HIGH 开关状态，数据库取值的方法
	 */
	public boolean getKeepHighSwitch(){		
	    SharedPreferences sp = context.getSharedPreferences(KEEP_HIGH_SWITCH, Context.MODE_PRIVATE);
	    
	    // Default is true.
	    return sp.getBoolean(KEEP_HIGH_SWITCH, true);
	}

	/**
	 * 双屏幕
	 * @param isOpen
	 */
	public void saveTwoScreenSwitch(boolean isOpen){		
	    SharedPreferences sp = context.getSharedPreferences(TWO_SCREEN_SWITCH, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(TWO_SCREEN_SWITCH, isOpen);	    
	    editor.commit();
	}
	
	/**
	 * 双屏幕开关状态从内部数据库取值的方法
	 */
	public boolean getTwoScreenSwitch(){		
	    SharedPreferences sp = context.getSharedPreferences(TWO_SCREEN_SWITCH, Context.MODE_PRIVATE);
	    
	    return sp.getBoolean(TWO_SCREEN_SWITCH, DEFAULT_TWO_SCREEN_SWITCH);
	}
	
	/**
	 * Takes no argument and always stores true. No method in this class writes false, so after one
	 * call getReversalVideo returns true from then on.
	 */
	public void saveReversalVideo(){		
	    SharedPreferences sp = context.getSharedPreferences(REVERSAL_VIDEO, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(REVERSAL_VIDEO, true);	    
	    editor.commit();
	}
	
	public boolean getReversalVideo(){		
	    SharedPreferences sp = context.getSharedPreferences(REVERSAL_VIDEO, Context.MODE_PRIVATE);
	    
	    // Returns false until saveReversalVideo has run.
	    return sp.getBoolean(REVERSAL_VIDEO, false);
	}
	
	/**
	 * Stores the switch under TRACK_CONTROL_MODE; getTrackControlModeSwitch reads it back with a
	 * default of false.
	 */
	public void saveTrackControlModeSwitch(boolean isOpen) {
		SharedPreferences sp = context.getSharedPreferences(TRACK_CONTROL_MODE, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(TRACK_CONTROL_MODE, isOpen);	    
	    editor.commit();
	}
	
	public boolean getTrackControlModeSwitch() {
		SharedPreferences sp = context.getSharedPreferences(TRACK_CONTROL_MODE, Context.MODE_PRIVATE);
	    
	    return sp.getBoolean(TRACK_CONTROL_MODE, false);
	}
	
	/**
	 * Same pattern for AUTODYNE_MODE, whose getter also defaults to false.
	 */
	public void saveAutodyneControlModeSwitch(boolean isOpen) {
		SharedPreferences sp = context.getSharedPreferences(AUTODYNE_MODE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(AUTODYNE_MODE, isOpen);	    
		editor.commit();
	}
	
	public boolean getAutodyneControlModeSwitch() {
		SharedPreferences sp = context.getSharedPreferences(AUTODYNE_MODE, Context.MODE_PRIVATE);
	    return sp.getBoolean(AUTODYNE_MODE, false);
	}
}

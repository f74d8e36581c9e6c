/*
 * Shows a swipeable set of help images in a ViewFlow, with a dot indicator and previous/next arrow
 * images, then returns to the screen that opened it. onCreate reads the stored language,
 * switchLanguageDrawableIds fills an eight-slot temporary array with language-specific drawable
 * IDs, and setDrawableIds copies the first drawableCount of them, chosen by
 * ConfigureParameter.APP, into drawableIds. init must run after both, because it hands drawableIds
 * to the adapter. The arrow touch listeners move the selection by one, and the switch listener
 * hides whichever arrow would point past an end. Leaving goes through back, which picks its target
 * from the ACTIVITY_FLAG extra.
 */
package com.milerix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.configure.ConfigureParameter;
import com.configure.WiFiDeviceRecognition;
import com.welterix.technology.gz_map_fpv.R;
import com.util.ImageAdapter;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;
import org.taptwo.android.widget.ViewFlow.ViewSwitchListener;

//帮助信息界面
public class InstructionActivity extends Activity
{
	private ViewFlow viewFlow;
	private ImageAdapter imageAdapter;
	private ImageView nextImage = null;
	private ImageView previousImage = null;
	/**
	 * Set in onCreate from the intent extra, so it can become null when the caller passed none;
	 * back treats null like an unknown flag.
	 */
	private String returnActivityFlag = ""; // 由哪个activity跳转至此界面的！！	
	private MySharedPreferences preferenServer; // 配置持久参数
	private int languageSwtich; // 语言切换
	public static final String ACTIVITY_FLAG = "INSTRUCTION_ACTIVITY";
	
	private final int MAX_DRAWABLE_COUNT = 8; // 最大可能为8行
	/**
	 * Filled by switchLanguageDrawableIds. setDrawableIds reads only its first drawableCount
	 * slots, so the slots past the count are loaded but never shown.
	 */
	private int[] drawableResIdsTemp = new int[MAX_DRAWABLE_COUNT]; // 临时
	/**
	 * The initial 3 is never used, because setDrawableIds overwrites it before init reads it.
	 */
	private int drawableCount = 3; // 指定行数
	private int[] drawableIds = null; // 最终确定要显示的图片ID

	// 1， 禁用title bar 2，去掉 activity标题栏
	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (ConfigureParameter.APP == "TW_UFO")
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 固定屏幕为垂直
		}

		// The layout must be set before init, since init looks up viewflow, viewflowindic and the
		// arrow images in it.
		setContentView(R.layout.gx_info);

		preferenServer = new MySharedPreferences(this);
		languageSwtich = preferenServer.getLanguageSwitch(); 
		// Must run before setDrawableIds, which copies from the array this call fills; swapping
		// the two would copy zeros.
		switchLanguageDrawableIds(); // 切换语言，要用
		setDrawableIds();
		
		// Needs drawableIds already built, because the adapter is created from it here.
		init();
		returnActivityFlag = getIntent().getStringExtra(InstructionActivity.ACTIVITY_FLAG);
		viewFlow.setSelection(0);


		// For TW_UFO drawableCount is 4, so index 3 opens the flow on its last image.
		if (ConfigureParameter.APP == "TW_UFO")// 默认选中索引为3的图片
			viewFlow.setSelection(3);
	}

	//为 drawableIds 赋值
	private void setDrawableIds()
	{
		//获取显示的项目行数，默认1项
		drawableCount = 1;
		
		// Starts at one image. Each later APP check can raise the count, and for a given APP at
		// most one branch matches. Example: "BP_TECH" ends with 8, the whole temporary array.
		boolean isDrawableCountMoreThanOne = ConfigureParameter.APP == "SM_UFO"
				|| ConfigureParameter.APP == "EXPLORATION_UFO" || ConfigureParameter.APP == "MINI_ORION";
		
		if(isDrawableCountMoreThanOne) {
			drawableCount = 2;
		}
		if (ConfigureParameter.APP == "TW_UFO") {
			drawableCount = 4;
		}
		
		if (ConfigureParameter.APP == "BP_TECH") {
			drawableCount = 8;
		} 
		
		if(ConfigureParameter.APP=="HIMOTO"){
			drawableCount = 7;
		}
		
		if (ConfigureParameter.APP == "ABE_720P_UFO") {
			drawableCount = 6;
		}
		
		
		// Copies the leading slots in order. With drawableCount 4 the flow shows slots 0 to 3 of
		// the language set.
		drawableIds = new int[drawableCount];
		for( int i = 0; i < drawableCount; i++) {
			drawableIds[i] = drawableResIdsTemp[i];
		}
	}
	
	// 按下时切换到上一张
	private OnTouchListener previousClickListener = new OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:

				// mLastTime and mCurTime are shared with nextClickListener, so a tap on either
				// arrow updates the same pair of times.
				mLastTime = mCurTime;
				mCurTime = System.currentTimeMillis();
				if (mCurTime - mLastTime < time)
				{
					leftClick();
					return true;
				}
				else if (mCurTime - mLastTime > time)
				{
					leftClick();
					return true;
				}
				break;
			}
			// Events other than ACTION_DOWN are not consumed.
			return false;
		}
	};

	private OnTouchListener nextClickListener = new OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:

				mLastTime = mCurTime;
				mCurTime = System.currentTimeMillis();
				if (mCurTime - mLastTime < time)
				{
					rightClick();
					return true;
				}
				else if (mCurTime - mLastTime > time)
				{
					rightClick();
					return true;
				}
				break;
			}
			return false;
		}
	};

	// 按钮双击时间
	long mCurTime;
	long mLastTime;
	/**
	 * Threshold in milliseconds that the touch listeners compare the gap between two presses
	 * against.
	 */
	int time = 700;

	private void leftClick()
	{
		// Clamps at 0, so pressing previous on the first image keeps it selected.
		int position = viewFlow.getSelectedItemPosition();
		position--;
		if (position < 0)
			position = 0;
		viewFlow.setSelection(position);

	}

	private void rightClick()
	{
		// Example: with 4 items at position 3, position becomes 4, which is not below 4, so
		// setSelection(3) keeps the last image.
		int count = viewFlow.getAdapter().getCount();
		int position = viewFlow.getSelectedItemPosition();
		position++;
		if (position < count)
			viewFlow.setSelection(position);
		else
			viewFlow.setSelection(position - 1);
	}
	
	
	//根据语言切换图片资源 ,为drawableIds赋值
	private void switchLanguageDrawableIds()
	{
		if(ConfigureParameter.APP=="CX_36"){
			// Only device type 8 from WiFiDeviceRecognition gets the 720p images. For CX_36 only
			// slots 0 to 2 are filled.
			if(WiFiDeviceRecognition.getCurrentDevType()==8){
				if(languageSwtich == 0) {
					drawableResIdsTemp[0] = test.leo.com.resource_module.R.drawable.help_info0_720p_cn;
					drawableResIdsTemp[1] = test.leo.com.resource_module.R.drawable.help_info1_720p_cn;
					drawableResIdsTemp[2] = test.leo.com.resource_module.R.drawable.help_info2_720p_cn;
				}else{
					drawableResIdsTemp[0] = test.leo.com.resource_module.R.drawable.help_info0_720p;
					drawableResIdsTemp[1] = test.leo.com.resource_module.R.drawable.help_info1_720p;
					drawableResIdsTemp[2] = test.leo.com.resource_module.R.drawable.help_info2_720p;
				}
			}
			else{
				if(languageSwtich == 0) {
					drawableResIdsTemp[0] = test.leo.com.resource_module.R.drawable.help_info0_cn;
					drawableResIdsTemp[1] = test.leo.com.resource_module.R.drawable.help_info1_cn;
					drawableResIdsTemp[2] = test.leo.com.resource_module.R.drawable.help_info2_cn;
				}else{
					drawableResIdsTemp[0] = test.leo.com.resource_module.R.drawable.help_info0;
					drawableResIdsTemp[1] = test.leo.com.resource_module.R.drawable.help_info1;
					drawableResIdsTemp[2] = test.leo.com.resource_module.R.drawable.help_info2;
				}
			}
		}
		else{
			if(languageSwtich == 0){ //中文
				drawableResIdsTemp[0] = test.leo.com.resource_module.R.drawable.help_info0_cn;
				drawableResIdsTemp[1] = test.leo.com.resource_module.R.drawable.help_info1_cn;
				drawableResIdsTemp[2] = test.leo.com.resource_module.R.drawable.help_info2_cn;
				drawableResIdsTemp[3] = test.leo.com.resource_module.R.drawable.help_info3_cn;
				drawableResIdsTemp[4] = test.leo.com.resource_module.R.drawable.help_info4_cn;
				drawableResIdsTemp[5] = test.leo.com.resource_module.R.drawable.help_info5_cn;
				drawableResIdsTemp[6] = test.leo.com.resource_module.R.drawable.help_info6_cn;
				drawableResIdsTemp[7] = test.leo.com.resource_module.R.drawable.help_info7_cn;
			}
			else if(languageSwtich==2) //法文
			{
				drawableResIdsTemp[0] = test.leo.com.resource_module.R.drawable.help_info0_fre;
				drawableResIdsTemp[1] = test.leo.com.resource_module.R.drawable.help_info1_fre;
				drawableResIdsTemp[2] = test.leo.com.resource_module.R.drawable.help_info2_fre;
				drawableResIdsTemp[3] = test.leo.com.resource_module.R.drawable.help_info3_fre;
				drawableResIdsTemp[4] = test.leo.com.resource_module.R.drawable.help_info4_fre;
				drawableResIdsTemp[5] = test.leo.com.resource_module.R.drawable.help_info5_fre;
				drawableResIdsTemp[6] = test.leo.com.resource_module.R.drawable.help_info6_fre;
				// Here and in the other non-Chinese branches, slot 7 uses the plain help_info7
				// image rather than a language-specific one.
				drawableResIdsTemp[7] = test.leo.com.resource_module.R.drawable.help_info7;
			}
			else if(languageSwtich ==3) //西班牙文
			{
				drawableResIdsTemp[0] = test.leo.com.resource_module.R.drawable.help_info0_spn;
				drawableResIdsTemp[1] = test.leo.com.resource_module.R.drawable.help_info1_spn;
				drawableResIdsTemp[2] = test.leo.com.resource_module.R.drawable.help_info2_spn;
				drawableResIdsTemp[3] = test.leo.com.resource_module.R.drawable.help_info3_spn;
				drawableResIdsTemp[4] = test.leo.com.resource_module.R.drawable.help_info4_spn;
				drawableResIdsTemp[5] = test.leo.com.resource_module.R.drawable.help_info5_spn;
				drawableResIdsTemp[6] = test.leo.com.resource_module.R.drawable.help_info6_spn;
				drawableResIdsTemp[7] = test.leo.com.resource_module.R.drawable.help_info7;
			}
			
			else if(languageSwtich ==4) //波兰文
			{
				drawableResIdsTemp[0] = test.leo.com.resource_module.R.drawable.help_info0_pl;
				drawableResIdsTemp[1] = test.leo.com.resource_module.R.drawable.help_info1_pl;
				drawableResIdsTemp[2] = test.leo.com.resource_module.R.drawable.help_info2_pl;
				drawableResIdsTemp[3] = test.leo.com.resource_module.R.drawable.help_info3_pl;
				drawableResIdsTemp[4] = test.leo.com.resource_module.R.drawable.help_info4_pl;
				drawableResIdsTemp[5] = test.leo.com.resource_module.R.drawable.help_info5_pl;
				drawableResIdsTemp[6] = test.leo.com.resource_module.R.drawable.help_info6_pl;
				drawableResIdsTemp[7] = test.leo.com.resource_module.R.drawable.help_info7;
			}
			else if(languageSwtich ==5) //意大利文
			{
				drawableResIdsTemp[0] = test.leo.com.resource_module.R.drawable.help_info0_ita;
				drawableResIdsTemp[1] = test.leo.com.resource_module.R.drawable.help_info1_ita;
				drawableResIdsTemp[2] = test.leo.com.resource_module.R.drawable.help_info2_ita;
				drawableResIdsTemp[3] = test.leo.com.resource_module.R.drawable.help_info3_ita;
				drawableResIdsTemp[4] = test.leo.com.resource_module.R.drawable.help_info4_ita;
				drawableResIdsTemp[5] = test.leo.com.resource_module.R.drawable.help_info5_ita;
				drawableResIdsTemp[6] = test.leo.com.resource_module.R.drawable.help_info6_ita;
				drawableResIdsTemp[7] = test.leo.com.resource_module.R.drawable.help_info7;
			}
			else if(languageSwtich ==6) //德文
			{
				drawableResIdsTemp[0] = test.leo.com.resource_module.R.drawable.help_info0_ger;
				drawableResIdsTemp[1] = test.leo.com.resource_module.R.drawable.help_info1_ger;
				drawableResIdsTemp[2] = test.leo.com.resource_module.R.drawable.help_info2_ger;
				drawableResIdsTemp[3] = test.leo.com.resource_module.R.drawable.help_info3_ger;
				drawableResIdsTemp[4] = test.leo.com.resource_module.R.drawable.help_info4_ger;
				drawableResIdsTemp[5] = test.leo.com.resource_module.R.drawable.help_info5_ger;
				drawableResIdsTemp[6] = test.leo.com.resource_module.R.drawable.help_info6_ger;
				drawableResIdsTemp[7] = test.leo.com.resource_module.R.drawable.help_info7;
			}
			else if(languageSwtich ==7) //葡萄牙文
			{
				drawableResIdsTemp[0] = test.leo.com.resource_module.R.drawable.help_info0_pt;
				drawableResIdsTemp[1] = test.leo.com.resource_module.R.drawable.help_info1_pt;
				drawableResIdsTemp[2] = test.leo.com.resource_module.R.drawable.help_info2_pt;
				drawableResIdsTemp[3] = test.leo.com.resource_module.R.drawable.help_info3_pt;
				drawableResIdsTemp[4] = test.leo.com.resource_module.R.drawable.help_info4_pt;
				drawableResIdsTemp[5] = test.leo.com.resource_module.R.drawable.help_info5_pt;
				drawableResIdsTemp[6] = test.leo.com.resource_module.R.drawable.help_info6_pt;
				drawableResIdsTemp[7] = test.leo.com.resource_module.R.drawable.help_info7;
			}
			else if(languageSwtich ==8) //荷兰文
			{
				drawableResIdsTemp[0] = test.leo.com.resource_module.R.drawable.help_info0_dut;
				drawableResIdsTemp[1] = test.leo.com.resource_module.R.drawable.help_info1_dut;
				drawableResIdsTemp[2] = test.leo.com.resource_module.R.drawable.help_info2_dut;
				drawableResIdsTemp[3] = test.leo.com.resource_module.R.drawable.help_info3_dut;
				drawableResIdsTemp[4] = test.leo.com.resource_module.R.drawable.help_info4_dut;
				drawableResIdsTemp[5] = test.leo.com.resource_module.R.drawable.help_info5_dut;
				drawableResIdsTemp[6] = test.leo.com.resource_module.R.drawable.help_info6_dut;
				drawableResIdsTemp[7] = test.leo.com.resource_module.R.drawable.help_info7;
			}
			else                     //默认英文
			{
				
				// Reached for languageSwtich 1 and for any value not matched above.
				drawableResIdsTemp[0] = test.leo.com.resource_module.R.drawable.help_info0;
				drawableResIdsTemp[1] = test.leo.com.resource_module.R.drawable.help_info1;
				drawableResIdsTemp[2] = test.leo.com.resource_module.R.drawable.help_info2;
				drawableResIdsTemp[3] = test.leo.com.resource_module.R.drawable.help_info3;
				drawableResIdsTemp[4] = test.leo.com.resource_module.R.drawable.help_info4;
				drawableResIdsTemp[5] = test.leo.com.resource_module.R.drawable.help_info5;
				drawableResIdsTemp[6] = test.leo.com.resource_module.R.drawable.help_info6;
				drawableResIdsTemp[7] = test.leo.com.resource_module.R.drawable.help_info7;
			}
		}
	}
	
	private void init()
	{
		viewFlow = findViewById(R.id.viewflow);
		imageAdapter = new ImageAdapter(this, drawableIds);
	
		// The second argument is the initial position passed to ViewFlow.
		viewFlow.setAdapter(imageAdapter, 0);
		CircleFlowIndicator indic = findViewById(R.id.viewflowindic);
		// ARGB values: opaque white for the current dot and mostly transparent white for the
		// others.
		indic.setActiveColor(0xffffffff);
		indic.setInactiveColor(0x44ffffff);
		viewFlow.setFlowIndicator(indic);

		// With a single image no switch listener is attached, so the arrows keep the visibility
		// given in the layout.
		if (drawableCount > 1)
			viewFlow.setOnViewSwitchListener(viewSwitchListener);
		
		// The arrow views come from the resource module's R, not the app's R used for the flow and
		// indicator.
		nextImage = findViewById(test.leo.com.resource_module.R.id.next_produce);	
		nextImage.setOnTouchListener(nextClickListener);
		
		previousImage = findViewById(test.leo.com.resource_module.R.id.previous_produce);				
		previousImage.setOnTouchListener(previousClickListener);
		
		// For these APP values the arrow images are replaced with the trim-style left and right
		// drawables.
		if (ConfigureParameter.APP == "PNJ_DRONE" || ConfigureParameter.APP == "PNJ_FLY"
				||ConfigureParameter.APP == "E_DRONE" ||ConfigureParameter.APP == "GD_WIFIUFO")
		{
			previousImage.setImageResource(test.leo.com.resource_module.R.drawable.help_trim_left);
			nextImage.setImageResource(test.leo.com.resource_module.R.drawable.help_trim_right);
		}	
	}

	private ViewSwitchListener viewSwitchListener = new ViewSwitchListener()
	{
		@Override
		public void onSwitched(View view, int position)
		{
			// Compares against the adapter count, so the end check follows whatever list init
			// handed to the adapter.
			int lastPosition = viewFlow.getAdapter().getCount()-1;
			if( position == 0)
			{
				// On the first image only the next arrow stays visible; the last image mirrors
				// this; any middle image shows both.
				previousImage.setVisibility(View.INVISIBLE);
				nextImage.setVisibility(View.VISIBLE);
			}
			else if(position == lastPosition)
			{
				previousImage.setVisibility(View.VISIBLE);
				nextImage.setVisibility(View.INVISIBLE);
			}
			else
			{
				previousImage.setVisibility(View.VISIBLE);
				nextImage.setVisibility(View.VISIBLE);
			}
		}
	};

	public void back(View v)
	{
		//根据不同情况，跳转不同activity 
		if(returnActivityFlag != null)
		{
			// equals is safe to call here because the null case was handled by the outer check.
			if(returnActivityFlag.equals(SettingActivity.ACTIVITY_FLAG)) //跳转至参数设置界面
			{
				StartIntent(this,SettingActivity.class);
			}
			else if(returnActivityFlag.equals(gxSelectUFOActivity.ACTIVITY_FLAG)) //跳转至UFO选择界面
			{
				StartIntent(this,gxSelectUFOActivity.class);
			}
			else //跳转至主界面
			{
				StartIntent(this,HomeActivity.class);
			}
		}
		else //跳转至主界面
		{
			StartIntent(this,HomeActivity.class);
		}
	}
	
	/**
	 * Starts the target, finishes this activity, and then kills the current process by its own
	 * pid.
	 */
	private void StartIntent(Context context, Class<?>cls)
	{
		startActivity(new Intent(context,cls));
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	public void onBackPressed()
	{
		// super.onBackPressed finishes the activity first; back then starts the return screen and
		// ends the process.
		super.onBackPressed();
		this.back(null);
	}
}

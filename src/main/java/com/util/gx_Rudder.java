/*
 * Turns multi-touch input into four flight control values (throttle, yaw, roll and pitch) and
 * draws two stick knobs and three trim markers on a transparent surface. Each touch event is
 * handled under the activity's lock, either normally or in track mode, and goes to
 * Deal_Left_Rudder or Deal_Right_Rudder. These clamp the point to the stick radius, move the knob
 * and write values centered on 128 with trim added. Trim zones step the saved indices and repost
 * marker redraws, while a thread repaints the knobs every 20 ms. init must run before setRudder,
 * which fills centers, radii and hit boxes and sets isInit.
 */
package com.util;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.configure.ConfigureParameter;
import com.milerix.MySharedPreferences;
import com.milerix.gxSelectUFOActivity;
import com.gx_toy.media.Media;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import test.leo.com.resource_module.R;

/**
 * Arrays sized 10 use slots 0 to 4: 0 is the throttle stick, 1 the other stick, 2 the roll marker,
 * 3 the pitch marker and 4 the yaw marker. bmrock_x and bmrock_y hold where a knob is drawn,
 * bmrock_dx and bmrock_dy its home center, and the bmrock min/max arrays its touch box. The
 * separate minx..maxy arrays hold six trim tap zones.
 */
public class gx_Rudder extends GLSurfaceView implements Drawable.Callback 
{
	
	public boolean adjustAudioEnable;
	public boolean isRightHandMode;
	public final  int distanceTurnRound=12;
	/**
	 * Set to Width/15 in loadBitmaps. It is both the knob bitmap width and the extra margin added
	 * to Length_L2 when deciding whether a finger grabs a stick.
	 */
	private float ROCKER_DIAMETER;
	private Bitmap bmp;
	private Bitmap bmrock_L = null;
	private Bitmap bmrock_R = null;
	private Bitmap bmrock_B = null;
	private Bitmap bmrock_BR = null;
	private Bitmap bmrock_BL = null;
	/**
	 * Current drawn knob centers. loadBitmaps writes the knob bitmap size into slot 0 of both
	 * arrays, so setRudder must run after init to replace it with a real position.
	 */
	private int bmrock_x[] = new int[10];
	private int bmrock_y[] = new int[10];
	private int Width=0;
	private int Height=0;
	private int Flag_Manual=0;
	/**
	 * Trim step indices for roll, yaw and pitch. 48 is the middle once setRudder sets Max_Dis to
	 * 96, and setRudder reloads all three from preferences.
	 */
	private int cur_index=48;
	private int mw_index=48;
	private int v_index=48;
	private Paint mPaint;
	private int Max_Dis=0;
	/**
	 * Stays 16 until setRudder sets it to Max_Dis/2, which is 48. SetOffset, SetMoveW and
	 * SetStride subtract it, so calling them earlier measures offsets from 16.
	 */
	private int def_index=16;
	public boolean leftRoll = false;
	public boolean rightRoll = false;
	public boolean frontRoll = false;
	public boolean backRoll = false;
	/**
	 * Home positions. The vertical math for both sticks uses bmrock_dy[1], the line given by ry,
	 * while bmrock_dy[0] is ly, the bottom edge of the throttle travel.
	 */
	private int bmrock_dx[] = new int[10];
	private int bmrock_dy[] = new int[10];
	/**
	 * Pointer ids that hold the two sticks in normal mode, -1 when free.
	 */
	private int left_id=-1;         
	private int right_id=-1; 
	private int gravityControlId = -1;
	private int bmrock_maxx[]=new int[10];
	private int bmrock_minx[]=new int[10];        
	private int bmrock_miny[]=new int[10];
	private int bmrock_maxy[]=new int[10];
	public int leftdir=1;
	public int lrdir=1;
	/**
	 * Dead zone in pixels, set to |ly-ry|/8 in setRudder. Knob offsets up to this size snap to
	 * home and add nothing. Example: ly=600 and ry=450 give 18.
	 */
	private int PZ=30;
	/**
	 * Roll (Leavl), yaw (LLeavl) and pitch (Vertical) trim offsets. Roll and yaw are their index
	 * minus 48, pitch is 48 minus its index, and each is added to the 128 center of its control
	 * value.
	 */
	public int Leavl=0;  
	public int LLeavl=0;
	public int ud_num=0;
	public byte byte3=-120;
	RelativeLayout layout_midpos=null;
	static Point point = new Point();
	private int bmrock_width[] = new int[10]; // 摇杆和微调热记图片的宽度
	private int bmrock_height[] = new int[10]; // 摇杆和微调热记图片的高度
	private MyRenderer renderer;
	private Runnable yawAndRollMarkPointRunnable=null;
	private Runnable pitchMarkPointRunnable=null;
    private SurfaceHolder mHolder = null;
	private Thread stickDrawThread = null;
	public int Vertical;   
	/**
	 * Output values. Yaw, pitch and roll center on 128 and are clamped to 1..255 by the stick
	 * handlers; throttle runs from 0 to 255.
	 */
	public int rudovalue=128;
	public int elevvalue=128;
	public int ailevalue=128;
 	public int Gr_ailevalue=0;
	public int Gr_elevvalue=0;
	public int throvalue=0;
	/**
	 * Signed percentages filled by calculatePercentage. They are passed to mCallback after each
	 * normal-mode touch event; the track-mode handler does not invoke the callback.
	 */
	private int throttlePercentage;//0~100%
	private int yawPercentage;//-100~100%
	private int pitchPercentage;//-100~100%
	private int rollPercentage;//-100~100%
    public int Gr_Flag=0;
	private int type=0;
    public int powervalue=0;

    /*微调触摸区域*/
    private int[] maxx = new int[10];
    private int[] minx = new int[10];
    private int[] maxy = new int[10];
    private int[] miny = new int[10];
    private int rollMarkOffset=0;
  
     /*调整数据变量*/
    private int Flag_Save=0;
    public int visibleFlag=1;
    /**
     * Multiplies stick deflection before the 128 center is added, so a value of 0.5 halves every
     * deflection.
     */
    private float Data_Percentage = 1f;// 0~1
	private Media media = null;
	private Media media_middle = null;
	private int hand_flag = 0;
	/**
	 * Copied from hand_flag in the constructor. setRightHandMode changes hand_flag but not this
	 * field, so the pitch bar stays on the side read at start.
	 */
	private int pitchTunningHandFlag = hand_flag;//俯仰微调位置所用的手势模式
	 /*调整数据变量*/
	private int circle_radius=0;//轨迹控制范围图片的高度
	private int trim_length=0;//横向微调热记的可移动长度
	private int trim_length2=0;//俯仰微调热记的可移动长度
	private gxSelectUFOActivity context=null;
	/**
	 * init sets this to 0, so after init every "- viewOffset" in setRudder subtracts nothing.
	 */
	private int viewOffset=163; 
	
	/**
	 * Both ranges are 255, so halfControlDataMaxRange is 127 in either mode. A full roll or pitch
	 * deflection therefore adds at most 127 to 128.
	 */
	private final int GRAVITY_CONTROL_DATA_RANGE = 255;
	private final int NORMAL_CONTROL_DATA_RANGE = 255;
	private int maxControlDataMaxRange = NORMAL_CONTROL_DATA_RANGE;
	private int halfControlDataMaxRange=maxControlDataMaxRange/2;
	/**
	 * 控制量的中间值
	 */
	public final int CONTRL_DATA_ORIGINAL_VALUE=128;

	private DisplayMetrics dm;

	/**
	 * 最近一次触摸点的坐标
	 */
	static int x = 0, y = 0;
	
	/*镜像变量*/
	private boolean isReverseOrientionMode=false;
	
	private boolean isTrackControlMode=false;
	
	private boolean isInit = false;//判断数据是否初始化完毕
	
	/*双指以上操作主要面向没有俯仰和转身摇杆的控制模式*/
	private int trackPointerId=-1;
	private int controlPointerId=-1;
	private boolean pointerTouchFlag = false;
	/*双指以上操作*/
    
	/*锁定油门半杆标记值*/
	public final int HALF_THROTTLE_VALUE=128;
	/**
	 * Milliseconds before actionLeft, actionRise and the other pulse methods undo their change;
	 * setActionTime replaces it.
	 */
	private long actionTime=800;
	
	/**
	 * These three values are the factors updateRudder compares against.
	 */
	private final float HIGH_PRECENTAGE=1.0f;
	private final float MIDDLE_PRECENTAGE=0.75f;
	private final float LOW_PRECENTAGE=0.5f;

	/*调整热记微调相关的变量*/
	private boolean isYawTunningVisible=true;
	private boolean isRollTunningVisible=true;
	private boolean isPitchTunningVisible=true;
	private boolean yawAndRollVisibleFlag=true;
	private boolean rightRudderVisibleFlag=true;
	
	public interface Callback{
		public void onControlDataChanged(int throttle,int yaw,int roll,int pitch);
	}
	private Callback mCallback;

    /**
     * 0~1
     */
	private float phase2 = 0.0f;
	
	private TrackControlPaintView.TrackControlGrade mTrackControlGrade=TrackControlPaintView.TrackControlGrade.CONTROL_RANGE_GRADE1;
	
	ObjectAnimator trackControlAnimator,trackBallAnimator;
	/**
	 * Magnitude, in control units, of the roll and pitch vector that controlChange builds from a
	 * path tangent.
	 */
	private final float FULL_CONTROL_RANGE = 81f;
	private final float START_PHASE = 0.0f;

	private final float END_PHASE = 1.0f;
	/**
	 * The replay ignores samples before 1% of the path and forces neutral values from 95% onward.
	 */
	private final float VALID_START_PHASE = 0.01f;
	private final float VALID_END_PHASE = 0.95f;
	/**
	 * Length of the path being replayed; the update listener multiplies it by phase2 to get a
	 * distance along the path.
	 */
	float controlTrackLength;
	private PathMeasure pathMeasure;
	/**
	 * Pixels per animation unit, Width/150 with integer division; a width of 1920 gives 12.
	 */
	private float unitLength;//单位长度(px)
	private Path mPath;//轨迹路径
	private float currentX,currentY;

	/**
	 * Runs on each animator frame after phase2 is set and samples the tangent at phase2 times the
	 * path length. Example: a 600 px path at phase2 0.5 is sampled at 300 px. Zeroing the tangent
	 * near the end makes controlChange return roll and pitch to 128 plus trim.
	 */
	private ValueAnimator.AnimatorUpdateListener controlTrackAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
		
		@Override
		public void onAnimationUpdate(ValueAnimator arg0) {
			float[] pos = new float[2];
			float[] tan = new float[2];
			pathMeasure.getPosTan(controlTrackLength * phase2, pos, tan);
			//轨迹起始和结束的一小段不响应控制，结束段将控制量归零
			if(phase2>VALID_START_PHASE){
				if(phase2>=VALID_END_PHASE){
					tan[0]=0;
					tan[1]=0;
				}
				controlChange(tan);
			}
		}

	}  ;
	
	
	/**
	 * Only stores the context, which must be a gxSelectUFOActivity or the cast throws. None of the
	 * holder, paint, preference or renderer setup done by the other constructor runs here.
	 */
	public gx_Rudder(Context context) {
		super(context);
		this.context = (gxSelectUFOActivity) context;
	}

	public gx_Rudder(Context context, AttributeSet attrs)   
	{      
		      
		super(context, attrs);
		    
		this.context = (gxSelectUFOActivity) context;
		isStop=false;
		 
	    setKeepScreenOn(true);     
	   
	    //延迟1秒创建按键提示音
	    this.context.normalHandler.postDelayed(new Runnable(){

			@Override
			public void run() {
				   // The two tone players are created one second after construction on the
				   // activity's normalHandler. Each trim method also creates them if they are
				   // still null, so a tap made earlier still plays a tone.
				   if(media ==null )
				    {
				    	media = new Media (context,R.raw.anjian2);
				    }
				    if(media_middle ==null )
				    {
				    	media_middle = new Media (context,R.raw.anjian4);
				    }
			}
	    	
	    },1000);
	    
		// Saved trim layout: buf[0] is Flag_Save, buf[1] Flag_Manual, buf[2] v_index, buf[3]
		// cur_index and buf[4] mw_index, the same order Save_Date takes.
		preferenServer= new MySharedPreferences(context);
		buf = preferenServer.Get_Date();
	    hand_flag = preferenServer.Get_Hand_Flag();
	    
	    pitchTunningHandFlag=hand_flag;
	    
	    dm = new DisplayMetrics();
	    dm = context.getApplicationContext().getResources().getDisplayMetrics();
	    /*  初始化画布 */  
	    mHolder = getHolder(); //通过SurfaceView方法获取Surfaceholder的实例
	    mHolder.addCallback(this);//给它添加一个监听        
	    util = new gx_Util();
	    mPaint = new Paint();  //创建画笔
	    mPaint.setColor(Color.BLUE); //画笔颜色为蓝色
	    mPaint.setAntiAlias(true);   //打开抗锯齿
	       
	    setFocusable(true); // 设置焦点 
	    setFocusableInTouchMode(true);  // 设置触屏
	    // Putting the surface on top with a transparent format lets the PorterDuff CLEAR fills in
	    // the draw code show the views underneath.
	    this.setZOrderOnTop(true); // 把SurfaceView放在顶层  
	    this.getHolder().setFormat(PixelFormat.TRANSPARENT); //背景透明
	    
	    // The renderer only sets the viewport; knobs and markers are painted through lockCanvas
	    // instead.
	    renderer=new MyRenderer();
	    setRenderer(renderer);
	}

	public void setCallback(Callback callback){
		mCallback = callback;
	}

	/**init要初始化的数据
	 * 
	 * @param surfaceviewHeight 从屏幕高度中减去的高度
	 */
	public void init( int surfaceviewHeight){
	    
		// Height becomes the screen height minus the given amount. Because loadBitmaps sizes every
		// image from Width and the scale fields, the order of the steps below must stay as it is.
		viewOffset=0;
	    
		Width =  dm.widthPixels;  //获取屏幕的分辨率
		Height = dm.heightPixels-surfaceviewHeight; //屏幕高度减去传入的高度
	    
	    scale_width =  (float)Width / Width ;//等于1
	    scale_height =  (float)Height / Height ;//等于1
	   
	    
	    // The cast needs RelativeLayout.LayoutParams already set on this view; null or another
	    // params type makes this line or setMargins throw.
	    RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)getLayoutParams();
	    
     	params.setMargins(0, viewOffset, 0, 0);
        

		setLayoutParams(params);
       
	    // Uses Width, scale_width and scale_height set above, so it must stay after them.
	    loadBitmaps();

	    initTrackControl();

		if(context.mTrackControlPaintView!=null){
			// The track paint view gets the same top margin so that its drawn path lines up with
			// the touch coordinates handled here.
			RelativeLayout.LayoutParams params2=(RelativeLayout.LayoutParams)context.mTrackControlPaintView.getLayoutParams();
		    params2.setMargins(0, viewOffset, 0, 0);
		}
	}

	/**
	 * A value of 1 shows knobs and markers; any other value hides them and also makes touches skip
	 * stick and trim handling. Reposting the marker runnables repaints the markers at once, while
	 * the knob thread picks up the flag on its next 20 ms frame.
	 */
	public void Set_Flag(int visibleFlag) {
		this.visibleFlag = visibleFlag;
		
		if(pitchMarkPointRunnable!=null)
		drawAdjustMarkPointHandler.post(pitchMarkPointRunnable);
		
		if(yawAndRollMarkPointRunnable!=null)
		drawAdjustMarkPointHandler.post(yawAndRollMarkPointRunnable);
	}
	
	private int Length_R=0;//右摇杆半径
	private int Length_R1 = 0;
	private int Length_L = 0;//左摇杆半径
	private int Length_L1 = 0;
	private int Length_L2 = 0; //Length_L2 = Length_L-PZ
    private gx_Util util=null;
    
	/*setRudder设置要初始化摇杆存放的数据的*/
	public void setRudder(int lx,int ly,int rx,int ry)    
	{        
		// ly is the bottom of the throttle travel and ry the shared center line: the throttle box
		// ends at ly and every radius is |ly-ry|. hand_flag at call time decides which point
		// becomes slot 0, so setRightHandMode must run before this method.
		ly=ly-viewOffset;
		ry=ry-viewOffset;

		int rollX1=context.rollX1;
		int rollX2=context.rollX2;
		int rollX3=context.rollX3;
		int rollX4=context.rollX4;
		int rollY1=context.rollY1-viewOffset;
		int rollY2=context.rollY2-viewOffset;
		int rollHeight=context.rollHeight;
		int rollBackgroudgWidth=context.rollBackgroundWidth;
		int rollTrimWidth=context.rollTrimWidth;

		int yawX1=context.yawX1;
		int yawX2=context.yawX2;
		int yawX3=context.yawX3;
		int yawX4=context.yawX4;
		int yawY1=context.yawY1-viewOffset;
		int yawY2=context.yawY2-viewOffset;
		int yawHeight=context.yawHeight;
		int yawBackgroudgWidth=context.yawBackgroundWidth;
		int yawTrimWidth=context.yawTrimWidth;

		int pitchX1=context.pitchX1;
		int pitchX2=context.pitchX2;
		int pitchX3=context.pitchX3;
		int pitchX4=context.pitchX4;
		int pitchY1=context.pitchY1-viewOffset;
		int pitchY2=context.pitchY2-viewOffset;
		int pitchY3=context.pitchY3-viewOffset;
		int pitchY4=context.pitchY4-viewOffset;
		int pitchWidth=context.pitchWidth;
		int pitchHeight=context.pitchBackgroundHeight;
		int pitchTrimheight=context.pitchTrimHeight;
		
		int leftWheelWidth=context.leftWheelWidth;

		
		if (hand_flag==0) {//表示左手模式，lx,ly表示的是左摇杆的坐标值
			
			bmrock_x[0] = bmrock_dx[0] = lx; //摇杆中心坐标
			bmrock_y[0] = bmrock_dy[0] = ly;

			
			
			bmrock_x[1] = bmrock_dx[1] = rx; 
			bmrock_y[1] = bmrock_dy[1] = ry;
			
		} else {//右手模式，
			
			bmrock_x[0] = bmrock_dx[0] = rx;  //rx, ry表示右摇杆的坐标值
			bmrock_y[0] = bmrock_dy[0] = ry;
			
			
			bmrock_x[1] = bmrock_dx[1] = lx; 
			bmrock_y[1] = bmrock_dy[1] = ly;

			
		}
			   
		// Each marker's home is its bar start plus half the bar size, so index 48 is drawn at the
		// bar middle.
		int bmRollBackgroudMarkPoint=rollBackgroudgWidth/2;
		int bmRollBackgroudMarkCircle=rollHeight/2;
		int bmPitchBackgroundMarkPoint=pitchWidth/2;
		int bmPitchBackgroundMarkPoint2=pitchHeight/2;
		int bmYawBackgroudMarkPoint=yawBackgroudgWidth/2;
		int bmYawBackgroudMarkCircle=yawHeight/2;

		bmrock_dx[2]=rollX2+bmRollBackgroudMarkPoint;
		bmrock_dy[2]=rollY1+bmRollBackgroudMarkCircle;

		// The pitch bar sits at pitchX3 or pitchX1 depending on pitchTunningHandFlag; the pitch
		// box and tap zones below make the same choice.
		if(pitchTunningHandFlag==0){
	    bmrock_dx[3]=pitchX3+bmPitchBackgroundMarkPoint;
		}else{
			bmrock_dx[3]=pitchX1+bmPitchBackgroundMarkPoint;
		}
	    bmrock_dy[3]=pitchY2+bmPitchBackgroundMarkPoint2;

		bmrock_dx[4]=yawX2+bmYawBackgroudMarkPoint;
		bmrock_dy[4]=yawY1+bmYawBackgroudMarkCircle;

		// The throttle box is leftWheelWidth wide and reaches leftWheelWidth above its home,
		// ending at ly. The other stick's box is a leftWheelWidth square centered on its home.
		bmrock_minx[0] = bmrock_dx[0] - leftWheelWidth/2;
		bmrock_maxx[0] = bmrock_dx[0] + leftWheelWidth/2;
		bmrock_miny[0] = bmrock_dy[0] - leftWheelWidth;
		bmrock_maxy[0] = bmrock_dy[0];
		
		bmrock_minx[1] = bmrock_dx[1] - leftWheelWidth/2;
		bmrock_maxx[1] = bmrock_dx[1] + leftWheelWidth/2;
		bmrock_miny[1] = bmrock_dy[1] - leftWheelWidth/2;
		bmrock_maxy[1] = bmrock_dy[1] + leftWheelWidth/2;


		bmrock_minx[2] =rollX2;
		bmrock_maxx[2] =rollX3;
		bmrock_miny[2] = rollY1;
		bmrock_maxy[2] = rollY2;
		
		if(pitchTunningHandFlag==0) {
			bmrock_minx[3] = pitchX3-pitchWidth;
			bmrock_maxx[3] = pitchX4;
		}else{
			bmrock_minx[3] = pitchX1;
			bmrock_maxx[3] = pitchX2+pitchWidth;
		}
		bmrock_miny[3] =  pitchY2;
		bmrock_maxy[3] =  pitchY3;
		
		bmrock_minx[4] =yawX2;
		bmrock_maxx[4] =yawX3;
		bmrock_miny[4] = yawY1;
		bmrock_maxy[4] = yawY2;

		// Six trim tap zones: 0 roll left, 1 roll right, 2 pitch up, 3 pitch down, 4 yaw left, 5
		// yaw right. Each zone reaches half a trim button past the bar end and an eighth of the
		// bar inward.
		minx[0] =rollX1-rollTrimWidth/2;
		maxx[0] =rollX2+rollBackgroudgWidth/8;
		miny[0] =rollY1-rollHeight/2;
		maxy[0] =rollY2;
				
		minx[1] =rollX3-rollBackgroudgWidth/8;
		maxx[1] =rollX4+rollTrimWidth/2;
		miny[1] =rollY1-rollHeight/2;
		maxy[1] =rollY2;

		if(pitchTunningHandFlag==0){
			minx[2] =pitchX3-pitchWidth/2;
			maxx[2] =pitchX4;
		}else{
			minx[2] =pitchX1;
			maxx[2] =pitchX2+pitchWidth/2;
		}
		miny[2] =pitchY1-pitchTrimheight/2;
		maxy[2] =pitchY2+pitchHeight/8;
				
		if(pitchTunningHandFlag==0){
			minx[3] =pitchX3-pitchWidth/2;
			maxx[3] =pitchX4;
		}else{
			minx[3] =pitchX1;
			maxx[3] =pitchX2+pitchWidth/2;
		}
		miny[3] =pitchY3-pitchHeight/8;
		maxy[3] =pitchY4+pitchTrimheight/2;
				
				
		minx[4] =yawX1-yawTrimWidth/2;
		maxx[4] =yawX2+yawBackgroudgWidth/8;
		miny[4] =yawY1-yawHeight/2;
		maxy[4] =yawY2;
				
		minx[5] =yawX3-yawBackgroudgWidth/8;
		maxx[5] =yawX4+yawTrimWidth/2;
		miny[5] =yawY1-yawHeight/2;
		maxy[5] =yawY2;
   
				/*左手模式和右手模式，左摇杆的半径都一样所以可以统一计算出来的*/
		PZ=Math.abs(ly-ry)/8;
			
		// All radii come from the stick gap; multiplying and then dividing by Height or Width
		// leaves them unchanged. Example with ly-ry = 150: PZ 18, Length_L and Length_R 150,
		// Length_L1 140, Length_L2 and Length_R1 132.
		Length_L = (Math.abs(ly-ry) * Height/Height ) ;		
		Length_L1 = (Math.abs(ly-ry)-10) * Height/Height ;		
		Length_L2 = (Math.abs(ly-ry)-PZ) * Height/Height ;
		Length_R = (Math.abs(ly-ry) * Width/Width  );		
		Length_R1 = (Math.abs(ly-ry)-PZ) * Width/Width ;
 				
		/*将俯仰和横滚的水平调整上的热记的进行数值分档*/
		Max_Dis=96;
		// 96 steps with the center at 48. The trim methods keep the indices within 5..91 for roll,
		// 2..95 for yaw and 4..92 for pitch.
		def_index=Max_Dis/2;
        
		/*锁定高度模式*/
        if(context.isKeepHighFlag())
        {
        	// In hold-height mode throttle starts at half (128), and the knob is moved to the
        	// center line to match.
        	throvalue=HALF_THROTTLE_VALUE;
    		updateThrottleDobber();
        }else{
        	throvalue=0;
        }
       
        //读取保存的微调数据
        Flag_Save = buf[0];
        // Example: a saved cur_index of 50 gives Leavl 2, so ailevalue starts at 130. A saved
        // v_index of 50 gives Vertical -2, so elevvalue starts at 126.
        cur_index = buf[3];
        Flag_Manual = buf[1];  
        mw_index = buf[4];
        v_index = buf[2];  
        Leavl = (byte) SetOffset(cur_index);
		LLeavl = (byte) SetMoveW(mw_index);
		Vertical = (byte) SetStride(v_index);

        rudovalue = LLeavl + 128;
		elevvalue =  Vertical + 128;
		ailevalue = Leavl + 128;
		
		// setPosition returns early until this flag is set.
		isInit = true;
	}

	/**加载摇杆和微调热记的位图
	 * 
	 */
	private void loadBitmaps(){
		// The knob is Width/15 wide with its aspect ratio kept, for example 128 px at width 1920
		// (the integer division happens first). The trim markers below get their longer side
		// scaled to Width/27, 71 px at 1920.
		ROCKER_DIAMETER=Width/15;
		// 加载摇杆图片
		bmp = BitmapFactory.decodeResource(getResources(),R.drawable.btn_down);//加载摇杆的程序
		float new_x;
		float new_y;
		float xx = bmp.getWidth();
		float yy = bmp.getHeight();

		new_x = ROCKER_DIAMETER;
		new_y = yy * new_x / xx;

		float scale_x = (new_x * scale_width) / xx;
		float scale_y = (new_y * scale_height) / yy;
		Matrix matrix = new Matrix();
		matrix.postScale(scale_x, scale_y);

		bmrock_L = Bitmap.createBitmap(bmp, 0, 0, (int) xx, (int) yy, matrix,true);
		bmrock_R =  Bitmap.createBitmap(bmp, 0, 0, (int) xx, (int) yy, matrix,true);
	 
	/*加载俯仰水平调整的微调热记*/
	     	
		 bmp = BitmapFactory.decodeResource(getResources(),R.drawable.sign_trim1);//加载俯仰水平调整的微调热记的背景图片
		   
		 float xx2 = bmp.getWidth();
		 float yy2 = bmp.getHeight();

		 float new_x2,new_y2;
		 if(xx2>yy2)
		 {
			new_x2 = Width/27;
			new_y2 =  yy2 * (new_x2) / xx2;
		 }
		 else
		 {
				new_y2 = Width/27;   
				new_x2 = xx2 * (new_y2) / yy2;   
		 }

		 float scale_x2 = new_x2 * scale_width / xx2;
		 float scale_y2 = new_y2 * scale_height / yy2;
		 Matrix matrix2 = new Matrix();
		 matrix2.postScale(scale_x2, scale_y2);
		 bmrock_BL = Bitmap.createBitmap(bmp, 0, 0, (int) xx2, (int) yy2, matrix2,true);
		 bmrock_B =  Bitmap.createBitmap(bmp, 0, 0, (int) xx2, (int) yy2, matrix2,true);
		         
/*为了适应分辨率，将图片进行缩小*/
		 bmp = BitmapFactory.decodeResource(getResources(),R.drawable.signmd_trim1);
		 float xx3 = bmp.getWidth();
		 float yy3 = bmp.getHeight(); 
		  
		 float new_x3,new_y3;
			 
		 if(xx3>yy3)
		 {
				new_x3 = Width/27;
				new_y3 =  yy3 * (new_x3) / xx3;
		 }
		 else
		 {
				new_y3 = Width/27;   
				new_x3 = xx3 * (new_y3) / yy3;   
		 }

		 float scale_x3 =new_x3 * scale_width / xx3;
		 float scale_y3 =new_y3 * scale_height / yy3;
		 Matrix matrix3 = new Matrix();
		 matrix3.postScale(scale_x3, scale_y3);
		 bmrock_BR =  Bitmap.createBitmap(bmp, 0, 0, (int) xx3, (int) yy3, matrix3,true);

		 bmp = BitmapFactory.decodeResource(getResources(),R.drawable.flywaycontrolrange);//加载轨迹控制模式的背景图片
		 
		 // Only the height of the range image is kept.
		 circle_radius = bmp.getHeight();

		 bmp = BitmapFactory.decodeResource(getResources(),R.drawable.trim_bg);//加载水平方向调整热记的背景值大小进行计算
		 // Marker travel is 91/200 of the bar image size, and SetOffset and SetStride move
		 // trim_length/47 px per step. Example: a 400 px bar gives 182, which is 3 px per step
		 // after integer division.
		 trim_length = bmp.getWidth()*91/200*Width/Width;
		 
         bmp = BitmapFactory.decodeResource(getResources(),R.drawable.trimmd_bg);//加载俯仰方向调整热记的背景值大小进行计算
		 trim_length2 = bmp.getHeight()*91/200*Height/Height;
		 
		 
		 // Writing the knob size into bmrock_x[0] and bmrock_y[0] is temporary; setRudder
		 // overwrites both with the stick center.
		 bmrock_x[0] = bmrock_width[0] = bmrock_L.getWidth(); //左按钮图宽度 
		 bmrock_y[0] = bmrock_height[0] = bmrock_L.getHeight(); // 左按钮高度
		 bmrock_width[1] = bmrock_R.getWidth(); //右按钮宽度
		 bmrock_height[1] = bmrock_R.getHeight(); // 右按钮高度
		 bmrock_width[2] = bmrock_B.getWidth();// 横滚微调宽度
		 bmrock_height[2] = bmrock_B.getHeight(); // 横滚微调高度
		 bmrock_width[3] = bmrock_BR.getWidth();// 俯仰微调宽度
		 bmrock_height[3] = bmrock_BR.getHeight();  // 俯仰微调高度
		 bmrock_width[4] = bmrock_BL.getWidth();// 方向微调宽度
		 bmrock_height[4] = bmrock_BL.getHeight();  // 方向微调高度
	}
	
	/**
	 * Redraws both markers now and once more after 100 ms. The runnables are created in
	 * surfaceCreated, which the holder calls before surfaceChanged.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		//surfaceview变化的时候，重新绘制微调热记
		drawAdjustMarkPointHandler.post(pitchMarkPointRunnable);
		drawAdjustMarkPointHandler.postDelayed(pitchMarkPointRunnable, 100);
		
		drawAdjustMarkPointHandler.post(yawAndRollMarkPointRunnable);
		drawAdjustMarkPointHandler.postDelayed(yawAndRollMarkPointRunnable, 100);
		
	} 
    
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		isStop=false;
		mHolder = getHolder();
		// A new thread starts only when none is alive, so recreating the surface does not start a
		// second repaint loop.
		if(stickDrawThread==null || ( ! stickDrawThread.isAlive() ) ) {
			//绘制线程，每20ms刷新一次左右摇杆
			stickDrawThread = new Thread(){
				
				@Override
				public void run() 
				{
					Paint paint=new Paint();
					
					// surfaceDestroyed sets isStop and surfaceCreated clears it, so the loop ends
					// after the surface goes away and a new loop starts with the next surface.
					while( ! isStop){
					Canvas canvas = null;
					try { 
						// Only the rectangle spanning both stick boxes is locked and cleared. With
						// hand_flag 0 the throttle stick is on the left, so the rectangle runs
						// from its left edge to stick 1's right edge; right-hand mode swaps the
						// two edges.
						if(hand_flag==0){
							canvas = mHolder.lockCanvas(new Rect(bmrock_minx[0],
								    		 bmrock_miny[0],
								    		 bmrock_maxx[1],
								    		 bmrock_maxy[1]));  
						    canvas.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
						    paint.setColor(Color.CYAN);
						}else{
							canvas = mHolder.lockCanvas(new Rect(bmrock_minx[1],
								    		 bmrock_miny[0],
								    		 bmrock_maxx[0],
								    		 bmrock_maxy[1]));  
						    canvas.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
						    paint.setColor(Color.CYAN);					
						}
			            
					    	// Knob bitmaps are drawn centered on bmrock_x and bmrock_y. The second
					    	// knob is left out when rightRudderVisibleFlag is false, as in track
					    	// mode.
					    	if(visibleFlag==1){
				            	 canvas.drawBitmap(bmrock_L,(bmrock_x[0] - bmrock_width[0]/2),(bmrock_y[0] - bmrock_height[0]/2),paint);

				            	 if(rightRudderVisibleFlag){
				            		 canvas.drawBitmap(bmrock_R,(bmrock_x[1] - bmrock_width[1]/2),(bmrock_y[1] - bmrock_height[1]/2),paint);
				            	 } 
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						// The canvas is posted only when lockCanvas returned one; an exception
						// thrown while drawing still reaches this unlock.
						if (canvas != null && mHolder != null) {
							mHolder.unlockCanvasAndPost(canvas);
						}
					}

					try {
				    	//更新频率
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					}
				}
				
			};
			stickDrawThread.start(); //启动线程
		}
		
	
		
		// Created once and kept. Later trim steps and visibility changes just repost the same
		// runnable to drawAdjustMarkPointHandler.
		if(yawAndRollMarkPointRunnable==null)
		{
			yawAndRollMarkPointRunnable=new Runnable(){

				@Override
				public void run() 
				{
					Canvas canvas = null;
					try {
			    		 // The locked rectangle starts at x 0 and spans the roll box height plus
			    		 // one marker above and below it. Roll markers shift horizontally by
			    		 // rollMarkOffset and yaw markers by yawMarkOffset.
			    		 canvas = mHolder.lockCanvas(new Rect(0, 
			    								 bmrock_miny[2]-bmrock_height[2],
			    		        		         bmrock_maxx[2]+bmrock_width[2],
			    		        		         bmrock_maxy[2]+bmrock_height[2]));  
			    		 canvas.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
				          mPaint.setColor(Color.CYAN);
				          if(visibleFlag==1&&yawAndRollVisibleFlag)
		  			       {
		  			    	   if(isRollTunningVisible){
		  			    		   canvas.drawBitmap(bmrock_B,(bmrock_dx[2]- bmrock_width[2]/2+rollMarkOffset),(bmrock_dy[2]- bmrock_height[2]/2),mPaint);           
		  			    	   }
		  			    	   // The yaw marker is skipped for the same three
		  			    	   // ConfigureParameter.APP values for which trimYawLeft and
		  			    	   // trimYawRight return early.
		  			    	   if(isYawTunningVisible&&ConfigureParameter.APP!="EXPLORATION_UFO"&&ConfigureParameter.APP!="ABE_720P_UFO"&&
		  			    			   ConfigureParameter.APP!="MINI_ORION"){
		  	                      canvas.drawBitmap(bmrock_BL,(bmrock_dx[4]- bmrock_width[4]/2+yawMarkOffset),(bmrock_dy[4]- bmrock_height[4]/2),mPaint);	  			    		   
		  			    	   }
		  			       }
			         
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						if (canvas != null && mHolder != null) {
							mHolder.unlockCanvasAndPost(canvas);
						}
					}
				}
				
			};
			drawAdjustMarkPointHandler.post(yawAndRollMarkPointRunnable);
		}
		/**
		 * 绘制俯仰的水平调整条
		 */
		if(pitchMarkPointRunnable==null)
		{
			pitchMarkPointRunnable=new Runnable(){

				@Override
				public void run() 
				{
					Canvas canvas = null;

					try {

			    		 // Locks only the pitch box; the pitch marker moves vertically by
			    		 // pitchMarkOffset.
			    		 canvas = mHolder.lockCanvas(new Rect(bmrock_minx[3],
			    								  bmrock_miny[3],
			    		        		          bmrock_maxx[3],
			    		        		          bmrock_maxy[3]));  
			    		 canvas.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
			             mPaint.setColor(Color.CYAN);
				         if(visibleFlag==1&&isPitchTunningVisible)
			  			 {
			  			    canvas.drawBitmap(bmrock_BR,(bmrock_dx[3]- bmrock_width[3]/2),(bmrock_dy[3] - bmrock_height[3]/2+pitchMarkOffset), mPaint); 
			  			 }
			    
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						if (canvas != null && mHolder != null) {
							mHolder.unlockCanvasAndPost(canvas);
						}
					}

				}
				
			};
			drawAdjustMarkPointHandler.post(pitchMarkPointRunnable);
		}
	
	}
	
	/**
	 * Created during field initialization on the constructing thread, so marker redraws run on
	 * that thread's Looper.
	 */
	private Handler drawAdjustMarkPointHandler=new Handler();//用于绘制微调热记
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		// Only sets the flag; the knob thread stops after finishing its current frame and sleep.
		isStop = true;
	}
	/**表示容器是有手指在触摸摇杆
	 * @return boolean 是否有手指在触摸摇杆
	 */
	public boolean hasPointerTouch(){
		return pointerTouchFlag;
	}
	
	private void setPointerTouchFlag(boolean f){
		pointerTouchFlag = f;
	}

	//主要处理单双指的事件
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for every event keeps this view receiving the rest of each gesture.
		if (isTrackControlMode) {
			trackControlModeTouchEventHandle(event);
		} else {
			normalTouchEventHandle(event);
		}
		
		return true;
	}

	/**处理轨迹模式的摇杆事件
	 * @param event
	 */
	private void trackControlModeTouchEventHandle(MotionEvent event) {
		// In track mode one finger drives the throttle stick (controlPointerId) and another draws
		// a path (trackPointerId). A first touch outside the throttle box, or any touch while the
		// controls are hidden, starts a path.
		synchronized (context.lock) {
			

		final int action = event.getAction();//触摸手势的动作
		final int actionCode= action & MotionEvent.ACTION_MASK;
		final int actionIndex =event.getActionIndex();
		final int pointerId = event.getPointerId(actionIndex);

		switch(actionCode){
			case MotionEvent.ACTION_DOWN:{
				setPointerTouchFlag(true);
				x = (int) event.getX(actionIndex);//x, y现在的位置
				y = (int) event.getY(actionIndex);
				
				if ((x > bmrock_maxx[0] || x < bmrock_minx[0]
						|| y > bmrock_maxy[0] || y < bmrock_miny[0]) || (visibleFlag != 1)  ) {
					trackPointerId = pointerId;
					trackPointerActionDown(x, y);
				} else {
					// controlPointerId is set before the distance test, so both branches call
					// Deal_Left_Rudder and any down inside the box moves the stick.
					// Deal_Left_Rudder clamps the point to the radius.
					int distance;
					controlPointerId=pointerId;
					distance = (int) Math.sqrt(Math.pow((x - bmrock_dx[0]), 2)
							+ Math.pow((y - bmrock_dy[1]), 2));
					
    	    	   if (distance <= (Length_L2+ROCKER_DIAMETER) ) 
    	    	   {
					   controlPointerId=pointerId;
    	    		   Deal_Left_Rudder(x, y,true);
    	    	   } else {
    	    		 if (controlPointerId != -1) {
						 controlPointerId=pointerId;
    	    			 Deal_Left_Rudder(x, y,true);
    	    		 }
    	    	   }
				}

				break;
			}
			case MotionEvent.ACTION_MOVE:{
    	    	int distance;
				int controlPointerIndex;
    	       if(controlPointerId!=-1) {
					controlPointerIndex = event.findPointerIndex(controlPointerId);
					int controlX = (int) event.getX(controlPointerIndex);
					int controlY = (int) event.getY(controlPointerIndex);

					
					/*对现在触摸的位置和摇杆中心的距离进行判断*/
					distance= (int) Math.sqrt( Math.pow((controlX-bmrock_dx[0]),2)+Math.pow((controlY-bmrock_dy[1]),2) );
					

					if(distance<=Length_L2+ROCKER_DIAMETER)
					{
						Deal_Left_Rudder(controlX,controlY,true);
					}else{
						
						if(controlPointerId != -1 )
	    	    		{
	    	    		  Deal_Left_Rudder(controlX,controlY,true);
	    	    		}
					}
    	
				}
    
		// Each move of the path finger extends the path and redraws it on the paint view.
		if (trackPointerId != -1) {

			int trackPointerIndex = event.findPointerIndex(trackPointerId);
			int moveX = (int) event.getX(trackPointerIndex);
			int moveY = (int) event.getY(trackPointerIndex);

			trackPointerActionMove(moveX, moveY);
		}
				
				break;
			}
			case MotionEvent.ACTION_POINTER_DOWN:
				x = (int) event.getX(actionIndex);
				y = (int) event.getY(actionIndex);
				
				
				// A second finger inside the throttle box takes the stick if it is free; otherwise
				// it restarts the path. Outside the box it starts a path only when no path finger
				// is active.
				if ((x > bmrock_maxx[0] || x < bmrock_minx[0] || y > bmrock_maxy[0] || y< bmrock_miny[0])
						|| (visibleFlag != 1)) {

				} else {

					if (controlPointerId == -1) {
						controlPointerId=pointerId;
						Deal_Left_Rudder(x, y, true);
						return;
					}

					trackPointerId=pointerId;
					trackPointerActionDown(x, y);
					return;
				}

				if (trackPointerId == -1) {
					trackPointerId=pointerId;
					trackPointerActionDown(x, y);
				}

				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				setPointerTouchFlag(false);
				if (controlPointerId != -1) {
					// On the last lift the throttle knob returns to center horizontally but keeps
					// its height, so throttle stays where it was unless hold-height mode forces
					// 128. trackPointerActionUp then replays the drawn path.
					bmrock_x[0] = bmrock_dx[0];
					Deal_Left_Rudder(bmrock_dx[0], bmrock_y[0], true);
					if (context.isKeepHighFlag()) {
						throvalue = HALF_THROTTLE_VALUE;
						updateThrottleDobber();
					}
					controlPointerId = -1;
				}
				
				if (trackPointerId != -1) {

 					trackPointerActionUp(0, 0);
					trackPointerId=-1;
				}

				break;
			case MotionEvent.ACTION_POINTER_UP:
			// When the throttle finger lifts while others stay down, hold-height mode only resets
			// throttle to 128. Otherwise the knob is recentered horizontally at its current
			// height.
			if (controlPointerId == pointerId) {
				if (context.isKeepHighFlag()) {
					throvalue = HALF_THROTTLE_VALUE;
					updateThrottleDobber();
				}else
				{
					bmrock_x[0] = bmrock_dx[0];
					Deal_Left_Rudder(bmrock_dx[0], bmrock_y[0], true);
				}
				controlPointerId=-1;
			}
			
			if(trackPointerId==pointerId){
			  trackPointerActionUp(0, 0);
				trackPointerId=-1;
			}
			
			break;
		}
		}
	}

	/**
	 * In normal mode left_id and right_id bind fingers to sticks, trim zones fire on any down or
	 * pointer-down inside them, and the callback receives percentages after every event.
	 */
	private void normalTouchEventHandle(MotionEvent event) {

		synchronized (context.lock) {
	    final int pointerCount= event.getPointerCount();//触摸手指的数目

		final int action = event.getAction();//触摸手势的动作
		final int actionCode= action & MotionEvent.ACTION_MASK;
		// left_id and right_id hold pointer ids, which stay with their finger when others lift.
		final int actionIndex =(action & MotionEvent.ACTION_POINTER_INDEX_MASK)>>>MotionEvent.ACTION_POINTER_INDEX_SHIFT;

		
		switch(actionCode){
			case MotionEvent.ACTION_DOWN:{
				setPointerTouchFlag(true);
				x = (int) event.getX(actionIndex);//x, y现在的位置
				y = (int) event.getY(actionIndex);
				
				if ((x > bmrock_maxx[0] || x < bmrock_minx[0]
						|| y > bmrock_maxy[0] || y < bmrock_miny[0])
						|| (visibleFlag != 1)) {

				} else {
					int distance;
					distance = (int) Math.sqrt(Math.pow((x - bmrock_dx[0]), 2)
							+ Math.pow((y - bmrock_dy[1]), 2));

    	    	   // Example: with Length_L2 132 and ROCKER_DIAMETER 128, a finger grabs the stick
    	    	   // up to 260 px from the center measured at bmrock_dx[0], bmrock_dy[1].
    	    	   if (distance <= Length_L2 + ROCKER_DIAMETER) {
    	    		   left_id = event.getPointerId(actionIndex);
    	    		   Deal_Left_Rudder(x, y,true);
    	    	   }
				}

				if ((x >= bmrock_minx[1] && x <= bmrock_maxx[1] && y >= bmrock_miny[1] && y <= bmrock_maxy[1])
						&& (visibleFlag == 1)) {
    	    	   int distance;
    	    	   distance= (int) Math.sqrt( Math.pow(x-bmrock_dx[1], 2)+Math.pow(y-bmrock_dy[1], 2) );
    	    	   if(distance<=Length_L2+ROCKER_DIAMETER)
    	    	   {
    	    		   right_id = event.getPointerId(actionIndex);
    	    		   // indans is false after SetType(2), so the right stick then ignores touch
    	    		   // and keeps the values set by other methods.
    	    		   Deal_Right_Rudder(x,y, indans);
    	    	   }
    	    	
				}
				// Each zone is tested on its own with strict bounds, so a point inside two
				// overlapping zones triggers both trims.
				if ((x > minx[0] && x < maxx[0] && y < maxy[0] && y > miny[0])
						&& (visibleFlag == 1)) {
					trimRollLeft();
				}

				if ((x > minx[1] && x < maxx[1] && y < maxy[1] && y > miny[1])
						&& (visibleFlag == 1)) {
					trimRollRight();
				}
				if ((x > minx[2] && x < maxx[2] && y < maxy[2] && y > miny[2])
						&& (visibleFlag == 1)) {
					trimPitchUp();
				}
				if ((x > minx[3] && x < maxx[3] && y < maxy[3] && y > miny[3])
						&& (visibleFlag == 1)) {
					trimPitchDown();
				}
				if ((x > minx[4] && x < maxx[4] && y < maxy[4] && y > miny[4])
						&& (visibleFlag == 1)) {
					trimYawLeft();
				}
				if ((x > minx[5] && x < maxx[5] && y < maxy[5] && y > miny[5])
						&& (visibleFlag == 1)) {
					trimYawRight();
				}
				// For two ConfigureParameter.APP values, the activity's displayControlRangeHandler
				// receives true while either stick is held and false on the final lift.
				if((ConfigureParameter.APP=="EXPLORATION_UFO"||ConfigureParameter.APP=="MINI_ORION")){
					if(!(left_id==-1&&right_id==-1)) {

						Message message = Message.obtain();
						message.obj = new Boolean(true);
						context.displayControlRangeHandler.sendMessage(message);
					}
				}
				
				
				break;
			}
			case MotionEvent.ACTION_MOVE:{
    		  
    	      for (int i=0; i <pointerCount; ++i )
    	      {
    	    	x = (int) event.getX(i);
    	   	    y = (int) event.getY(i);
    	   	    
    	   	    // Every pointer is checked against both stored ids on each move.
    	   	    if(left_id==event.getPointerId(i))
    	   	   {
    	   	
    	   	    	int distance;
    	   	    	
    	   	    	distance= (int) Math.sqrt( Math.pow((x-bmrock_dx[0]),2)+Math.pow((y-bmrock_dy[1]),2) );
    	   	    	
    	   	    	if( distance <= (Length_L2+ROCKER_DIAMETER)) {
						Deal_Left_Rudder(x,y,true);
					}else{
    	    		  if(left_id != -1 )
    	    		  {
    	    		   Deal_Left_Rudder(x,y,true);
    	    		  }
    	    		}
    	    	}
    	   	
    	   	   if(right_id==event.getPointerId(i))
    	   	   {     		
    	   	     // With odd Gr_Flag the right stick always responds; with even Gr_Flag indans
    	   	     // decides. Both distance branches call Deal_Right_Rudder, so the radius test
    	   	     // filters nothing here and the clamping happens inside.
    	   	     if(Gr_Flag%2==1 )
    	   	     {
    	    		int distance;
    	    		distance= (int) Math.sqrt( Math.pow((x-bmrock_dx[1]),2)+Math.pow((y-bmrock_dy[1]),2) );
       					
    	    		if(distance<=Length_L2+ROCKER_DIAMETER)
    	    		{
    	    	 	  Deal_Right_Rudder(x,y,true);
    	    	 	} else {
    	    			if( right_id != -1) {
    	    			  Deal_Right_Rudder(x,y,true);
    	    			}
    	    		}
    	     	}
       		  else
    	     {
       		    int distance;
    			distance= (int) Math.sqrt( Math.pow((x-bmrock_dx[1]),2)+Math.pow((y-bmrock_dy[1]),2) );
       					
    			if(distance<=Length_L2+ROCKER_DIAMETER)
    			{
    	 			Deal_Right_Rudder( x,y,indans);
    			}else{
    	    		  if( right_id != -1) {
    	    				Deal_Right_Rudder(x,y,indans);
    	    		  }
    	    	} 	

    	     }
    	   }  
    	 }
		if((ConfigureParameter.APP=="EXPLORATION_UFO"||ConfigureParameter.APP=="MINI_ORION")){
			if(!(left_id==-1&&right_id==-1))
			{
				Message message=Message.obtain();
				message.obj=new Boolean(true);
				context.displayControlRangeHandler.sendMessage(message);   
			}	
		}

					break;
			}
			case MotionEvent.ACTION_UP:{
				setPointerTouchFlag(false);
	    	   // ACTION_UP carries one pointer. Passing bmrock_dy[1] as y puts the throttle knob
	    	   // on the center line, so in normal mode releasing sets throttle to 128 and
	    	   // left-stick yaw or roll to its trim.
	    	   for(int i=0;i <pointerCount;++i)
	    	   {
	    	   bmrock_x[0] = bmrock_dx[0]; 

	    	   Deal_Left_Rudder(bmrock_dx[0],bmrock_dy[1],true);
		        ud_num=0;
    	    
				if(indans)
				{
    	       bmrock_x[1] = bmrock_dx[1]; 
    	       bmrock_y[1] = bmrock_dy[1];
          }
			if(Gr_Flag%2==1)
			{
				bmrock_x[1] = bmrock_dx[1];
				bmrock_y[1] = bmrock_dy[1];
          Deal_Right_Rudder(bmrock_dx[1],bmrock_dy[1],true);
          }
          	// Clearing both ids before the final Deal_Right_Rudder leaves no finger bound for the
          	// next gesture.
          	left_id = -1;
    	    right_id = -1;
    	    
    	   // Recomputes the right-stick values from its home position, giving 128 plus trim on
    	   // each axis when indans is true.
    	   Deal_Right_Rudder(bmrock_dx[1], bmrock_dy[1], indans);
    	   if(ConfigureParameter.APP=="EXPLORATION_UFO"||ConfigureParameter.APP=="MINI_ORION"){
				Message message = Message.obtain();
				message.obj = new Boolean(false);
    	  
				context.displayControlRangeHandler.sendMessage(message);
				}	   	    	   
			}
					break;
			}
    	  case MotionEvent.ACTION_POINTER_DOWN:{
				x = (int) event.getX(actionIndex);//x, y现在的位置
				y = (int) event.getY(actionIndex);
							
				// Unlike ACTION_DOWN, a second finger anywhere in the throttle box takes the stick
				// without the distance test.
				if(x > bmrock_maxx[0] || x < bmrock_minx[0] || y > bmrock_maxy[0] || y< bmrock_miny[0] )
				{

				}
				else if(  visibleFlag==1)
				{//只有在可视得情况下。才有按下
					left_id =event.getPointerId(actionIndex);
					Deal_Left_Rudder(x, y,true);
				}
    	   if((x >= bmrock_minx[1] && x <= bmrock_maxx[1] && y >= bmrock_miny[1] && y <= bmrock_maxy[1]) && ( visibleFlag==1)  )
    	   {
    		   right_id =event.getPointerId(actionIndex);
    		
    		    Deal_Right_Rudder(x, y, indans);
    	    
    	   }
	
    	   if((x > minx[0] && x < maxx[0] && y < maxy[0] && y > miny[0]) && ( visibleFlag==1))
    	   {
    		  trimRollLeft();
    	   }
    	   
    	   if(( x > minx[1] && x < maxx[1] && y < maxy[1] && y > miny[1]) && ( visibleFlag==1))
    	   {
    		   trimRollRight();
    	   }
    	
    	   if(( x > minx[2] && x < maxx[2] && y < maxy[2] && y > miny[2]) && ( visibleFlag==1))
    	   {
    		  trimPitchUp();
    	   }
    	  
    	   if(( x > minx[3] && x < maxx[3] && y < maxy[3] && y > miny[3]) && ( visibleFlag==1))
    	   {
    		   trimPitchDown();
    	   }
    	  
    	   if((x > minx[4] && x < maxx[4] && y < maxy[4] && y > miny[4]) && ( visibleFlag==1) )
    	   {
    		  trimYawLeft();
    	   }
    	  
    	   if((x > minx[5] && x < maxx[5] && y < maxy[5] && y > miny[5]) && ( visibleFlag==1) )
    	   {
    		  trimYawRight();
    	   }
				break;

			}
    	  case MotionEvent.ACTION_POINTER_UP:{


				// Only the lifting finger's stick is released. The throttle returns to the center
				// line (128), as on ACTION_UP.
				if(left_id==event.getPointerId(actionIndex)) {
					bmrock_x[0] = bmrock_dx[0];
					ud_num = 0;
					Deal_Left_Rudder(bmrock_dx[0], bmrock_dy[1], true);
					left_id = -1;
					byte3 = -120;
				}

				if(right_id == event.getPointerId(actionIndex)){
					right_id = -1;

					if (indans) {
						bmrock_x[1] = bmrock_dx[1];
						bmrock_y[1] = bmrock_dy[1];
						Deal_Right_Rudder(bmrock_dx[1], bmrock_dy[1], indans);
					}

					if (Gr_Flag % 2 == 1) {
						bmrock_x[1] = bmrock_dx[1];
						bmrock_y[1] = bmrock_dy[1];
						Deal_Right_Rudder(bmrock_dx[1], bmrock_dy[1], true);
					}

					lrdir = 128;
					leftdir = 1;

				}
				break;
			}

		}
    	
		
    	// The percentages come from the last calculatePercentage call, so an event that touched no
    	// stick resends the previous values.
    	if(mCallback!=null){
  			mCallback.onControlDataChanged(throttlePercentage, yawPercentage, rollPercentage, pitchPercentage);
  		}

		}
	}
	
	/*计算摇杆的百分比，通过回调传出*/
	private void calculatePercentage(int x,int y,boolean leftOrright){
	  // Offsets are clamped to one pixel inside the radius and scaled to ±100, with up counted as
	  // positive. Example: Length_L 150 gives a limit of 149, so 75 px right yields 75*100/149 =
	  // 50. Slot 0's x is roll in right-hand mode and yaw otherwise; slot 1's x is the other axis,
	  // and slot 1's y is pitch.
	  int leftLimit = Length_L - 1;
	  int rightLimit = Length_R - 1;
	  if(leftOrright){
		  int offsetX = x - bmrock_dx[0];
			  if(offsetX > leftLimit)
				  offsetX = leftLimit;
			  if(offsetX < -leftLimit)
				  offsetX = -leftLimit;
			  
			  if(hand_flag==1){
				  //右手模式（左杆横滚，左边为负数，右边为正数
				  rollPercentage=offsetX*100/leftLimit;
			  }else{
				  //左手模式，左杆航向（左边为负数，右边为正数
				  yawPercentage=offsetX*100/leftLimit;
			  }
			  int offsetY = bmrock_dy[1]- y;
			  if(offsetY > leftLimit)
				  offsetY = leftLimit;
			  if(offsetY < -leftLimit)
				  offsetY = -leftLimit;
			  throttlePercentage=offsetY*100/leftLimit;
		  
		  
	  }else{
		  int offsetX = x - bmrock_dx[1];
			  if(offsetX > rightLimit)
				  offsetX = rightLimit;
			  if(offsetX < -rightLimit)
				  offsetX = -rightLimit;
		  if(hand_flag==1){
				 yawPercentage=offsetX*100/rightLimit;
			  }else{
				  //左手模式，右杆横滚（左边为负数，右边为正数
				  rollPercentage=offsetX*100/rightLimit;
			  }
			  int offsetY = bmrock_dy[1]- y;
			  if(offsetY > rightLimit)
				  offsetY = rightLimit;
			  if(offsetY < -rightLimit)
				  offsetY = -rightLimit;
		  pitchPercentage=offsetY*100/(rightLimit);
		 
	  }    
	}

	/*trimRollLeft用于处理横滚向左微调*/
	private void trimRollLeft()
	{   
		// Each tap moves one step with a floor of 5 and saves only when Flag_Save is odd. The
		// middle tone plays exactly when the index lands on 48. Example: 49 becomes 48, Leavl
		// becomes 0 and the middle tone plays.
		if(!isRollTunningVisible){return;}

		cur_index--;   
		if( cur_index <= 5)
		{
			 cur_index = 5;
		}
		Leavl = (byte) SetOffset(cur_index);
		
		//Flag_Save为奇数时保存微调值
		if(Flag_Save%2==1)
		{
		    preferenServer.Save_Date(Flag_Save, Flag_Manual, v_index,cur_index,mw_index);			 	
        }
		
		if(media == null)
			{
				  media = new Media (context,R.raw.anjian2);
			}
		if(media_middle == null)
		{
			  media_middle = new Media (context,R.raw.anjian4);
		}

		if(cur_index == 48 )//回到中间位置时播放另一种提示音
		{  
			if(getAdjustAudioEnable()){
			  media_middle.Play();
			}
		}
		else
		{
	      if(getAdjustAudioEnable()){
		    media.Play(); 
	      }
		}

	}
	

    /*trimRollRight处理横滚向右微调*/
	private void  trimRollRight()
	{
		if(!isRollTunningVisible){return;}

		cur_index++;    
		// An index reaching 92 is set to 91, so roll stays within 5..91.
		if( cur_index >= (Max_Dis - 4))
			{
			     cur_index = Max_Dis - 5;
			}

		Leavl =(byte) SetOffset(cur_index);
			   
		//Flag_Save为奇数时保存微调值
		if(Flag_Save%2==1)
		{
		    preferenServer.Save_Date(Flag_Save, Flag_Manual, v_index,cur_index,mw_index);
			 
		}

		if(media == null)
		{
			  media = new Media (context,R.raw.anjian2);
		}
		if(media_middle == null)
		{
			  media_middle = new Media (context,R.raw.anjian4);
		}
   
		if(cur_index == 48 )//回到中间位置时播放另一种提示音
        {  
		  if(getAdjustAudioEnable()){
			media_middle.Play();
		  }
		 }
		else
		{
			if(getAdjustAudioEnable()){
               media.Play();
			}
		} 

	}
	
	/*trimYawLeft处理方向向左微调*/
	private void trimYawLeft()
	{
		// Does nothing while the yaw marker is hidden, or for three APP values whose drawing also
		// omits the marker. The floor is 2.
		if(!isYawTunningVisible||ConfigureParameter.APP=="EXPLORATION_UFO"||ConfigureParameter.APP=="MINI_ORION"
				||ConfigureParameter.APP=="ABE_720P_UFO"){return;}

		mw_index--;   
		if( mw_index <= 2)
		{
			mw_index = 2;
		}
		
		LLeavl = (byte) SetMoveW(mw_index);
		
		
		if(Flag_Save%2==1)
		{
		  preferenServer.Save_Date(Flag_Save, Flag_Manual, v_index,cur_index,mw_index);
		}
		
		
		if(media == null)
		{
			  media = new Media (context,R.raw.anjian2);
		}
		if(media_middle == null)
		{
			  media_middle = new Media (context,R.raw.anjian4);
		}
   
		if( mw_index == 48 )//回到中间位置时播放另一种提示音
        {  
			if(getAdjustAudioEnable()){
				media_middle.Play();
			}
		}
		else
		{
			if(getAdjustAudioEnable()){
               media.Play();
			}
		} 

	}
	
	/*处理方向向右微调*/
	private void trimYawRight()
	{
		if(!isYawTunningVisible||ConfigureParameter.APP=="EXPLORATION_UFO"||ConfigureParameter.APP=="MINI_ORION"
				||ConfigureParameter.APP=="ABE_720P_UFO"){return;}

		mw_index++;    
		// Any index reaching 96 is set to 95 (Max_Dis - 1).
		if( mw_index >= Max_Dis)
			{
			  mw_index = Max_Dis - 1;
			}
		
		LLeavl = (byte) SetMoveW(mw_index) ;
		
		
		if(Flag_Save%2==1)
		{
		  preferenServer.Save_Date(Flag_Save, Flag_Manual, v_index,cur_index,mw_index);
		}
		
		
		if(media == null)
		{
			  media = new Media (context,R.raw.anjian2);
		}
		if(media_middle == null)
		{
			  media_middle = new Media (context,R.raw.anjian4);
		}
   
		if( mw_index == 48 )//回到中间位置时播放另一种提示音
        {  
			if(getAdjustAudioEnable()){
				media_middle.Play();
			}
		}
		else
		{
			if(getAdjustAudioEnable()){
               media.Play();
			}
		} 

	}

	/*处理向上俯仰微调*/
	private void trimPitchUp() {
		// "Up" lowers v_index, and because SetStride returns 48 minus the index, Vertical rises.
		// Example: 48 to 47 gives Vertical 1, so the pitch center becomes 129. The floor is 4.
		if(!isPitchTunningVisible){return;};
		
		v_index--;
		if( v_index <= 4)
		{
			v_index = 4;
		}
		
		Vertical = (byte) SetStride(v_index);
		
		if(Flag_Save%2==1)
		{
			 preferenServer.Save_Date(Flag_Save, Flag_Manual, v_index,cur_index,mw_index);
		}
		
		if(media == null)
		{
			  media = new Media (context,R.raw.anjian2);
		}
		if(media_middle == null)
		{
			  media_middle = new Media (context,R.raw.anjian4);
		}
		
		if( v_index == 48)//回到中间位置时播放另一种提示音
		{ 
			if(getAdjustAudioEnable()){

				media_middle.Play();
			}
		}
		else
		{
			if(getAdjustAudioEnable()){
				media.Play();
			}
		} 

	}
	
	/*处理向下俯仰微调*/
	private void trimPitchDown() {
		if(!isPitchTunningVisible){return;};
		
		// The ceiling is 92, set whenever the index reaches it.
		v_index++;   
		if( v_index >= (Max_Dis - 4))
		{
			v_index = Max_Dis - 4;
		}
		
		Vertical =(byte) SetStride(v_index);
		if(Flag_Save%2==1)
		{
		  preferenServer.Save_Date(Flag_Save, Flag_Manual, v_index,cur_index,mw_index);
		}
		
		if(media == null)
		{
			  media = new Media (context,R.raw.anjian2);
		}
		if(media_middle == null)
		{
			  media_middle = new Media (context,R.raw.anjian4);
		}
		
		if(v_index == 48  )//回到中间位置时播放另一种提示音
		{ 
			if(getAdjustAudioEnable()){
				media_middle.Play();
			}
		}
		else
		{
			if(getAdjustAudioEnable()){
				media.Play();
			}
		} 

	}

	/*SetStride设置俯仰水平调整热记的位置*/
	public int SetStride(int index_value)
	{    
		// The marker moves down as the index grows while the returned trim goes negative. Example:
		// trim_length2 94 gives 2 px per step, so index 50 moves the marker 4 px down and returns
		// -2. The return reads the v_index field rather than the argument; every caller passes
		// that field.
		pitchMarkOffset = (index_value - def_index ) * (trim_length2/47);
		if(pitchMarkPointRunnable!=null)
		{
		drawAdjustMarkPointHandler.post(pitchMarkPointRunnable);
		}
		return (def_index  - v_index);//返回俯仰微调值
		
	}

	/*设置方向微调的位置*/
	public int SetMoveW(int index_value)
	{   
        // The return is mw_index minus the center, read from the field; the marker offset is in
        // pixels at trim_length/47 per step.
        yawMarkOffset = (index_value - def_index ) * (trim_length/47);
		
         if(yawAndRollMarkPointRunnable!=null)
         {
		  drawAdjustMarkPointHandler.post(yawAndRollMarkPointRunnable);
         }
		 return( mw_index - def_index );
	} 

	/*SetOffset设置横滚微调的位置*/
	public int SetOffset(int index_value) 
	{    
		// The return is cur_index minus the center, read from the field; it shares the yaw/roll
		// redraw runnable with SetMoveW.
		rollMarkOffset = (index_value- def_index ) * (trim_length/47);
		
         if(yawAndRollMarkPointRunnable!=null)
         {
		  drawAdjustMarkPointHandler.post(yawAndRollMarkPointRunnable);
         }
		 return( cur_index - def_index  );//计算出离默认微调热记位置多远
	}	

	/*防抖动标记*/
	private boolean indans = true;

    
	/**
	 * Works on local copies and stores them clamped at the end. The local throvalue keeps the
	 * throttle from before this call so the return-key check can tell whether it changed; the new
	 * throttle is written straight to the field. With enabled false nothing happens.
	 */
	private void Deal_Left_Rudder(int lx,int ly,boolean enabled)
	{  
		if(!enabled)
		    {
			    return;
		    }
		
			int throvalue = this.throvalue;
			int ailevalue = this.ailevalue;
			int rudovalue = this.rudovalue;
			
			//右手模式且Gr_Flag为奇数时，横向保持在当前位置，只响应上下滑动
			if(  hand_flag!= 0 && Gr_Flag%2==1)
			{

				lx = bmrock_x[0];
			}
			
			//超出摇杆半径时，将触摸点限制到半径上
			if(util.Length(lx, ly, bmrock_dx[0], bmrock_dy[1]) >= Length_L)
			{ 
				// The touch point is replaced by the point util.UpdatePoint returns for radius
				// Length_L. Both the knob and the percentages use this clamped point.
				point = util.UpdatePoint(lx, ly, bmrock_dx[0], bmrock_dy[1],Length_L);
				lx = point.x;
				ly = point.y;	
				
				// Only the horizontal axis has a dead zone here; the knob's y always follows the
				// finger.
				if(Math.abs(point.x - bmrock_dx[0]) > PZ)
				{
					bmrock_x[0] = point.x; 
				}else
				{
					bmrock_x[0] = bmrock_dx[0];
				}
				
				bmrock_y[0] = point.y;
				
			}else
			{
				if(Math.abs(lx - bmrock_dx[0]) > PZ )
				{ 
				  bmrock_x[0] = lx; 
				
				}else
			    {
				  bmrock_x[0] = bmrock_dx[0];
			    } 
			   bmrock_y[0] = ly;
			}
			
			calculatePercentage(lx,ly,true);
			if(!isTrackControlMode){
				if(hand_flag==0)//左手模式，在x里面表示控制航向的值rudovalue
				{ 
					// Beyond the dead zone yaw is scaled so that the full radius gives 127.
					// Example with Length_L 150, PZ 18 and Length_L2 132: 60 px right gives
					// 42*127/132 = 40, which becomes 168 once 128 and LLeavl are added below.
					if(bmrock_x[0] - bmrock_dx[0] >= PZ ) 
					{
						rudovalue = (bmrock_x[0] - bmrock_dx[0] - PZ ) * (127)/(Length_L2);
					}
					else if(bmrock_dx[0] - bmrock_x[0] >= PZ )
					{
						rudovalue = (bmrock_x[0] - bmrock_dx[0] + PZ ) * (127)/(Length_L2);
					}else
					{
						rudovalue = 0; 
					}
				}else   //右手模式,在x里面表示横滚的值ailevalue
				{ 
					/**
					 * 横滚值
					 */
					if(Gr_Flag%2!=1)
					{  
						if(Math.abs(bmrock_x[0] - bmrock_dx[0]) > PZ)
						{
						    if(bmrock_x[0] > bmrock_dx[0])
						    {	
							  // Roll uses the same shape of formula, scaled by 127 over Length_R1
							  // and multiplied by Data_Percentage.
							  ailevalue =(int)( (bmrock_x[0] - bmrock_dx[0] - PZ ) * (halfControlDataMaxRange)/Length_R1*Data_Percentage);
						    }else
						    {
							  ailevalue = (int)((bmrock_x[0] - bmrock_dx[0] + PZ ) * (halfControlDataMaxRange)/Length_R1*Data_Percentage);
						    }
						}else
						{
							ailevalue =(int)( (bmrock_x[0] - bmrock_dx[0]) * (halfControlDataMaxRange)/Length_R1*Data_Percentage);
						}
					}
				}
			}

		    //油门的计算
			if(Math.abs(bmrock_maxy[0] - bmrock_y[0]) <= 10){
				// Throttle is 0 within 10 px of the box bottom (ly). Otherwise it is linear from
				// the center line over Length_L1. Example with Length_L1 140: 70 px above gives
				// 192, and 100 px below gives -91 (truncated toward zero), so 37.
				this.throvalue=0;
				// For several APP values, reaching zero throttle also cancels return-key mode
				// through the activity.
				if(ConfigureParameter.APP=="KY_UFO"||ConfigureParameter.APP=="VIVITAR_UFO"||ConfigureParameter.APP=="NERF_DRONE"
	    				  ||ConfigureParameter.APP=="ABE_UFO"||ConfigureParameter.APP=="VISOR_VR"){
	    			  context.setAKeyToReturnDisable();
	    		  }
			}else if(bmrock_y[0] == bmrock_dy[1]){
				this.throvalue = 128;
				
			}else if( bmrock_y[0]>bmrock_dy[1]){
				this.throvalue =(bmrock_dy[1] - bmrock_y[0])*128 / Length_L1 + 128;
	    		
			}else if(bmrock_y[0] < bmrock_dy[1]){   
				this.throvalue =(bmrock_dy[1] - bmrock_y[0] )*128 / Length_L1 + 128;
			}
					
		    if(this.throvalue > 255 )
		   {
		 	    this.throvalue = 255;
		   }
	   
		    // In track mode this block is skipped, so the locals keep the current field values and
		    // only the path animation sets roll.
		    if(!isTrackControlMode){
			//航向控制
		    if(hand_flag == 0)
			{
				if(ConfigureParameter.APP=="EXPLORATION_UFO"||ConfigureParameter.APP=="MINI_ORION")
				{	rudovalue =(int)(rudovalue * Data_Percentage+ 128 + LLeavl); //按摇杆比例计算航向量
				}else
				{ 
					rudovalue = rudovalue + 128; 
					rudovalue = rudovalue+ LLeavl ;
				}
			} 
			else{
				if(Gr_Flag%2==0)
				{
					ailevalue = ailevalue+ 128;
					ailevalue = ailevalue+ Leavl;
				}
					
			}
			/*油门发生变化时取消一键返回*/       
            if(ConfigureParameter.APP=="ABE_720P_UFO"||ConfigureParameter.APP=="XINAO_UFO"||
				   ConfigureParameter.APP=="JJRC_UFO"){
			   // Compares the throttle from before this call with the newly written one.
			   if(throvalue!=this.throvalue){
				   context.setAKeyToReturnDisable();
			   }	
		    }
		    }
			
			//将控制量限制在1~255之间
			if (ailevalue < 1)
				this.ailevalue = 1;
			else if (ailevalue > 255)
				this.ailevalue = 255;
			else
			    this.ailevalue = ailevalue;

			// Yaw and roll are clamped to 1..255; throttle is only capped at 255 above, since its
			// lowest value is 0.
			if (rudovalue < 1)
				this.rudovalue = 1;
			else if (rudovalue > 255)
				this.rudovalue = 255;
			else
			    this.rudovalue = rudovalue;
			
			if(isReverseOrientionMode && !isTrackControlMode && hand_flag!=0 && Gr_Flag%2!=1){
				// This mirrors around 128 (256 - v), so 200 becomes 56 and 1 becomes 255. Only
				// the roll this stick has just set is mirrored; pitch never comes from it.
				this.ailevalue=128-this.ailevalue+128;
			}
			

	}

	/**
	 * Follows the same pattern for stick 1, with dead zones on both axes. With odd Gr_Flag, pitch
	 * is left unchanged and in right-hand mode y is held, so x drives yaw; otherwise y drives
	 * pitch, and full side or vertical pushes can trigger flips.
	 */
	private void Deal_Right_Rudder(int rx,int ry,boolean enabled)
	{  
		
		if(! enabled )
		    {
			    return;
		    }
		
		int untrimmedPitch = elevvalue;
		int el_num = elevvalue;
		int aile_num = ailevalue;
		int rudo_num = rudovalue;

		/*方向锁定。只产生左右滑动*/
			if( hand_flag != 0 && Gr_Flag%2==1 ){
				ry = bmrock_y[1];
			} 

			int px;
			int py;
			//超出摇杆半径时，将触摸点限制到半径上
			if(util.Length(rx, ry, bmrock_dx[1], bmrock_dy[1]) >= Length_R)
			{
				// px and py keep the clamped touch point for the percentages, while the knob
				// position gets the dead-zone snap.
				point = util.UpdatePoint( rx, ry, bmrock_dx[1], bmrock_dy[1],Length_R );
				px = point.x; 
				py = point.y; 
				if(Math.abs(point.x - bmrock_dx[1]) > PZ)	{
					bmrock_x[1] = point.x; 
				}else {
					bmrock_x[1] = bmrock_dx[1];
				}

				if(Math.abs(point.y - bmrock_dy[1]) > PZ) {
					bmrock_y[1] = point.y; 
				}else {
					bmrock_y[1] = bmrock_dy[1];
				}

			}else{ 
				if(Math.abs(rx - bmrock_dx[1]) > PZ) {
					bmrock_x[1] = rx; 
				} else {
					bmrock_x[1] = bmrock_dx[1]; 
				}

				if(Math.abs(ry - bmrock_dy[1]) > PZ) {
					bmrock_y[1] = ry; 
				} else {
					bmrock_y[1] = bmrock_dy[1];
				}
				px = rx;
				py = ry;
			}
				
			calculatePercentage(px, py, false);
			if(hand_flag == 0) 
			{
			   	/**
			   	 * 横滚控制
				 */
				if(Math.abs(bmrock_x[1] - bmrock_dx[1]) > PZ )
				{
					if(bmrock_x[1] > bmrock_dx[1])
						{ 
						    aile_num =(int)((bmrock_x[1] - bmrock_dx[1] - PZ ) * (halfControlDataMaxRange)/Length_R1*Data_Percentage);  
						}else
						{  
						    aile_num = (int) ((bmrock_x[1] - bmrock_dx[1] + PZ ) * (halfControlDataMaxRange)/Length_R1*Data_Percentage);
						}
				     }else
			         {  
					   aile_num = (int)((bmrock_x[1] - bmrock_dx[1])*(halfControlDataMaxRange)/Length_R1*Data_Percentage);
			         }
			}else 
			{
				   /**
					 * 航向控制
					 */
				if(bmrock_x[1] - bmrock_dx[1] >= PZ ) 
				{
					rudo_num = (bmrock_x[1] - bmrock_dx[1] - PZ) * 127/ Length_L2;
				}
				else if(bmrock_dx[1] - bmrock_x[1] >= PZ )  
				{
    				  rudo_num = (bmrock_x[1] - bmrock_dx[1] + PZ ) * 127/Length_L2;
				}
				else
				{
					rudo_num = 0; 
				}
			} 

			// With odd Gr_Flag, yaw gets the center and trim. For one APP value the deflection is
			// scaled by 1 at full percentage and by 0.3 below it.
			if(Gr_Flag%2==1)
			{     
				if(ConfigureParameter.APP=="EXPLORATION_UFO"||ConfigureParameter.APP=="MINI_ORION"){
					rudo_num =(int)(rudo_num * Data_Percentage+ 128 + LLeavl);
				} else if(ConfigureParameter.APP=="XINAO_UFO"){

					float temp = Data_Percentage;
					if(temp>=1f){
						temp=1f;
					}else{
						temp=0.3f;

					}
				   	rudo_num =(int)(rudo_num * temp + 128 + LLeavl);
				}
				else { 

					 rudo_num = rudo_num + 128;
					
					 rudo_num = rudo_num + LLeavl ;//LLeavl 为方向微调量
 				}	
			}
			else
			{  

			    // Pushing down makes pitch negative. Example with Length_R 150: 60 px below gives
			    // -(42*127/132) = -40, so 88 plus Vertical.
			    if(Math.abs(bmrock_y[1] - bmrock_dy[1]) > PZ )
				    {
					  if(bmrock_y[1] > bmrock_dy[1])
					  {
						untrimmedPitch = (int) (-( ((bmrock_y[1] - bmrock_dy[1] - PZ ) * (halfControlDataMaxRange)/Length_R1)*Data_Percentage));
					  }else
					  {
						untrimmedPitch = (int) (-( ((bmrock_y[1] - bmrock_dy[1] + PZ ) * (halfControlDataMaxRange)/Length_R1)*Data_Percentage));
					  }
				  } 
				  else 
				  { 
					untrimmedPitch = (int)((bmrock_dy[1] - bmrock_y[1])*(halfControlDataMaxRange)/Length_R1*Data_Percentage);
				} 

				if(ConfigureParameter.APP=="KY_UFO"||ConfigureParameter.APP=="NERF_DRONE"||ConfigureParameter.APP=="VIVITAR_UFO"||ConfigureParameter.APP=="VISOR_VR"){
					/*向前推杆超过一半时取消一键返回*/
					if ( (bmrock_dy[1] - bmrock_y[1]) > (Length_R1/2)) {
						context.setAKeyToReturnDisable();
					}
				}
				if(ConfigureParameter.APP=="ABE_UFO"){
					if ( Math.abs(bmrock_dy[1] - bmrock_y[1]) >(Length_R1/2)) {
						context.setAKeyToReturnDisable();
					}
				}

				// The flip test uses the raw touch point, not the clamped one. It needs at least
				// 7/8 of the radius sideways, at most 1/8 vertically, and the activity's 360
				// enable. Example with Length_R 150: 131 px and 18 px. Roll is forced to 1 or 255
				// without trim, and some APP values then turn further flips off.
				int flipReach=Length_R*7/8;
				//摇杆推到左右边缘时执行左右翻滚
				if( (Math.abs(rx - bmrock_dx[1]) >= flipReach&& Math.abs(ry - bmrock_dy[1]) <=Length_R/8)
						&&context.getTurnaround360Enable())
				{
					  if (rx<bmrock_dx[1]) {
						  setLeftRoll();
						  aile_num=1;
					  }else {
						  setRightRoll();
						  aile_num=255;
					  }
					  if(hand_flag!=0)
						  rudo_num = rudo_num + 128 + LLeavl;
					  if(ConfigureParameter.APP=="GX_WIFIUFO"||ConfigureParameter.APP=="JJRC_UFO"||
							  ConfigureParameter.APP=="XINAO_UFO"||ConfigureParameter.APP=="HISKY_FPV"||ConfigureParameter.APP=="YXIANG_WIFI"
							  ||ConfigureParameter.APP == "XK_INNOVATE") {
						  context.setTurnaround360Enable(false);
					  }
				} else {
					 // With no flip, left-hand mode adds 128 and Leavl to roll, and right-hand
					 // mode adds the center and LLeavl to yaw.
					 if(hand_flag==0)
					 {
                    /**
					 * 横滚的控制
					 */
				      aile_num = aile_num+ 128;

				      aile_num = aile_num + Leavl ;//Leavl 为横滚微调量

                    }else{

					     if(ConfigureParameter.APP=="EXPLORATION_UFO"||ConfigureParameter.APP=="MINI_ORION")
					     {	
					    	      rudo_num = (int)(rudo_num * Data_Percentage+ 128 + LLeavl); //按摇杆比例计算航向量
					     }
					     else 
					     {
						      rudo_num = rudo_num + 128;
						
						      rudo_num = rudo_num + LLeavl ;//LLeavl 为方向微调量

					     }
				} 
				}

					 //摇杆推到上下边缘时执行前后翻滚
					if( (Math.abs(ry - bmrock_dy[1]) >= flipReach && Math.abs(rx - bmrock_dx[1]) <=Length_R/8 )
							&&context.getTurnaround360Enable())
					{
					    // The front/back flip mirrors the side test on the vertical axis. Up sets
					    // pitch to 255 and down sets it to 1.
					    if (ry<bmrock_dy[1]) {
						    setFrontRoll();
							  el_num=255;
					    }else {
						    setBackRoll();
						    el_num=1;
					    }
						if(ConfigureParameter.APP=="GX_WIFIUFO"||ConfigureParameter.APP=="JJRC_UFO"||
							  ConfigureParameter.APP=="XINAO_UFO"||ConfigureParameter.APP=="HISKY_FPV"||ConfigureParameter.APP=="YXIANG_WIFI"
							  ||ConfigureParameter.APP == "XK_INNOVATE") {
							context.setTurnaround360Enable(false);
						}
					} else {
				    	 // Without a flip, pitch gets the center and the Vertical trim.
				    	 untrimmedPitch = untrimmedPitch + 128;
				    	 el_num = untrimmedPitch + Vertical;
					} 
	           }
			if(ConfigureParameter.APP=="ABE_720P_UFO"||ConfigureParameter.APP=="XINAO_UFO"||
					   ConfigureParameter.APP=="JJRC_UFO"){
				   // For three APP values, any change in pitch cancels return-key mode.
				   if(elevvalue!= el_num){
					   context.setAKeyToReturnDisable();
				   }	
			    }
			 
			if(aile_num<1) 
				this.ailevalue = 1;
			else if(aile_num>255) 
				this.ailevalue = 255;   
			else 
			    this.ailevalue = aile_num;  
				
			if(el_num > 255) 
				this.elevvalue = 255;
			else if(el_num < 1) 
				this.elevvalue = 1;
			else		
			    this.elevvalue = el_num;
			
			if(rudo_num<1)
				this.rudovalue = 1;
			else if(rudo_num>255)
				this.rudovalue = 255;
			else
			    this.rudovalue = rudo_num;
			// Mirroring happens after storing, as 256 minus the value. Roll is mirrored only in
			// left-hand mode, where this stick sets it; pitch is mirrored unless Gr_Flag is odd.
			if(isReverseOrientionMode){
				if(hand_flag==0) ailevalue=128-ailevalue+128;
				if(Gr_Flag%2!=1) elevvalue=128-elevvalue+128;
			}

	}

	   private MySharedPreferences preferenServer;
	   /**
	    * Filled from preferences; the code reads slots 0 to 4.
	    */
	   private int[] buf = new int[6]; 

	   
	   /*设置飞行模式时候做分开处理的类型值*/
		public void SetType(int type){
		   // Type 2 turns off right-stick touch (indans false) and records it in Reset. The first
		   // time type 2 is left, the right knob is recentered and roll and pitch are set to 128
		   // without trim. Both data ranges are equal, so halfControlDataMaxRange stays 127.
		   this.type=type;
			if(this.type==2)
			{
				Reset= true;
				indans = false;
				setGravityControlDataRange(true);
			}else{
				if(Reset)
				{
					indans = true;
					bmrock_x[1] = bmrock_dx[1];
					bmrock_y[1] = bmrock_dy[1];
					ailevalue = CONTRL_DATA_ORIGINAL_VALUE;
					elevvalue = CONTRL_DATA_ORIGINAL_VALUE;
					Reset= false;
				}
				
				setGravityControlDataRange(false);
			}
		}
		
		public void Set_Percentage(float Percentage)
		{
			
		}
		
		/**
		 * Set only while in type 2, so the recentering in SetType happens once per exit.
		 */
		private boolean Reset = false;
		
		public void setPosition(float x, float y) {
			
			if(!isInit)return;
			
			// Converts tilt in degrees to ±100, where 45 degrees already reaches 100. Example: 20
			// gives 44.44, rounded to 44.
			int xv = (int) Math.rint(x/90.0f*100.0f*2.0f);//将输入角度转化为百分比输入值
			int yv = (int) Math.rint(y/90.0f*100.0f*2.0f);
			
			if(xv>100){///百分比范围-100~100
				xv=100;
			}
			if(xv<-100){
				xv=-100;
			}
			
			
			if(yv>100){///百分比范围-100~100
				yv=100;
			}
			if(yv<-100){
				yv=-100;
			}
			
			if(hand_flag==0){///左手模式
				
				// Left-hand mode: when indans is true the throttle knob moves yv percent of
				// Length_L from bmrock_dy[0] and is processed. The right knob is placed at xv and
				// yv percent of Length_R around its home, e.g. xv 44 and Length_R 150 give 66 px
				// right. It is then processed with enabled true, even while touch is off.
				if(indans)
				{
				  bmrock_y[0] =( Length_L * yv + bmrock_dy[0]*100 )/100;
			      Deal_Left_Rudder(bmrock_dx[0], bmrock_y[0], true);
			    }        
			    bmrock_y[1] = (yv *(Length_R) + bmrock_dy[1]*100)/100; 
			    bmrock_x[1] = (xv *(Length_R) + bmrock_dx[1]*100)/100;   

				///将百分比转换为像素位置来计算 
				Deal_Right_Rudder(bmrock_x[1], bmrock_y[1], true);
                
				
			}else{///右手模式
				
				// Right-hand mode computes roll and pitch directly with the same dead-zone
				// formulas, adds trim and clamps, without moving the knob.
				Gr_ailevalue = (xv *(Length_R)  + bmrock_dx[1]*100)/100;
				Gr_elevvalue = (yv *(Length_R)  + bmrock_dy[1]*100)/100;

				if(Math.abs(Gr_ailevalue - bmrock_dx[1]) > PZ)
				{
					if(Gr_ailevalue > bmrock_dx[1])
					{ 
						ailevalue =(Gr_ailevalue - bmrock_dx[1] - PZ ) * (halfControlDataMaxRange)/Length_R1;
						ailevalue = (int) (ailevalue*Data_Percentage);   
					}
					else
					{
						ailevalue = (Gr_ailevalue - bmrock_dx[1] + PZ ) * (halfControlDataMaxRange)/Length_R1;
						ailevalue = (int) (ailevalue*Data_Percentage);  
					}
				}   
				else 
				{ 
					ailevalue = (Gr_ailevalue - bmrock_dx[1]) *(halfControlDataMaxRange)/Length_R1;
					ailevalue = (int) (ailevalue*Data_Percentage);   
				}

				if(Math.abs(Gr_elevvalue - bmrock_dy[1]) > PZ )
				{ 
					if(Gr_elevvalue > bmrock_dy[1])
					{
						elevvalue = -( ((Gr_elevvalue - bmrock_dy[1] - PZ ) * (halfControlDataMaxRange)/Length_R1));
						elevvalue = (int) (elevvalue*Data_Percentage);
					}else
					{
						elevvalue = -( ((Gr_elevvalue - bmrock_dy[1] + PZ ) * (halfControlDataMaxRange)/Length_R1));
						elevvalue = (int) (elevvalue*Data_Percentage);  
					}
				} 
				else 
				{  
					elevvalue = (bmrock_dy[1] - Gr_elevvalue ) * (halfControlDataMaxRange)/Length_R1;
					elevvalue = (int) (elevvalue*Data_Percentage);  
				} 

				ailevalue = ailevalue+128+Leavl;
				elevvalue = elevvalue + 128 + Vertical;

				if(ailevalue < 1)
					ailevalue = 1;
				else if(ailevalue > 255) 
					ailevalue = 255;

				if(elevvalue < 1) 
					elevvalue = 1;
				else if(elevvalue> 255)
					elevvalue = 255;      

			}

	}
		//根据油门值更新左摇杆的位置
		public void updateThrottleDobber(){
			// Places the throttle knob for the current throttle value. Above 128 it uses Length_L,
			// below it uses Length_L1, and zero puts the knob Length_L1+PZ below the center line.
			// Example: Length_L 150 and throttle 192 place the knob 75 px above center.
			if(throvalue>= 128 ){//与中心点的距离
		    	 bmrock_y[0] = bmrock_dy[1] - ( throvalue - 128)*Length_L/128;
		    }else if(throvalue == 0)
		    {//油门最低位置
		    	 bmrock_y[0] =  bmrock_dy[1] + Length_L1 +PZ ;
		     }else  {
		    	 bmrock_y[0] = bmrock_dy[1] + (128  - throvalue)*Length_L1/128;
		    }
		
		}
		
		/**
		 * Places the right knob from roll and pitch minus trim, linear at Length_R per 127 with no
		 * dead zone. Example: roll 128+Leavl+64 with Length_R 150 puts the knob 75 px right.
		 */
		public void rightRudderUpdate(){

				bmrock_y[1] =(int)(bmrock_dy[1]-(float)(elevvalue-128-Vertical)*Length_R/(halfControlDataMaxRange));
				bmrock_x[1] =(int)(bmrock_dx[1]+(float)(ailevalue-128-(Leavl))*Length_R/(halfControlDataMaxRange));
		}
		
		public void setActionTime(long t){
			actionTime=t;
		}
		
		/**
		 * Pulses roll by -127 and after actionTime adds 127 back to whatever the value is then,
		 * without clamping. A centered 128 goes to 1 and then back to 128.
		 */
		public void actionLeft(){
		   	ailevalue=ailevalue-halfControlDataMaxRange;
			rightRudderUpdate();
			postDelayed(new Runnable(){

				@Override
				public void run() {
					ailevalue=ailevalue+halfControlDataMaxRange;
					rightRudderUpdate();
				}
			}, actionTime);

		}

	/**
	 * Mirrors actionLeft: +127 now, -127 after actionTime.
	 */
	public void actionRight(){
		ailevalue=ailevalue+halfControlDataMaxRange;
		rightRudderUpdate();
		postDelayed(new Runnable(){

			@Override
			public void run() {
				ailevalue=ailevalue-halfControlDataMaxRange;
				rightRudderUpdate();
			}
		}, actionTime);

	}

	public void actionForward(){

		elevvalue=elevvalue+halfControlDataMaxRange;
		rightRudderUpdate();
		postDelayed(new Runnable(){

			@Override
			public void run() {
				elevvalue=elevvalue-halfControlDataMaxRange;
				rightRudderUpdate();
			}
		}, actionTime);
	}

	public void actionBackward(){

		elevvalue=elevvalue-halfControlDataMaxRange;
		rightRudderUpdate();
		postDelayed(new Runnable(){

			@Override
			public void run() {
				elevvalue=elevvalue+halfControlDataMaxRange;
				rightRudderUpdate();
			}
		}, actionTime);
	}

	/*上升*/
    public void actionRise(){
    	// Raises throttle by 85 for actionTime and moves the knob both times; a throttle of 0 goes
    	// to 85 and back.
    	throvalue=throvalue+85;
    	
    	updateThrottleDobber();
        postDelayed(new Runnable(){

			@Override
			public void run() {
				 throvalue=throvalue-85;
				 updateThrottleDobber();
			}
		}, actionTime);
		
	}

	/*下降*/
	public void actionFall()
	{
    	throvalue=throvalue-85;
		updateThrottleDobber();
        postDelayed(new Runnable(){

			@Override
			public void run() {
				throvalue=throvalue+85;
				updateThrottleDobber();
			}
		}, actionTime);
		
	}
	
    /*按比例系数更新摇杆量*/
	public void updateRudder(float factor)
	{
	  // x and y are the static last touch point. If it lies in a stick box, it is replayed through
	  // that stick. Otherwise roll and pitch deflections are rescaled, each branch dividing by the
	  // factor before it in the cycle 0.5, 0.75, 1. Example: going from 0.75 to 1 turns a
	  // deflection of 30 into 40, and going from 1 to 0.5 halves it.
	  if ( ( x > bmrock_minx[0] ) && ( x <= bmrock_maxx[0] ) &&  
			 ( y >= bmrock_miny[0] ) && ( y <= bmrock_maxy[0] ) && ( visibleFlag == 1))
		  {   
		        Deal_Left_Rudder(x, y,true);

		  }
		  else if( x > bmrock_minx[1] && x <= bmrock_maxx[1] && y >= bmrock_miny[1] && y <= bmrock_maxy[1] && visibleFlag == 1 )  
		  { 
			  if(Gr_Flag%2==1 )
			  {
				  Deal_Right_Rudder(x,y,true);
			  }else 
			  { 
				  Deal_Right_Rudder(x,y,indans);
			  }
			  
		 }else
		 {
		      if(factor == 1)
		      {
		    	  elevvalue = (int) (((elevvalue-Vertical-128)/(0.75f))*factor)+128+Vertical; 
				  ailevalue = (int) (((ailevalue-Leavl-128)/(0.75f))*factor)+128+Leavl;
      	
			  }   
			  if(factor == 0.75f)
			  {
			      elevvalue = (int) (((elevvalue-Vertical-128)/(0.5f))*factor)+128+Vertical; 
				  ailevalue = (int) (((ailevalue-Leavl-128)/(0.5f))*factor)+128+Leavl;
			  }   
			  if(factor == 0.5f)
			  {
			      elevvalue = (int) (((elevvalue-Vertical-128)/(1))*factor)+128+Vertical; 
				  ailevalue = (int) (((ailevalue-Leavl-128)/(1))*factor)+128+Leavl;
			  }
		}  
	}
	
	/*将已经存储的微调数据，更新到屏幕的热记上*/
	public void updateTunningPamerater()
	{
	   // Reloads only the three indices, not Flag_Save or Flag_Manual, then recomputes the offsets
	   // and reposts the marker redraws.
	   buf = preferenServer.Get_Date();
	   cur_index = buf[3];
	   mw_index = buf[4];
	   v_index = buf[2];    
	   //发送到下位机的微调的数值
	   Leavl = (byte) SetOffset(cur_index);
	   Vertical = (byte) SetStride(v_index);
	   LLeavl = (byte) SetMoveW(mw_index);
	} 


	/**
	 * A GL renderer that only sets the viewport and draws nothing in each frame.
	 */
	public class MyRenderer implements GLSurfaceView.Renderer{

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			gl.glViewport(0, 0, width, height);
		}

		@Override
		public void onDrawFrame(GL10 gl) {

		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        }
    }

	public boolean getLeftRoll(){
		return leftRoll;
	}

	/**
	 * On a new thread, raises the left flag for 500 ms and then clears all four flags; other code
	 * reads them through the getters.
	 */
	private void setLeftRoll(){
		new Thread(){

			@Override
			public void run() {


				try {

					leftRoll=true;
					rightRoll=false;
					frontRoll=false;
					backRoll=false;
					
					Thread.sleep(500);
					leftRoll=false;
					rightRoll=false;
					frontRoll=false;
					backRoll=false;
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}.start();
	}

	public boolean getRightRoll(){
		return rightRoll;
	}

	private void setRightRoll(){
		new Thread(){

			@Override
			public void run() {

				try {

					leftRoll=false;
			          rightRoll=true;
			          frontRoll=false;
			          backRoll=false;
			          
			         
			          Thread.sleep(500);
					leftRoll=false;
					rightRoll=false;
					frontRoll=false;
					backRoll=false;
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}.start();
	}

	public boolean getFrontRoll(){
		return frontRoll;
	}

	private void setFrontRoll(){
		new Thread(){

			@Override
			public void run() {

				 try {
			          leftRoll=false;
			          rightRoll=false;
			          frontRoll=true;
			          backRoll=false;
			         
			          Thread.sleep(500);
					leftRoll=false;
					rightRoll=false;
					frontRoll=false;
					backRoll=false;
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}.start();
	}

	public boolean getBackRoll(){
		return backRoll;
	}

	private void setBackRoll(){
		new Thread(){

			@Override
			public void run() {

				 try {
			          leftRoll=false;
			          rightRoll=false;
			          frontRoll=false;
			          backRoll=true;
			          
			         
			          Thread.sleep(500);
					leftRoll=false;
					rightRoll=false;
					frontRoll=false;
					backRoll=false;
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}.start();
	}

	/**设置重力控制模式
	 * 
	 * 
	 */
	public void setGravityControlDataRange(boolean gravity){
      // Both constants are 255, so the result is 127 either way.
      if(!gravity)
      {
		  maxControlDataMaxRange= NORMAL_CONTROL_DATA_RANGE;
      }else
      {
		  maxControlDataMaxRange= GRAVITY_CONTROL_DATA_RANGE;
      }
		
		halfControlDataMaxRange=maxControlDataMaxRange/2;
		
	}

	public boolean isYawTunningVisible() {
		return isYawTunningVisible;
	}

	/**
	 * Reposts the redraw so the change shows at once; the trim methods also ignore taps while the
	 * marker is hidden.
	 */
	public void setYawTunningVisible(boolean isYawTunningVisible) {

		this.isYawTunningVisible = isYawTunningVisible;

		if(yawAndRollMarkPointRunnable!=null)
		{
	      drawAdjustMarkPointHandler.post(yawAndRollMarkPointRunnable);
		}
	}

	public boolean isRollTunningVisible() {
		return isRollTunningVisible;
	}

	public void setRollTunningVisible(boolean isRollTunningVisible) {

		this.isRollTunningVisible = isRollTunningVisible;

		if(yawAndRollMarkPointRunnable!=null)
		{
		  drawAdjustMarkPointHandler.post(yawAndRollMarkPointRunnable);
		}
	}

	/**实时控制俯仰微调的显示与隐藏
	 * @param visible
	 */
	public void setPitchVisible(boolean visible){
		// Besides hiding the pitch marker, this makes trimPitchUp and trimPitchDown ignore taps.
		isPitchTunningVisible=visible;

		if(pitchMarkPointRunnable!=null)
		{
		  drawAdjustMarkPointHandler.post(pitchMarkPointRunnable);
		}
	}


	public void setYawAndRollVisible(boolean visible){
		yawAndRollVisibleFlag=visible;
		if(yawAndRollMarkPointRunnable!=null)
		{
		  drawAdjustMarkPointHandler.post(yawAndRollMarkPointRunnable);
		}
	}

	/**设置右杆的显示与隐藏
	 * @param visible
	 */
	public void setRightRudderVisibleFlag(boolean visible){
		// No redraw is posted; the knob thread uses the flag on its next frame.
		rightRudderVisibleFlag=visible;
	}

	public float getPhase2() {
		return phase2;
	}

	/**
	 * controlTrackAnimate's ObjectAnimator sets the "phase2" property by calling this setter, so
	 * renaming it or getPhase2 stops the replay from advancing.
	 */
	public void setPhase2(float phase2) {

		this.phase2 = phase2;
	}

	private void initTrackControl(){
		mPath = new Path();
		pathMeasure =  new PathMeasure();

		// The integer division by 150 happens before the conversion to float.
		unitLength = Width/150;

	}

	private void trackPointerActionDown(float x,float y){
		
		
		// Starting a new path also clears the previous drawing from the paint view.
		context.mTrackControlPaintView.clear();
		currentX = x;
		currentY = y;
		mPath.reset();
		mPath.moveTo(currentX, currentY);
		

	}

	private void trackPointerActionMove(float x,float y){


		// The control point is the previous point, the same as the segment's start, so each
		// segment is a straight line to the new point.
		mPath.quadTo(currentX, currentY, x, y);
		currentX = x;
		currentY = y;

		context.mTrackControlPaintView.refreshTrackPath(mPath);
	}
	

	private void trackPointerActionUp(float x,float y){

		// pathMeasure gets the new path before the old animator is ended. end() jumps phase2 to 1,
		// which fires a final update past VALID_END_PHASE and sends neutral roll and pitch.
		pathMeasure.setPath(mPath, false);

		context.mTrackControlPaintView.startTrackBallAnimation(mPath,mTrackControlGrade);

		if(trackControlAnimator!=null){
			trackControlAnimator.end();
		}



		controlTrackAnimate();
	}

	/**控制轨迹动画
	 * 
	 */
	private void controlTrackAnimate(){
		//取路径路径长度
		PathMeasure measure = new PathMeasure();
		// The duration is the whole number of units along the path times the grade's value, in
		// milliseconds. A 600 px path with unitLength 12 gives 50 times that value, so longer
		// paths replay more slowly.
		measure.setPath(mPath, false);

		controlTrackLength = measure.getLength();

		// 根据路径长度和轨迹的精度调整动画时间参数控制动画的速度
		long pathAnimateTime = (long) (controlTrackLength/unitLength) * mTrackControlGrade.getValue();

		trackControlAnimator = ObjectAnimator.ofFloat(this, "phase2", START_PHASE,END_PHASE);


		trackControlAnimator.setDuration(pathAnimateTime);
		trackControlAnimator.addUpdateListener(controlTrackAnimatorUpdateListener);
		trackControlAnimator.setInterpolator(new LinearInterpolator());

		trackControlAnimator.start();
	}

	//根据轨迹切线方向计算横滚和俯仰控制量
	private void controlChange(float[] tan){

		
		// Scales the tangent to length 81 while keeping its direction; the axis-aligned cases
		// avoid dividing by zero. Example: a tangent of (0.6, 0.8) gives 48.6 and 64.8, so roll
		// becomes 176 plus Leavl and pitch 64 plus Vertical.
		float controlX = FULL_CONTROL_RANGE;
		float controlY = FULL_CONTROL_RANGE;
	
		if (tan[0] == 0 && tan[1] == 0) {
			controlX = 0;
			controlY = 0;
		} else {
			if (tan[0] == 0 && tan[1] != 0) {
				controlX = 0;
			} else if (tan[0] != 0 && tan[1] == 0) {
				
				controlY = 0;
			} else {
				controlX = (float) Math.sqrt(Math.pow(FULL_CONTROL_RANGE,
						2) / (Math.pow(tan[1], 2) / Math.pow(tan[0], 2) + 1));
				controlY = Math.abs((controlX * tan[1]) / tan[0]);
			}
		}

		// y is negated because screen y grows downward, so a path heading up the screen gives
		// positive pitch.
		controlX = controlX * (tan[0] < 0 ? -1 : 1);
		controlY = controlY * (tan[1] < 0 ? -1 : 1) *(-1);
		
		int ail =(int) (controlX* Data_Percentage) + 128 + Leavl;
		if (ail > 255) 
		{
		   ailevalue = 255;
		}else if(ail<1){
		   ailevalue = 1;
		}else{
			ailevalue=ail;
		}
		
		int elev = (int) (controlY*Data_Percentage) + 128 + Vertical;
		if (elev > 255) 
		{
			elevvalue= 255;
		}else if(elev<1){
			elevvalue = 1;
		}else{
			elevvalue=elev;
		}
		
	}

	/*
	 * 设置轨迹控制的精度等级
	 */

	public void setTrackControlGrade(TrackControlPaintView.TrackControlGrade g){
		mTrackControlGrade = g;
	}

	public TrackControlPaintView.TrackControlGrade getTrackControlGrade(){
		return mTrackControlGrade;
	}

	/**
	 * Track mode hides the right knob and trim markers. Leaving it ends any replay, clears the
	 * path and sets roll and pitch to 128 without trim.
	 */
	public void setTrackControlMode(boolean isTrackControlMode){
		this.isTrackControlMode=isTrackControlMode;
		
		rightRudderVisibleFlag=!isTrackControlMode;
		setPitchVisible(!isTrackControlMode);
		setYawAndRollVisible(!isTrackControlMode);
		
		if(!(isTrackControlMode)){
			
			if (trackControlAnimator != null && trackControlAnimator.isStarted()) {
				trackControlAnimator.end();
			}
			context.mTrackControlPaintView.clear();
			
			elevvalue=CONTRL_DATA_ORIGINAL_VALUE;
			ailevalue=CONTRL_DATA_ORIGINAL_VALUE;
			
			
		}
	}


	/**
	 * Performs the same reset as leaving track mode, but stays in the mode.
	 */
	public void clearTrack(){
		
		if (trackControlAnimator != null && trackControlAnimator.isStarted()) {
			trackControlAnimator.end();
		}
		context.mTrackControlPaintView.clear();
		
		elevvalue=CONTRL_DATA_ORIGINAL_VALUE;
		ailevalue=CONTRL_DATA_ORIGINAL_VALUE;
	}

	public boolean isTrackControlMode(){
		return isTrackControlMode;
	}

	public void setReverseOrientionMode(boolean isReverseOrientionMode){
		this.isReverseOrientionMode=isReverseOrientionMode;
	}

	public void setAdjustAudioEnable(boolean adjustAudioEnable){
		this.adjustAudioEnable=adjustAudioEnable;
	}

	public boolean getAdjustAudioEnable(){
		return this.adjustAudioEnable;
	}

	public boolean isRightHandMode(){
		return isRightHandMode;
	}

	/**
	 * Changes only hand_flag. setRudder must run afterwards for the knob positions and boxes to
	 * follow, and pitchTunningHandFlag keeps its earlier value.
	 */
	public void setRightHandMode(boolean isRightHandMode) {
		this.isRightHandMode = isRightHandMode;
		if(isRightHandMode)
		hand_flag =1;
		else
		hand_flag =0;
	}

	/**
	 * init sets both to 1 before loadBitmaps multiplies the bitmap sizes by them.
	 */
	private float scale_width=0f;
	private float scale_height=0f;
	private int yawMarkOffset=0;
	private int pitchMarkOffset=0;

	/**
	 * Loop flag for the knob thread: surfaceCreated clears it and surfaceDestroyed sets it.
	 */
	private boolean isStop = false;
 
}

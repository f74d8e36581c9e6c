/*
 * Keeps the drone link, the stick state and a set of static pass-throughs to FHNetSDK in one
 * screen class; static fields and public getters let other classes reach the SDK and the live
 * controls. onCreate reads hand mode and keep-high from preferences, wires every button to one
 * listener, lays the sticks out after the first layout pass, and then either starts a recording's
 * playback or opens the live connection. The values the sender reads come from gx_Rudder's public
 * fields and from short-lived flags such as the one-second take-off bit. Photo and record go
 * through the GXWiFiManager, are mirrored to the drone's SD card when it reports state 2, and stop
 * at a prompt when no connection is up. onDestroy undoes whichever of playback or connection
 * onCreate began.
 */
package com.milerix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.opengles.EyeViewLayout;
import com.bellaRex.GXWiFiManager;
import com.fh.lib.FHNetSDK;
import com.gx_toy.media.Media;
import com.ui.RudderXYWDCustom;
import com.util.LoadingButton;
import com.util.PhotographSettingPopupWindow;
import com.util.TrackControlPaintView;
import com.util.WiFiHandler;
import com.util.gx_Rudder;
import com.util.language.StringsFollowLanguage;
import com.util.serial.ControlParameterRange;
import com.util.serial.SerialOutputData;
import com.welterix.technology.gz_map_fpv.R;
import com.zhy.utils.T;

/**
 * The flight screen: live video of the drone, the on-screen sticks, photo and record. It owns the
 * link to the drone (GXWiFiManager) and the state that gx_Rudder and SerialSender read. Started
 * with isPlayBack == 1 it plays playRecFile instead of the live link.
 */
public class gxSelectUFOActivity extends Activity {
	public static final String ACTIVITY_FLAG = "gxSelectUFOActivity";

	/** Session of the FH device; 0 means not logged in. */
	public static int userID = 0;
	/**
	 * Compared by RemoteVideoListActivity with WiFiDeviceRecognition's DEV_TYPE values; nothing in
	 * this class sets it.
	 */
	public static int devType = 0;
	/**
	 * Points at the latest instance once onCreate has run.
	 */
	public static Context context;
	/**
	 * Read only when isPlayBack is 1 at onCreate.
	 */
	public static String playRecFile;
	/** 1 opens the screen in playback mode for playRecFile. */
	public static int isPlayBack = 0;

	/**
	 * The state the next tap on gxStartAndLoading acts on: STOP means the next tap is a take-off.
	 */
	public enum AKeyStartOrStop {
		A_KEY_START_FLAG,
		A_KEY_STOP_FLAG
	}

	/** Guards the stick values between the touch thread and the sender. */
	public final Object lock = new Object();

	/**
	 * Main-thread handler that worker threads and callbacks post UI work to; the delayed reset of
	 * the take-off bit also runs here.
	 */
	public Handler normalHandler = new Handler(Looper.getMainLooper());
	public Handler toastHandler = new Handler(Looper.getMainLooper());
	/**
	 * Lets a non-UI thread show or hide the video surface; msg.obj must be a Boolean or the cast
	 * throws.
	 */
	public Handler setSurfaceViewVisiableHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			setSurfaceViewVisiable((Boolean) msg.obj);
		}
	};
	public Handler setBackgroundVisiableHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			setBackgroundVisiable((Boolean) msg.obj);
		}
	};
	/** Shows the stick control range while a stick is held. */
	public Handler displayControlRangeHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// lw_ufo_left stays null until onCreate finds it, so a message handled before then
			// changes nothing.
			if (lw_ufo_left != null)
				lw_ufo_left.setVisibility((Boolean) msg.obj ? View.VISIBLE : View.INVISIBLE);
		}
	};

	public TrackControlPaintView mTrackControlPaintView;

	// Stick geometry that gx_Rudder.setRudder reads.
	public int rollX1, rollX2, rollX3, rollX4, rollY1, rollY2, rollHeight, rollBackgroundWidth, rollTrimWidth;
	/**
	 * All these stay zero until setRudder2 runs after the first layout pass.
	 */
	public int yawX1, yawX2, yawX3, yawX4, yawY1, yawY2, yawHeight, yawBackgroundWidth, yawTrimWidth;
	public int pitchX1, pitchX2, pitchX3, pitchX4, pitchY1, pitchY2, pitchY3, pitchY4, pitchWidth, pitchBackgroundHeight, pitchTrimHeight;
	public int leftWheelWidth;

	protected gx_Rudder gx_rudder;
	protected View mSurface;
	protected View mSurface2;
	protected EyeViewLayout mEyeViewLayout;
	/**
	 * Shows a loading state between stopping a recording and onRecordFinish.
	 */
	protected LoadingButton imgBtnVideo;
	protected boolean recordingFlag = false;
	protected ImageView gxStartAndLoading;
	/**
	 * Toggled after each startAndStop call, so startAndStop sees the state from before the tap.
	 */
	protected AKeyStartOrStop gxStartAndLoadingFlag = AKeyStartOrStop.A_KEY_STOP_FLAG;
	/** Even: sticks on; odd: sticks off. */
	protected int Flag = 0;
	/** 0 left-hand mode, 1 right-hand mode. */
	protected int hand_flag = 0;
	protected ImageView lw_ufo_left, lw_ufo_right;
	protected ImageView lw_ufo_bg;
	protected boolean gravityControlling = false;
	/**
	 * Stays null in playback mode; the rotate, two-screen, photo, record, onResume and onDestroy
	 * paths check for that.
	 */
	protected GXWiFiManager mGXWiFiManager;

	/**
	 * Held true for one second after a take-off or landing tap; read through isGXStart and
	 * isGXLoading.
	 */
	private boolean isGXStart = false;
	private boolean isGXLoading = false;
	private boolean turnaround360Enable = false;
	private boolean aKeyToReturnFlag = false;
	private boolean keepHighFlag = false;
	private boolean isSDRecording = false;
	private boolean isPlayingBack = false;
	private Media takePhotoSound;
	private PhotographSettingPopupWindow mPhotographSettingPopupWindow;
	private SensorManager mSensorManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Publishes this instance through the static field before anything else runs.
		context = this;

		MySharedPreferences sp = new MySharedPreferences(this);
		hand_flag = sp.Get_Hand_Flag();
		// Both preferences are read once here; a change made in settings takes effect on the next
		// onCreate.
		keepHighFlag = sp.getKeepHighSwitch();

		setContentView(R.layout.gx_select_ufo);
		gx_rudder = (gx_Rudder) findViewById(R.id.gx_rudder);
		gx_rudder.setAdjustAudioEnable(MySharedPreferences2.getInstance().getAudioButtonSwitch());
		mSurface = findViewById(R.id.surfaceView1);
		mSurface2 = findViewById(R.id.surfaceView2);
		mEyeViewLayout = findViewById(R.id.eye_view_layout);
		mTrackControlPaintView = findViewById(R.id.track_control_view);
		lw_ufo_left = findViewById(R.id.lw_ufo_left);
		lw_ufo_right = findViewById(R.id.lw_ufo_right);
		lw_ufo_bg = findViewById(R.id.lw_ufo_bg);
		imgBtnVideo = findViewById(R.id.ufo_record);
		imgBtnVideo.setClickListener(new LoadingButton.ClickListener() {
			@Override
			public void onClick() {
				Lw_Deal_Video();
			}
		});
		gxStartAndLoading = findViewById(R.id.gxStartAndLoading);
		initButtons();
		// Matches the starting Flag of 0, which means sticks on.
		SerialOutputData.getInstance().setRudderOn(Flag % 2 == 0);

		// The sticks are laid out once the screen has its size.
		gx_rudder.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed first because the listener fires on every layout pass; this keeps init
				// and the layout to one run.
				gx_rudder.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				gx_rudder.init(0);
				setRudder2();
			}
		});

		if (isPlayBack == 1) {
			// Playback of a recording replaces the live link.
			isPlayingBack = true;
			// Cleared at once so the next start of this screen opens the live link again.
			isPlayBack = 0;
			FHNetSDK.startPlayBack(playRecFile);
			setSurfaceViewVisiable(true);
			setBackgroundVisiable(false);
			// Returning here leaves mGXWiFiManager null, which the checks elsewhere use to tell
			// playback from live.
			return;
		}
		GXWiFiManager.setContext(this);
		mGXWiFiManager = GXWiFiManager.getInstance();
		// Only reached on the live path; onDestroy closes this connection.
		mGXWiFiManager.openConnection();
	}

	private void initButtons() {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.ufo_photo) {
					Lw_Deal_Photo();
				} else if (id == R.id.ufo_photo_mode) {
					mPhotographSettingPopupWindow.showAsDropDown(v);
				} else if (id == R.id.ufo_rudder) {
					onListener();
				} else if (id == R.id.gxStartAndLoading) {
					startAndStop();
					// Flips after startAndStop, so the first tap (state STOP) raises the take-off
					// bit and leaves the state at START, ready for a landing.
					gxStartAndLoadingFlag = gxStartAndLoadingFlag == AKeyStartOrStop.A_KEY_STOP_FLAG
							? AKeyStartOrStop.A_KEY_START_FLAG : AKeyStartOrStop.A_KEY_STOP_FLAG;
				} else if (id == R.id.ufo_gravity) {
					gravityListener();
				} else if (id == R.id.ufo_turnaround) {
					setTurnaround360Enable(!turnaround360Enable);
				} else if (id == R.id.ufo_rotate && mGXWiFiManager != null) {
					mGXWiFiManager.rotateScreen();
				} else if (id == R.id.ufo_two_screen && mGXWiFiManager != null) {
					MySharedPreferences sp = new MySharedPreferences(gxSelectUFOActivity.this);
					// The toggled value is saved and then read back, so twoScreen gets the new
					// setting.
					sp.saveTwoScreenSwitch(!sp.getTwoScreenSwitch());
					mGXWiFiManager.twoScreen(sp.getTwoScreenSwitch(), true);
				} else if (id == R.id.ufo_setting) {
					startActivity(new Intent(gxSelectUFOActivity.this, SettingActivity.class)
							.putExtra(SettingActivity.ACTIVITY_FLAG, ACTIVITY_FLAG));
					// Finishing leads to onDestroy, which closes the live link or stops playback.
					finish();
				} else if (id == R.id.ufo_help) {
					startActivity(new Intent(gxSelectUFOActivity.this, InstructionActivity.class)
							.putExtra(InstructionActivity.ACTIVITY_FLAG, ACTIVITY_FLAG));
					finish();
				} else if (id == R.id.ufo_review) {
					reviewListener();
				} else if (id == R.id.ufo_back) {
					backListener();
				}
			}
		};
		int[] ids = {R.id.ufo_photo, R.id.ufo_photo_mode, R.id.ufo_rudder, R.id.gxStartAndLoading, R.id.ufo_gravity,
				R.id.ufo_turnaround, R.id.ufo_rotate, R.id.ufo_two_screen, R.id.ufo_setting, R.id.ufo_help,
				R.id.ufo_review, R.id.ufo_back};
		for (int id : ids)
			findViewById(id).setOnClickListener(listener);
		// Created before any click can reach ufo_photo_mode; on a 1920×1080 screen it is 640 px
		// wide and 720 px high.
		mPhotographSettingPopupWindow = new PhotographSettingPopupWindow(this,
				getResources().getDisplayMetrics().widthPixels / 3, getResources().getDisplayMetrics().heightPixels * 2 / 3, true);
	}

	/**
	 * Fills the geometry fields from the screen size, then lays the sticks out for the current
	 * hand mode: the left stick's point first, then the right one's. The throttle stick (left in
	 * left-hand mode, right in right-hand mode) gives the bottom of its box and the other stick the
	 * middle of its box, so the two points lie half a box apart in height, which gx_Rudder takes
	 * as the stick radius.
	 */
	protected void setRudder2() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int w = dm.widthPixels, h = dm.heightPixels;
		// margin1 feeds the roll, yaw and pitch positions alike, so a change to it moves all three
		// boxes.
		int margin1 = RudderXYWDCustom.margin1(w);
		rollX1 = RudderXYWDCustom.rollX1(w);
		rollX2 = RudderXYWDCustom.rollX2(rollX1, margin1);
		rollBackgroundWidth = RudderXYWDCustom.rollBackgroundWidth(w);
		rollX3 = RudderXYWDCustom.rollX3(rollX2, rollBackgroundWidth);
		rollX4 = RudderXYWDCustom.rollX4(rollX3, margin1);
		rollY1 = RudderXYWDCustom.rollY1(h);
		rollHeight = RudderXYWDCustom.rollHeight(h);
		rollY2 = RudderXYWDCustom.rollY2(rollY1, rollHeight);
		rollTrimWidth = RudderXYWDCustom.rollTrimWidth(w);
		yawX1 = RudderXYWDCustom.yawX1(w);
		yawX2 = RudderXYWDCustom.yawX2(yawX1, margin1);
		yawBackgroundWidth = RudderXYWDCustom.yawBackgroundWidth(w);
		yawX3 = RudderXYWDCustom.yawX3(yawX2, yawBackgroundWidth);
		yawX4 = RudderXYWDCustom.yawX4(yawX3, margin1);
		yawY2 = RudderXYWDCustom.yawY2(h);
		yawHeight = RudderXYWDCustom.yawHeight(h);
		yawY1 = RudderXYWDCustom.yawY1(yawY2, yawHeight);
		yawTrimWidth = RudderXYWDCustom.yawTrimWidth(w);
		pitchX1 = RudderXYWDCustom.pitchX1(w);
		pitchWidth = RudderXYWDCustom.pitchWidth(h);
		pitchX2 = RudderXYWDCustom.pitchX2(pitchX1, pitchWidth);
		pitchX3 = RudderXYWDCustom.pitchX3(w, pitchX1, pitchWidth);
		pitchX4 = RudderXYWDCustom.pitchX4(pitchX3, pitchWidth);
		pitchY1 = RudderXYWDCustom.pitchY1(h);
		pitchBackgroundHeight = RudderXYWDCustom.pitchBackgroundHeight(h);
		pitchY2 = RudderXYWDCustom.pitchY2(pitchY1, margin1);
		pitchY3 = RudderXYWDCustom.pitchY3(pitchY2, pitchBackgroundHeight);
		pitchY4 = RudderXYWDCustom.pitchY4(pitchY3, margin1);
		pitchTrimHeight = RudderXYWDCustom.pitchTrimHeight(w);
		leftWheelWidth = RudderXYWDCustom.leftWheelWidth(h);
		gx_rudder.setRightHandMode(hand_flag == 1);
		// Example: h 1080 and a leftWheelWidth of 300 give bottom 900 and centre 750; with w 1920
		// the left point is at x 480 and the right at x 1440, and in left-hand mode (hand_flag 0)
		// the left point takes y 900 and the right y 750.
		int bottom = h * 5 / 6, centre = bottom - leftWheelWidth / 2;
		gx_rudder.setRudder(w / 4, hand_flag == 1 ? centre : bottom, w * 3 / 4, hand_flag == 1 ? bottom : centre);
	}

	// ---------------------------------------------------------------- sticks and control state

	/** Switches the sticks on or off. */
	protected void onListener() {
		// Flag counts taps from 0 (on): the first tap makes it 1 and turns the sticks off, the
		// second makes it 2 and turns them back on.
		Flag++;
		boolean on = Flag % 2 == 0;
		gx_rudder.Set_Flag(on ? 1 : 0);
		gx_rudder.setVisibility(on ? View.VISIBLE : View.INVISIBLE);
		// Keeps SerialOutputData's rudder switch matching the visible sticks.
		SerialOutputData.getInstance().setRudderOn(on);
	}

	/**
	 * Switches tilt control: the accelerometer gives roll and pitch. In right-hand mode an odd
	 * Gr_Flag keeps the sticks to throttle and yaw; in left-hand mode type 2 hands the right stick
	 * to the tilt and leaves the left stick's throttle alone.
	 */
	protected void gravityListener() {
		gravityControlling = !gravityControlling;
		// Both values are worked out from the new state, so switching tilt off resets Gr_Flag and
		// the type to 0 in either hand mode.
		gx_rudder.Gr_Flag = gravityControlling && hand_flag == 1 ? 1 : 0;
		gx_rudder.SetType(gravityControlling && hand_flag == 0 ? 2 : 0);
		// The sensor manager is fetched on first use and kept, which onDestroy relies on when tilt
		// is still on.
		if (mSensorManager == null)
			mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		if (gravityControlling)
			mSensorManager.registerListener(gravitySensorListener,
					mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
		else
			mSensorManager.unregisterListener(gravitySensorListener);
	}

	private final SensorEventListener gravitySensorListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			// Landscape: the phone's y axis is the roll, its x axis the pitch; the angle is in
			// degrees from the gravity components.
			float g = SensorManager.GRAVITY_EARTH;
			// asin needs an input in [-1, 1] and the reading can pass g while the phone moves, so
			// it is clamped first; values[1] of 4.9 gives 4.9 / 9.81 ≈ 0.5 and about 30 degrees.
			float x = (float) Math.toDegrees(Math.asin(Math.max(-1, Math.min(1, event.values[1] / g))));
			float y = (float) Math.toDegrees(Math.asin(Math.max(-1, Math.min(1, event.values[0] / g))));
			gx_rudder.setPosition(x, y);
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	/** One-key take-off or landing: the bit is held for one second. */
	protected void startAndStop() {
		// Picks the bit from the state before the tap; initButtons flips that state only after
		// this returns.
		if (gxStartAndLoadingFlag == AKeyStartOrStop.A_KEY_STOP_FLAG)
			isGXStart = true;
		else
			isGXLoading = true;
		// Each tap posts its own reset, which clears both bits one second later.
		normalHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isGXStart = false;
				isGXLoading = false;
			}
		}, 1000);
	}

	/**
	 * These getters pass gx_Rudder's current stick values straight through to the sender.
	 */
	public int getRudderAilevalue() {
		return gx_rudder.ailevalue;
	}

	public int getRudderElevvalue() {
		return gx_rudder.elevvalue;
	}

	public int getRudderThrovalue() {
		return gx_rudder.throvalue;
	}

	public int getRudderRudovalue() {
		return gx_rudder.rudovalue;
	}

	public int getRudderLeavl() {
		return gx_rudder.Leavl;
	}

	public int getRudderLLeavl() {
		return gx_rudder.LLeavl;
	}

	public int getRudderVertical() {
		return gx_rudder.Vertical;
	}

	public boolean isGXStart() {
		return isGXStart;
	}

	public boolean isGXLoading() {
		return isGXLoading;
	}

	/**
	 * Report the same bits as isGXStart and isGXLoading.
	 */
	public boolean isGXStartEx() {
		return isGXStart;
	}

	public boolean isGXLoadingEx() {
		return isGXLoading;
	}

	/**
	 * Fixed false on this screen, as are the camera, zero-throttle, calibration, emergency, photo
	 * and launch flags below.
	 */
	public boolean getADFlag() {
		return false;
	}

	public boolean getTurnaround360Enable() {
		return turnaround360Enable;
	}

	public void setTurnaround360Enable(boolean enable) {
		turnaround360Enable = enable;
	}

	public boolean[] getRollFlag() {
		// Array order: left, right, front, back.
		return new boolean[]{gx_rudder.getLeftRoll(), gx_rudder.getRightRoll(), gx_rudder.getFrontRoll(), gx_rudder.getBackRoll()};
	}

	public boolean isCameraUpFlag() {
		return false;
	}

	public boolean isCameraDownFlag() {
		return false;
	}

	public boolean isZeroThrovalueFlag() {
		return false;
	}

	/**
	 * Keep-high as read from preferences in onCreate; isSerialKeepHighFlag returns the same value.
	 */
	public boolean isKeepHighFlag() {
		return keepHighFlag;
	}

	public void setAKeyToReturnDisable() {
		aKeyToReturnFlag = false;
	}

	public boolean getAKeyToReturnFlag() {
		return aKeyToReturnFlag;
	}

	public boolean getCalibrationFlag() {
		return false;
	}

	public boolean isGXEmergencyStop() {
		return false;
	}

	public boolean isEmergencyStop() {
		return false;
	}

	public boolean isAKeyStartAndStopPressing() {
		// True during the one-second window after a take-off or landing tap.
		return isGXStart || isGXLoading;
	}

	public AKeyStartOrStop getAKeyStartOrStop() {
		return gxStartAndLoadingFlag;
	}

	public ControlParameterRange getControlParameter() {
		// Comes from the SerialOutputData singleton, which the sender shares, not from this
		// screen.
		return SerialOutputData.getInstance().getmControlParameterRange();
	}

	public boolean getGxTakePhotoFlag() {
		return false;
	}

	public boolean getGxRecordFlag() {
		// getGxRecordFlag and getRecordingFlag both report recordingFlag.
		return recordingFlag;
	}

	public boolean getTakePhotoFlag() {
		return false;
	}

	public void setTakePhotoFlagDisable() {
	}

	public boolean getRecordingFlag() {
		return recordingFlag;
	}

	public boolean isSerialKeepHighFlag() {
		return keepHighFlag;
	}

	public void setSerialKeepHighFlag(boolean flag) {
	}

	public boolean isaKeyLaunchFlag() {
		return false;
	}

	public void setaKeyLaunchFlag(boolean flag) {
	}

	// ---------------------------------------------------------------- video

	public void setSurfaceViewVisiable(boolean visible) {
		// INVISIBLE keeps the surface's layout space, so the views around it do not move.
		mSurface.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public void setBackgroundVisiable(boolean visible) {
		lw_ufo_bg.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	// ---------------------------------------------------------------- photo and record

	/**
	 * Takes the photo in the mode the photo popup gives: one shot, a burst, or one shot after the
	 * delay. The drone's SD card takes one too while it is ready.
	 */
	protected void Lw_Deal_Photo() {
		// Without a link the user gets a prompt and no shot; playback mode always ends here
		// because mGXWiFiManager is null.
		if (mGXWiFiManager == null || !mGXWiFiManager.connectingAvailable) {
			T.show(StringsFollowLanguage.getString(R.string.connect_wifi_prompt));
			return;
		}
		final PhotographSettingPopupWindow.PhotographMode mode = mPhotographSettingPopupWindow.getPhotographMode();
		// Example: burst mode with a count of 3 and no delay takes three shots, 500 ms apart;
		// delay mode takes one shot after getDelay() milliseconds.
		final int count = mode == PhotographSettingPopupWindow.PhotographMode.MULTIPLE_PHOTOGRAPH
				? mPhotographSettingPopupWindow.getMultiplePhotographCount() : 1;
		final long delay = mode == PhotographSettingPopupWindow.PhotographMode.DELAY_PHOTOGRAPH
				? mPhotographSettingPopupWindow.getDelay() : 0;
		new Thread() {
			@Override
			public void run() {
				try {
					// Sleeping on a worker thread keeps the delay and the 500 ms gaps off the main
					// thread.
					Thread.sleep(delay);
					for (int i = 0; i < count; i++) {
						if (i > 0)
							Thread.sleep(500);
						// The SD card shot comes before the phone's own, and only while
						// gxGetSDState reports 2.
						if (2 == mGXWiFiManager.gxGetSDState())
							mGXWiFiManager.SDTakePhoto();
						mGXWiFiManager.takePhoto();
						// The shutter sound plays on the main thread; the Media object is made on
						// first use and reused after that.
						normalHandler.post(new Runnable() {
							@Override
							public void run() {
								if (takePhotoSound == null)
									takePhotoSound = new Media(getApplicationContext());
								takePhotoSound.Play();
							}
						});
					}
				} catch (InterruptedException e) {
					// An interrupt ends the burst; shots already taken stay.
					e.printStackTrace();
				}
			}
		}.start();
	}

	/** Starts or stops recording; recordingFlag holds the new state when this returns. */
	protected void Lw_Deal_Video() {
		if (mGXWiFiManager == null || !mGXWiFiManager.connectingAvailable) {
			T.show(StringsFollowLanguage.getString(R.string.connect_wifi_prompt));
			return;
		}
		// Flipped first; the branches below act on the new state.
		recordingFlag = !recordingFlag;
		if (recordingFlag) {
			// SD recording starts only when gxGetSDState reports 2, and isSDRecording remembers it
			// so the stop branch ends the SD recording only in that case.
			if (2 == mGXWiFiManager.gxGetSDState()) {
				mGXWiFiManager.startSDRecord();
				isSDRecording = true;
			}
			mGXWiFiManager.startRecord();
			// The drawable comes from the resource_module package, not this app's R.
			imgBtnVideo.setImageResource(test.leo.com.resource_module.R.drawable.videoen);
		} else {
			// Loading until onRecordFinish.
			imgBtnVideo.setLoading(true);
			if (isSDRecording) {
				mGXWiFiManager.stopSDRecord();
				isSDRecording = false;
			}
			mGXWiFiManager.stopRecord();
			imgBtnVideo.setImageResource(test.leo.com.resource_module.R.drawable.videodis);
		}
	}

	/**
	 * Posts to the main thread before touching the button, because views must be changed there;
	 * registered in onResume.
	 */
	private final WiFiHandler.Callback recordFinishCallback = new WiFiHandler.Callback() {
		@Override
		public void onRecordFinish() {
			normalHandler.post(new Runnable() {
				@Override
				public void run() {
					imgBtnVideo.setLoading(false);
				}
			});
		}
	};

	/** The transmitter's photo button. */
	public void remoteTakePhotoCallback() {
		// Posted so the transmitter's photo request runs on the main thread, whatever thread calls
		// this.
		normalHandler.post(new Runnable() {
			@Override
			public void run() {
				Lw_Deal_Photo();
			}
		});
	}

	/** The transmitter's record buttons. */
	public void remoteStartRecordCallback() {
		normalHandler.post(new Runnable() {
			@Override
			public void run() {
				// Checked on the main thread so that a start from the transmitter never toggles a
				// running recording off.
				if (!recordingFlag)
					Lw_Deal_Video();
			}
		});
	}

	public void remoteStopRecordCallback() {
		normalHandler.post(new Runnable() {
			@Override
			public void run() {
				// Likewise, a stop acts only while recording.
				if (recordingFlag)
					Lw_Deal_Video();
			}
		});
	}

	// ---------------------------------------------------------------- navigation

	protected void reviewListener() {
		startActivity(new Intent(this, SDAndLocalAlbumSelectActivity.class));
		finish();
	}

	protected void backListener() {
		startActivity(new Intent(this, HomeActivity.class));
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is consumed and goes home the same way as the ufo_back button.
			backListener();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// ---------------------------------------------------------------- lifecycle

	@Override
	protected void onResume() {
		super.onResume();
		gx_rudder.onResume();
		// Registered on each resume, and only on the live path, since playback leaves the manager
		// null.
		if (mGXWiFiManager != null)
			mGXWiFiManager.setWiFiHandlerCallback(recordFinishCallback);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		gx_rudder.onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		// mSensorManager is non-null whenever gravityControlling is true, because gravityListener
		// fetches it before registering.
		if (gravityControlling)
			mSensorManager.unregisterListener(gravitySensorListener);
		// Undoes whichever path onCreate took: playback stops, or the live connection closes and
		// its WiFi state receiver is dropped.
		if (isPlayingBack) {
			FHNetSDK.stopPlayBack();
		} else if (mGXWiFiManager != null) {
			mGXWiFiManager.closeConnection();
			mGXWiFiManager.unregisterWiFiStateReceiver();
		}
		super.onDestroy();
	}

	// ---------------------------------------------------------------- the FH device SDK

	public static int apiInit(int devType) {
		// The static methods below pass straight through to FHNetSDK, so callers need no instance
		// of this screen; userID is the session that login returns.
		return FHNetSDK.apiInit(devType);
	}

	public static int login(String ip, int port, String user, String password) {
		return FHNetSDK.login(ip, port, user, password);
	}

	public static void logout(int userID) {
		FHNetSDK.logout(userID);
	}

	public static void setFHDeviceType(int type) {
		FHNetSDK.setFHDeviceType(type);
	}

	public static void setTime(int userID) {
		FHNetSDK.setTime(userID);
	}

	public static boolean configSerial(int userID) {
		return FHNetSDK.configSerial(userID);
	}

	public static boolean startSerial(int userID, boolean enable, int commandSet, Object receiver) {
		return FHNetSDK.startSerial(userID, enable, commandSet, receiver);
	}

	public static void stopSerial(int userID) {
		FHNetSDK.stopSerial(userID);
	}

	public static void sendSerial(byte[] data, int length) {
		FHNetSDK.sendSerial(data, length);
	}

	public static void startDevRecord(int userID) {
		FHNetSDK.startDevRecord(userID);
	}

	public static void stopDevRecord(int userID) {
		FHNetSDK.stopDevRecord(userID);
	}

	public static boolean startSdFormat(int userID) {
		return FHNetSDK.startSdFormat(userID);
	}

	public static boolean stopSdFormat(int userID) {
		return FHNetSDK.stopSdFormat(userID);
	}

	public static int getSdFormatState(int userID) {
		return FHNetSDK.getSdFormatState(userID);
	}

	public static int getSdState(int userID) {
		return FHNetSDK.getSdState(userID);
	}

	public static boolean devShot(int userID, boolean enable, String outPath) {
		return FHNetSDK.devShot(userID, enable, outPath);
	}

	public static void reversalVideo(int userID) {
		FHNetSDK.reversalVideo(userID);
	}

	public static void reversalVideoCasually(int userID) {
		// Calls the same reversalVideo as the method above.
		FHNetSDK.reversalVideo(userID);
	}

	public static int getVideoOrientation(int userID) {
		return FHNetSDK.getVideoOrientation(userID);
	}

	public static void setTwoScreenPlay(boolean enable) {
		FHNetSDK.setTwoScreenPlay(enable);
	}

	public static void setTwoScreenOriginalRatio(boolean originalRatio) {
		FHNetSDK.setTwoScreenOriginalRatio(originalRatio);
	}

	public static void startLocalRecord(String videoPath, String tempPath, boolean isResize, String fhH264Path) {
		FHNetSDK.startLocalRecord(videoPath, tempPath, isResize, fhH264Path);
	}

	public static void stopLocalRecord(String videoPath, boolean isResize) {
		FHNetSDK.stopLocalRecord(videoPath, isResize);
	}

	public static int H264ToMp4(String src, String dst, int fps) {
		return FHNetSDK.H264ToMp4(src, dst, fps);
	}

	public static boolean getShotOn() {
		return FHNetSDK.getShotOn();
	}

	public static void setShotPath(String path) {
		FHNetSDK.setShotPath(path);
	}

	public static void setShotOn(int userID) {
		FHNetSDK.setShotOn(userID);
	}

	public static void setRealPlay720P(boolean hd) {
		FHNetSDK.setRealPlay720P(hd);
	}

	public static void nativeQuit() {
		// Both nativeQuit and quitVideoPlay stop the live view through stopRealPlay.
		FHNetSDK.stopRealPlay();
	}

	public static void quitVideoPlay() {
		FHNetSDK.stopRealPlay();
	}

	public static String getMACAddress(int userID) {
		return FHNetSDK.getMACAddress(userID);
	}

	public static boolean setWifiSSID(int userID, String ssid) {
		return FHNetSDK.setWifiSSID(userID, ssid);
	}

	public static String getWifiSSID(int userID) {
		return FHNetSDK.getWifiSSID(userID);
	}

	public static boolean setWifiPSK(int userID, String psk) {
		return FHNetSDK.setWifiPSK(userID, psk);
	}

	public static String getWifiPSK(int userID) {
		return FHNetSDK.getWifiPSK(userID);
	}

	public static void setWiFiConfig2(int userID, String ssid, int channel, String psk) {
		// Sets the SSID, then the channel, then the PSK, in that order, and drops the boolean
		// results of the two setters.
		FHNetSDK.setWifiSSID(userID, ssid);
		FHNetSDK.setChannel(userID, channel);
		FHNetSDK.setWifiPSK(userID, psk);
	}

	public static int getChannel(int userID) {
		return FHNetSDK.getChannel(userID);
	}

	public static void setChannel(int userID, int channel) {
		FHNetSDK.setChannel(userID, channel);
	}

	public static void startCameraLed(int userID) {
	}

	public static void startVideoLed(int userID) {
	}

	public static void stopVideoLed(int userID) {
	}

	public static void setEyeviewEnable(boolean enable) {
		FHNetSDK.setEyeviewEnable(enable);
	}
}

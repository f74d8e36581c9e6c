/*
 * Holds every remote-control output as one shared, mutable object: stick values, mode and action
 * flags, gimbal directions and calibration switches. Callers change fields through setters, and
 * SerialOutputDataProtocolUtilCustom.dataFormat later reads a subset of them to build each
 * outgoing frame. Because the fields are private and change only through setters, a flag stays in
 * every later frame until its setter clears it. Only the camera up/down accessors are
 * synchronized; the rest use no locking.
 */
package com.util.serial;

/**
 * 串口输出数据类--只有一个实例--单例模式
 */
public class SerialOutputData {

	/**
	 * Created eagerly when the class loads, so getInstance returns this object unless
	 * setmSerialOutputData has since replaced it, possibly with null.
	 */
	private static SerialOutputData mSerialOutputData = new SerialOutputData();
	//自拍
	private boolean autodyne = false;
	/**
	 * Centre value for the aileron, elevator and rudder axes below. It is an instance constant,
	 * not static, and is exposed through getRUDDER_MIDDLE.
	 */
	private final int RUDDER_MIDDLE = 128;
	//油门
	private int throvalue = 128;
	/**
	 * Defaults to 0 and is stored as given; the accessors apply no range check.
	 */
	private int speedLevel = 0;
	//副翼、升降、方向
	private int ailevalue = RUDDER_MIDDLE;
	/**
	 * Elevator and rudder start at the centre value, as aileron does, and throttle also starts at
	 * 128. dataFormat casts each value to a byte, so 128 goes out as 0x80.
	 */
	private int elevvalue = RUDDER_MIDDLE;
	private int rudovalue = RUDDER_MIDDLE;
	
	/**
	 * These three ints default to 0 and are stored without checks; dataFormat does not read them.
	 */
	private int Leavl = 0;
	private int LLeavl = 0;
	private int Vertical = 0;
	/**
	 * In dataFormat these three flags set bits 0x08, 0x10 and 0x40 of frame byte 9.
	 */
	private boolean GXStart = false;
	private boolean GXLoading = false;
	private boolean GXEmergencyStop = false;
	//遥控器校准
	private boolean ADFlag = false;
	/**
	 * Maps to bit 0x01 of frame byte 9. ADFlag above maps to bit 0x20 of frame byte 8.
	 */
	private boolean CalibrationFlag = false;
	private boolean Turnaround360Enable = false;
	//陀螺舵机控制
	private boolean[] rollFlag = new boolean[]{false, false, false, false};
	
	/**
	 * The up and down camera flags are the only fields read and written through synchronized
	 * accessors.
	 */
	private boolean cameraUpFlag = false;//相机向上
	private boolean cameraDownFlag = false;//相机向下
	//控制参数范围切换
	private ControlParameterRange mControlParameterRange = ControlParameterRange.THIRTY;
	
	/**
	 * These flags start false by Java default. Of the three, dataFormat reads only flyFlag, as bit
	 * 0x20 of frame byte 9.
	 */
	private boolean zeroThrovalueFlag;//校零
	private boolean lightenFlag;//灯光
	private boolean flyFlag;//飞行指示

	
	/**
	 * Starts false by Java default and is stored as given.
	 */
	private boolean highFlag;
	//拍照
	private boolean takePhoto = false;
	//录像
	private boolean record = false;
	
	//滑行、行走、头部、手臂动作
	private boolean glissadeForward = false;
	/**
	 * These direction, head, arm and mode flags are plain storage for callers; dataFormat does not
	 * put them in the frame.
	 */
	private boolean glissadeBackwards = false;
	private boolean glissadeLeft = false;
	private boolean glissadeRight = false;
	private boolean walkForward = false;
	private boolean walkBackwards = false;
	private boolean walkLeft = false;
	private boolean walkRight = false;
	private boolean headUp = false;
	private boolean headDown = false;
	private boolean leftArmUp = false;
	private boolean leftArmDown = false;
	private boolean rightArmUp = false;
	private boolean rightArmDown = false;
	private boolean glissadeMode = false;
	private boolean shoot = false;
	
	
	/**
	 * Integer action code, 0 by default, stored without validation.
	 */
	private int actionType = 0;
	private boolean startGame = false;
	private boolean stopGame = false;
	private boolean correctGame = false;
	private boolean mistakeGame = false;
	private boolean endGame = false;
	private boolean oneGame = false;
	private boolean twoGame = false;
	private boolean threeGame = false;
	/**
	 * The three takeoff-height flags are independent booleans, so nothing stops more than one from
	 * being true at once.
	 */
	private boolean takeOff1M = false;
	private boolean takeOff2M = false;
	private boolean takeOff3M = false;
	
	//红外
	private boolean ir;
	/**
	 * Starts false by Java default. The infrared flag above it is reached through two accessor
	 * pairs, isIR/setIR and isIr/setIr.
	 */
	private boolean bounces;
	//定高
	private boolean setHigh;
	//GPS模式
	private boolean gpsMode;
	//地磁校准
	private boolean geomagnetismCalibrate;
	//起飞锁定
	private boolean lockTakeOff;
	
	//跟随模式，环绕模式，指点飞行模式
	private boolean followMode;	
	/**
	 * In frame byte 10, circle mode sets 0x01 and point mode sets 0x02. Follow mode above sets
	 * 0x80 of frame byte 9.
	 */
	private boolean circleFlyMode;		
	private boolean pointFlyMode;	
	
	//云台水平方向：1左转，2右转
	private int ptzHorizontal = 0;
	//云台垂直方向：1上抬，2下转
	private int ptzVertical = 0;
	/**
	 * The rudder flag sets 0x01 and the device test flag sets 0x02 of frame byte 11.
	 */
	private boolean isRudderOn = false;
	private boolean deviceTest = false;
	
	/**
	 * A private constructor means that only the static field initializer creates an instance.
	 */
	private SerialOutputData()
	{
		
	}
	
	/**
	 * Returns whatever the static field currently holds, which setmSerialOutputData can replace.
	 */
	public static SerialOutputData getInstance()
	{
		return mSerialOutputData;
	}
	
	public int getSpeedLevel() {
		return speedLevel;
	}

	public void setSpeedLevel(int speedLevel) {
		this.speedLevel = speedLevel;
	}

	public boolean isTakeOff1M() {
		return takeOff1M;
	}

	public void setTakeOff1M(boolean takeOff1M) {
		this.takeOff1M = takeOff1M;
	}

	public boolean isTakeOff2M() {
		return takeOff2M;
	}

	public void setTakeOff2M(boolean takeOff2M) {
		this.takeOff2M = takeOff2M;
	}

	public boolean isTakeOff3M() {
		return takeOff3M;
	}

	public void setTakeOff3M(boolean takeOff3M) {
		this.takeOff3M = takeOff3M;
	}

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	/**
	 * Returns the same reference as getInstance.
	 */
	public static SerialOutputData getmSerialOutputData() {
		return mSerialOutputData;
	}

	/**
	 * Swaps the shared instance. Callers that kept the old reference go on updating an object that
	 * getInstance no longer returns.
	 */
	public static void setmSerialOutputData(SerialOutputData mSerialOutputData_) {
		SerialOutputData.mSerialOutputData = mSerialOutputData_;
	}

	public boolean isGlissadeForward() {
		return glissadeForward;
	}

	public void setGlissadeForward(boolean glissadeForward) {
		this.glissadeForward = glissadeForward;
	}

	public boolean isGlissadeBackwards() {
		return glissadeBackwards;
	}

	public void setGlissadeBackwards(boolean glissadeBackwards) {
		this.glissadeBackwards = glissadeBackwards;
	}

	public boolean isGlissadeLeft() {
		return glissadeLeft;
	}

	public void setGlissadeLeft(boolean glissadeLeft) {
		this.glissadeLeft = glissadeLeft;
	}

	public boolean isGlissadeRight() {
		return glissadeRight;
	}

	public void setGlissadeRight(boolean glissadeRight) {
		this.glissadeRight = glissadeRight;
	}

	public boolean isWalkForward() {
		return walkForward;
	}

	public void setWalkForward(boolean walkForward) {
		this.walkForward = walkForward;
	}

	public boolean isWalkBackwards() {
		return walkBackwards;
	}

	public void setWalkBackwards(boolean walkBackwards) {
		this.walkBackwards = walkBackwards;
	}

	public boolean isWalkLeft() {
		return walkLeft;
	}

	public void setWalkLeft(boolean walkLeft) {
		this.walkLeft = walkLeft;
	}

	public boolean isWalkRight() {
		return walkRight;
	}

	public void setWalkRight(boolean walkRight) {
		this.walkRight = walkRight;
	}

	public boolean isHeadUp() {
		return headUp;
	}

	public void setHeadUp(boolean headUp) {
		this.headUp = headUp;
	}

	public boolean isHeadDown() {
		return headDown;
	}

	public void setHeadDown(boolean headDown) {
		this.headDown = headDown;
	}

	public boolean isLeftArmUp() {
		return leftArmUp;
	}

	public void setLeftArmUp(boolean leftArmUp) {
		this.leftArmUp = leftArmUp;
	}

	public boolean isLeftArmDown() {
		return leftArmDown;
	}

	public void setLeftArmDown(boolean leftArmDown) {
		this.leftArmDown = leftArmDown;
	}

	public boolean isRightArmUp() {
		return rightArmUp;
	}

	public void setRightArmUp(boolean rightArmUp) {
		this.rightArmUp = rightArmUp;
	}

	public boolean isRightArmDown() {
		return rightArmDown;
	}

	public void setRightArmDown(boolean rightArmDown) {
		this.rightArmDown = rightArmDown;
	}

	public boolean isGlissadeMode() {
		return glissadeMode;
	}

	public void setGlissadeMode(boolean glissadeMode) {
		this.glissadeMode = glissadeMode;
	}

	public boolean isShoot() {
		return shoot;
	}

	public void setShoot(boolean shoot) {
		this.shoot = shoot;
	}

	public int getAilevalue() {
		return ailevalue;
	}

	/**
	 * No range check is applied. dataFormat keeps only the low 8 bits, so 300 is sent as 0x2C.
	 */
	public void setAilevalue(int ailevalue) {
		this.ailevalue = ailevalue;
	}

	public int getElevvalue() {
		return elevvalue;
	}

	public void setElevvalue(int elevvalue) {
		this.elevvalue = elevvalue;
	}

	public int getThrovalue() {
		return throvalue;
	}

	/**
	 * Stored as given; like the other stick values, only the low byte reaches the frame.
	 */
	public void setThrovalue(int throvalue) {
		this.throvalue = throvalue;
	}

	public int getRudovalue() {
		return rudovalue;
	}

	public void setRudovalue(int rudovalue) {
		this.rudovalue = rudovalue;
	}

	public int getLeavl() {
		return Leavl;
	}

	public void setLeavl(int leavl) {
		this.Leavl = leavl;
	}

	public int getLLeavl() {
		return LLeavl;
	}

	public void setLLeavl(int lLeavl) {
		LLeavl = lLeavl;
	}

	public int getVertical() {
		return Vertical;
	}

	public void setVertical(int vertical) {
		this.Vertical = vertical;
	}

	public boolean isGXStart() {
		return GXStart;
	}

	public void setGXStart(boolean gXStart) {
		this.GXStart = gXStart;
	}

	public boolean isGXLoading() {
		return GXLoading;
	}

	public void setGXLoading(boolean gXLoading) {
		this.GXLoading = gXLoading;
	}

	public boolean isGXEmergencyStop() {
		return GXEmergencyStop;
	}

	public void setGXEmergencyStop(boolean gXEmergencyStop) {
		this.GXEmergencyStop = gXEmergencyStop;
	}

	public boolean isADFlag() {
		return ADFlag;
	}

	public void setADFlag(boolean aDFlag) {
		this.ADFlag = aDFlag;
	}

	public boolean isCalibrationFlag() {
		return CalibrationFlag;
	}

	public void setCalibrationFlag(boolean calibrationFlag) {
		this.CalibrationFlag = calibrationFlag;
	}

	public boolean isTurnaround360Enable() {
		return Turnaround360Enable;
	}

	public void setTurnaround360Enable(boolean turnaround360Enable) {
		this.Turnaround360Enable = turnaround360Enable;
	}

	/**
	 * Returns the internal array itself, so caller edits show up in later frames. dataFormat reads
	 * indexes 0 to 3 and sets the roll-enable bit if any of them is true.
	 */
	public boolean[] getRollFlag() {
		return rollFlag;
	}

	/**
	 * The array is kept by reference. A null array or one shorter than four elements makes
	 * dataFormat throw when it reads rollflag[0] to rollflag[3].
	 */
	public void setRollFlag(boolean[] rollFlag) {
		this.rollFlag = rollFlag;
	}
	
	 /**
	  * Locks on this instance, so these four camera accessors serialize with one another only.
	  */
	 synchronized public boolean isCameraUpFlag() {
		return cameraUpFlag;
	}

	 synchronized public void setCameraUpFlag(boolean cameraUpFlag) {
		this.cameraUpFlag = cameraUpFlag;
	}

	 synchronized public boolean isCameraDownFlag() {
		return cameraDownFlag;
	}

	 synchronized public void setCameraDownFlag(boolean cameraDownFlag) {
		this.cameraDownFlag = cameraDownFlag;
	}

	/**
	 * dataFormat sets bit 0x10 of frame byte 8 only for HUNDRED. The default, THIRTY, leaves that
	 * bit clear.
	 */
	public ControlParameterRange getmControlParameterRange() {
		return mControlParameterRange;
	}

	public void setmControlParameterRange(
			ControlParameterRange mControlParameterRange) {
		this.mControlParameterRange = mControlParameterRange;
	}

	public boolean isZeroThrovalueFlag() {
		return zeroThrovalueFlag;
	}

	public void setZeroThrovalueFlag(boolean zeroThrovalueFlag) {
		this.zeroThrovalueFlag = zeroThrovalueFlag;
	}

	public boolean isLightenFlag() {
		return lightenFlag;
	}

	public void setLightenFlag(boolean lightenFlag) {
		this.lightenFlag = lightenFlag;
	}

	public boolean isFlyFlag() {
		return flyFlag;
	}

	public void setFlyFlag(boolean flyFlag) {
		this.flyFlag = flyFlag;
	}

	public boolean isHighFlag() {
		return highFlag;
	}

	public void setHighFlag(boolean highFlag) {
		this.highFlag = highFlag;
	}

	/**
	 * Reads the same field as isTakePhoto, so either getter reflects a change made through either
	 * setter.
	 */
	public boolean isTakePhotoFlag() {
		return takePhoto;
	}

	/**
	 * Writes the same field as setTakePhoto. Either call controls bit 0x04 of frame byte 10.
	 */
	public void setTakePhotoFlag(boolean takePhotoFlag) {
		this.takePhoto = takePhotoFlag;
	}

	/**
	 * Shares the record field with isRecord and setRecord. That field maps to bit 0x08 of frame
	 * byte 10.
	 */
	public boolean isRecordFlag() {
		return record;
	}

	public void setRecordFlag(boolean recordFlag) {
		this.record = recordFlag;
	}

	public boolean isAutodyne() {
		return autodyne;
	}

	public void setAutodyne(boolean autodyne) {
		this.autodyne = autodyne;
	}

	public boolean isStartGame() {
		return startGame;
	}

	public void setStartGame(boolean startGame) {
		this.startGame = startGame;
	}

	public boolean isStopGame() {
		return stopGame;
	}

	public void setStopGame(boolean stopGame) {
		this.stopGame = stopGame;
	}

	public boolean isEndGame() {
		return endGame;
	}

	public void setEndGame(boolean endGame) {
		this.endGame = endGame;
	}

	/**
	 * Same field as isIr.
	 */
	public boolean isIR() {
		return ir;
	}

	public void setIR(boolean ir) {
		this.ir = ir;
	}

	public boolean isCorrectGame() {
		return correctGame;
	}

	public void setCorrectGame(boolean correctGame) {
		this.correctGame = correctGame;
	}

	public boolean isMistakeGame() {
		return mistakeGame;
	}

	public void setMistakeGame(boolean mistakeGame) {
		this.mistakeGame = mistakeGame;
	}

	public boolean isBounces() {
		return bounces;
	}

	public void setBounces(boolean bounces) {
		this.bounces = bounces;
	}

	public boolean isOneGame() {
		return oneGame;
	}

	public void setOneGame(boolean oneGame) {
		this.oneGame = oneGame;
	}

	public boolean isTwoGame() {
		return twoGame;
	}

	public void setTwoGame(boolean twoGame) {
		this.twoGame = twoGame;
	}

	public boolean isThreeGame() {
		return threeGame;
	}

	public void setThreeGame(boolean threeGame) {
		this.threeGame = threeGame;
	}

	public boolean isSetHigh() {
		return setHigh;
	}

	public void setSetHigh(boolean setHigh) {
		this.setHigh = setHigh;
	}

	public boolean isTakePhoto() {
		return takePhoto;
	}

	public void setTakePhoto(boolean takePhoto) {
		this.takePhoto = takePhoto;
	}

	public boolean isRecord() {
		return record;
	}

	public void setRecord(boolean record) {
		this.record = record;
	}

	/**
	 * Same field as isIR.
	 */
	public boolean isIr() {
		return ir;
	}

	public void setIr(boolean ir) {
		this.ir = ir;
	}

	/**
	 * Maps to bit 0x80 of frame byte 8.
	 */
	public boolean isGpsMode() {
		return gpsMode;
	}

	public void setGpsMode(boolean gpsMode) {
		this.gpsMode = gpsMode;
	}

	/**
	 * Geomagnetic calibration maps to bit 0x02 of frame byte 9, and takeoff lock maps to 0x04.
	 */
	public boolean isGeomagnetismCalibrate() {
		return geomagnetismCalibrate;
	}

	public void setGeomagnetismCalibrate(boolean geomagnetismCalibrate) {
		this.geomagnetismCalibrate = geomagnetismCalibrate;
	}

	public boolean isLockTakeOff() {
		return lockTakeOff;
	}

	public void setLockTakeOff(boolean lockTakeOff) {
		this.lockTakeOff = lockTakeOff;
	}

	public boolean isFollowMode() {
		return followMode;
	}

	public void setFollowMode(boolean followMode) {
		this.followMode = followMode;
	}

	public boolean isCircleFlyMode() {
		return circleFlyMode;
	}

	public void setCircleFlyMode(boolean circleFlyMode) {
		this.circleFlyMode = circleFlyMode;
	}

	public boolean isPointFlyMode() {
		return pointFlyMode;
	}

	public void setPointFlyMode(boolean pointFlyMode) {
		this.pointFlyMode = pointFlyMode;
	}

	public int getPtzHorizontal() {
		return ptzHorizontal;
	}

	/**
	 * dataFormat acts only on 1 (bit 0x10) and 2 (bit 0x20). Any other value, including the
	 * default 0, sets neither bit.
	 */
	public void setPtzHorizontal(int ptzHorizontal) {
		this.ptzHorizontal = ptzHorizontal;
	}

	public int getPtzVertical() {
		return ptzVertical;
	}

	/**
	 * 1 sets bit 0x40 and 2 sets bit 0x80 of frame byte 10. Other values send neither bit.
	 */
	public void setPtzVertical(int ptzVertical) {
		this.ptzVertical = ptzVertical;
	}

	/**
	 * The field is named isRudderOn, so this getter and the field share one name.
	 */
	public boolean isRudderOn() {
		return isRudderOn;
	}

	public void setRudderOn(boolean isRudderOn) {
		this.isRudderOn = isRudderOn;
	}

	public boolean isDeviceTest() {
		return deviceTest;
	}

	public void setDeviceTest(boolean deviceTest) {
		this.deviceTest = deviceTest;
	}

	/**
	 * Always returns 128, because the field is final.
	 */
	public int getRUDDER_MIDDLE() {
		return RUDDER_MIDDLE;
	}

}

/*
 * Packs the shared SerialOutputData into a fixed 13-byte remote-control frame: header 'h', type 1,
 * body length 9, four stick bytes, four flag bytes and a trailing XOR checksum. Each flag byte is
 * built by OR-ing bits into a zeroed slot and then advancing Buffer_pos, so moving a block would
 * shift its bits into another byte. surroundDataFormat returns a separate 12-byte all-zero packet.
 */
package com.util.serial;

import java.util.Arrays;

public class SerialOutputDataProtocolUtilCustom extends SerialOutputDataProtocolUtil{
	/**
	 * Passing null throws a NullPointerException at the first getter call. Every value is read
	 * once into locals before packing.
	 */
	public static byte[] dataFormat(SerialOutputData mSerialOutputData){

		int Aile = mSerialOutputData.getAilevalue();
		int Elev = mSerialOutputData.getElevvalue();
		int Throvalue = mSerialOutputData.getThrovalue();
		int rudder = mSerialOutputData.getRudovalue();
		boolean[] rollflag = mSerialOutputData.getRollFlag();
		int ptzH = mSerialOutputData.getPtzHorizontal();
		int ptzV = mSerialOutputData.getPtzVertical();

		byte[] Buffer = new byte[13];
		Arrays.fill(Buffer, (byte)0);
		 
		Buffer[0] = 'h';//数据包头
		 
		int Buffer_pos = 1;
		 
		Buffer[Buffer_pos++] = 1;//数据类型，1：遥控数据。
		
		int Buffer_posCheckSum = Buffer_pos ;//校验起始位置
		Buffer[Buffer_pos++] = 9;//数据正文长度。
		
		// Each cast keeps the low 8 bits, so 128 becomes 0x80 and 256 becomes 0.
		Buffer[Buffer_pos++] = (byte)Aile;//遥控器Ail数据
		Buffer[Buffer_pos++] = (byte)Elev;//遥控器Ele数据
		Buffer[Buffer_pos++] = (byte)Throvalue;//遥控器Thr数据
		Buffer[Buffer_pos++] = (byte)rudder;//遥控器Rud数据
		
		// Bit 0x20 of byte 7 is set whatever the state is.
		Buffer[Buffer_pos] |= 0x20;
		Buffer[Buffer_pos] |= 0x800;//截断为byte后不改变该字节
		Buffer_pos += 1;
		
		// Bit 0x08 of byte 8 is always set. The bits after it depend on the state.
		Buffer[Buffer_pos] |= 0x08;
		if(mSerialOutputData.getmControlParameterRange() == ControlParameterRange.HUNDRED)
		{
			Buffer[Buffer_pos] |= 0x10;
		}
		if(mSerialOutputData.isADFlag())
		{
			Buffer[Buffer_pos] |= 0x20;
		}
				
		if(rollflag[0] || rollflag[1] ||rollflag[2] ||rollflag[3])
		{
			Buffer[Buffer_pos] |= 0x40;//陀螺舵机使能
		}

		if(mSerialOutputData.isGpsMode())
			Buffer[Buffer_pos] |= 0x80;
		Buffer_pos += 1;
				
		 if(mSerialOutputData.isCalibrationFlag())
		 {
			 Buffer[Buffer_pos] |= 0x01;//状态校准
		 }
		 if(mSerialOutputData.isGeomagnetismCalibrate())
		 {
			 Buffer[Buffer_pos] |= 0x02;//地磁校准
		 }
		 if(mSerialOutputData.isLockTakeOff())
		 {
			 Buffer[Buffer_pos] |= 0x04;//起飞锁定
		 }
		 if(mSerialOutputData.isGXStart())
		 {
			 Buffer[Buffer_pos] |= 0x08;
		 }
		 if(mSerialOutputData.isGXLoading())
		 {
			 Buffer[Buffer_pos] |= 0x10;
		 }
		 if(mSerialOutputData.isFlyFlag())//飞行指示
		 {
			 Buffer[Buffer_pos] |= 0x20;
		 }
		 if(mSerialOutputData.isGXEmergencyStop())
		 {
			 Buffer[Buffer_pos] |= 0x40;
		 }
		 if(mSerialOutputData.isFollowMode()){
			 Buffer[Buffer_pos] |= 0x80;//跟随模式
		 }
		 Buffer_pos += 1;

		 if(mSerialOutputData.isCircleFlyMode()){//环绕模式
			 Buffer[Buffer_pos] |= 0x01;
		 }
		 if(mSerialOutputData.isPointFlyMode()){//指点飞行模式
			 Buffer[Buffer_pos] |= 0x02;
		 }
		 //云台控制
		 if(mSerialOutputData.isTakePhoto()){
			 Buffer[Buffer_pos] |= 0x04;
		 }
		 if(mSerialOutputData.isRecord()){
			 Buffer[Buffer_pos] |= 0x08;
		 }

		 // The else-if means only values 1 or 2 set a bit, and never both.
		 if(ptzH==1){//左转
			 Buffer[Buffer_pos] |= 0x010;
		 }else if(ptzH==2){//右转
			 Buffer[Buffer_pos] |= 0x20;
		 }
		 if(ptzV==1){//上抬
			 Buffer[Buffer_pos] |= 0x40;
		 }else if(ptzV==2){//下转
			 Buffer[Buffer_pos] |= 0x80;
		 }
		 Buffer_pos += 1;
		 if(mSerialOutputData.isRudderOn()){
			 Buffer[Buffer_pos] |= 0x01;
		 }
		 if(mSerialOutputData.isDeviceTest()){
			 Buffer[Buffer_pos] |= 0x02;
		 }
		 Buffer_pos += 1;

		 // Buffer_pos is 12 here. With default state the result is
		 // 1^9^0x80^0x80^0x80^0x80^0x20^0x08 = 0x20.
		 Buffer[Buffer_pos] = Buffer[1];//校验和以数据类型为初值
		 
		 // The range is bytes 2 through 11. Stopping at length-1 keeps the checksum byte out of
		 // its own calculation.
		 for (int i = Buffer_posCheckSum; i < Buffer.length-1; i++) 
		 {
			 Buffer[Buffer_pos] = (byte) (Buffer[Buffer_pos]^Buffer[i]);
		 }
		return Buffer;
	}

	/**
	 * 环绕数据包，全部字节为0
	 * @return
	 */
	public static byte[] surroundDataFormat(){
		 // A new array is made on each call. It is one byte shorter than the dataFormat frame, and
		 // every step below leaves each byte 0.
		 byte[] Buffer = new byte[12];
		 Arrays.fill(Buffer, (byte) 0x00);
		 Buffer[0] = 0;
		 Buffer[1] = 0;
		 Buffer[2] = 0;
		 for(int i=3;i<8;i++){
			 Buffer[i] = 0;
		 }
		 Buffer[8] = 0;
		 Buffer[9] = 0;
		 Buffer[10] |= 0;
		 Buffer[11] |= 0;
		 return Buffer;
	}
}

/*
 * Runs a background thread that periodically pushes the current flight-control state to the
 * aircraft over WiFi. Each tick sleeps for `interval` ms, then, unless paused, copies stick values
 * and flags from the `gxSelectUFOActivity` into the shared `SerialOutputData` singleton and asks
 * `SerialOutputDataProtocolUtilCustom` to encode it. If that returns null, `tempData` builds the
 * bytes with a `ControlDataFormatUtil` encoder chosen by `ConfigureParameter.APP`, and the result
 * goes to `WiFiHandler.sendControlData`. Other threads steer the loop only through the volatile
 * stop and pause flags, and the thread can be started once and stopped once.
 */
package com.util.serial;

import android.content.Context;

import com.configure.ConfigureParameter;
import com.milerix.gxSelectUFOActivity;
import com.util.WiFiHandler;

public class SerialSender extends Thread
{
  /**
   * Must be a `gxSelectUFOActivity`: the constructor casts the passed `Context`, so any other
   * `Context` throws `ClassCastException` there.
   */
  private gxSelectUFOActivity mContext;
  /**
   * Volatile so a write from another thread is seen by the loop; once true the thread ends and
   * cannot be restarted, since a `Thread` cannot be started twice.
   */
  private volatile boolean isStop = false;
  /**
   * While true the loop keeps sleeping and checking but builds and sends nothing.
   */
  private volatile boolean isPause = false;
  /**
   * Milliseconds slept before each send; the default 70 gives at most about 14 packets per second
   * (1000 / 70 ≈ 14.3), fewer once encoding and sending time is added.
   */
  private long interval = 70;
  /**
   * When null, `sendData` returns at once, so the thread runs but never transmits.
   */
  private WiFiHandler mWiFiHandler;
  /**
   * The singleton is overwritten field by field on every tick by `updateData`.
   */
  private SerialOutputData mSerialOutputData;

  public SerialSender(Context context, WiFiHandler wiFiHandler)
  {
    mContext = ((gxSelectUFOActivity)context);
    mWiFiHandler = wiFiHandler;
    mSerialOutputData = SerialOutputData.getInstance();
  }

  /**
   * Wraps `Thread.start`; a second call throws `IllegalThreadStateException`, including after
   * `stopSender`.
   */
  public void startSender()
  {
    start();
  }

  /**
   * Takes effect at the next wake-up; a send already in progress still completes.
   */
  public void setPause(boolean isPause)
  {
    this.isPause = isPause;
  }

  /**
   * Only sets the flag and does not interrupt, so a sleep in progress finishes and its send still
   * happens; the loop returns at the following check, up to one `interval` later.
   */
  public void stopSender()
  {
    isStop = true;
  }

  /**
   * The stop check comes before the sleep, so the first packet goes out about one `interval` after
   * `startSender`.
   */
  public void run()
  {
    for (; ; )
    {
      if (isStop)
        return;
      try
      {
        Thread.sleep(interval);
      }
      catch (InterruptedException e)
      {
        // An interrupt only logs and cuts the sleep short; it does not end the thread, which only
        // `isStop` does.
        e.printStackTrace();
      }
      if (!isPause)
        sendData();
    }
  }

  /**
   * Builds one packet and sends it; nothing is queued or retried if either encoder returns null.
   */
  private void sendData()
  {
    if (mWiFiHandler == null)
      return;
    // Must run before `dataFormat` because the custom encoder reads only from the singleton, which
    // would otherwise still hold the previous tick's values.
    updateData();
    byte[] data = SerialOutputDataProtocolUtilCustom.dataFormat(mSerialOutputData);
    // fall back to the per-app control data format
    if (data == null)
      data = tempData();
    // Null here means neither encoder handled the current configuration, and this tick sends
    // nothing.
    if (data != null)
      mWiFiHandler.sendControlData(data);
  }

  public long getInterval()
  {
    return interval;
  }

  /**
   * Read at the next sleep; a negative value makes `Thread.sleep` throw
   * `IllegalArgumentException`, which the loop does not catch, so the thread ends.
   */
  public void setInterval(long interval)
  {
    this.interval = interval;
  }

  /**
   * Copies every control value the custom encoder consumes from the activity into the singleton,
   * one getter per setter, each read separately.
   */
  private void updateData()
  {
    mSerialOutputData.setAilevalue(mContext.getRudderAilevalue());
    mSerialOutputData.setElevvalue(mContext.getRudderElevvalue());
    mSerialOutputData.setThrovalue(mContext.getRudderThrovalue());
    mSerialOutputData.setRudovalue(mContext.getRudderRudovalue());
    mSerialOutputData.setLeavl(mContext.getRudderLeavl());
    mSerialOutputData.setLLeavl(mContext.getRudderLLeavl());
    mSerialOutputData.setVertical(mContext.getRudderVertical());
    mSerialOutputData.setGXStart(mContext.isGXStart());
    mSerialOutputData.setGXLoading(mContext.isGXLoading());
    mSerialOutputData.setADFlag(mContext.getADFlag());
    mSerialOutputData.setTurnaround360Enable(mContext.getTurnaround360Enable());
    mSerialOutputData.setRollFlag(mContext.getRollFlag());
    mSerialOutputData.setCameraUpFlag(mContext.isCameraUpFlag());
    mSerialOutputData.setCameraDownFlag(mContext.isCameraDownFlag());
    mSerialOutputData.setZeroThrovalueFlag(mContext.isZeroThrovalueFlag());
  }

  /**
   * Reads the four stick axes under the activity's lock, then chains string checks on
   * `ConfigureParameter.APP` to pick the encoder and its flag arguments; returns null when no
   * branch matches.
   */
  private byte[] tempData()
  {
    int rudderAilevalue;
    int rudderElevvalue;
    int rudderThrovalue;
    int rudderRudovalue;
    // Holding `mContext.lock` makes the four axis values come from one consistent state rather
    // than a mix of two updates.
    synchronized (mContext.lock)
    {
      rudderAilevalue = mContext.getRudderAilevalue();
      rudderElevvalue = mContext.getRudderElevvalue();
      rudderThrovalue = mContext.getRudderThrovalue();
      rudderRudovalue = mContext.getRudderRudovalue();
      mContext.getRudderLeavl();
      mContext.getRudderLLeavl();
      mContext.getRudderVertical();
    }
    byte[] data;
    // Matches only when the handler's format is 2 or 0; with format 1, for example, `GX_WIFIUFO`
    // matches none of the later checks either and the method returns null.
    if (ConfigureParameter.APP == "GX_WIFIUFO"
            && (mWiFiHandler.controlDataFormat == 2 || mWiFiHandler.controlDataFormat == 0))
    {
      data = ControlDataFormatUtil.format6699GM(rudderAilevalue, rudderElevvalue, rudderThrovalue, rudderRudovalue, 0, mContext.getTurnaround360Enable(), mContext.isGXStart(), mContext.isGXLoading(), mContext.isGXEmergencyStop(), mContext.isZeroThrovalueFlag(), mContext.getRollFlag());
    }
    else if (ConfigureParameter.APP == "KY_UFO" || ConfigureParameter.APP == "NERF_DRONE"
            || ConfigureParameter.APP == "VIVITAR_UFO" || ConfigureParameter.APP == "VISOR_VR")
    {
      data = ControlDataFormatUtil.formatCC33XINXUN(rudderAilevalue, rudderElevvalue, rudderThrovalue, rudderRudovalue, mContext.getADFlag(), mContext.getAKeyToReturnFlag(), mContext.isGXStart(), mContext.isGXLoading(), mContext.isGXEmergencyStop());
    }
    else if (ConfigureParameter.APP == "XINXUN_FPV")
    {
      data = ControlDataFormatUtil.formatCC33XINXUN_FPV(rudderAilevalue, rudderElevvalue, rudderThrovalue, rudderRudovalue, mContext.getADFlag(), mContext.getAKeyToReturnFlag(), mContext.isGXStart(), mContext.isGXLoading(), mContext.isGXEmergencyStop(), mContext.getTurnaround360Enable(), mContext.getRollFlag());
    }
    else if (ConfigureParameter.APP == "FLT_UFO" || ConfigureParameter.APP == "IND_FLY"
            || ConfigureParameter.APP == "POLAROID_DRONE" || ConfigureParameter.APP == "TOYLIBRC"
            || ConfigureParameter.APP == "QUAD_COPTER")
    {
      data = ControlDataFormatUtil.format6699FLT(rudderAilevalue, rudderElevvalue, rudderThrovalue, rudderRudovalue, mContext.isGXStart(), mContext.isGXLoading(), mContext.isGXEmergencyStop(), mContext.getRollFlag(), mContext.getADFlag(), mContext.getCalibrationFlag(), mContext.getTurnaround360Enable());
    }
    else if (ConfigureParameter.APP == "GX_SD_UFO")
    {
      // This branch passes photo, recording and keep-high flags instead of the start, loading and
      // emergency flags that most other branches pass.
      data = ControlDataFormatUtil.format6699GX_SD_UFO(rudderAilevalue, rudderElevvalue, rudderThrovalue, rudderRudovalue, mContext.getTakePhotoFlag(), mContext.getRecordingFlag(), mContext.isSerialKeepHighFlag(), mContext.isaKeyLaunchFlag());
      // one-shot flags are cleared once they have been sent
      mContext.setTakePhotoFlagDisable();
      mContext.setSerialKeepHighFlag(false);
      mContext.setaKeyLaunchFlag(false);
    }
    else
    {
      // Defaults to true; it stays true only when the start/stop key is pressed with a value other
      // than `A_KEY_START_FLAG`, while a start press gives stop false, start true and no press
      // gives both false.
      boolean aKeyStop = true;
      // Like the first branch, this one is gated on format 2 or 0; with any other format
      // `EXPLORATION_UFO` reaches the final else and yields null.
      if (ConfigureParameter.APP == "EXPLORATION_UFO"
              && (mWiFiHandler.controlDataFormat == 2 || mWiFiHandler.controlDataFormat == 0))
      {
        boolean aKeyStart;
        if (mContext.isAKeyStartAndStopPressing())
        {
          if (mContext.getAKeyStartOrStop() == gxSelectUFOActivity.AKeyStartOrStop.A_KEY_START_FLAG)
          {
            aKeyStop = false;
            aKeyStart = true;
          }
          else
          {
            aKeyStart = false;
          }
        }
        else
        {
          aKeyStop = false;
          aKeyStart = false;
        }
        data = ControlDataFormatUtil.format6699Exploration_UFO(rudderAilevalue, rudderElevvalue, rudderThrovalue, rudderRudovalue, mContext.getADFlag(), mContext.getTurnaround360Enable(), aKeyStop, aKeyStart, mContext.isEmergencyStop(), mContext.isCameraUpFlag(), mContext.isCameraDownFlag());
      }
      else if (ConfigureParameter.APP == "MINI_ORION")
      {
        boolean aKeyStart;
        if (mContext.isAKeyStartAndStopPressing())
        {
          if (mContext.getAKeyStartOrStop() == gxSelectUFOActivity.AKeyStartOrStop.A_KEY_START_FLAG)
          {
            aKeyStop = false;
            aKeyStart = true;
          }
          else
          {
            aKeyStart = false;
          }
        }
        else
        {
          aKeyStop = false;
          aKeyStart = false;
        }
        data = ControlDataFormatUtil.format6699Exploration_UFO(rudderAilevalue, rudderElevvalue, rudderThrovalue, rudderRudovalue, mContext.getADFlag(), mContext.getTurnaround360Enable(), aKeyStop, aKeyStart, mContext.isEmergencyStop(), mContext.isCameraUpFlag(), mContext.isCameraDownFlag());
      }
      else if (ConfigureParameter.APP == "CX_10WIFI")
      {
        data = ControlDataFormatUtil.formatCC33CX_10WIFI(rudderAilevalue, rudderElevvalue, rudderThrovalue, rudderRudovalue, mContext.getCalibrationFlag(), mContext.isGXStart(), mContext.isGXLoading(), mContext.getTurnaround360Enable(), mContext.isZeroThrovalueFlag());
      }
      else if (ConfigureParameter.APP == "JAMARA_F1_X")
      {
        data = ControlDataFormatUtil.format6699Jamara_F1_X(rudderAilevalue, rudderElevvalue, rudderThrovalue, rudderRudovalue, mContext.isGXStart(), mContext.isGXLoading(), mContext.isZeroThrovalueFlag());
      }
      else if (ConfigureParameter.APP == "HD_UFO")
      {
        data = ControlDataFormatUtil.format6699HD_UFO(rudderAilevalue, rudderElevvalue, rudderThrovalue, rudderRudovalue, mContext.isKeepHighFlag(), mContext.isGXStart(), mContext.isGXLoading(), mContext.isGXEmergencyStop(), mContext.getRollFlag(), mContext.getADFlag(), mContext.getCalibrationFlag(), mContext.getTurnaround360Enable());
      }
      else if (ConfigureParameter.APP == "LS_UFO" || ConfigureParameter.APP == "BP_TECH"
              || ConfigureParameter.APP == "HYBRID" || ConfigureParameter.APP == "HIMOTO")
      {
        data = ControlDataFormatUtil.formatCC33_LS(rudderAilevalue, rudderElevvalue, rudderThrovalue, rudderRudovalue, mContext.isGXStart(), mContext.isGXLoading(), mContext.getControlParameter(), mContext.isZeroThrovalueFlag(), mContext.isCameraUpFlag(), mContext.isCameraDownFlag(), mContext.getCalibrationFlag());
      }
      else if (ConfigureParameter.APP == "QIMMIQ")
      {
        data = ControlDataFormatUtil.format6699_QIMMIQ_NINJA(rudderAilevalue, rudderElevvalue, rudderThrovalue, rudderRudovalue, mContext.isGXStart(), mContext.isGXLoading(), mContext.getControlParameter(), mContext.isZeroThrovalueFlag(), mContext.isCameraUpFlag(), mContext.isCameraDownFlag(), mContext.getCalibrationFlag());
      }
      else if (ConfigureParameter.APP == "JJRC_UFO" || ConfigureParameter.APP == "XINAO_UFO")
      {
        data = ControlDataFormatUtil.format6699_JJRC(rudderAilevalue, rudderElevvalue, rudderThrovalue, rudderRudovalue, mContext.isGXStart(), mContext.isGXLoading(), mContext.getControlParameter(), mContext.isZeroThrovalueFlag(), mContext.getADFlag(), mContext.getAKeyToReturnFlag(), mContext.getTurnaround360Enable(), mContext.getRollFlag());
      }
      else if (ConfigureParameter.APP == "CX_36")
      {
        data = ControlDataFormatUtil.formatCC33_CX36(rudderAilevalue, rudderElevvalue, rudderThrovalue, rudderRudovalue, mContext.isGXStart(), mContext.isGXLoading(), mContext.getTurnaround360Enable(), mContext.getCalibrationFlag(), mContext.isZeroThrovalueFlag(), mContext.getGxTakePhotoFlag(), mContext.getGxRecordFlag());
      }
      else if (ConfigureParameter.APP == "CX_10D" || ConfigureParameter.APP == "CX_17DS")
      {
        // These two apps reuse the `CX_36` encoder with identical arguments.
        data = ControlDataFormatUtil.formatCC33_CX36(rudderAilevalue, rudderElevvalue, rudderThrovalue, rudderRudovalue, mContext.isGXStart(), mContext.isGXLoading(), mContext.getTurnaround360Enable(), mContext.getCalibrationFlag(), mContext.isZeroThrovalueFlag(), mContext.getGxTakePhotoFlag(), mContext.getGxRecordFlag());
      }
      else if (ConfigureParameter.APP == "CX_37" || ConfigureParameter.APP == "DARK_CAVALIER")
      {
        data = ControlDataFormatUtil.formatCC33_CX37(rudderAilevalue, rudderElevvalue, rudderThrovalue, rudderRudovalue, mContext.isGXStart(), mContext.isGXLoading(), mContext.getTurnaround360Enable(), mContext.getCalibrationFlag(), mContext.isZeroThrovalueFlag());
      }
      else if (ConfigureParameter.APP == "TRND_LABS")
      {
        data = ControlDataFormatUtil.formatCC33_TRNDLABS(rudderAilevalue, rudderElevvalue, rudderThrovalue, rudderRudovalue, mContext.getCalibrationFlag(), mContext.isGXStart(), mContext.isGXLoading(), mContext.getTurnaround360Enable());
      }
      else if (ConfigureParameter.APP == "GX_UFO")
      {
        data = ControlDataFormatUtil.format6699GX_UFO(rudderAilevalue, rudderElevvalue, rudderThrovalue, rudderRudovalue, mContext.isGXStart(), mContext.isGXLoading(), mContext.isZeroThrovalueFlag());
      }
      else if (ConfigureParameter.APP == "ANYKA_WIFI_CAM" || ConfigureParameter.APP == "ESCALADE"
              || ConfigureParameter.APP == "MDL")
      {
        data = ControlDataFormatUtil.format6699Video_Copter(rudderAilevalue, rudderElevvalue, rudderThrovalue, rudderRudovalue, mContext.isGXStart(), mContext.isGXLoading(), mContext.isGXEmergencyStop());
      }
      else if (ConfigureParameter.APP == "PI_5000")
      {
        data = ControlDataFormatUtil.formatPI_5000(rudderAilevalue, rudderElevvalue, rudderThrovalue, rudderRudovalue, mContext.isGXStartEx(), mContext.isGXLoadingEx(), mContext.isGXEmergencyStop());
      }
      else if (ConfigureParameter.APP == "HQ_FPV")
      {
        // Fixed arguments 0 and 2 are passed here, while the generic branch below passes the
        // handler's current `controlDataFormat` instead.
        data = ControlDataFormatUtil.packageControlData(rudderAilevalue, rudderElevvalue, rudderThrovalue, rudderRudovalue, 0, 2);
      }
      else if (ConfigureParameter.APP == "JET_JAT_ULTRA")
      {
        data = ControlDataFormatUtil.formatCC33_JETJAT_ULTRA(rudderAilevalue, rudderElevvalue, rudderThrovalue, rudderRudovalue, mContext.isGXStart(), mContext.isGXLoading(), mContext.getCalibrationFlag(), mContext.getTurnaround360Enable());
      }
      else if (ConfigureParameter.APP == "YDL_UFO")
      {
        data = ControlDataFormatUtil.format6699YXiang_wifi(rudderAilevalue, rudderElevvalue, rudderThrovalue, rudderRudovalue, mContext.isGXStart(), mContext.isGXLoading(), mContext.isGXEmergencyStop(), mContext.getRollFlag(), mContext.getADFlag(), mContext.getCalibrationFlag(), mContext.getTurnaround360Enable());
      }
      else if (ConfigureParameter.APP == "XK_INNOVATE" || ConfigureParameter.APP == "WL_FPV")
      {
        data = ControlDataFormatUtil.format6699XK_INNOVATE(rudderAilevalue, rudderElevvalue, rudderThrovalue, rudderRudovalue, mContext.isGXStart(), mContext.isGXLoading(), mContext.isGXEmergencyStop(), mContext.getRollFlag(), mContext.getADFlag(), mContext.getCalibrationFlag(), mContext.getTurnaround360Enable());
      }
      else if (ConfigureParameter.APP == "CX_WiFiUFO" || ConfigureParameter.APP == "PNJ_DRONE" || ConfigureParameter.APP == "LRP_UFO" || ConfigureParameter.APP == "SJ_RC" || ConfigureParameter.APP == "REVELL_X_SPY" || ConfigureParameter.APP == "SKYLINE" || ConfigureParameter.APP == "SJ_RC")
      {
        // The generic encoder takes only the four axes plus the handler's live format, so no
        // button or mode flags are sent for these apps.
        data = ControlDataFormatUtil.packageControlData(rudderAilevalue, rudderElevvalue, rudderThrovalue, rudderRudovalue, 0, mWiFiHandler.controlDataFormat);
      }
      else
      {
        // An app name that matches no branch sends nothing, since `sendData` skips null.
        data = null;
      }
    }
    return data;
  }
}

/*
 * Makes the drone follow the phone by sending the phone's position over and over. followModeSwitch
 * checks the link, pulses the follow flag for 1.6 seconds and starts a PhonePositionSender thread.
 * Every 200 ms that thread asks the subclass to refresh phoneLatitude and phoneLongitude through
 * updatePhoneLatLng, then sends them in a 12-byte frame. Switching off pulses position hold and
 * stops the thread. Whether a sender exists is the follow-mode state that isFollowMode returns and
 * the view is told about.
 */
package com.welterix.technolog.super_presenter;

import android.annotation.SuppressLint;
import android.content.Context;

import com.welterix.technolog.view.FollowModeView;
import com.util.WiFiHandler;
import com.util.language.StringsFollowLanguage;
import com.util.serial.StringTransformer;
import com.zhy.utils.L;
import com.zhy.utils.NumberUtil;
import com.zhy.utils.T;

import test.leo.com.resource_module.R;

public abstract class FollowModePresenter extends FlyBasePresenter {

    protected FollowModeView mFollowModeView;
    private PhonePositionSender mPhonePositionSender;

    /**
     * Degrees, written by subclasses in updatePhoneLatLng and read on the sender thread; both stay
     * 0 until the first update.
     */
    protected double phoneLatitude = 0;
    protected double phoneLongitude = 0;

    // 子类覆盖此方法以更新手机经纬度
    public void updatePhoneLatLng() {}

    // Subclasses stop their location updates here; the screen calls it when it is destroyed.
    public void stopLocation() {}

    public FollowModePresenter(FollowModeView followModeView) {
        super((Context) followModeView);
        mFollowModeView = followModeView;
    }

    public void followModeSwitch(boolean isFollowMode) {
        // When the link is lost, any running sender is stopped and dropped, so follow mode ends as
        // well.
        if (!isDroneConnected()) {
            mFollowModeView.onDroneUnconneted();
            if (mPhonePositionSender != null) {
                mPhonePositionSender.stopRun();
                mPhonePositionSender = null;
            }
            return;
        }
        // Enabling while a sender already exists matches neither branch, so only the prompt below
        // runs.
        if (isFollowMode && mPhonePositionSender == null) {
            /*
			 * 进入跟随模式
			 */
            mSerialOutputData.setFollowMode(true);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 1.6秒后清除跟随标记
                    mSerialOutputData.setFollowMode(false);
                }
            }, 1600);
            /* END */
            if (mPhonePositionSender != null) {
                mPhonePositionSender.stopRun();
            }
            mPhonePositionSender = new PhonePositionSender();
            mPhonePositionSender.start();
        } else if (!isFollowMode) {
            // 退出跟随
            cancelFlyMode();
            // The close prompt appears only if a sender was actually running.
            if (mPhonePositionSender != null) {
                // 停止向飞控不断发送手机位置的命令
                mPhonePositionSender.stopRun();
                T.show(StringsFollowLanguage.getString(R.string.follow_mode_close));
            }
            mPhonePositionSender = null;
        }
        // Reports follow mode as on exactly when a sender exists after the switch.
        mFollowModeView.onFollowModeSwitchPrompt(mPhonePositionSender != null);
    }

    // 手机的位置信息不断向飞控发送，让飞控进行跟随模式的飞行
    class PhonePositionSender extends Thread {

        /**
         * Volatile so that stopRun, called on the main thread, is seen by the loop on the sender
         * thread.
         */
        private volatile boolean isStop = false;

        // The handler of the link this sender started on, kept because isDroneConnected() on the
        // main thread may null the shared field.
        private final WiFiHandler wiFiHandler = mWiFiHandler;

        public boolean isStop() {
            return isStop;
        }

        public void stopRun() {
            this.isStop = true;
        }

        @Override
        @SuppressLint("UseValueOf")
        public void run() {
            // A stop takes effect at the next check, so one more frame can still go out after
            // stopRun.
            while (!isStop) {
                try {
                    // Sleeping first means the first frame goes out 200 ms after start, and later
                    // frames follow about every 200 ms plus the update time.
                    sleep(200);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                updatePhoneLatLng();
                // Degrees are scaled by 10^7 and truncated to an int, for example 113.5 becomes
                // 1135000000; values within ±180 degrees fit in an int.
                int lngValue = new Double((phoneLongitude * 10) * 1000 * 1000)
                        .intValue();
                int latValue = new Double((phoneLatitude * 10) * 1000 * 1000)
                        .intValue();
                byte[] coordBytes;

                // Frame layout: fixed first byte 104, command code 2, payload length 8, longitude
                // in bytes 3-6 and latitude in bytes 7-10 (both little-endian), checksum in byte
                // 11.
                byte[] command = new byte[12];
                command[0] = 104;
                command[1] = 0x02;
                command[2] = 0x08;

                coordBytes = NumberUtil.int2Byte4Little(lngValue);
                for (int i = 0; i < 4; i++) {
                    command[i + 3] = coordBytes[i];
                }
                coordBytes = NumberUtil.int2Byte4Little(latValue);
                for (int i = 0; i < 4; i++) {
                    command[i + 7] = coordBytes[i];
                }
                // The checksum starts from byte 1 and XORs in bytes 2 to 10.
                command[11] = command[1];
                for (int i = 2; i < (command.length - 1); i++) {
                    command[11] ^= command[i];
                }

                L.e("PhonePositionSender: "+ StringTransformer.byteToHex(command));

                // Uses the handler captured when the thread was created, not the shared field.
                wiFiHandler.sendControlData(command);
            }
        }

    }

    public boolean isFollowMode() {
        return mPhonePositionSender != null;
    }

}

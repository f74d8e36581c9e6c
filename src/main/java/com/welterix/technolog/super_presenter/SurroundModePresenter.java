/*
 * Puts the drone into circling around a center point. surroundModeSwitch checks the link, stores
 * the center, pulses the circle flag for one second and starts a CommandSender thread. That thread
 * resends a 16-byte frame holding the center every 500 ms until it is stopped or the manager
 * reports an acknowledgement with isReceiveOk equal to 1. Disabling pulses position hold through
 * cancelFlyMode and stops the sender. isSurroundMode records the last requested state.
 */
package com.welterix.technolog.super_presenter;

import android.annotation.SuppressLint;
import android.content.Context;

import com.welterix.technolog.view.SurroundModeView;
import com.util.WiFiHandler;
import com.util.language.StringsFollowLanguage;
import com.zhy.utils.L;
import com.zhy.utils.NumberUtil;
import com.zhy.utils.T;

import test.leo.com.resource_module.R;

public class SurroundModePresenter extends FlyBasePresenter {

    private SurroundModeView mSurroundModeView;

    /**
     * Degrees, set when the mode is enabled; a value of 0 counts as unset, and the sender then
     * refuses to run.
     */
    protected double centerLat = 0;
    protected double centerLng = 0;

    /**
     * The last requested state, used to show the close prompt only on a change from on to off.
     */
    private boolean isSurroundMode = false;

    public boolean isSurroundMode() {
        return isSurroundMode;
    }

    public SurroundModePresenter(SurroundModeView surroundModeView) {
        super((Context) surroundModeView);
        mSurroundModeView = surroundModeView;
    }

    private CommandSender mCommandSender;

    class CommandSender extends Thread {
        /**
         * Volatile so that stopRun, called on the main thread, is seen by the sending loop.
         */
        public volatile boolean isStop = false;
        // The handler of the link this sender started on, kept because isDroneConnected() on the
        // main thread may null the shared field.
        private final WiFiHandler wiFiHandler = mWiFiHandler;

        public void stopRun() {
            this.isStop = true;
        }

        public boolean isStop() {
            return isStop;
        }

        @Override
        public void run() {
            // If either coordinate is exactly 0 the thread ends before sending anything, so a
            // center on the equator or the prime meridian is rejected too.
            if (centerLat == 0 || centerLng == 0) {
                L.e(TAG, "centerLatLng == null");
                return;
            }
            while (!isStop) {
                try {
                    // Each frame is sent first, then the thread waits 500 ms before checking for a
                    // reply, so every frame gets one interval to be acknowledged.
                    sendCommand();
                    sleep(500);
                    if(mGxWiFiManager.mSurroundModeACK != null) {
                        if(mGxWiFiManager.mSurroundModeACK.isReceiveOk == 1) {
                            L.e("mGxWiFiManager.mSurroundModeACK");
                            // The shared acknowledgement is cleared so that a later sender waits
                            // for a new one instead of stopping at once.
                            mGxWiFiManager.mSurroundModeACK = null;
                            break;
                        }
                    }
                } catch (InterruptedException e1) {
                    // An interrupt is only logged; the loop carries on until it is stopped or
                    // acknowledged.
                    e1.printStackTrace();
                }
            }
        }

        @SuppressLint("UseValueOf")
        private void sendCommand() {
            // Same 10^7 scaling as the follow frame, for example 22.5 degrees becomes 225000000.
            int lngValue = new Double((centerLng * 10) * 1000 * 1000)
                    .intValue();
            int latValue = new Double((centerLat * 10) * 1000 * 1000)
                    .intValue();
            byte[] coordBytes;

            // Frame layout: fixed first byte 104, command code 3, payload length 12, longitude in
            // bytes 3-6 and latitude in bytes 7-10 (both little-endian), fixed values in bytes
            // 11-14, checksum in byte 15.
            byte[] command = new byte[16];
            command[0] = 104;
            command[1] = 0x03;
            command[2] = 0x0C;

            coordBytes = NumberUtil.int2Byte4Little(lngValue);
            for (int i = 0; i < 4; i++) {
                command[i + 3] = coordBytes[i];
            }
            coordBytes = NumberUtil.int2Byte4Little(latValue);
            for (int i = 0; i < 4; i++) {
                command[i + 7] = coordBytes[i];
            }

            command[11] = 0x14;
            command[12] = 0x32;

            // A new array is all zeros, so these ORs leave byte 13 at 0xE0 and byte 14 at 0x21.
            command[13] |= 0;
            command[13] |= 0xE0;

            command[14] |= 1;
            command[14] |= 0x20;

            // 校验和
            command[15] = command[1];
            // The checksum starts from byte 1 and XORs in bytes 2 to 14.
            for (int i = 2; i < (command.length - 1); i++) {
                command[15] ^= command[i];
            }

            wiFiHandler.sendControlData(command);
        }
    }



    public void surroundModeSwitch(double centerLat, double centerLng, boolean isSurroundMode) {
        if (!isDroneConnected()) {
            mSurroundModeView.onDroneUnconneted();
            if (mCommandSender != null) {
                mCommandSender.stopRun();
                mCommandSender = null;
            }
            return;
        }
        // The close prompt appears only on an on-to-off change while the drone is connected.
        if (this.isSurroundMode && !isSurroundMode) {
            T.show(StringsFollowLanguage
                    .getString(R.string.surround_mode_close));
        }
        this.isSurroundMode = isSurroundMode;
        // Disabling restores position hold and stops the sender. Enabling stores the center, pulses
        // the circle flag for one second and starts a sender for the center.
        if (!isSurroundMode) {
            cancelFlyMode();
            if (mCommandSender != null) {
                mCommandSender.stopRun();
                mCommandSender = null;
            }
        } else {
            this.centerLat = centerLat;
            this.centerLng = centerLng;

            mSerialOutputData.setCircleFlyMode(true);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSerialOutputData.setCircleFlyMode(false);
                }
            }, 1000);
            // The earlier sender stops at its next loop check; it reads the same center fields,
            // which were already updated above.
            if (mCommandSender != null) {
                mCommandSender.stopRun();
            }
            mCommandSender = new CommandSender();
            mCommandSender.start();
        }
        // The view gets the requested state, not an acknowledged one.
        mSurroundModeView.onSurroundModeSwitch(isSurroundMode);
    }
}

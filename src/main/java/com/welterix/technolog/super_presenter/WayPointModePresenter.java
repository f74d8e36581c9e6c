/*
 * Lets the user place up to 32 waypoints within 50 m of the drone on a Google map, then uploads
 * them one at a time. setWayPointMode toggles the mode only when the link is up and the drone
 * position from the subclass's updateDroneLatLng is non-zero. addWayPoint appends the point to
 * googlePointList and a default height to pointHeightList at the same index. startPointModeFly
 * starts a PointsSender thread. That thread redraws the route on the main thread, then sends each
 * point as a 16-byte frame, resending every 500 ms until the manager's mWayPointModeACK carries
 * that index. After the last acknowledgement it pulses the point-fly flag. Edits and starts are
 * refused while isStarting reports FlyMode 4. A sender stops once mPointsSender no longer refers
 * to it.
 */
package com.welterix.technolog.super_presenter;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.welterix.technolog.view.WayPointModeView;
import com.util.serial.StringTransformer;
import com.zhy.utils.L;
import com.zhy.utils.NumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class WayPointModePresenter extends FlyBasePresenter {

    private WayPointModeView mWayPointModeView;

    // 是否进入航点模式！
    private boolean isWayPointMode = false;
    // 航点与无人机直线距离
    private int distanceLimit = 50;

    // 航点个数上限
    private final int POINT_COUNT_LIMIT = 32;

    /**
     * The subclass's own list. Its size decides whether a flight can start, and it is cleared
     * together with googlePointList.
     */
    protected List pointList = null;
    /**
     * Wrapped with Collections.synchronizedList, which locks on the list itself, so the
     * synchronized block in sendPoints excludes the main thread's adds and clears.
     */
    private List<LatLng> googlePointList = Collections.synchronizedList(new ArrayList<>());
    // 航点高度队列
    private List<Integer> pointHeightList = new ArrayList<>();

    private com.baidu.mapapi.model.LatLng droneLatLng,locationLatLng;
    private LatLng droneGoogleLatLng;

    /**
     * -1 until setPointHeight selects a point; pointHeightChange writes its height at this index.
     */
    private int settingPointHeightLocation = -1;

    /**
     * Degrees, filled in by subclasses in updateDroneLatLng.
     */
    protected double droneLatitude = 0;
    protected double droneLongitude = 0;

    private boolean isTouchAddPoint = false;

    private static final double DISTANCE = 0.000005;
    private static final int TIME_INTERVAL = 10;

    /**
     * The default leaves both values at 0, which setWayPointMode treats as no signal; subclasses
     * override this to report the drone's real position.
     */
    protected void updateDroneLatLng() {
        droneLatitude = 0;
        droneLongitude = 0;
    }

    protected List getPointList() {
        return pointList;
    }

    public WayPointModePresenter(WayPointModeView wayPointModeView) {
        super((Context) wayPointModeView);
        mWayPointModeView = wayPointModeView;
    }

    public void setWayPointMode(boolean isEnable) {

        if (!isDroneConnected()) {
            mWayPointModeView.onDroneUnconneted();
            return;
        }

        updateDroneLatLng();

        // If either coordinate is 0, the call returns without toggling the mode or telling the
        // view.
        if (droneLatitude == 0 || droneLongitude == 0) {
            // 无人机飞控没有信号
            return;// 舍弃
        }

        droneGoogleLatLng = new LatLng(droneLatitude, droneLongitude);
        if (droneLatitude == 0 && droneLongitude == 0) {
            mWayPointModeView.onDronePositionNotFound();
            return;
        }
        // 将状态置反
        isWayPointMode = !isWayPointMode;

        if (isWayPointMode) {
            // 进入航点模式！
            if (mPointsSender != null) {
                // Dropping the reference makes a running sender stop at its next loop check,
                // because sendPoints compares mPointsSender with the current thread.
                mPointsSender = null;
            }

            mWayPointModeView.onPointWayModeSwitch(true);

            mWayPointModeView.showMapForWayPointMode();

        } else {
            if (mPointsSender != null) {
                mPointsSender = null;
            }
            // pointHeightList keeps its entries; a new point's height is inserted at its index.
            getPointList().clear();
            googlePointList.clear();

            mWayPointModeView.onPointWayModeSwitch(false);

            /*
			 * 恢复定点模式
			 */
            cancelFlyMode();
        }
    }

    public boolean isWayPointMode() {
        return isWayPointMode;
    }


    /**
     * 添加航点
     *
     * @param latLng
     */
    public void addWayPoint(LatLng latLng) {
        // Refused while a waypoint flight is in progress, before any other check.
        if (isStarting()) {
            mWayPointModeView.promptWayPointStarting();
            return;
        }
        if (!isWayPointMode) {
            return;
        }
        // With 32 points already placed, the 33rd is rejected.
        if (googlePointList.size() >= POINT_COUNT_LIMIT) {
            mWayPointModeView.onPointCountLimit(POINT_COUNT_LIMIT);
            return;
        }

        // Distance in meters from the drone position captured when the mode was entered; with the
        // limit at 50, a point 60 m away is rejected.
        double distance = SphericalUtil.computeDistanceBetween(latLng, droneGoogleLatLng);
        if (distance == -1 || distance > distanceLimit) {
            mWayPointModeView.onPointOutOfDistanceLimit();
            return;
        }
        // The point is appended at the end and its default height goes in at the same index,
        // keeping both lists aligned.
        int size = googlePointList.size();
        googlePointList.add(size, latLng);
        pointHeightList.add(size, mWayPointModeView.getDefaultHeight());
        LatLng prevPoint = null;

        // prevPoint is null for the first point; otherwise it is the point just before the new
        // one.
        if (size != 0) {
            prevPoint = googlePointList.get(size - 1);
        }
        mWayPointModeView.onAddWayPoint(latLng, prevPoint, size);
    }

    /**
     * 设置航点高度
     *
     * @param position
     */
    public void setPointHeight(int position) {
        // The index is checked against the subclass list, while the height shown comes from
        // pointHeightList at the same index.
        if (getPointList().get(position) == null
                || getPointList().get(position) == null) {
            L.e("Invalid point");
            return;
        }
        settingPointHeightLocation = position;
        mWayPointModeView.onSettingPointHeight(position, pointHeightList.get(position));
    }

    public void pointHeightChange(int height) {
        // Changes the height of the point selected by the last setPointHeight call.
        pointHeightList.set(settingPointHeightLocation, height);
    }


    public void setLocationLatLng(com.baidu.mapapi.model.LatLng locationLatLng) {
        this.locationLatLng = locationLatLng;
    }

    /**
     * Runs one upload pass through sendPoints and then ends.
     */
    class PointsSender extends Thread {
        @Override
        public void run() {
            sendPoints();
        }
    }

    /**
     * 清除航点
     *
     * @return
     */
    public boolean clearPoints() {
        // Clearing is refused during a flight; heights in pointHeightList are kept.
        if (isStarting()) {
            mWayPointModeView.promptWayPointStarting();
            return false;
        }
        getPointList().clear();
        googlePointList.clear();
        return true;
    }

    /**
     * 是否航点飞行中
     */
    public boolean isStarting() {
        // True only while FlyMode is 4; false before the first flight state arrives.
        return mGxWiFiManager.mDroneRealTimeInformation != null && mGxWiFiManager.mDroneRealTimeInformation.FlyMode == 4;
    }

    /**
     * 开始航点飞行
     */
    public void startPointModeFly() {
        if (!isDroneConnected()) {
            mWayPointModeView.onDroneUnconneted();
            return;
        }
        if (isStarting()) {
            mWayPointModeView.promptWayPointStarting();
            return;
        }
        // A sender starts only if none exists or the previous one has finished, and only with
        // points to send.
        if (mPointsSender == null) {
            if (getPointList().size() == 0) {
                mWayPointModeView.promptNoWayPoint();
                return;
            }
            mPointsSender = new PointsSender();
            mPointsSender.start();
        } else {
            // A sender that is still resending points blocks a second start.
            if (mPointsSender.isAlive()) {
                // 说明还在发送飞行命令
                Log.e(TAG, "mPointsSender.isAlive()");
                return;
            }
            if (getPointList().size() == 0) {
                mWayPointModeView.promptNoWayPoint();
                return;
            }
            mPointsSender = new PointsSender();
            mPointsSender.start();
        }
    }

    public boolean isTouchAddPoint() {
        return isTouchAddPoint;
    }

    public void setTouchAddPoint(boolean isTouchAddPoint) {
        this.isTouchAddPoint = isTouchAddPoint;
    }

    /**
     * Volatile so that the sender thread sees the main thread replacing or nulling this reference.
     */
    private volatile PointsSender mPointsSender;

    protected void sendPoints() {

        // The redraw runs on the main thread: it clears the map, draws a line from a copy of the
        // drone position to the first point, then re-adds each point with its predecessor.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LatLng droneGoogleLatLng = new LatLng(
                        WayPointModePresenter.this.droneGoogleLatLng.latitude,
                        WayPointModePresenter.this.droneGoogleLatLng.longitude);
                int size = googlePointList.size();
                mWayPointModeView.clearWayPoint();
                mWayPointModeView.drawLine(droneGoogleLatLng, googlePointList.get(0));

                for (int i = 0; i < size; i++) {
                    LatLng prevPoint = null;
                    if (i != 0) {
                        prevPoint = googlePointList.get(i - 1);
                    }
                    mWayPointModeView.onAddWayPoint(googlePointList.get(i), prevPoint, i);
                }
            }
        });
        // The size is read once, so points added after the upload starts are not sent.
        int size = googlePointList.size();
        // 每个航点重发直到收到对应序号的应答
        // A sender that setWayPointMode has let go of (nulled) stops.
        for (int i = 0; i < size && mPointsSender == Thread.currentThread(); ) {
            LatLng latLng;
            // The main thread may clear the list while the points are sent.
            synchronized (googlePointList) {
                // Stops if the list has shrunk below i in the meantime.
                if (i >= googlePointList.size()) break;
                latLng = googlePointList.get(i);
            }
            // The height comes from pointHeightList at the same index as the point.
            sendPoint(i, latLng.latitude, latLng.longitude, pointHeightList.get(i));
            try {
                Thread.sleep(500);
                // An acknowledgement for another index is left in place. For example, while point
                // 2 is being sent, a reply for point 1 does not advance i, and point 2 is sent
                // again 500 ms later.
                if (mGxWiFiManager.mWayPointModeACK != null) {
                    if (mGxWiFiManager.mWayPointModeACK.PointNum == i) {
                        L.e("mWayPointModeACK  " + i);
                        i++;
                        mGxWiFiManager.mWayPointModeACK = null;
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Runs only after every point has been acknowledged, and not for a sender that was let
        // go of. The flag is pulsed for 1.6 seconds.
        if (mPointsSender != Thread.currentThread()) return;
        // Set for 1.6 seconds, then cleared on the main thread.
        mSerialOutputData.setPointFlyMode(true);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSerialOutputData.setPointFlyMode(false);
            }
        }, 1600);
    }

    /**
     * Frame layout: fixed first byte 104, command code 4, payload length 12, longitude and
     * latitude scaled by 10^7 in bytes 3-6 and 7-10 (both little-endian), index, altitude, speed
     * and stay time packed into bytes 11-14, checksum in byte 15.
     */
    protected void sendPoint(int index, double lat, double lng, int pointAltitude) {
        byte[] coordBytes;
        byte[] command = new byte[16];
        command[0] = 104;
        command[1] = 4;
        command[2] = 0x0C;
        int lngValue = new Double(lng * 10 * 1000 * 1000).intValue();
        coordBytes = NumberUtil.int2Byte4Little(lngValue);
        for (int i = 0; i < 4; i++) {
            command[i + 3] = coordBytes[i];
        }
        int latValue = new Double(lat * 10 * 1000 * 1000).intValue();
        coordBytes = NumberUtil.int2Byte4Little(latValue);
        for (int i = 0; i < 4; i++) {
            command[i + 7] = coordBytes[i];
        }

        // The index takes bits 0-4 of byte 11, which holds indices 0 to 31.
        byte indexByte = (byte) index;
        // The speed from the view is scaled by 10; the stay time is used as it is.
        int pointSpeed = mWayPointModeView.getSpeed() * 10;
        int pointTime = mWayPointModeView.getStayTime();
        // The altitude is scaled by 10 and must fit the 12 bits packed below, so values up to 4095
        // after scaling fit.
        pointAltitude = pointAltitude * 10;

        L.e("pointAltitude=" + pointAltitude + "  pointTime="
                + pointTime + "  pointSpeed=" + pointSpeed);

        // 高度、速度、停留时间按位打包到 byte 11-14
        command[11] = indexByte;
        // Altitude takes 12 bits: bits 0-2 go to the top of byte 11 beside the index, bits 3-10 go to
        // byte 12, and bit 11 goes to byte 13. For example, height 20 gives 200, which becomes
        // byte 12 = 0x19, with the other altitude bits 0.
        command[11] |= pointAltitude << 5 & 0xE0;
        command[12] |= pointAltitude >> 3 & 0xFF;
        command[13] |= pointAltitude >> 11 & 1;
        // Bits 0-6 of the scaled speed fill bits 1-7 of byte 13, next to altitude bit 11 in bit 0.
        // For example, speed 5 gives 50, and 50 shifted left by one is 0x64. Scaled speeds up to
        // 127 fit.
        command[13] = (byte) (pointSpeed << 1 & 0xFE | command[13]);
        // Only the low 8 bits of the stay time are kept, so values 0 to 255 pass unchanged.
        command[14] |= pointTime & 0xFF;

        // 校验和
        command[15] = command[1];
        // The checksum starts from byte 1 and XORs in bytes 2 to 14.
        for (int i = 2; i < (command.length - 1); i++) {
            command[15] ^= command[i];
        }
        mWiFiHandler.sendControlData(command);
        L.e(TAG, StringTransformer.byteToHex(command));
    }

    public void addWayPoint(double lat, double lng) {}

}

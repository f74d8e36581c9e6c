/*
 * Manages a waypoint mission on a Baidu map. The user turns waypoint mode on, taps points near the
 * drone and sets a height for each point, then starts a background thread that streams each point
 * to the drone as a 16-byte packet. setWayPointMode must succeed first, because it captures the
 * drone position that every new point is measured against and it enables adding. Points and their
 * heights live in two index-aligned lists that the UI thread and the sender thread both use. Each
 * point is resent every 500 ms until the drone acknowledges its index; if the sender was not
 * stopped, point-fly mode is then switched on briefly.
 */
package com.welterix.technolog.presenter;

import android.annotation.SuppressLint;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.welterix.technolog.super_presenter.WayPointModePresenter;
import com.welterix.technolog.util.MapUtil;
import com.welterix.technolog.view.WayPointModeView;
import com.util.language.StringsFollowLanguage;
import com.util.serial.StringTransformer;
import com.zhy.utils.L;
import com.zhy.utils.NumberUtil;
import com.zhy.utils.T;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import test.leo.com.resource_module.R;

/**
 * 点设置 给飞机发送点设置命令
 *
 */
public class WayPointModeBDPresenter extends WayPointModePresenter {

    private boolean isWayPointMode = false;// 是否是点设置模式

    private WayPointModeView mWayPointModeView;
    private static final double  DISTANCE = 0.000005;
    private static final int TIME_INTERVAL = 10;//间隔

    // 点所允许到无人机的距离限制
    private int distanceLimit = 50; // 单位：M
    // 设置的点的数量限制
    private final int POINT_COUNT_LIMIT = 32;
    // 设置的点
    private List<LatLng> pointList = Collections.synchronizedList(new ArrayList<LatLng>());
    /**
     * Heights in the same order as pointList; each entry starts as the view's default height and
     * is sent multiplied by 10.
     */
    private List<Integer> pointHeightList = new ArrayList<Integer>();
    /**
     * Drone position, captured only in setWayPointMode; inside China it is converted to BD09 so it
     * matches map taps, and it is not refreshed while points are added.
     */
    private LatLng droneLatLng;
    private LatLng locationLatLng;

    /**
     * 发送点数据的线程
     */
    private WayPointModeBDPresenter.PointsSender mPointsSender;

    private int settingPointHeightLocation = -1;// 设置点高度的为哪个点

    public WayPointModeBDPresenter(WayPointModeView mWayPointModeView) {
        super(mWayPointModeView);
        this.mWayPointModeView = mWayPointModeView;
    }

    @Override
    public void setWayPointMode(boolean isWayPointMode) {
        // Both checks run before the flag changes, so a disconnected drone or a missing position
        // fix leaves the current mode as it is.
        if (!isDroneConnected()) {
            mWayPointModeView.onDroneUnconneted();
            return;
        }
        // 获取无人机位置
        if (mGxWiFiManager.droneLatLng == null) {
            return;
        } else {
            if (MapUtil.isInChina(mGxWiFiManager.droneLatLng)) {
                droneLatLng = WGSToBD09(mGxWiFiManager.droneLatLng);
            } else {
                droneLatLng = mGxWiFiManager.droneLatLng;
            }
            // A position of exactly 0,0 is treated as no GPS fix yet.
            if (droneLatLng.latitude == 0 && droneLatLng.longitude == 0) {
                mWayPointModeView.onDronePositionNotFound();
                return;
            }
        }

        // The prompt appears only when the mode goes from on to off, not when it is turned on or
        // set off again.
        if (this.isWayPointMode&& !isWayPointMode){
            T.show(StringsFollowLanguage.getString(R.string.waypoint_mode_open));
        }

        this.isWayPointMode = isWayPointMode;

        if (this.isWayPointMode) {
            // 停止正在发送点数据的线程
            if (mPointsSender != null) {
                mPointsSender.stopRun();
                mPointsSender = null;
            }
            mWayPointModeView.onPointWayModeSwitch(true);

            // 切换模式
            mWayPointModeView.showMapForWayPointMode();
        } else {
            // 点设置模式 -> 普通模式
            if (mPointsSender != null) {
                mPointsSender.stopRun();
                mPointsSender = null;
            }
            pointList.clear();
            mWayPointModeView.onPointWayModeSwitch(false);
            cancelFlyMode();
        }
        mWayPointModeView.onWayPointModeSwitchPrompt(this.isWayPointMode);
    }

    @Override
    public boolean isWayPointMode() {
        return isWayPointMode;
    }

    /**
     * 点设置添加点
     *
     * @param latLng
     */
    public void addWayPoint(LatLng latLng) {
        // Points cannot be added while a mission is running.
        if (isStarting()) {
            mWayPointModeView.promptWayPointStarting();
            return;
        }
        // Nothing is added unless setWayPointMode(true) succeeded, which also ensures droneLatLng
        // is set for the distance check below.
        if (!isWayPointMode) {
            return;
        }
        // Indices 0 to 31 are allowed, which also keeps every index inside the 5 bits the sender
        // packs it into.
        if (pointList.size() >= POINT_COUNT_LIMIT) {
            // 超出点设置数量限制
            mWayPointModeView.onPointCountLimit(POINT_COUNT_LIMIT);
            return;
        }

        double point2Dronedistance = DistanceUtil.getDistance(
                latLng, droneLatLng);
        // Example: with the 50 m limit, a tap 60 m from the drone is rejected and nothing is
        // stored.
        if (point2Dronedistance == -1 || point2Dronedistance > distanceLimit) {
            // -1:两个点野指。
            mWayPointModeView.onPointOutOfDistanceLimit();
            return;
        }

        // Appending at size() keeps pointList and pointHeightList index-aligned; with three points
        // stored, the new one gets index 3 in both lists.
        int points_index = pointList.size();
        this.pointList.add(points_index, latLng);
        // 添加默认高度
        pointHeightList.add(points_index, mWayPointModeView.getDefaultHeight());

        // 画线用的首点
        LatLng prevPoint = points_index == 0 ? null : pointList.get(points_index - 1);

        mWayPointModeView.onAddWayPoint(latLng, prevPoint, points_index);
    }

    @Override
    public void addWayPoint(double latitude, double longitude) {
        if (isStarting()) {
            mWayPointModeView.promptWayPointStarting();
            return;
        }
        if (!isWayPointMode) {
            return;
        }
        if (pointList.size() >= POINT_COUNT_LIMIT) {
            // 超出点设置数量限制
            mWayPointModeView.onPointCountLimit(POINT_COUNT_LIMIT);
            return;
        }
        LatLng latLng = new LatLng(latitude,longitude);
        double point2Dronedistance = DistanceUtil.getDistance(
                latLng, droneLatLng);
        if (point2Dronedistance == -1 || point2Dronedistance > distanceLimit) {
            // -1:两个点野指。
            mWayPointModeView.onPointOutOfDistanceLimit();
            return;
        }

        int points_index = pointList.size();
        this.pointList.add(points_index, latLng);
        // 添加默认高度
        pointHeightList.add(points_index, mWayPointModeView.getDefaultHeight());

        // 画线用的首点
        LatLng prevPoint = points_index == 0 ? null : pointList.get(points_index - 1);

        mWayPointModeView.onAddWayPoint(latLng, prevPoint, points_index);
    }

    /**
     * 设置点高度
     *
     * @param location
     */
    @Override
    public void setPointHeight(int location) {
        // location must be a valid index; get() throws for an out-of-range value before the null
        // test is reached.
        if (pointList.get(location) == null || pointHeightList.get(location) == null) {
            L.e("Invalid point");
        } else {
            // 记录位置信息，设置规定的点高度后重新为这点设置高度
            settingPointHeightLocation = location;
            mWayPointModeView.onSettingPointHeight(location, pointHeightList.get(location));
        }
    }

    // 设置点高度
    @Override
    public void pointHeightChange(int height) {
        // Writes to the index remembered by setPointHeight, so that call must come first; with the
        // initial -1, set() throws.
        pointHeightList.set(settingPointHeightLocation, height);
    }

    // 接收定位经纬度信息
    @Override
    public void setLocationLatLng(LatLng latLng) {
        locationLatLng = latLng;
    }

    // 清除所有点
    @Override
    public boolean clearPoints() {
        // Refused while a mission runs, returning false so the caller can tell that nothing was
        // cleared.
        if (isStarting()) {
            mWayPointModeView.promptWayPointStarting();
            L.e("mGxWiFiManager.mDroneRealTimeInformation.FlyMode == 4");
            return false;
        }
        pointList.clear();
        return true;
    }

    @Override
    public void startPointModeFly() {
        if (!isDroneConnected()) {
            mWayPointModeView.onDroneUnconneted();
            return;
        }

        if (isStarting()) {
            mWayPointModeView.promptWayPointStarting();
            return;
        }

        // A new sender starts only when none exists or the previous one has finished, and a live
        // sender makes this call a no-op. Both paths require at least one point, which run()
        // relies on for pointList.get(0).
        if (mPointsSender == null) {// mPointsSender没被创建过
            if (pointList.size() == 0) {// 没有拖点
                mWayPointModeView.promptNoWayPoint();
                return;
            }
            mPointsSender = new WayPointModeBDPresenter.PointsSender();
            mPointsSender.start();
        } else {
            if (mPointsSender.isAlive()) {
                Log.e(TAG, "mPointsSender.isAlive()");
                return;
            } else {
                if (pointList.size() == 0) {// 没有拖点
                    mWayPointModeView.promptNoWayPoint();
                    return;
                }
                mPointsSender = new WayPointModeBDPresenter.PointsSender();
                mPointsSender.start();
            }
        }

    }

    /**
     * Sends the mission on its own thread. stopRun() sets a volatile flag that the loop tests each
     * time round, so a stop requested during the 500 ms sleep takes effect once the sleep ends.
     */
    class PointsSender extends Thread {
        private volatile boolean isStop = false;

        public boolean isStop() {
            return isStop;
        }

        public void stopRun() {
            isStop = true;
        }

        @SuppressLint("UseValueOf")
        @Override
        public void run() {
            // The redraw is posted to mHandler so the view calls happen there rather than on this
            // thread: it calls clearWayPoint, draws a line from the drone to the first point and
            // re-adds every point.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    LatLng startPoint = new LatLng(droneLatLng.latitude, droneLatLng.longitude);

                    int pointCount = pointList.size();

                    mWayPointModeView.clearWayPoint();
                    mWayPointModeView.drawLine(startPoint, pointList.get(0));
                    // 点设置点的数据

                    for (int i = 0; i < pointCount; i++) {
                        LatLng prevPoint = i == 0 ? null : pointList.get(i - 1);
                        mWayPointModeView.onAddWayPoint(pointList.get(i), prevPoint, i);
                    }
                }
            });

            // 点设置点的数据
            int pointCount = pointList.size();
            int tempPointIndex = 0;
            // The index advances only on an acknowledgement with a matching PointNum, so an
            // unacknowledged point is resent every 500 ms until it is acked or the sender is
            // stopped.
            while (tempPointIndex < pointCount && !isStop) {// 没有发到最后一个点
                LatLng tempPoint;
                // The main thread may clear the list while the points are sent.
                synchronized (pointList) {
                    if (tempPointIndex >= pointList.size()) break;
                    tempPoint = pointList.get(tempPointIndex);
                }

                // Map points inside China are BD09 and are converted back to GPS (WGS-84)
                // coordinates before sending; points outside China are sent as stored.
                if (MapUtil.isInChina(tempPoint)) {
                    tempPoint = MapUtil.bd09_To_Gps84(tempPoint);
                }

                byte[] pointData = new byte[16];

                // Packet layout: bytes 0 to 2 are a fixed header; bytes 3 to 6 hold longitude and
                // bytes 7 to 10 latitude, each a little-endian int of degrees times 10^7; bytes 11
                // to 14 are bit-packed index, altitude, speed and stay time; byte 15 is a
                // checksum.
                pointData[0] = 0x68;
                pointData[1] = 0x04;
                pointData[2] = 0x0C;

                byte[] tempBytes4;
                // intValue() truncates toward zero; for example, 116.3974 degrees gives
                // 1163974000, and ±180 degrees still fits in an int.
                int tempLongitude = new Double(tempPoint.longitude * 10 * 1000 * 1000).intValue();
                tempBytes4 = NumberUtil.int2Byte4Little(tempLongitude);
                for (int i = 0; i < 4; i++) {
                    pointData[3 + i] = tempBytes4[i];
                }

                int tempLatitude = new Double(tempPoint.latitude * 10 * 1000 * 1000).intValue();
                tempBytes4 = NumberUtil.int2Byte4Little(tempLatitude);
                for (int i = 0; i < 4; i++) {
                    pointData[7 + i] = tempBytes4[i];
                }

                int pointSpeed = mWayPointModeView.getSpeed() * 10;
                int pointTime = mWayPointModeView.getStayTime();
                int pointAltitude = pointHeightList.get(tempPointIndex) * 10;

                L.e("pointAltitude=" + pointAltitude + "  pointTime=" + pointTime + "  pointSpeed="
                                + pointSpeed);

                // Byte 11 holds the index in bits 0 to 4 and altitude bits 0 to 2 in bits 5 to 7.
                // Byte 12 takes altitude bits 3 to 10 and byte 13 bit 0 takes bit 11, so altitude
                // spans 12 bits (0 to 4095). Example: altitude 50 (0b110010) adds 0x40 to byte 11,
                // sets byte 12 to 6 and leaves byte 13 bit 0 at 0.
                pointData[11] = (byte) tempPointIndex;
                pointData[11] |= ((pointAltitude << 5) & 0xE0);
                pointData[12] |= ((pointAltitude >> 3) & 0xFF);
                pointData[13] |= ((pointAltitude >> 11) & 0x01);
                // Speed times 10 fills bits 1 to 7 of byte 13 (7 bits, 0 to 127), and the low 8
                // bits of the stay time fill byte 14.
                pointData[13] |= ((pointSpeed << 1) & 0xFE);
                pointData[14] |= (pointTime & 0xFF);

                // The checksum is the XOR of bytes 1 through 14, seeded with byte 1; header byte 0
                // is not included.
                pointData[15] = pointData[1];
                for (int i = 2; i < (pointData.length - 1); i++) {
                    pointData[15] ^= pointData[i];
                }

                // 发送点的数据
                mWiFiHandler.sendControlData(pointData);
                try {
                    L.e(TAG,StringTransformer. byteToHex(pointData));
                    // The wait gives the drone time to reply; mWayPointModeACK is cleared after
                    // use so a stale acknowledgement cannot advance the next point.
                    sleep(500);
                    // 查看是否收到了点的回复
                    if (mGxWiFiManager.mWayPointModeACK != null
                            && mGxWiFiManager.mWayPointModeACK.PointNum == tempPointIndex) {
                        tempPointIndex++;
                        mGxWiFiManager.mWayPointModeACK = null;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Runs once every point is acknowledged; a stopped sender starts no mission. Point fly
            // mode is set for 1600 ms, then cleared.
            if (isStop) return;
            mSerialOutputData.setPointFlyMode(true);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSerialOutputData.setPointFlyMode(false);
                }
            }, 1600);
        }    // end run
    }
}

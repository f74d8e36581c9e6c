/*
 * Runs waypoint flights on an AMap (GCJ-02) map. The user turns the mode on, taps points that must
 * lie within 50 m of the phone, may edit each point's height, then starts the flight. Points and
 * heights live in two parallel lists indexed alike. Starting creates a PointsSender thread that
 * redraws the route on the main thread, then sends one 16-byte packet per point and resends it
 * until the drone acknowledges that point's index. Turning the mode off stops the sender, clears
 * the points and pulses GPS mode through cancelFlyMode.
 */
package com.welterix.technolog.presenter_amap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.welterix.technolog.super_presenter.WayPointModePresenter;
import com.welterix.technolog.util.MapUtil;
import com.welterix.technolog.util.UtilLatLng;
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

public class WayPointModeAMapPresenter extends WayPointModePresenter {


    private boolean isWayPointMode = false;

    private List<LatLng> pointList;             //航点列表
    private List<Integer> pointHeightList;      //航点高度列表

    LatLng phoneLocation;   //手机的位置
    /**
     * Metres, as measured by AMapUtils.calculateLineDistance in addWayPoint; a tapped point
     * farther than this from the phone is refused.
     */
    private int distanceLimit = 50;   //离手机的距离限制
    private LatLng droneLatLng;

    /**
     * Keeps point indices at 0..31, so each fits the 5 index bits of packet byte 11.
     */
    private final int POINT_COUNT_LIMIT = 32;

    private WayPointModeView mWayPointModeView;
    private PointsSender mPointsSender;  //定义发送轨迹点命令的线程，定义后才能结束

    /**
     * Index chosen by setPointHeight for the next pointHeightChange; -1 until one is chosen.
     */
    private int settingPointHeightLocation = -1;


    public WayPointModeAMapPresenter(WayPointModeView wayPointModeView) {
        super(wayPointModeView);
        // Synchronized because the sender thread reads it while the main thread may clear it;
        // pointHeightList is read by the same index in step with it.
        pointList = Collections.synchronizedList(new ArrayList<LatLng>());
        pointHeightList = new ArrayList<Integer>();
        this.mWayPointModeView = wayPointModeView;
    }


    /**
     * 设置航点模式
     */

    @Override
    public void setWayPointMode(boolean wayPointMode) {
        if (!isDroneConnected()) {
            mWayPointModeView.onDroneUnconneted();
            return;
        }
        if (mGxWiFiManager.mDroneRealTimeInformationGPS == null) {
            mWayPointModeView.onDronePositionNotFound();
            return;
        }

        //飞行器还没有GPS信号，不能进入航点模式
        double latitude = mGxWiFiManager.mDroneRealTimeInformationGPS.AirplaneLat;
        double longitude = mGxWiFiManager.mDroneRealTimeInformationGPS.AirplaneLon;
        // Without a fix at (0, 0) the call returns even when switching off, so the mode keeps its
        // old value.
        if (latitude == 0 && longitude == 0) {
            if (wayPointMode) {
                mWayPointModeView.onDronePositionNotFound();
            }
            return;
        }

        // The drone reports WGS-84 and AMap draws in GCJ-02, so the position is converted before
        // it is kept as the route's start.
        UtilLatLng gcjLatLng = MapUtil.gps84_To_Gcj02(latitude, longitude);

        droneLatLng = new LatLng(gcjLatLng.getWgLat(), gcjLatLng.getWgLon());

        // The message is shown only on a switch from on to off.
        if (isWayPointMode && !wayPointMode) {
            T.show(StringsFollowLanguage.getString(R.string.waypoint_mode_open));
        }

        isWayPointMode = wayPointMode;

        if (isWayPointMode) {
            // Any earlier sender is stopped so its upload cannot run on into a new point set.
            if (mPointsSender != null) {
                mPointsSender.stopRun();
                mPointsSender = null;
            }
            mWayPointModeView.onPointWayModeSwitch(true);
            mWayPointModeView.showMapForWayPointMode();

        } else {
            if (mPointsSender != null) {
                mPointsSender.stopRun();
                mPointsSender = null;
            }
            pointList.clear();
            mWayPointModeView.onPointWayModeSwitch(false);
            // cancelFlyMode raises the GPS-mode flag and lowers it again after 1000 ms.
            cancelFlyMode();
        }
    }

    @Override
    public boolean isWayPointMode() {
        return isWayPointMode;
    }


    /**
     * 添加航点入口
     */
    @Override
    public void addWayPoint(double latitude, double longitude) {
        // Points cannot be added while a mission is running.
        if (isStarting()) {
            mWayPointModeView.promptWayPointStarting();
            return;
        }

        if (!isWayPointMode) return;
        // Example: with 32 points stored, a 33rd tap is refused and the view is told the limit.
        if (pointList.size() >= POINT_COUNT_LIMIT) {
            mWayPointModeView.onPointCountLimit(POINT_COUNT_LIMIT);
            return;
        }

        LatLng point = new LatLng(latitude, longitude);

        if (phoneLocation == null) {
            if (mWayPointModeView instanceof Activity)
                Toast.makeText(((Activity) mWayPointModeView).getApplicationContext(), "未发现手机位置，请保持手机处于室外环境，并等待GPS信号", Toast.LENGTH_SHORT).show();
            return;
        }

        double distance = AMapUtils.calculateLineDistance(point, phoneLocation);
        L.e("addWayPoint droneLatLng (" + droneLatLng.latitude + ", " + droneLatLng.longitude + ")");
        // Example: a tap 60 m from the phone is over the 50 m limit and is refused.
        if (distance < 0 || distance > distanceLimit) {
            mWayPointModeView.onPointOutOfDistanceLimit();
            return;
        }

        // The new point goes to the end and its height starts at the view's default. The previous
        // point, if there is one, lets the view draw the joining segment.
        int size = pointList.size();
        pointList.add(size, point);
        pointHeightList.add(size, mWayPointModeView.getDefaultHeight());
        LatLng pointLastOne;
        if (size == 0) {
            pointLastOne = null;
        } else {
            pointLastOne = pointList.get(size - 1);
        }
        mWayPointModeView.onAddWayPoint(point, pointLastOne, size);
    }

    /**
     * 设置高度
     */

    @Override
    public void setPointHeight(int location) {
        // An index outside the list makes get throw before the null check is reached.
        if (pointList.get(location) == null || pointHeightList.get(location) == null) {
            L.e("Invalid point");
            return;
        }
        settingPointHeightLocation = location;
        mWayPointModeView.onSettingPointHeight(location, pointHeightList.get(location));
    }


    @Override
    public void pointHeightChange(int heightValue) {
        // Must follow setPointHeight; while the index is still -1, set throws.
        pointHeightList.set(settingPointHeightLocation, heightValue);
    }


    /**
     * 清除航点
     */
    @Override
    public boolean clearPoints() {
        if (isStarting()) {
            mWayPointModeView.promptWayPointStarting();
            L.e("mGxWiFiManager.mDroneRealTimeInformation.FlyMode == 4");
            return false;
        }

        pointList.clear();
        return true;
    }


    /**
     * 开始航点飞行
     */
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
        // A new sender is made only when none exists or the last one has finished, and both paths
        // refuse an empty list.
        if (mPointsSender == null) {
            if (pointList.size() == 0) {
                mWayPointModeView.promptNoWayPoint();
                return;
            }
            mPointsSender = new PointsSender();
            mPointsSender.start();
        } else {
            if (mPointsSender.isAlive()) {
                Log.e(TAG, "mPointsSender.isAlive()");
                return;
            }
            if (pointList.size() == 0) {
                mWayPointModeView.promptNoWayPoint();
                return;
            }
            mPointsSender = new PointsSender();
            mPointsSender.start();
        }
    }


    /**
     * 发送航点轨迹
     */
    class PointsSender extends Thread {
        /**
         * Volatile because stopRun is called on the main thread while run polls the flag on the
         * sender thread.
         */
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

            // Views may only be touched on the main thread, so the redraw is posted there. It
            // draws a line from the drone to the first point, then re-adds each point with its
            // predecessor. Any failure, such as get(0) on an empty list, is swallowed.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        LatLng droneLatLngInAMap = new LatLng(droneLatLng.latitude, droneLatLng.longitude);

                        int size = pointList.size();
                        mWayPointModeView.clearWayPoint();
                        mWayPointModeView.drawLine(droneLatLngInAMap, pointList.get(0));
                        for (int i = 0; i < size; i++) {
                            LatLng pointLastOne;
                            if (i == 0) {
                                pointLastOne = null;
                            } else {
                                pointLastOne = pointList.get(i - 1);
                            }
                            mWayPointModeView.onAddWayPoint(pointList.get(i), pointLastOne, i);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            int i = 0;
            // i advances only when the acknowledged PointNum matches it, so each point is resent
            // every 500 ms until it is answered or the sender is stopped.
            while (i < pointList.size() && !isStop) {
                LatLng latLngTmp;
                // The main thread may clear the list between the size check and the read.
                synchronized (pointList) {
                    if (i >= pointList.size()) break;
                    latLngTmp = pointList.get(i);
                }
                LatLng latLng;
                // Inside China the stored GCJ-02 point is turned back into WGS-84 for the drone;
                // elsewhere the point is sent as is.
                if (MapUtil.isInChina(latLngTmp.latitude, latLngTmp.longitude)) {
                    UtilLatLng wgsLatLng = MapUtil.gcj_To_Gps84(latLngTmp.latitude, latLngTmp.longitude);
                    latLng = new LatLng(wgsLatLng.getWgLat(), wgsLatLng.getWgLon());
                } else {
                    latLng = latLngTmp;
                }
                // Layout: bytes 0-2 are a fixed header, 3-6 longitude, 7-10 latitude, 11-14 the
                // bit-packed index, altitude, speed and stay time, and 15 the checksum.
                byte[] btPoints = new byte[16];
                //命令
                btPoints[0] = 0x68;
                btPoints[1] = 0x04;
                btPoints[2] = 0x0c;

                //写入经度
                byte[] bytes = NumberUtil.int2Byte4Little(new Double(latLng.longitude * 10 * 1000 * 1000).intValue());
                // Degrees times 10^7, truncated to int and stored little-endian. For example,
                // longitude 113.5 becomes 1135000000.
                for (int j = 0; j < 4; j++) {
                    btPoints[3 + j] = bytes[j];
                }

                //写入纬度
                bytes = NumberUtil.int2Byte4Little(new Double(latLng.latitude * 10 * 1000 * 1000).intValue());
                for (int j = 0; j < 4; j++) {
                    btPoints[7 + j] = bytes[j];
                }

                // Speed and altitude are scaled by 10. Speed and stay time are read from the view
                // again for every packet.
                int pointSpeed = mWayPointModeView.getSpeed() * 10;
                int pointTime = mWayPointModeView.getStayTime();
                int pointAltitude = pointHeightList.get(i) * 10;
                L.e("pointAltitude=" + pointAltitude + "  pointTime=" + pointTime + "  pointSpeed=" + pointSpeed);

                //PointNum
                btPoints[11] = (byte) (i);
                // Byte 11 holds the index in bits 0-4 and altitude bits 0-2 in bits 5-7. Byte 12
                // holds altitude bits 3-10, and byte 13 holds altitude bit 11 in bit 0 with
                // speed's low 7 bits above it. Example: height 30 gives 300 (0x12C), so byte 11
                // gains 0x80, byte 12 is 0x25 and bit 11 is 0.
                btPoints[11] |= ((pointAltitude << 5) & 0xe0);

                btPoints[12] |= ((pointAltitude >> 3) & 0xff);

                btPoints[13] |= ((pointAltitude >> 11) & 0x01);
                btPoints[13] |= (pointSpeed << 1) & 0xfe;
                // Only the low 8 bits of the stay time are kept.
                btPoints[14] |= pointTime & 0xff;

                // Checksum: byte 1 XORed with bytes 2 through 14; byte 0 is left out.
                btPoints[15] = btPoints[1];
                for (int j = 2; j < btPoints.length - 1; j++) {
                    btPoints[15] ^= btPoints[j];
                }

                mWiFiHandler.sendControlData(btPoints);
                try {
                    L.e(TAG, StringTransformer.byteToHex(btPoints));
                    sleep(500);
                    // With no acknowledgement yet, continue sends the same point again.
                    if (mGxWiFiManager.mWayPointModeACK == null) continue;
                    // A reply for another index is left in place, and the same point is sent
                    // again.
                    if (mGxWiFiManager.mWayPointModeACK.PointNum == i) {
                        i++;
                        mGxWiFiManager.mWayPointModeACK = null;
                    }
                } catch (InterruptedException e) {
                    // An interrupt only cuts the wait short, and the loop goes on.
                    e.printStackTrace();
                }
            }
            // Runs once every point is acknowledged; a stopped sender starts no mission. The
            // point-fly flag is raised for 1600 ms, then cleared.
            if (isStop) return;
            mSerialOutputData.setPointFlyMode(true);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSerialOutputData.setPointFlyMode(false);
                }
            }, 1600);
        }

    }

    @Override
    public void addWayPoint(com.google.android.gms.maps.model.LatLng latLng) {

    }


    //getter
    @Override
    public List<LatLng> getPointList() {
        // Returns the live list, not a copy.
        return pointList;
    }


    //-----------------------------------------GETTER,SETTER-----------------------------------//
    public void setPointList(List<LatLng> pointList) {
        this.pointList = pointList;
    }

    public LatLng getPhoneLocation() {
        return phoneLocation;
    }

    /**
     * Must be set before addWayPoint, which refuses every point while this is null.
     */
    public void setPhoneLocation(LatLng phoneLocation) {
        this.phoneLocation = phoneLocation;
    }


}

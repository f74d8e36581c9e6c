/*
 * Presenter for waypoint flight on a Google map. It checks each tapped point, stores it with its
 * own height, and then sends the points to the drone as 16-byte frames, one point at a time.
 * setWayPointMode must succeed first, because it checks the drone link and stores the drone
 * position used for distance checks and route drawing. googlePointList and pointHeightList hold
 * each point and its height at the same index. startPointModeFly runs a PointsSender thread that
 * redraws the route, resends each point until the drone acknowledges it, and then raises the
 * point-fly flag for 1600 ms.
 */
package com.welterix.technolog.presenter_google;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.welterix.technolog.super_presenter.WayPointModePresenter;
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

public class WayPointModeGooglePresenter extends WayPointModePresenter {
    private boolean isWayPointMode = false;
    /**
     * Largest allowed distance, in metres, between a new point and the reference position, since
     * SphericalUtil returns metres; a point 60 m away is rejected.
     */
    private int distanceLimit = 50;
    private static final double DISTANCE = 0.000005;
    private static final int TIME_INTERVAL = 10;

    /**
     * Cap on stored points; with at most 32 points added through addWayPoint, the index sent in
     * each frame is 0 to 31 and fits the five low bits of byte 11.
     */
    private final int POINT_COUNT_LIMIT = 32;

    private LatLng droneLatLng;
    /**
     * Points in flight order; synchronized because the PointsSender thread reads it while the UI
     * thread may add to or clear it.
     */
    private List<LatLng> googlePointList = Collections.synchronizedList(new ArrayList<>());
    /**
     * Height for the point at the same index in googlePointList, starting at the view's default
     * height.
     */
    private List<Integer> pointHeightList = new ArrayList<>();
    /**
     * Index chosen by setPointHeight; it is -1 until then, and pointHeightChange writes to
     * whatever index it holds, so setPointHeight must run first.
     */
    private int settingPointHeightLocation = -1;

    /**
     * Drone position stored by setWayPointMode; the double overload of addWayPoint and the route
     * redraw read it.
     */
    private LatLng droneGoogleLatLng;
    private LatLng phoneLocationLatLng;

    private WayPointModeView mWayPointModeView;

    /**
     * Current upload thread, or null when none has been started since the mode last changed.
     */
    private PointsSender mPointsSender;

    public WayPointModeGooglePresenter(WayPointModeView view) {
        super(view);
        mWayPointModeView = view;

    }

    @Override
    public void setWayPointMode(boolean isOpen) {
        if (!isDroneConnected()) {
            mWayPointModeView.onDroneUnconneted();
            return;
        }
        // With no drone position yet, the call returns silently and the mode is not changed.
        if (mGxWiFiManager.droneGoogleLatLng == null) {
            return;
        }

        this.droneGoogleLatLng = mGxWiFiManager.droneGoogleLatLng;

        double droneLatitude = droneGoogleLatLng.latitude;
        double droneLongitude = droneGoogleLatLng.longitude;
        // A position of exactly (0, 0) is treated as no fix.
        if (droneLatitude == 0.0 && droneLongitude == 0.0) {
            mWayPointModeView.onDronePositionNotFound();
            return;
        }
        // The toast appears only when an open mode is being switched off.
        if (isWayPointMode && !isOpen) {
            T.show(StringsFollowLanguage.getString(R.string.waypoint_mode_open));
        }
        isWayPointMode = isOpen;
        if (isWayPointMode) {
            // Both branches stop any running sender, so switching the mode either way never leaves
            // an old upload running.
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
            // Closing the mode also drops the stored points.
            googlePointList.clear();
            mWayPointModeView.onPointWayModeSwitch(false);
            cancelFlyMode();
        }
        mWayPointModeView.onWayPointModeSwitchPrompt(isWayPointMode);
    }

    @Override
    public boolean isWayPointMode() {
        return isWayPointMode;
    }

    /**
     * Checks, in order, that no flight is starting, the mode is on, fewer than 32 points exist and
     * the phone position is known. The point must then lie within distanceLimit metres of the
     * phone, not of the drone.
     */
    @Override
    public void addWayPoint(LatLng latLng) {
        if (isStarting()) {
            mWayPointModeView.promptWayPointStarting();
            return;
        }
        if (!isWayPointMode) {
            return;
        }
        if (googlePointList.size() >= POINT_COUNT_LIMIT) {
            mWayPointModeView.onPointCountLimit(POINT_COUNT_LIMIT);
            return;
        }
        if (phoneLocationLatLng == null) {
            if (mWayPointModeView instanceof Activity) {
                Toast.makeText(((Activity) mWayPointModeView).getApplicationContext(),
                        "can not find the Phone Location,Waiting for GPS!", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        double distance = SphericalUtil.computeDistanceBetween(latLng, phoneLocationLatLng);
        if (distance < 0 || distance > distanceLimit) {
            mWayPointModeView.onPointOutOfDistanceLimit();
            return;
        }

        // Appends at the end; the index serves as the point's number in the view and in the frame,
        // and lastPoint lets the view draw a segment from the previous point.
        int pointNum = googlePointList.size();
        googlePointList.add(pointNum, latLng);
        pointHeightList.add(pointNum, mWayPointModeView.getDefaultHeight());
        LatLng lastPoint;
        if (pointNum == 0) {
            lastPoint = null;
        } else {
            lastPoint = googlePointList.get(pointNum - 1);
        }
        mWayPointModeView.onAddWayPoint(latLng, lastPoint, pointNum);
    }

    /**
     * Same checks and append as the LatLng overload, but distance is measured from the drone
     * position stored by setWayPointMode, so no phone fix is needed.
     */
    @Override
    public void addWayPoint(double latitude, double longitude) {
        if (isStarting()) {
            mWayPointModeView.promptWayPointStarting();
            return;
        }
        if (!isWayPointMode) {
            return;
        }
        if (googlePointList.size() >= POINT_COUNT_LIMIT) {
            mWayPointModeView.onPointCountLimit(POINT_COUNT_LIMIT);
            return;
        }
        LatLng latLng = new LatLng(latitude, longitude);
        double distance = SphericalUtil.computeDistanceBetween(latLng, droneGoogleLatLng);
        if (distance != -1 && !(distance > distanceLimit)) {
            int pointNum = googlePointList.size();
            googlePointList.add(pointNum, latLng);
            pointHeightList.add(pointNum, mWayPointModeView.getDefaultHeight());
            LatLng lastPoint;
            if (pointNum == 0) {
                lastPoint = null;
            } else {
                lastPoint = googlePointList.get(pointNum - 1);
            }
            mWayPointModeView.onAddWayPoint(latLng, lastPoint, pointNum);
        } else {
            mWayPointModeView.onPointOutOfDistanceLimit();
        }
    }


    /**
     * Selects a point for height editing and shows its current height; the index must be in range
     * for both lists.
     */
    @Override
    public void setPointHeight(int indexPoint) {
        if (googlePointList.get(indexPoint) == null || pointHeightList.get(indexPoint) == null) {
            L.e("Invalid point");
            return;
        }
        settingPointHeightLocation = indexPoint;
        mWayPointModeView.onSettingPointHeight(indexPoint, pointHeightList.get(indexPoint));
    }

    @Override
    public void pointHeightChange(int height) {
        pointHeightList.set(settingPointHeightLocation, height);
    }

    /**
     * Refuses while a flight is starting; otherwise empties the point list and returns true.
     */
    @Override
    public boolean clearPoints() {
        if (isStarting()) {
            mWayPointModeView.promptWayPointStarting();
            L.e("mGxWiFiManager.mDroneRealTimeInformation.FlyMode == 4");
            return false;
        }
        googlePointList.clear();
        return true;
    }

    /**
     * Starts an upload only when no sender exists or the previous one has finished; while a sender
     * is alive, the call just logs and returns.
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
        if (mPointsSender == null) {
            if (googlePointList.size() == 0) {
                mWayPointModeView.promptNoWayPoint();
                return;
            }
            mPointsSender = new PointsSender();
            mPointsSender.start();
        } else if (mPointsSender.isAlive()) {
            Log.e(TAG, "mPointsSender.isAlive()");
            return;
        } else {
            if (googlePointList.size() == 0) {
                mWayPointModeView.promptNoWayPoint();
                return;
            }
            mPointsSender = new PointsSender();
            mPointsSender.start();
        }
    }

    /**
     * Thread that uploads the route; isStop is volatile so that stopRun, called from the UI
     * thread, is seen at the loop's next check.
     */
    class PointsSender extends Thread {
        private volatile boolean isStop = false;

        public boolean isStop() {
            return isStop;
        }

        public void stopRun(){
            isStop = true;
        }

        @SuppressLint("UseValueOf")
        @Override
        public void run() {

            // The redraw is posted to the main handler because it calls the view. It clears the
            // map, draws a line from the drone to point 0, then re-adds each marker linked to the
            // one before it.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        LatLng sourceLatLng = new LatLng(droneGoogleLatLng.latitude, droneGoogleLatLng.longitude);
                        int pointNum = googlePointList.size();
                        mWayPointModeView.clearWayPoint();
                        mWayPointModeView.drawLine(sourceLatLng, googlePointList.get(0));
                        for (int i = 0; i < pointNum; i++) {
                            LatLng lastPoint;
                            if (i == 0) {
                                lastPoint = null;
                            } else {
                                lastPoint = googlePointList.get(i - 1);
                            }
                            mWayPointModeView.onAddWayPoint(googlePointList.get(i), lastPoint, i);
                        }
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });

            int pointTime;
            int pointAltitude;
            int pointSpeed;


            // A point is resent until the drone acknowledges it
            int i = 0;
            while (i < googlePointList.size() && !isStop) {
                LatLng latLng;
                // The main thread may clear the list between the size check and the read.
                synchronized (googlePointList) {
                    if (i >= googlePointList.size()) break;
                    latLng = googlePointList.get(i);
                }

                // The frame holds three fixed header bytes, longitude in bytes 3 to 6, latitude in
                // bytes 7 to 10, packed index, altitude, speed and stay time in bytes 11 to 14,
                // and a checksum in byte 15.
                byte[] cutData = new byte[16];

                cutData[0] = 0x68;
                cutData[1] = 0x04;
                cutData[2] = 0x0C;
                // Degrees are scaled by 10^7 and written little-endian; longitude 113.5 becomes
                // 1,135,000,000, which fits in an int because 180 × 10^7 is below 2^31.
                byte[] lngByte = NumberUtil.int2Byte4Little(new Double(latLng.longitude * 10 * 1000 * 1000).intValue());
                for (int j = 0; j < 4; j++) {
                    cutData[3 + j] = lngByte[j];
                }
                byte[] latByte = NumberUtil.int2Byte4Little(new Double(latLng.latitude * 10 * 1000 * 1000).intValue());
                for (int j = 0; j < 4; j++) {
                    cutData[7 + j] = latByte[j];
                }

                // Speed and height are multiplied by 10 before packing, so the 12 altitude bits
                // hold at most 4095 and the 7 speed bits hold at most 127.
                pointSpeed = mWayPointModeView.getSpeed() * 10;
                pointTime = mWayPointModeView.getStayTime();
                pointAltitude = pointHeightList.get(i) * 10;
                L.e("pointAltitude=" + pointAltitude + "  pointTime=" + pointTime + "  pointSpeed=" + pointSpeed);
                // Byte 11 holds the index in its low bits and altitude bits 0 to 2 in its top
                // three bits. Byte 12 holds altitude bits 3 to 10, and byte 13 holds altitude bit
                // 11 in bit 0 with speed in bits 1 to 7. Example: height 12 gives 120 (0x78), so
                // byte 11's top bits are 0, byte 12 is 0x0F, and speed 3 gives 30, stored as 0x3C
                // in byte 13.
                cutData[11] |= i;
                cutData[11] |= ((pointAltitude << 5) & 0xE0);
                cutData[12] |= ((pointAltitude >> 3) & 0xFF);
                cutData[13] |= ((pointAltitude >> 11) & 0x01);
                cutData[13] |= ((pointSpeed << 1) & 0xFE);
                cutData[14] |= (pointTime & 0xFF);

                // The checksum is the XOR of bytes 1 through 14; byte 0 is not included.
                cutData[15] = cutData[1];
                for (int j = 2; j < cutData.length - 1; j++) {
                    cutData[15] ^= cutData[j];
                }

                mWiFiHandler.sendControlData(cutData);
                try {
                    L.e(TAG, StringTransformer.byteToHex(cutData));
                    sleep(500);
                    // After 500 ms the loop advances only if the latest acknowledgment names this
                    // index. The acknowledgment is cleared so an old one cannot advance the next
                    // point; without a match, the same frame is resent on the next pass.
                    if (mGxWiFiManager.mWayPointModeACK != null && mGxWiFiManager.mWayPointModeACK.PointNum == i) {
                        i++;
                        mGxWiFiManager.mWayPointModeACK = null;
                    }
                } catch (InterruptedException e) {
                    // An interrupted sleep is only logged, and the loop goes on with the same
                    // point.
                    e.printStackTrace();
                }
            }
            // The point-fly flag is raised only after every frame has been acknowledged, not when
            // the sender has been stopped. It is cleared again 1600 ms later.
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

    /**
     * Returns the list object itself, so callers see later changes to it.
     */
    public List<LatLng> getGooglePointList() {
        return googlePointList;
    }

    /**
     * Replaces the list that every method, and a running sender's later reads, use.
     */
    public void setGooglePointList(List<LatLng> googlePointList) {
        this.googlePointList = googlePointList;
    }

    public LatLng getPhoneLocationLatLng() {
        return phoneLocationLatLng;
    }

    /**
     * Reference position for addWayPoint(LatLng); until it is set, that overload rejects every
     * point.
     */
    public void setPhoneLocationLatLng(LatLng phoneLocationLatLng) {
        this.phoneLocationLatLng = phoneLocationLatLng;
    }
}

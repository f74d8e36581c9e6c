/*
 * Stand-in for the FH network device SDK (native vendor code, not served), which the flight
 * screen's static device calls hand on to. It plays the FH drone in the app's process: a session
 * per login; the serial frames the app sends are taken in and kept; telemetry and
 * acknowledgements go back to the receiver given to startSerial; video frames go to the callbacks
 * registered on FHSDK; photo and record files are written where the calls say; the SD state and
 * the WiFi name, password and channel are kept. Its answers follow what the app sent and the
 * values a run sets (position, battery, SD card present).
 */
package com.fh.lib;

import android.graphics.Bitmap;

import com.util.FHSerialDelivery;
import com.welterix.technolog.model.DroneRealTimeInfomation;
import com.welterix.technolog.model.DroneRealTimeInfomationGPS;
import com.welterix.technolog.model.DroneTestInformation;
import com.welterix.technolog.model.SurroundModeACK;
import com.welterix.technolog.model.WayPointModeACK;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Simulates the drone behind static calls that share class-level state. login opens a numbered
 * session and takes the current position as home; configSerial and startSerial accept only that
 * session's handle. startSerial keeps the receiver and starts one telemetry thread, which ends on
 * its next tick after stopSerial or logout clears the receiver. sendSerial copies each frame into
 * the kept list, then parses it under the class lock, changing the armed state, altitude and
 * position; acknowledgements are delivered only after the lock is released. A video thread,
 * started by setRealPlay720P during a session or by startPlayBack, passes every frame through the
 * pending shot, the open record files and FHSDK.
 */
public class FHNetSDK {
    /** The drone's video size. */
    public static final int VIDEO_WIDTH = 160, VIDEO_HEIGHT = 90;
    private static final int SD_NORMALLY = 2, SD_NO_FOUND = 4;

    // What a run can set: the SD card, the drone's position and fix, its battery.
    public static volatile boolean sdCardPresent = false;
    public static volatile double droneLat = 22.5431, droneLon = 114.0579;
    public static volatile int gpsNum = 12, gpsFine = 1, battery = 90;

    // The drone's state, as the app's frames leave it.
    private static int armed, flyMode;
    private static float altitude;
    private static double homeLat, homeLon;
    private static byte[] lastControl = new byte[13];
    private static final List<int[]> wayPoints = new ArrayList<int[]>();
    private static Thread telemetry;

    private static int sessions = 0;
    private static int session = 0;
    private static int deviceType, apiType;
    private static String wifiSsid = "FH_UFO_334455";
    private static String wifiPsk = "";
    private static int channel = 6;
    private static final String MAC = "00:11:22:33:44:55";
    private static int orientation = 0;
    private static boolean twoScreen, hd720, eyeview;
    private static int sdFormatState = 1;

    private static final List<byte[]> serialFrames = new ArrayList<byte[]>();
    private static Object serialReceiver;

    private static Thread video;
    private static String playBackFile;
    private static volatile byte[] lastFrame;
    private static int frameCount;
    private static String shotPath;
    private static volatile boolean shotOn;
    private static OutputStream[] recordFiles;

    public static synchronized int apiInit(int type) {
        apiType = type;
        return 1;
    }

    public static synchronized void setFHDeviceType(int type) {
        deviceType = type;
    }

    /** Any user and password open a session; the handle is never 0. */
    public static synchronized int login(String ip, int port, String user, String password) {
        session = ++sessions;
        homeLat = droneLat;
        homeLon = droneLon;
        return session;
    }

    public static synchronized void logout(int userID) {
        if (userID != session)
            return;
        session = 0;
        serialReceiver = null;
        stopRealPlay();
    }

    public static synchronized boolean isLoggedIn() {
        return session != 0;
    }

    public static void setTime(int userID) {
    }

    public static synchronized boolean configSerial(int userID) {
        return userID != 0 && userID == session;
    }

    public static synchronized boolean startSerial(int userID, boolean enable, int commandSet, Object receiver) {
        if (userID == 0 || userID != session)
            return false;
        serialReceiver = receiver;
        if (receiver != null && telemetry == null) {
            telemetry = new Thread() {
                @Override
                public void run() {
                    sendTelemetry(this);
                }
            };
            telemetry.start();
        }
        return true;
    }

    public static synchronized void stopSerial(int userID) {
        if (userID == session)
            serialReceiver = null;
    }

    /**
     * Every 100 ms the flight state, every 500 ms the position, and while the control packet's
     * test bit is set the self-test readings, until the serial channel closes.
     */
    private static void sendTelemetry(Thread self) {
        for (int tick = 0; ; tick++) {
            Object receiver;
            DroneRealTimeInfomation info = new DroneRealTimeInfomation();
            DroneRealTimeInfomationGPS gps = new DroneRealTimeInfomationGPS();
            boolean test;
            synchronized (FHNetSDK.class) {
                receiver = serialReceiver;
                if (receiver == null) {
                    telemetry = null;
                    return;
                }
                info.AttitudeRoll = 180 + ((lastControl[3] & 0xff) - 128) * 30 / 128;
                info.AttitudePitch = 180 + ((lastControl[4] & 0xff) - 128) * 30 / 128;
                info.AttitudeYaw = 180;
                info.GpsNum = gpsNum;
                info.GpsFine = gpsFine;
                info.BatVal = battery;
                info.Armed = armed;
                info.FlyMode = flyMode;
                gps.AirplaneLat = (float) droneLat;
                gps.AirplaneLon = (float) droneLon;
                gps.Altitude = altitude;
                gps.SpeedVelocity = armed == 2 ? Math.abs((lastControl[4] & 0xff) - 128) / 16f : 0;
                gps.SpeedHoritazol = gps.SpeedVelocity * 10; // tenths of m/s
                gps.Distance = (float) distance(homeLat, homeLon, droneLat, droneLon);
                test = (lastControl[11] & 0x02) != 0;
            }
            FHSerialDelivery.deliver(receiver, info);
            if (tick % 5 == 0)
                FHSerialDelivery.deliver(receiver, gps);
            if (test) {
                DroneTestInformation t = new DroneTestInformation();
                t.BatVal = info.BatVal;
                t.GpsNum = info.GpsNum;
                t.GpsFine = info.GpsFine;
                t.AttitudeRoll = info.AttitudeRoll;
                t.AttitudePitch = info.AttitudePitch;
                t.AttitudeYaw = info.AttitudeYaw;
                t.acc_z = 1000;
                t.InsInitOk = t.BaroInitOk = t.MagInitOk = t.GpsInitOk = t.FlowInitOk = 1;
                t.AirplaneLat = gps.AirplaneLat;
                t.AirplaneLon = gps.AirplaneLon;
                t.baro_alt = gps.Altitude;
                t.temperature = 25;
                FHSerialDelivery.deliver(receiver, t);
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Takes in one frame of the app: control (type 1), phone position (2), orbit (3), way point (4). */
    private static void onSerialFrame(byte[] f) {
        if (f.length < 4 || f[0] != 'h')
            return;
        Object receiver;
        Object ack = null;
        synchronized (FHNetSDK.class) {
            receiver = serialReceiver;
            switch (f[1]) {
                case 1:
                    if (f.length < 13)
                        return;
                    int rising = f[9] & ~lastControl[9];
                    if ((rising & 0x04) != 0) { // lock / unlock
                        armed = armed == 0 ? 1 : 0;
                        homeLat = droneLat;
                        homeLon = droneLon;
                    }
                    if ((rising & 0x08) != 0 && armed != 0) { // take off
                        armed = 2;
                        altitude = 1.5f;
                    }
                    if ((rising & 0x10) != 0 && armed == 2) { // land
                        armed = 1;
                        altitude = 0;
                    }
                    if ((rising & 0x20) != 0) { // return home
                        droneLat = homeLat;
                        droneLon = homeLon;
                    }
                    if ((rising & 0x40) != 0) { // emergency stop
                        armed = 0;
                        altitude = 0;
                    }
                    flyMode = (f[10] & 0x02) != 0 ? 4 : (f[10] & 0x01) != 0 ? 3 : (f[9] & 0x80) != 0 ? 2 : 0;
                    if (armed == 2) // the throttle climbs and sinks
                        altitude = Math.max(0, altitude + ((f[5] & 0xff) - 128) / 256f);
                    lastControl = f;
                    break;
                case 2:
                    if ((lastControl[9] & 0x80) != 0 && f.length >= 11) { // follow the phone
                        droneLon = readInt(f, 3) / 1e7;
                        droneLat = readInt(f, 7) / 1e7;
                    }
                    break;
                case 3:
                    SurroundModeACK surround = new SurroundModeACK();
                    surround.isReceiveOk = 1;
                    ack = surround;
                    break;
                case 4:
                    if (f.length < 15)
                        return;
                    int index = f[11] & 0x1f;
                    int alt = (f[11] & 0xe0) >> 5 | (f[12] & 0xff) << 3 | (f[13] & 0x01) << 11;
                    int[] point = {index, readInt(f, 3), readInt(f, 7), alt, (f[13] & 0xff) >> 1, f[14] & 0xff};
                    wayPoints.removeIf(p -> p[0] == index);
                    wayPoints.add(point);
                    WayPointModeACK wp = new WayPointModeACK();
                    wp.PointNum = index;
                    ack = wp;
                    break;
            }
        }
        if (ack != null)
            FHSerialDelivery.deliver(receiver, ack);
    }

    private static int readInt(byte[] f, int at) {
        return (f[at] & 0xff) | (f[at + 1] & 0xff) << 8 | (f[at + 2] & 0xff) << 16 | (f[at + 3] & 0xff) << 24;
    }

    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * The way points the drone holds: index, longitude and latitude (degrees times 1e7), height
     * (m times 10), speed (m/s times 10), stay time.
     */
    public static synchronized List<int[]> getWayPoints() {
        return new ArrayList<int[]>(wayPoints);
    }

    /** The flight state: 0 locked, 1 unlocked, 2 flying. */
    public static synchronized int getArmed() {
        return armed;
    }

    public static void sendSerial(byte[] data, int length) {
        byte[] frame = new byte[length];
        System.arraycopy(data, 0, frame, 0, length);
        synchronized (serialFrames) {
            serialFrames.add(frame);
        }
        onSerialFrame(frame);
    }

    /** The serial frames taken in so far, oldest first. */
    public static List<byte[]> getSerialFrames() {
        synchronized (serialFrames) {
            return new ArrayList<byte[]>(serialFrames);
        }
    }

    public static void clearSerialFrames() {
        synchronized (serialFrames) {
            serialFrames.clear();
        }
    }

    // ------------------------------------------------------------------ SD card

    public static synchronized int getSdState(int userID) {
        return userID != 0 && sdCardPresent ? SD_NORMALLY : SD_NO_FOUND;
    }

    /** The drone records on its own card; nothing of it comes to the phone. */
    public static void startDevRecord(int userID) {
    }

    public static void stopDevRecord(int userID) {
    }

    public static boolean startSdFormat(int userID) {
        sdFormatState = 2;
        return sdCardPresent;
    }

    public static boolean stopSdFormat(int userID) {
        sdFormatState = sdCardPresent ? 1 : 3;
        return true;
    }

    public static int getSdFormatState(int userID) {
        return sdFormatState;
    }

    /** The drone's own shot, written as a JPEG to outPath. */
    public static boolean devShot(int userID, boolean enable, String outPath) {
        if (userID == 0 || !sdCardPresent)
            return false;
        return writePicture(outPath, Bitmap.CompressFormat.JPEG);
    }

    // ------------------------------------------------------------------ video

    public static synchronized void setRealPlay720P(boolean hd) {
        hd720 = hd;
        if (session != 0)
            startVideo(null);
    }

    public static synchronized boolean isHD720() {
        return hd720;
    }

    public static synchronized void startPlayBack(String file) {
        playBackFile = file;
        startVideo(file);
    }

    public static synchronized void stopPlayBack() {
        stopRealPlay();
        playBackFile = null;
    }

    public static synchronized String getPlayBackFile() {
        return playBackFile;
    }

    public static synchronized void stopRealPlay() {
        if (video != null)
            video.interrupt();
        video = null;
    }

    public static synchronized boolean isPlaying() {
        return video != null;
    }

    /**
     * Frames at 25 per second: from the file being played back, else the live camera, whose picture
     * changes with each frame.
     */
    private static void startVideo(final String file) {
        stopRealPlay();
        video = new Thread() {
            @Override
            public void run() {
                byte[] recorded = null;
                if (file != null) {
                    try {
                        recorded = readFile(file);
                    } catch (IOException e) {
                        return;
                    }
                }
                int size = VIDEO_WIDTH * VIDEO_HEIGHT * 3 / 2;
                for (int n = 0; !isInterrupted(); n++) {
                    byte[] yuv = new byte[size];
                    if (recorded != null && recorded.length >= size)
                        System.arraycopy(recorded, (n * size) % (recorded.length - recorded.length % size), yuv, 0, size);
                    else
                        java.util.Arrays.fill(yuv, 0, VIDEO_WIDTH * VIDEO_HEIGHT, (byte) (n * 8));
                    onFrame(yuv);
                    try {
                        Thread.sleep(40);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        video.start();
    }

    private static void onFrame(byte[] yuv) {
        lastFrame = yuv;
        boolean eye;
        OutputStream[] files;
        String shot = null;
        synchronized (FHNetSDK.class) {
            frameCount++;
            eye = eyeview;
            files = recordFiles;
            if (shotOn) {
                shot = shotPath;
                shotOn = false;
            }
        }
        if (shot != null)
            writePicture(shot, Bitmap.CompressFormat.JPEG);
        if (files != null) {
            for (OutputStream out : files) {
                try {
                    out.write(yuv);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        FHSDK.onFrame(VIDEO_WIDTH, VIDEO_HEIGHT, yuv, eye);
    }

    public static synchronized int getFrameCount() {
        return frameCount;
    }

    public static synchronized void reversalVideo(int userID) {
        orientation = orientation == 0 ? 3 : 0;
    }

    public static synchronized int getVideoOrientation(int userID) {
        return orientation;
    }

    public static synchronized void setTwoScreenPlay(boolean enable) {
        twoScreen = enable;
    }

    public static synchronized boolean isTwoScreenPlay() {
        return twoScreen;
    }

    /** The split halves keep the picture's ratio or fill the screen; the stand-in draws nothing. */
    public static void setTwoScreenOriginalRatio(boolean keep) {
    }

    public static synchronized void setEyeviewEnable(boolean enable) {
        eyeview = enable;
    }

    public static synchronized boolean isEyeviewEnable() {
        return eyeview;
    }

    // ------------------------------------------------------------------ photo and record on the phone

    public static synchronized void setShotPath(String path) {
        shotPath = path;
    }

    public static synchronized boolean getShotOn() {
        return shotOn;
    }

    /** The next frame is saved to the shot path. */
    public static synchronized void setShotOn(int userID) {
        if (userID != 0 && shotPath != null)
            shotOn = true;
    }

    /** The stream is written to the video file, its temp copy and the FH copy while recording. */
    public static synchronized void startLocalRecord(String videoPath, String tempPath, boolean isResize, String fhH264Path) {
        List<OutputStream> files = new ArrayList<OutputStream>();
        for (String path : new String[]{isResize ? null : videoPath, tempPath, fhH264Path}) {
            if (path == null)
                continue;
            try {
                new File(path).getParentFile().mkdirs();
                files.add(new FileOutputStream(path));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        recordFiles = files.toArray(new OutputStream[0]);
    }

    public static void stopLocalRecord(String videoPath, boolean isResize) {
        OutputStream[] files;
        synchronized (FHNetSDK.class) {
            files = recordFiles;
            recordFiles = null;
        }
        if (files == null)
            return;
        for (OutputStream out : files) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** Puts the recorded stream into the MP4 file; 0 on success. */
    public static int H264ToMp4(String src, String dst, int fps) {
        try {
            byte[] stream = readFile(src);
            FileOutputStream out = new FileOutputStream(dst);
            out.write(stream);
            out.close();
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    private static byte[] readFile(String path) throws IOException {
        FileInputStream in = new FileInputStream(path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    /** The current frame's brightness as a picture file. */
    private static boolean writePicture(String path, Bitmap.CompressFormat format) {
        byte[] yuv = lastFrame;
        Bitmap bitmap = Bitmap.createBitmap(VIDEO_WIDTH, VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < VIDEO_HEIGHT; y++)
            for (int x = 0; x < VIDEO_WIDTH; x++) {
                int l = yuv == null ? 0 : yuv[y * VIDEO_WIDTH + x] & 0xff;
                bitmap.setPixel(x, y, 0xff000000 | l << 16 | l << 8 | l);
            }
        try {
            new File(path).getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(path);
            bitmap.compress(format, 90, out);
            out.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    // ------------------------------------------------------------------ the drone's WiFi

    public static synchronized String getMACAddress(int userID) {
        return userID == 0 ? null : MAC;
    }

    public static synchronized boolean setWifiSSID(int userID, String ssid) {
        if (userID == 0 || ssid == null || ssid.isEmpty())
            return false;
        wifiSsid = ssid;
        return true;
    }

    public static synchronized String getWifiSSID(int userID) {
        return userID == 0 ? null : wifiSsid;
    }

    public static synchronized boolean setWifiPSK(int userID, String psk) {
        if (userID == 0 || psk == null)
            return false;
        wifiPsk = psk;
        return true;
    }

    public static synchronized String getWifiPSK(int userID) {
        return userID == 0 ? null : wifiPsk;
    }

    public static synchronized int getChannel(int userID) {
        return channel;
    }

    public static synchronized void setChannel(int userID, int channel) {
        if (userID != 0)
            FHNetSDK.channel = channel;
    }
}

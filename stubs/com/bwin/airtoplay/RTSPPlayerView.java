/*
 * Stand-in for the BW vendor's RTSP player view (native codec, not served). It plays the stream of
 * the BW stand-in drone (BWDrone) in the app's process: initPlaying opens the stream and reports
 * code 1 once the drone answers, startPlaying decodes its frames (drawn on the surface, two halves
 * side by side in the 3D view), a lost stream stops the player and reports code 3. Screenshots and
 * recordings are written from the decoded frames; the control packets go to the drone over the
 * stream's RTCP channel.
 */
package com.bwin.airtoplay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RTSPPlayerView extends SurfaceView {

    public interface Callback {
        /** Code 1: the stream is initialised and playing can start. Code 3: the stream was lost. */
        void rtspPlayerStatusChanged(int code);
    }

    public enum RTSPPlayerStatus {
        STOPPED, INITIALIZING, DECODING, RECORDING
    }

    private static final int STREAM_READY = 1;
    private static final int STREAM_LOST = 3;
    /** A stream silent for this long is lost. */
    private static final long STREAM_TIMEOUT = 1000;

    public volatile RTSPPlayerStatus status = RTSPPlayerStatus.STOPPED;

    private final List<Callback> callbacks = new CopyOnWriteArrayList<Callback>();
    private Thread stream;
    private BWDrone drone;
    private BWDrone.Frame frame;
    private final ArrayDeque<Long> frameTimes = new ArrayDeque<Long>();
    private OutputStream recording;
    private volatile boolean view3D;

    public RTSPPlayerView(Context context) {
        super(context);
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    private void report(int code) {
        for (Callback callback : callbacks)
            callback.rtspPlayerStatusChanged(code);
    }

    /** Opens the drone's stream on a thread of its own; code 1 follows once the drone answers. */
    public synchronized void initPlaying() {
        if (status != RTSPPlayerStatus.STOPPED)
            return;
        status = RTSPPlayerStatus.INITIALIZING;
        stream = new Thread() {
            @Override
            public void run() {
                receive(this);
            }
        };
        stream.start();
    }

    public synchronized void startPlaying() {
        if (status == RTSPPlayerStatus.INITIALIZING && drone != null)
            status = RTSPPlayerStatus.DECODING;
    }

    public synchronized void stopPlaying() {
        closeRecording();
        status = RTSPPlayerStatus.STOPPED;
        if (stream != null)
            stream.interrupt();
        stream = null;
        drone = null;
        synchronized (frameTimes) {
            frameTimes.clear();
        }
    }

    private void receive(Thread self) {
        BWDrone source;
        while ((source = BWDrone.running()) == null) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
        synchronized (this) {
            if (stream != self)
                return;
            drone = source;
        }
        report(STREAM_READY);

        long number = 0;
        while (true) {
            BWDrone.Frame next;
            try {
                next = source.nextFrame(number, STREAM_TIMEOUT);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (this) {
                if (stream != self)
                    return;
                if (next == null)
                    stopPlaying();
            }
            if (next == null) {
                report(STREAM_LOST);
                return;
            }
            number = next.number;
            onFrame(next);
        }
    }

    /** Frames are decoded only while playing; the ones before startPlaying are dropped. */
    private void onFrame(BWDrone.Frame next) {
        synchronized (this) {
            if (status != RTSPPlayerStatus.DECODING && status != RTSPPlayerStatus.RECORDING)
                return;
            frame = next;
            if (recording != null) {
                try {
                    picture(next).compress(Bitmap.CompressFormat.JPEG, 80, recording);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        synchronized (frameTimes) {
            frameTimes.addLast(System.nanoTime());
        }
        draw(next);
    }

    private static Bitmap picture(BWDrone.Frame f) {
        return Bitmap.createBitmap(f.pixels, f.width, f.height, Bitmap.Config.ARGB_8888);
    }

    private void draw(BWDrone.Frame f) {
        SurfaceHolder holder = getHolder();
        Canvas canvas = holder.lockCanvas();
        if (canvas == null)
            return;
        Bitmap picture = picture(f);
        int w = canvas.getWidth(), h = canvas.getHeight();
        canvas.drawColor(Color.BLACK);
        if (view3D) {
            canvas.drawBitmap(picture, null, new Rect(0, 0, w / 2, h), null);
            canvas.drawBitmap(picture, null, new Rect(w / 2, 0, w, h), null);
        } else {
            canvas.drawBitmap(picture, null, new Rect(0, 0, w, h), null);
        }
        holder.unlockCanvasAndPost(canvas);
    }

    /** The current frame as a JPEG file; 0 when written, -1 without a frame or on failure. */
    public int saveScreenshot(String path) {
        BWDrone.Frame current;
        synchronized (this) {
            current = frame;
        }
        if (current == null)
            return -1;
        try {
            FileOutputStream out = new FileOutputStream(path);
            boolean written = picture(current).compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return written ? 0 : -1;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /** The frames decoded from now on go to the file, one JPEG after another (motion JPEG). */
    public synchronized void startRecordingVideo(String path) {
        if (status != RTSPPlayerStatus.DECODING)
            return;
        try {
            recording = new FileOutputStream(path);
            status = RTSPPlayerStatus.RECORDING;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized void stopRecodingVideo() {
        if (status != RTSPPlayerStatus.RECORDING)
            return;
        closeRecording();
        status = RTSPPlayerStatus.DECODING;
    }

    private void closeRecording() {
        if (recording == null)
            return;
        try {
            recording.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        recording = null;
    }

    public boolean is3DView() {
        return view3D;
    }

    public void set3DView(boolean on) {
        view3D = on;
    }

    /** Frames decoded in the last second. */
    public int getFPS() {
        long now = System.nanoTime();
        synchronized (frameTimes) {
            while (!frameTimes.isEmpty() && now - frameTimes.peekFirst() > 1000000000L)
                frameTimes.removeFirst();
            return frameTimes.size();
        }
    }

    /** Hands the packet to the drone as the bytes it would carry; dropped while no stream is open. */
    public void sendRTCPCommand(int[] data) {
        BWDrone target;
        synchronized (this) {
            target = drone;
        }
        if (target == null)
            return;
        byte[] packet = new byte[data.length];
        for (int i = 0; i < data.length; i++)
            packet[i] = (byte) data[i];
        target.receiveControl(packet);
    }
}

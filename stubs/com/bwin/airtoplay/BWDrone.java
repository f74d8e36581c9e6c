/*
 * Stand-in for the BW drone (a device), run on this machine. It listens on UDP 127.0.0.1:7777 for
 * the app's settings commands (CC 5A seq cmd len payload xor; each is sent three times and acts
 * once): rotate turns its camera upside down and back, the SSID and the channel are kept. Its
 * camera shoots 25 frames a second (sky over ground with a moving white bar, upside down when
 * rotated), which RTSPPlayerView plays as its stream. The control packets that the player hands
 * on are XORed with the key of the station's MAC (sum of the octets, low 8 bits), as
 * SerialEncryptionUtil does: it keeps the last 13-byte control frame and counts the heartbeats
 * (one byte 00). Its transmitter's buttons go to the app's UDP port 1024 on 127.0.0.1 as 6-byte
 * frames CC button state 00 xor 33.
 */
package com.bwin.airtoplay;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Arrays;

public class BWDrone {
    public static final int COMMAND_PORT = 7777;
    public static final int APP_BUTTON_PORT = 1024;
    /** Transmitter buttons: photo (on = pressed, off = released; the photo is taken on release), record (on = start, off = stop). */
    public static final int BUTTON_PHOTO = 1, BUTTON_RECORD = 2;
    public static final int VIDEO_WIDTH = 160, VIDEO_HEIGHT = 90;

    private static final int CMD_ROTATE = 1, CMD_SSID = 2, CMD_CHANNEL = 3;

    private static volatile BWDrone running;

    /** One picture of the camera, numbered from 1. */
    static final class Frame {
        final long number;
        final int width, height;
        final int[] pixels;

        Frame(long number, int width, int height, int[] pixels) {
            this.number = number;
            this.width = width;
            this.height = height;
            this.pixels = pixels;
        }
    }

    private final int key;
    private DatagramSocket socket;
    private Thread listener, camera;
    private boolean started;

    private Frame frame;
    private int orientation = 0;
    private int rotateCount;
    private String ssid = "UFO_WIFI";
    private int channel = 6;
    private int lastSeq = -1, lastSender = -1;

    private byte[] lastControlFrame;
    private int controlFrameCount;
    private int heartbeatCount;

    /** stationMac: the MAC of the phone joined to the drone's WiFi, e.g. "02:00:00:00:00:00". */
    public BWDrone(String stationMac) {
        int sum = 0;
        for (String octet : stationMac.split(":"))
            sum += Integer.parseInt(octet, 16);
        key = sum & 0xff;
    }

    /** The started drone whose stream the player opens, or null. */
    static BWDrone running() {
        return running;
    }

    public synchronized void start() throws SocketException {
        if (started)
            return;
        socket = new DatagramSocket(COMMAND_PORT, InetAddress.getLoopbackAddress());
        started = true;
        final DatagramSocket s = socket;
        listener = new Thread() {
            @Override
            public void run() {
                listen(s);
            }
        };
        camera = new Thread() {
            @Override
            public void run() {
                shoot(this);
            }
        };
        listener.start();
        camera.start();
        running = this;
    }

    public synchronized void stop() {
        if (!started)
            return;
        started = false;
        if (running == this)
            running = null;
        socket.close();
        camera.interrupt();
        notifyAll();
    }

    // ------------------------------------------------------------------ settings commands (UDP 7777)

    private void listen(DatagramSocket s) {
        byte[] buf = new byte[512];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                s.receive(packet);
            } catch (IOException e) {
                return;
            }
            onCommand(Arrays.copyOf(buf, packet.getLength()), packet.getPort());
        }
    }

    /** len = payload + 1; the xor covers seq, cmd, len and the payload. A repeat of the last seq from the same sender acts no more. */
    private synchronized void onCommand(byte[] c, int sender) {
        if (c.length < 6 || (c[0] & 0xff) != 0xcc || c[1] != 0x5a)
            return;
        int len = c[4] & 0xff;
        if (len < 1 || c.length < len + 5)
            return;
        byte xor = 0;
        for (int i = 2; i < len + 4; i++)
            xor ^= c[i];
        if (xor != c[len + 4])
            return;
        int seq = c[2] & 0xff;
        if (seq == lastSeq && sender == lastSender)
            return;
        lastSeq = seq;
        lastSender = sender;
        byte[] payload = Arrays.copyOfRange(c, 5, len + 4);
        switch (c[3]) {
        case CMD_ROTATE:
            orientation = orientation == 0 ? 180 : 0;
            rotateCount++;
            break;
        case CMD_SSID:
            ssid = new String(payload);
            break;
        case CMD_CHANNEL:
            if (payload.length > 0)
                channel = payload[0] & 0xff;
            break;
        default:
            break;
        }
    }

    // ------------------------------------------------------------------ camera and stream

    private void shoot(Thread self) {
        for (long number = 1; !self.isInterrupted(); number++) {
            synchronized (this) {
                if (!started)
                    return;
                frame = picture(number, orientation == 180);
                notifyAll();
            }
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static Frame picture(long number, boolean upsideDown) {
        int[] pixels = new int[VIDEO_WIDTH * VIDEO_HEIGHT];
        int bar = (int) (number % VIDEO_WIDTH);
        for (int y = 0; y < VIDEO_HEIGHT; y++) {
            for (int x = 0; x < VIDEO_WIDTH; x++) {
                int sceneX = upsideDown ? VIDEO_WIDTH - 1 - x : x;
                int sceneY = upsideDown ? VIDEO_HEIGHT - 1 - y : y;
                int color = sceneY < VIDEO_HEIGHT / 2 ? 0xff87ceeb : 0xff557a2f;
                if (sceneX == bar)
                    color = 0xffffffff;
                pixels[y * VIDEO_WIDTH + x] = color;
            }
        }
        return new Frame(number, VIDEO_WIDTH, VIDEO_HEIGHT, pixels);
    }

    /** The first frame after number `after`, waiting up to timeout ms; null once stopped or silent. */
    synchronized Frame nextFrame(long after, long timeout) throws InterruptedException {
        long end = System.currentTimeMillis() + timeout;
        while (started && (frame == null || frame.number <= after)) {
            long left = end - System.currentTimeMillis();
            if (left <= 0)
                return null;
            wait(left);
        }
        return started ? frame : null;
    }

    // ------------------------------------------------------------------ control packets (RTCP)

    synchronized void receiveControl(byte[] packet) {
        if (!started)
            return;
        byte[] plain = new byte[packet.length];
        for (int i = 0; i < packet.length; i++)
            plain[i] = (byte) (packet[i] ^ key);
        if (plain.length == 1 && plain[0] == 0) {
            heartbeatCount++;
        } else if (plain.length == 13) {
            lastControlFrame = plain;
            controlFrameCount++;
        }
    }

    // ------------------------------------------------------------------ transmitter buttons (to UDP 1024)

    /** One button frame to the app: CC button state 00 xor 33, xor = button ^ state. */
    public void sendButton(int button, boolean on) throws IOException {
        DatagramSocket s;
        synchronized (this) {
            s = socket;
        }
        int state = on ? 1 : 0;
        byte[] f = { (byte) 0xcc, (byte) button, (byte) state, 0x00, (byte) (button ^ state), 0x33 };
        s.send(new DatagramPacket(f, f.length, InetAddress.getLoopbackAddress(), APP_BUTTON_PORT));
    }

    // ------------------------------------------------------------------ what a test reads

    /** The last 13-byte control frame, decoded; null before the first. */
    public synchronized byte[] getLastControlFrame() {
        return lastControlFrame == null ? null : lastControlFrame.clone();
    }

    public synchronized int getControlFrameCount() {
        return controlFrameCount;
    }

    public synchronized int getHeartbeatCount() {
        return heartbeatCount;
    }

    public synchronized int getRotateCount() {
        return rotateCount;
    }

    /** 0 upright, 180 upside down. */
    public synchronized int getOrientation() {
        return orientation;
    }

    public synchronized String getSsid() {
        return ssid;
    }

    public synchronized int getChannel() {
        return channel;
    }
}

/*
 * Finds network printers over UDP through one shared instance. getIPList binds a socket on
 * LISTEN_PORT, schedules a timeout task and starts two threads. The sender repeatedly broadcasts a
 * 4-byte request whose last two bytes are a per-search id. The receiver accepts only replies that
 * echo that id, decodes MAC, IPv4 and type fields at fixed offsets and reports each through the
 * handler. The running flag, the socket and requestId are plain fields shared by these threads,
 * and the timeout or cancel() clears running and closes the socket to end the search.
 */
package com.galnotra.printerlib.util;

import com.galnotra.printerlib.DeviceInfo;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 此类用来在WIFI局域网内发广播查询WIFI打印机IP，找到的设备通过RefleshHandler回调，
 * 到达超时时间后停止查询。
 */

public class WifiPrinterIPUtil {
    private static final String TAG = "UDPBroadcast";

    private static final String HOST_ADDRESS = "";
    private static final int SEND_PORT = 3040;
    private static final int LISTEN_PORT = 5040;
    /**
     * Both worker threads read this flag, and cancel or the timeout task clears it to end their
     * loops.
     */
    boolean running = true;// 用来控制线程是否再继续执行
    /**
     * getIPList replaces this when given a positive timeout, and the new value is kept for later
     * searches.
     */
    private int timeoutMillis = 2 * 60 * 1000;// 默认超时时间2分钟。
    /**
     * While set, a second getIPList call is refused; closeSocket clears it.
     */
    private boolean searching = false;
    /**
     * The sender thread picks these two bytes for each search, and a reply is accepted only when
     * its bytes 2 and 3 equal them.
     */
    byte[] requestId = null;

    /**
     * One socket bound to LISTEN_PORT is shared by the sender and receiver threads.
     */
    DatagramSocket socket = null;
    Timer timer = null;

    /**
     * deviceFound runs on the receiver thread once per matching reply, so a printer that answers
     * several broadcasts is reported several times. searchFinish runs on the timer thread at
     * timeout, or on the calling thread when the socket cannot be opened.
     */
    public interface RefleshHandler {
        public void deviceFound(DeviceInfo d);

        public void searchFinish();
    }

    private WifiPrinterIPUtil() {
    }

    // 开启发送线程
    private void startSender() {
        new Thread() {
            @Override
            public void run() {
                requestId = new byte[2];
                byte[] sendMessage = new byte[4];
                sendMessage[0] = 0;
                sendMessage[1] = 0;

                // Each id byte is the clock multiplied by a random value from 0 to 254, reduced
                // modulo 256. Bytes 0 and 1 of the request stay zero.
                sendMessage[2] = (byte) (System.currentTimeMillis() * (Math.abs(new Random()
                        .nextInt(255))) % 256);
                sendMessage[3] = (byte) (System.currentTimeMillis() * (Math.abs(new Random()
                        .nextInt(255))) % 256);
                requestId[0] = sendMessage[2];
                requestId[1] = sendMessage[3];
                DatagramPacket sendPacket = null;
                try {
                    sendPacket = new DatagramPacket(sendMessage, sendMessage.length,
                            InetAddress.getByName(HOST_ADDRESS), SEND_PORT);
                } catch (Exception e) {
                    LogUtil.error(TAG, e.toString());
                }
                // The same packet is resent every 3 seconds until running is cleared. Send errors
                // are logged and the loop carries on.
                while (running) {
                    try {
                        socket.send(sendPacket);
                        LogUtil.info(TAG, "" + sendPacket.toString());
                        sleep(3 * 1000);// 3秒钟发一次广播
                    } catch (Exception e) {
                        LogUtil.error(TAG, e.toString());
                    }
                }
            };
        }.start();
    }

    // 开启接收线程
    private void startReceiver(final RefleshHandler handler) {
        new Thread() {
            @Override
            public void run() {
                byte[] receiveBuffer = new byte[256];

                DatagramPacket recvPacket = new DatagramPacket(receiveBuffer,
                        receiveBuffer.length);
                while (running) {
                    // The id bytes are cleared first so that a reply too short to reach byte 3
                    // cannot match on leftovers from an earlier packet.
                    receiveBuffer[2] = 0;
                    receiveBuffer[3] = 0;
                    try {
                        socket.receive(recvPacket);
                        // 只处理对本次请求的回应
                        if (receiveBuffer[2] != requestId[0] || receiveBuffer[3] != requestId[1])
                            continue;
                        // Forcing the last byte to zero guarantees that the type scan below stops
                        // inside the buffer.
                        receiveBuffer[255] = 0;

                        StringBuffer macString = new StringBuffer();
                        // Bytes 14 to 19 hold the MAC address, each printed in hex without zero
                        // padding, so 0x0A appears as "a" and not "0a".
                        for (int i = 14; i < 20; i++) {
                            macString.append(Integer.toHexString((receiveBuffer[i] & 0xff)));
                            if (i != 19)
                                macString.append(":");
                        }
                        StringBuffer ipString = new StringBuffer();
                        // Bytes 20 to 23 hold the IPv4 address. Masking with 0xff makes each byte
                        // unsigned, so the byte -64 prints as 192.
                        for (int i = 20; i < 24; i++) {
                            ipString.append(receiveBuffer[i] & 0xff);
                            if (23 != i)
                                ipString.append(".");
                        }

                        int typeLength = 0;
                        // The type is a zero-terminated string starting at byte 32. Because byte
                        // 255 is a terminator, it is at most 223 bytes long, and it is decoded
                        // with the platform default charset.
                        while (receiveBuffer[32 + typeLength] != 0)
                            typeLength++;
                        String type = new String(receiveBuffer, 32, typeLength);

                        DeviceInfo device = new DeviceInfo();
                        device.ip = ipString.toString();
                        device.type = type;
                        device.mac = macString.toString();
                        LogUtil.info(TAG, "" + device.mac);
                        LogUtil.info(TAG, "" + device.ip);
                        LogUtil.info(TAG, "" + device.type);
                        handler.deviceFound(device);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            };
        }.start();
    }

    // 单例模式
    private static WifiPrinterIPUtil instance = null;

    /**
     * Lazily creates the one shared instance; the constructor is private, so every search goes
     * through it.
     */
    public static WifiPrinterIPUtil getInstance() {
        if (instance == null)
            instance = new WifiPrinterIPUtil();
        return instance;
    }

    /**
     * Marks the search as over and closes the socket if it is open. The field is set to null in
     * every case, so a later getIPList binds a fresh socket.
     */
    final void closeSocket() {
        searching = false;
        if (socket != null && !socket.isClosed())
            try {
                socket.close();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.info(TAG, "");
            } finally {
                socket = null;
            }
    }

    /**
     * Stops the timeout task and both loops without calling searchFinish, so the handler is not
     * told about a cancel.
     */
    public void cancel() {
        if (timer != null)
            timer.cancel();
        running = false;
        closeSocket();
    }

    /**
     * 发送广播线程和数据接收线程启动，直到超时或取消后停止。
     * 
     * @param timeoutSeconds
     *            超时时间（秒），不大于0时使用默认值，默认为2分钟。
     * @param handler
     *            对获取的数据进行处理。
     */
    public void getIPList(int timeoutSeconds, RefleshHandler handler) {

        // A call made while a search is running is ignored, and its handler is never called.
        if (searching)
            return;
        running = true;
        // Only a positive value changes the timeout; for example, 30 becomes 30000 ms. Zero or
        // less keeps the last value, which is two minutes at first.
        if (timeoutSeconds != 0 && timeoutSeconds > 0)
            this.timeoutMillis = timeoutSeconds * 1000;
        try {
            socket = new DatagramSocket(LISTEN_PORT);
        } catch (SocketException e) {
            e.printStackTrace();
            // If the port cannot be bound, the handler is told at once that the search finished
            // and no thread is started.
            handler.searchFinish();
            return;
        }
        // 开启查询等待超时任务
        timer = new Timer();

        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // running is cleared before the socket closes so that the receiver, woken by the
                // close, sees the flag and exits.
                running = false;
                closeSocket();
                handler.searchFinish();
            }
        }, timeoutMillis);

        // searching is set only after the socket and the timer exist.
        searching = true;// 已经启动线程，监听中标志位设为true;
        startReceiver(handler);
        startSender();
    }
}

/*
 * Looks for devices over UDP. search binds a socket, arms a timeout and starts two threads. One
 * thread sends a 4-byte request with a random 2-byte id to REMOTE_PORT every 3 seconds. The other
 * accepts replies that echo that id, decodes a MAC, an IPv4 address and a model, and reports them
 * to RefleshHandler. Clearing searching and closing the shared socket ends a search.
 */
package com.dorvinix.printerlib.util;

import com.dorvinix.printerlib.DeviceInfo;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class WifiPrinterIPUtil {
    private static final String TAG = "UDPBroadcast";
    private static WifiPrinterIPUtil instance;
    private static final int LOCAL_PORT = 5040;
    private static final int REMOTE_PORT = 3040;
    private static final String BROADCAST_ADDRESS = "";

    boolean searching = true;
    /**
     * Defaults to two minutes. search replaces it when given a positive timeout in seconds.
     */
    private int timeoutMillis = 2*60*1000;
    /**
     * Set by search once it starts and cleared by closeSocket, so a second search call returns
     * early until the current search is closed.
     */
    private boolean running = false;
    DatagramSocket socket = null;
    byte[] requestId = null;
    private Timer timer = null;

    private WifiPrinterIPUtil() {

    }

    private void startReceiver(final RefleshHandler handler) {

        new Thread() {

            @Override
            public void run() {
                byte[] data = new byte[256];
                DatagramPacket packet = new DatagramPacket(data, data.length);
                while (searching) {
                    // Reset before each receive so that a reply shorter than 4 bytes cannot match
                    // on id bytes left from an earlier packet.
                    data[2] = 0x00;
                    data[3] = 0x00;
                    try {
                        socket.receive(packet);
                        if (data[2] == requestId[0] && data[3] == requestId[1]) {
                            // Forces a zero at the last byte so the model scan below always stops
                            // inside the buffer.
                            data[255] = 0x00;
                            StringBuffer strBuff2 = new StringBuffer();
                            // The MAC comes from bytes 14-19 as unpadded hex, so 0x0A prints as a,
                            // not 0a.
                            for (int i = 14; i < 20; i++) {
                                strBuff2.append(Integer.toHexString(data[i] & 0xFF));
                                if (19 != i) {
                                    strBuff2.append(":");
                                }
                            }

                            StringBuffer strBuff = new StringBuffer();
                            // The IPv4 address comes from bytes 20-23 as unsigned decimals; & 0xFF
                            // makes the byte 0xC8 print as 200 rather than -56.
                            for (int i = 20; i < 24; i++) {
                                strBuff.append(data[i] & 0xFF);
                                if (23 != i) {
                                    strBuff.append(".");
                                }
                            }
                            // 从第32字节开始读取以0结尾的型号字符串
                            int temp = 0;
                            int temp1 = 32;
                            while (data[temp + temp1] != 0) {
                                temp += 1;
                            }
                            DeviceInfo info = new DeviceInfo();
                            info.ip = strBuff.toString();
                            info.type = new String(data, temp1, temp);
                            info.mac = strBuff2.toString();
                            AppLog.info(TAG, "" + info.mac);
                            AppLog.info(TAG, "" + info.ip);
                            AppLog.info(TAG, "" + info.type);
                            // Runs on the receiver thread for every matching packet; duplicates
                            // are not filtered here.
                            handler.deviceFound(info);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }.start();
    }

    private void startSender() {
        new Thread() {
            @Override
            public void run() {
                requestId = new byte[2];
                byte[] buffer = new byte[4];
                buffer[0] = (byte) (0x00 & 0xff);
                buffer[1] = (byte) (0x00 & 0xff);
                // Each id byte is the low 8 bits of the current time multiplied by a random value
                // from 0 to 254. Bytes 0-1 of the request stay zero.
                buffer[2] = (byte) ((System.currentTimeMillis() * (Math.abs(new Random().nextInt(0xFF))) & 0xFF));
                buffer[3] = (byte) ((System.currentTimeMillis() * (Math.abs(new Random().nextInt(0xFF))) & 0xFF));
                requestId[0] = buffer[2];
                requestId[1] = buffer[3];
                DatagramPacket packet = null;
                try {
                    packet = new DatagramPacket(buffer, buffer.length, InetAddress.getByName(BROADCAST_ADDRESS), REMOTE_PORT);
                } catch (Exception e) {
                    AppLog.error(TAG, e.toString());
                }
                while (searching) {
                    try {
                        socket.send(packet);
                        AppLog.info(TAG, "" + packet.toString());
                        sleep(3000);
                    } catch (Exception e) {
                        AppLog.error(TAG, e.toString());
                    }
                }
            }
        }.start();
    }

    final void closeSocket() {
        running = false;
        if (socket != null && !socket.isClosed()) {
            try {
                socket.close();
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.info(TAG, "" );
            }
            socket = null;
        }
    }

    public static WifiPrinterIPUtil getInstance() {
        if (instance == null) {
            instance = new WifiPrinterIPUtil();
        }
        return instance;
    }

    /**
     * Ends the search without calling searchFinish; only the timeout task and a failed bind call
     * it.
     */
    public void stop() {
        searching = false;
        if (timer != null) {
            timer.cancel();
        }
        closeSocket();
    }


    public void search(int timeout, final RefleshHandler handler) {
        if (running) {
            return;
        }
        searching = true;
        // timeout is in seconds, so e.g. 30 becomes 30000 ms. Zero or a negative value keeps the
        // last setting.
        if (timeout != 0 && timeout > 0) {
            this.timeoutMillis = timeout * 1000;
        }

        try {
            socket = new DatagramSocket(LOCAL_PORT);
        } catch (SocketException e1) {
            e1.printStackTrace();
            // A bind failure reports the search as finished at once and leaves running false.
            handler.searchFinish();
            return;
        }

        // 设置超时后失能之前的UDP接收
        timer = new Timer();
        // Fires on the timer thread after timeoutMillis: it ends both loops, closes the socket and
        // notifies the handler.
        TimerTask timeoutTask = new TimerTask() {
            @Override
            public void run() {
                searching = false;
                closeSocket();
                handler.searchFinish();
            }
        };
        timer.schedule(timeoutTask, timeoutMillis);

        running = true;

        startReceiver(handler);
        startSender();
    }

    /**
     * Callbacks run on the worker or timer threads, except searchFinish after a failed bind, which
     * runs on the caller's thread.
     */
    public interface RefleshHandler//实现search异步调用的接口
    {
        void deviceFound(DeviceInfo dev);

        void searchFinish();
    }
}

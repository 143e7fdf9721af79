/*
 * Drives a receipt printer over Bluetooth or Wi-Fi in one of two modes: plain bytes written
 * straight to the transport, or, once switchToBidirectional has succeeded, an anti-loss mode. In
 * anti-loss mode each chunk is framed with a sequence number, and the chunk is resent when the
 * printer replies with an error. Control commands such as status query, cache clear, sequence
 * reset, mode switch and ack read borrow a random sequence number and restore the saved one
 * afterwards. receivePackets parses replies that start with 0x1A 0x18 and echo that number or
 * 0xFF. A job runs preSend or prepareSending, then sendBytes, then waitForPrintFinish or further
 * prepareSending calls, and failures are reported through TErrCode.
 */
package com.dorvinix.printerlib.command;

import android.graphics.Bitmap;

import com.dorvinix.printerlib.PacketCodec;
import com.dorvinix.printerlib.PrinterStatusInfo;
import com.dorvinix.printerlib.ReceivePackageInfo;
import com.dorvinix.printerlib.TErrCode;
import com.dorvinix.printerlib.VAR;
import com.dorvinix.printerlib.transport.BluetoothTransport;
import com.dorvinix.printerlib.transport.ReadableTransport;
import com.dorvinix.printerlib.transport.Transport;
import com.dorvinix.printerlib.transport.WifiTransport;
import com.dorvinix.printerlib.util.AppLog;
import com.dorvinix.printerlib.util.ByteArrayUtils;
import com.dorvinix.printerlib.util.EscPosStyle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.CRC32;

/**
 * Holds one transport and the per-instance progress flags of a job. The sequence counter, its
 * saved copy and the pending-resend list are static, so every instance in the process shares them.
 */
public class PrinterCommand {
    /**
     * Chunk list of the last anti-loss send that stopped early; prepareSending resends it starting
     * at sendIndex.
     */
    private static List pendingPackets;  // 待重发数据包
    /**
     * Sequence number stamped on the next data frame. advancePacketSeq cycles it through 1..253
     * and a successful resetPackageSeq sets it to 0. Incoming replies are matched against its
     * current value.
     */
    private static int packetSeq = 0;
    /**
     * Copy of packetSeq kept while a control command uses a random number. It is written back when
     * the command ends and is also adjusted by the finish-wait paths after a failed query.
     */
    private static int savedPacketSeq;
    private Callback callback = null;           //回调接口函数
    private Transport connection = null;
    public byte[] cachedBytes = null;           //缓存字节数据
    /**
     * Text found from byte 9 of a reply, filled by readResponseCode and readAckResult and returned
     * by getReceivedText. It keeps its previous value when a reply carries no text.
     */
    private String receivedText;                //应答包中的文本数据
    /**
     * Retry counter shared by several methods. sendPackets allows 10 resends of one chunk and
     * zeroes the counter on entry and exit; clearCache and queryStatus stop retrying once it
     * reaches 3.
     */
    private int retryCount = 0;                 //发送重试次数
    /**
     * Index into pendingPackets of the first chunk that was not confirmed.
     */
    private int sendIndex = 0;      //待重发数据包的下标
    /**
     * Pause in milliseconds after each acknowledged chunk, taken from the sendInterval argument of
     * sendBytes; 0 means no pause.
     */
    private int sendDelayMs = 0;
    /**
     * Loop flag for receivePackets. The loop clears it when enough replies have arrived, and the
     * Timer tasks clear it when a wait expires.
     */
    boolean receiving = true;
    /**
     * 发送缓冲区大小
     */
    public int bufferSize = 3072;

    /*------------------------------------------------------------------------------
     * 防丢包打印部分
     -------------------------------------------------------------------------------*/
    //缓存清除
    private boolean cacheCleared = false;

    //开始指令
    private boolean sendStartDone = false;
    //重置
    private boolean resetDone = false;
    /**
     * The flags statusReady through printFinished mark which steps of a job are done, so
     * prepareSending can resume at the first unfinished step. preSend and waitForPrintFinish reset
     * the flags they own.
     */
    private boolean statusReady = false;
    private boolean preSendDone = false;
    private boolean sendComplete = false;
    private boolean printFinished = false;

    private boolean lastSendFailed = false; //用于记录发送数据是否中途错误（错误的话，第一次查询状态的包序号为正在发的包序号-1）
    /**
     * Only a successful switchToBidirectional sets this to true. While it is false, each anti-loss
     * method refuses with code 65534.
     */
    private boolean antiLossEnabled = false;  //是否启用防丢包打印方式

    /**
     * Whether the last query command was acknowledged; waitForPrintFinish and the third phase of
     * prepareSending use it to decide whether to send that command again.
     */
    private boolean resetOk = false;

    /**
     * True while sendBytes runs an anti-loss send. During that time receivePackets ignores type-32
     * replies; sendPackets clears the flag when it returns.
     */
    private boolean antiLossSending = false;

    /**
     * Creates the transport for the chosen type. For Wi-Fi the address must be host:port, and a
     * non-numeric port makes parseInt throw NumberFormatException. Any other type leaves
     * connection null until setConnection is called.
     */
    public PrinterCommand(VAR.TransType type, String address) {
        switch (type) {
            case TRANS_BT:
                connection = new BluetoothTransport(address);
                break;
            case TRANS_WIFI:
                String[] ipPort =  EscPosStyle.split(address, ":");
                connection = new WifiTransport(ipPort[0], Integer.parseInt(ipPort[1]));
                break;
        }
    }

    /*
     *  逐个发送数据包
     * @param packetList 数据列表
     * @param position 从哪个包开始
     * @return 发送成功的字节数
     */
    private synchronized int sendPackets(List packetList, int position) {
        // Sends the chunks from position onward one at a time, each wrapped by
        // PacketCodec.encodePacket with the current packetSeq and followed by a wait for one
        // reply. Returns the payload bytes acknowledged, or -1 when there is no transport. It
        // stops on a short write, no reply, a printer fault or too many error replies, and first
        // records the remaining chunks through setPendingPackets so prepareSending can resume
        // them.
        int allcount = 0,                     //记录总共发送成功的字节数
                singleCount = 0,                    //单次发送数据的长度
                packetcount;     //包数量

        retryCount = 0;  //发送新数据时清空重试次数
        // A negative counter is set to 1 before numbering starts.
        if (packetSeq < 0) packetSeq = 1;
        if (connection == null) return -1;
        packetcount = packetList.size();
        for (int i = position; i < packetcount; i++) {
            // Cleared for each chunk, so it reports a printer fault only for the chunk that ended
            // the loop.
            lastSendFailed = false;
            byte[] packetData = PacketCodec.encodePacket((byte[]) packetList.get(i), packetSeq);
            singleCount = connection.write(packetData);//发送数据
            int originLength = ((byte[]) packetList.get(i)).length;
            // Encoding adds 9 framing bytes and the write must report exactly that many, so a
            // 100-byte chunk must return 109.
            int needSendLength = originLength + 9;
            PacketCodec.encodePacket((byte[]) packetList.get(i), packetSeq);
            if (singleCount != needSendLength) {
                // The chunk that failed becomes the resume point, so it is sent again later.
                setPendingPackets(packetList, i);

                AppLog.info("TjmCmdBase-sendData", "-------------- 发送不出去,包序号：" + packetSeq +  "包位置：" + i);
                TErrCode.setMessage("发送错误");
                TErrCode.setLastErrorCode(16449);
                break;
            } else {
                AppLog.debug("TjmCmdBase-sendData", "---------- 发送数据包成功:" + singleCount);
            }

            //接收应答结果
            List packageList = receivePackets(false, 1);
            if (packageList == null || packageList.isEmpty()) {
                setPendingPackets(packetList, i);
                AppLog.info("TjmCmdBase-sendData", "-------------- 没有接收到应答,包序号：" + packetSeq + "包位置：" + i);

                // Keeps any error code already set by the receive timers and replaces only 65535
                // with 1281.
                if(TErrCode.jmGetLastErrorCode() == 65535) {
                    TErrCode.setLastErrorCode(1281);
                }
                TErrCode.setMessage("打印机无响应");
                break;
            }
            //只处理第一个应答包
            ReceivePackageInfo receivePacketInfo = (ReceivePackageInfo) packageList.get(0);
            // checkResult accepts results 17 and 22; any other result is an error reply and leads
            // to a resend of the same chunk.
            if (!this.checkResult(receivePacketInfo)) {
                // The counter is checked before it is incremented, so a chunk is sent at most 11
                // times: the first try plus 10 resends.
                if (this.retryCount >= 10) {
                    AppLog.info("TjmCmdBase-sendData", "-------------- 3次失败,包序号：" + packetSeq + "包位置：" + i);
                    setPendingPackets(packetList, i);
                    break;
                }
                // Result 20 is the buffer-full reply. A printer fault aborts the send; otherwise
                // the loop waits 500 ms before resending.
                if (receivePacketInfo.result == 20) {
                    if (checkPrinterStatus(receivePacketInfo)) {
                        lastSendFailed = true;
                        setPendingPackets(packetList, i);
                        break;
                    }
                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                ++this.retryCount;
                // Undoes the loop increment so the same index is sent again with the same
                // packetSeq.
                --i;//重发
                AppLog.info("TjmCmdBase-sendData", "-------------- 再次发送传输错误的数据包：" + this.retryCount + "次");
            } else {
                // An accepted reply can still report a printer fault. The chunk was taken, so
                // resumption starts at i + 1 and the sequence number moves on.
                if(checkPrinterStatus(receivePacketInfo)) {
                    lastSendFailed = true;
                    setPendingPackets(packetList, i + 1);
                    advancePacketSeq();
                    break;
                }
                this.retryCount = 0;
                // Removes the 9 framing bytes so the total counts payload only, which is what
                // callers compare against their data lengths.
                singleCount -= 9;
                allcount += singleCount; //扣除包头包尾等

                advancePacketSeq();
                AppLog.info("TjmCmdBase-sendData", "-------------- 成功发送,包序号：" + packetSeq+ "包位置：" + i);

                if (this.sendDelayMs != 0) {
                    try {
                        Thread.sleep((long) this.sendDelayMs);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (this.retryCount != 0) {
            this.retryCount = 0;
        }

        // Ends the reply filter in receivePackets, whichever way the loop exited.
        antiLossSending = false;
        return allcount;
    }

    /*
     * 接收应答包，并进行解析
     * @param waitForAll 是否等待收满 len 个应答包，否则收到一个即返回
     * @param len 需要接收的应答包数量
     * @return 收到的应答包列表
     */
    private List receivePackets(boolean waitForAll, int len) {
        // Collects reply frames until the loop stops: after one frame when waitForAll is false,
        // after len frames when it is true, or when a Timer task clears receiving. Each read is
        // scanned for the 0x1A 0x18 header, appended to cache and cut into frames of length field
        // plus 5 bytes. Frames with another sequence number are dropped. A read result of -1, -2
        // or -3 ends the loop at once.
        int cacheLength = 0, recvLength, headIndex, packageLength;
        int receivedCount = 0;                  //已接收的应答包数量
        // True while cache already holds the start of a frame, so the next read is appended
        // without another header search.
        boolean isValidData = false;            //缓存中已有数据，无需再查找包头
        List<ReceivePackageInfo> packageList = new ArrayList();
        // cache collects bytes across reads; buffer takes each single read.
        byte[] cache = new byte[1024];
        byte[] buffer = new byte[1024];
        receiving = true;
        Timer timer = new Timer();  //接收完成定时器
        Timer packetTimer = new Timer();
        // Overall limit of 7 s for the first bytes, cancelled as soon as any data arrives.
        timer.schedule(new TimerTask() {
                           public void run() {
                               AppLog.info("receivePackageInfo", "---------------5s循环结束(1)");
                               TErrCode.setLastErrorCode(20513);
                               receiving = false;
                           }
                       }
                , 7000L);
        while (receiving) {
            recvLength = connection.read(buffer, true);
            if (recvLength > 0) {
                AppLog.info("receivePackageInfo","收到数据:" + recvLength + "字节");
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                    timer = null;
                }
                // New data while a partial frame is pending cancels the short wait that was set
                // for it.
                if (isValidData && packetTimer != null) {
                    packetTimer.cancel();
                    packetTimer.purge();
                    packetTimer = null;
                }
                Timer currentTimer = timer;

                if (isValidData) {
                    headIndex = 0;
                } else {
                    //查找包头 1A 18，包头之前的数据清零
                    headIndex = 0;
                    // Zeroes every byte before the header. A 0x1A not followed by 0x18 is zeroed
                    // together with the byte after it, and both are skipped; a lone 0x1A as the
                    // last byte stops the scan there. Example: a read of 05 1A 18 ... gives
                    // headIndex 1.
                    while (headIndex < recvLength) {
                        if (buffer[headIndex] != (byte) 0x1a) {
                            buffer[headIndex] = 0x00;
                            headIndex++;
                        } else if ((headIndex + 1 < recvLength) && (buffer[headIndex + 1] == (byte) 0x18)) {
                            break;
                        } else if (headIndex + 1 < recvLength) {
                            buffer[headIndex] = 0x00;
                            buffer[headIndex + 1] = 0x00;
                            headIndex += 2;
                        } else {
                            break;
                        }
                    }

                    // The header may be split across two reads, so the loop waits up to 1 s for
                    // the next byte.
                    if ((headIndex + 1) == recvLength) {
                        //最后一个字节为1A，等待后续数据
                        timer = (currentTimer == null) ? new Timer() : currentTimer;
                        timer.schedule(new TimerTask() {
                                           public void run() {
                                               AppLog.info("receivePackageInfo", "---------------1s循环结束(0)");
                                               TErrCode.setLastErrorCode(1284);
                                               receiving = false;
                                           }
                                       }
                                , 1000L);
                        continue;
                    }

                    //没有在循环中找到有效地数据头，则headIndex的值为recvLength
                    if (headIndex == recvLength) {
                        // This read contained no header, so reading continues for up to 5 s more.
                        timer = (currentTimer == null) ? new Timer() : currentTimer;
                        timer.schedule(new TimerTask() {
                                           public void run() {
                                               AppLog.info("receivePackageInfo", "---------------5s循环结束(2)");
                                               TErrCode.setLastErrorCode(20514);
                                               receiving = false;
                                           }
                                       }
                                , 5000L);
                        continue;
                    }

                    //包头之前有其它数据时，将包头移到开始位置
                    if (headIndex > 0) {
                        // Shifts the bytes from the header onward to index 0 and zeroes the stale
                        // tail, so that recvLength - headIndex bytes are appended to cache.
                        buffer = ByteArrayUtils.arraycopy(buffer, headIndex, buffer, 0, recvLength - headIndex);
                        //归零
                        for (int i = 0; i < headIndex; i++) {
                            buffer[recvLength - 1 - i] = 0;
                        }
                    }
                }

                recvLength -= headIndex;
                // Appends this read after the bytes already waiting in cache.
                cache = ByteArrayUtils.arraycopy(buffer, 0, cache, cacheLength, recvLength);
                cacheLength += recvLength;

                while (true) {
                    // Header, sequence number and length take five bytes; with five or fewer
                    // cached, the loop waits up to 1 s for more.
                    if (cacheLength <= 5) {   //不足一个包头，等待后续数据
                        if (packetTimer == null) {
                            packetTimer = new Timer();
                        }
                        packetTimer.schedule(new TimerTask() {
                                                 public void run() {
                                                     AppLog.info("receivePackageInfo", "---------------1s循环结束(2)");
                                                     TErrCode.setLastErrorCode(20545);
                                                     receiving = false;
                                                 }
                                             }
                                , 1000L);
                        isValidData = true;
                        break;
                    }
                    // When no 0x1A leads the cache, bytes are dropped one at a time until it does.
                    if (cache[0] != (byte) 0x1A) {
                        //判断：①包头
                        AppLog.info("TjmCmdBase-receive", "----------包头第一个字节出错");
                        cache = ByteArrayUtils.getByteArray(cache, 1, cacheLength - 1);
                        cacheLength -= 1;
                        continue;
                    }
                    // A wrong second header byte stops parsing this batch and allows 2 s for more
                    // data.
                    if (cache[1] != (byte) 0x18) {
                        AppLog.info("TjmCmdBase-receive", "----------包头第二个字节出错");
                        if (currentTimer == null) {
                            currentTimer = new Timer();
                        }
                        currentTimer.schedule(new TimerTask() {
                                                  public void run() {
                                                      AppLog.info("receivePackageInfo", "---------------2s循环结束(2)");
                                                      TErrCode.setLastErrorCode(20529);
                                                      receiving = false;
                                                  }
                                              }
                                , 2000L);
                        break;
                    }
                    //②包序号
                    packageLength = ((cache[3] & 0xff) + (cache[4] & 0xff) * 256);
                    // Only replies carrying the current packetSeq, or 0xFF, are accepted. Control
                    // commands set packetSeq to their random number before waiting, so their
                    // replies must echo it.
                    if (((cache[2] & 0xff) != packetSeq) && (cache[2] != (byte) 0xff)) {
                        //包序号不对，丢弃该包
                        packageLength += 5;
                        if (cacheLength >= packageLength) {
                            for (int i = 0; i < packageLength; i++) {
                                cache[i] = 0x00;
                            }
                        }
                        byte[] rest = ByteArrayUtils.getByteArray(cache, packageLength, cacheLength - 1);
                        if(rest == null) {
                            rest = new byte[1024];
                        }
                        cache = rest;
                        cacheLength -= packageLength;
                        if(cacheLength < 0) cacheLength = 0;
                        if (cacheLength > 5) {
                            continue;
                        }
                        // Part of a frame remains, so the loop waits up to 4 s for the rest of it.
                        if (cacheLength != 0) {
                            if (packetTimer == null) {
                                packetTimer = new Timer();
                            }
                            packetTimer.schedule(new TimerTask() {
                                                     public void run() {
                                                         AppLog.info("receivePackageInfo", "---------------2s循环结束(1)");
                                                         TErrCode.setLastErrorCode(1283);
                                                         receiving = false;  //跳出循环
                                                     }
                                                 }
                                    , 4000L);
                            isValidData = true;
                            break;
                        }
                        // Nothing remains after the dropped frame; the header search resumes on
                        // the next read, with a 4 s limit.
                        if (currentTimer == null) {
                            currentTimer = new Timer();
                        }
                        currentTimer.schedule(new TimerTask() {
                                                  public void run() {
                                                      AppLog.info("receivePackageInfo", "---------------2s循环结束(1)");
                                                      TErrCode.setLastErrorCode(1283);
                                                      receiving = false;  //跳出循环
                                                  }
                                              }
                                , 4000L);
                        isValidData = false;
                        break;
                    }
                    //④判断长度
                    if (packageLength == cacheLength - 5) {// 包长度 +包头5
                        //完整包
                        ReceivePackageInfo packageInfo = PacketCodec.decodePacket(ByteArrayUtils.getByteArray(cache, 0, packageLength + 4), packetSeq);
                        if (packageInfo == null) {
                            receiving = false;
                            isValidData = false;
                            break;
                        }
                        // During an anti-loss send, type-32 frames are neither kept nor counted.
                        // Otherwise a frame already in the list is not added twice but still
                        // counts toward len.
                        if (!antiLossSending || packageInfo.packageType != 32) {
                            if (!PacketCodec.containsPacket(packageList, packageInfo)) {
                                packageList.add(packageInfo);
                            }
                            receivedCount++;
                            if (!waitForAll || receivedCount >= len) {
                                receiving = false;
                                isValidData = false;
                                break;
                            }
                        }

                        // Skips the frame just decoded. If nothing is left, cache becomes an empty
                        // 1024-byte array and further data gets a 4 s limit.
                        packageLength += 5;
                        cache = ByteArrayUtils.getByteArray(cache, packageLength, cacheLength - 1);
                        if (cache == null) {
                            cache = new byte[1024];
                            if (currentTimer == null) {
                                currentTimer = new Timer();
                            }
                            currentTimer.schedule(new TimerTask() {
                                                      public void run() {
                                                          AppLog.info("receivePackageInfo", "---------------2s循环结束(3)");
                                                          TErrCode.setLastErrorCode(20515);
                                                          receiving = false;
                                                      }
                                                  }
                                    , 4000L);
                            isValidData = false;
                            cacheLength = 0;
                            break;
                        }
                        cacheLength -= packageLength;//缓存数据，长度减去已经拷贝的数据长度
                        isValidData = false;
                    } else if (packageLength < cacheLength - 5) {
                        //缓存中不止一个包
                        ReceivePackageInfo packageInfo = PacketCodec.decodePacket(ByteArrayUtils.getByteArray(cache, 0, packageLength + 4), packetSeq);
                        if (packageInfo == null) {
                            receiving = false;  //跳出循环
                            break;
                        }
                        if (!antiLossSending || packageInfo.packageType != 32) {
                            if (!PacketCodec.containsPacket(packageList, packageInfo)) {
                                packageList.add(packageInfo);
                            }
                            receivedCount++;
                            if (!waitForAll || receivedCount >= len) {
                                receiving = false;
                                break;
                            }
                        }

                        packageLength += 5;
                        cache = ByteArrayUtils.getByteArray(cache, packageLength, cacheLength - 1);
                        if (cache == null) {
                            cache = new byte[1024];
                            cacheLength = 0;
                            continue;
                        }
                        cacheLength -= packageLength;//缓存数据，长度减去已经拷贝的数据长度
                    } else {
                        //包不完整，等待后续数据
                        if (packetTimer == null) {
                            packetTimer = new Timer();
                        }
                        packetTimer.schedule(new TimerTask() {
                                                 public void run() {
                                                     AppLog.info("receivePackageInfo", "---------------1s循环结束(1)");
                                                     TErrCode.setLastErrorCode(1284);
                                                     receiving = false;  //跳出循环
                                                 }
                                             }
                                , 1000L);
                        isValidData = true;
                        break;
                    }
                }
                // Carries any timer set during parsing into the next read, where it is cancelled
                // when data arrives.
                timer = currentTimer;
            } else if(recvLength == -1 || recvLength == -2 || recvLength == -3) {
                TErrCode.setLastErrorCode(1285);
                break;
            }
        }
        // Cancels whichever timers are still pending before returning.
        if (timer != null) {
            timer.cancel();
        }
        if (packetTimer != null) {
            packetTimer.cancel();
        }
        return packageList;
    }

    /*打印机状态
    -------------------------------------------------------------
    Function description: check the printer status and return true when there is an error
    函数功能描述：检查打印机状态，当有错误时，设置错误信息并返回true
    ============================================================*/
    private boolean checkPrinterStatus(ReceivePackageInfo info) {
        // Checks the status flags in a fixed order: offline, cash drawer open, cover open, paper
        // out, cutter error and then the other-error flag. Only the first flag that is set is
        // reported, with its code and message. Returns false without touching TErrCode when none
        // is set.
        String temp = null;
        boolean ret = true;
        if (!info.isConnect) {
            temp = "打印机未联机";
            TErrCode.setLastErrorCode(24577);
        } else {
            if (info.isMoneyBoxOpen) {
                temp = "钱箱打开";
                TErrCode.setLastErrorCode(24578);
            } else {
                if (info.isCoverOpen) {
                    temp = "上盖打开";
                    TErrCode.setLastErrorCode(24579);
                } else {
                    if (info.isPaperDeplenish) {
                        temp = "纸尽";
                        TErrCode.setLastErrorCode(24580);
                    } else {
                        if (info.isKnifeError) {
                            temp = "切刀故障";
                            TErrCode.setLastErrorCode(24581);
                        } else {
                            if (info.isOtherError) {
                                temp = "打印机过热";
                                TErrCode.setLastErrorCode(24582);
                            } else {
                                return false;
                            }
                        }
                    }
                }
            }
        }
        TErrCode.setMessage(temp);
        return ret;
    }

    /**
     * Frames a payload as 6 header bytes, the payload and a CRC-16 with polynomial 0x8005, low
     * byte first. Bytes 4 and 5 hold the payload length + 6, high byte first. Example: a 10-byte
     * payload gives 0x00 0x10 there and an 18-byte result.
     */
    private byte[] buildPacket(byte[] startInfo, int startInfoLength) {
        byte[] data = new byte[startInfoLength + 8];
        byte[] tmpDataArraya;
        long crc32a;
        data[0] = (byte) 0x1B;
        data[1] = (byte) 0x10;
        data[2] = (byte) 0xB3;
        data[3] = (byte) 0x00;
        //-----包长度
        data[4] = (byte) ((startInfo.length + 6) >> 8);
        data[5] = (byte) (startInfo.length + 6);
        System.arraycopy(startInfo, 0, data, 6, startInfoLength);
        //----CRC16
        tmpDataArraya = data;
        // The CRC covers every byte except its own two slots; crc16 can return bits above 16,
        // hence the 0xFFFF mask.
        crc32a = crc16(tmpDataArraya, tmpDataArraya.length - 2, 0x8005) & 0xFFFF;
        data[data.length - 2] = (byte) ((crc32a) & 0xff);
        data[data.length - 1] =  (byte) ((crc32a >> 8) & 0xff);
        return  data;
    }

    /**
     * Builds the 8-byte query command, which differs from buildInitCommand only in byte 4;
     * sendQueryCommand sends it as an anti-loss chunk.
     */
    private byte[] buildQueryCommand(){
        byte[] startInfo = new byte[8];
        startInfo[0] = (byte) 0x1B;
        startInfo[1] = (byte) 0x1D;
        startInfo[2] = (byte) 0x1E;
        startInfo[3] = (byte) 0x05;
        startInfo[4] = (byte) 0x07;
        startInfo[5] = (byte) 0x1B;
        startInfo[6] = (byte) 0x1D;
        startInfo[7] = (byte) 0x1F;
        return startInfo;
    }

    /*重置包序号
    -------------------------------------------------------------
    Function description: send the restart sequence number instruction, and receive the response result
    函数功能描述：发送重置序号指令，并接收应答结果
    @return true/false
    ============================================================*/
    private boolean resetPackageSeq() {
        // Sends a 9-byte frame with sequence byte 0xFF, a length field of 4 (the CRC alone) and no
        // payload, then waits for one reply. Success needs a type-25 reply with result 17 and no
        // printer fault; packetSeq then becomes 0, so the next data chunk carries 0. A printer
        // fault returns false at once with its own code; every other failure sets code 1031.
        boolean ret = false;
        byte[] tCmdBytes = new byte[9];
        tCmdBytes[0] = (byte) 0x1a;
        tCmdBytes[1] = (byte) 0x17;
        tCmdBytes[2] = (byte) 0xff;
        tCmdBytes[3] = (byte) 4;
        tCmdBytes[4] = (byte) 0x00;

        CRC32 crc32 = new CRC32();
        try {
            // CRC-32 over the five header bytes, stored low byte first in the last four bytes.
            crc32.update(tCmdBytes, 0, tCmdBytes.length - 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long lCrc32 = crc32.getValue();
        tCmdBytes[5] = (byte) (lCrc32 & 0xff);
        tCmdBytes[6] = (byte) ((lCrc32 >> 8) & 0xff);
        tCmdBytes[7] = (byte) ((lCrc32 >> 16) & 0xff);
        tCmdBytes[8] = (byte) ((lCrc32 >> 24) & 0xff);

        int sendLen = connection.write(tCmdBytes);
        AppLog.debug("TJmCmdBase-openTrans", "发送重置包序号指令长度：" + sendLen);
        String err_Msg;
        if (sendLen == tCmdBytes.length) {
            List packageList = receivePackets(false, 1);
            if (packageList == null || packageList.isEmpty()) {
                err_Msg = "打印机无响应";
                TErrCode.setMessage(err_Msg);
            } else {
                Iterator iterator = packageList.iterator();
                while(iterator.hasNext()) {
                    ReceivePackageInfo receivePacketInfo = (ReceivePackageInfo) iterator.next();
                    if (receivePacketInfo.packageType == 25) {
                        if (this.checkPrinterStatus(receivePacketInfo)) {
                            return false;
                        } else {
                            if (receivePacketInfo.result == 17) { //重置成功
                                AppLog.debug("TJmCmdBase-reset","接收到应答重置序号成功");
                                packetSeq = 0;
                                ret = true;
                            }
                        }
                    } else {
                        AppLog.info("resetPackage", "包类型不对");
                    }
                }
            }
        } else {
            err_Msg = "发送错误";
            TErrCode.setMessage(err_Msg);
        }
        if (!ret) {
            TErrCode.setLastErrorCode(1031);
        }
        AppLog.debug("TJmCmdBase-openTrans", "重置操作完成结果：" + ret);
        return ret;
    }

    /**
     * 发送初始化指令
     * @return 是否发送正确
     */
    private synchronized boolean sendInitCommand() {
        // Sends the 8-byte init command as one anti-loss chunk. Because sendPackets returns
        // acknowledged payload bytes, this succeeds only when all 8 bytes were confirmed.
        List packet = new ArrayList();
        packet.add(buildInitCommand());
        return sendPackets(packet, 0) == buildInitCommand().length;
    }

    /**
     * 发送查询指令
     * @return 是否发送正确
     */
    private synchronized boolean sendQueryCommand() {
        // Same as sendInitCommand but with the query command; used before polling for the end of
        // printing.
        List packet = new ArrayList();
        packet.add(buildQueryCommand());
        return sendPackets(packet, 0) == buildQueryCommand().length;
    }

    /**
     * 包序号+1
     */
    private void advancePacketSeq() {
        // Cycles 1..253, with 253 wrapping to 1, so 0, 254 and 255 never come from here; 0 comes
        // only from a sequence reset.
        if (packetSeq < 253) {
            packetSeq = packetSeq + 1;
        } else {
            packetSeq = 1;
        }
    }

    /**
     * Builds the 8-byte start command that sendInitCommand sends during pre-send.
     */
    private byte[] buildInitCommand() {
        byte[] initByte = new byte[8];
        initByte[0] = (byte) 0x1B;
        initByte[1] = (byte) 0x1D;
        initByte[2] = (byte) 0x1E;
        initByte[3] = (byte) 0x05;
        initByte[4] = (byte) 0x06;
        initByte[5] = (byte) 0x1B;
        initByte[6] = (byte) 0x1D;
        initByte[7] = (byte) 0x1F;
        return initByte;
    }

    /**
     * 存储待重发数据包，下标
     * @param packetList 待重发数据包
     * @param sendIndex 存储待重发数据包，下标
     */
    private synchronized void setPendingPackets(List packetList, int sendIndex){
        // Stores a reference to the caller's list, not a copy, in the static field, so the resume
        // point is shared by all instances.
        pendingPackets = packetList;
        this.sendIndex = sendIndex;
    }

    /*检查应答包的结果
    -------------------------------------------------------------
    函数功能描述：校验通过返回true，否则设置错误信息与错误码并返回false
    ============================================================*/
    private boolean checkResult(ReceivePackageInfo packageInfo) {
        // Maps error results 18 to 21 to an error code and message. Results 17 and 22 pass, and
        // any other value fails without touching TErrCode.
        String errMsg;
        int lastErrorCode;
        if (packageInfo.result == 18) {                            //判断结果值是否是18
            lastErrorCode = 16465;
            errMsg = "数据包错误";        //设置错误信息
        } else if (packageInfo.result == 19) {
            lastErrorCode = 16466;
            errMsg = "数据校验错误";
        } else if (packageInfo.result == 20) {
            lastErrorCode = 16467;
            errMsg = "打印机接收缓冲区满";
        } else if (packageInfo.result == 21) {
            lastErrorCode = 16468;
            errMsg = "打印机接收数据超时";
        } else if (packageInfo.result == 22 || packageInfo.result == 17) {  //表示校验通过
            return true;
        } else {
            return false;
        }
        TErrCode.setMessage(errMsg);
        TErrCode.setLastErrorCode(lastErrorCode);
        return false;
    }

    /**
     * 打开socket连接
     * @return 是否打开
     */
    private boolean openConnection() {
        // Opens the transport. A null transport or a failed open sets code 1 and the
        // connection-failed message.
        boolean isOpen = false;
        if (connection != null) {
            isOpen = connection.open();
            AppLog.debug("TJmCmdBase-openSocket", "打开socket连接：" + isOpen);
        }
        if (!isOpen) {
            TErrCode.setLastErrorCode(1);
            TErrCode.setMessage("打印机连接失败");
        }
        return isOpen;
    }

    /**
     * 直接发送数据
     * @param data 发送的数据
     * @return 发送的字节数量
     */
    public synchronized int sendRaw(byte[] data) {
        // Writes bytes without framing and returns the transport's count, or 0 when no transport
        // is set.
        int count = 0;
        if(connection != null) {
            count = connection.write(data);
            return count;
        }

        return count;
    }

    /**
     * 发送
     * @param data 发送的字节数组
     * @param len 分包大小，0表示不分包
     * @param sendInterval 发送间隔时间
     * @return  -1容量太大，>=0成功
     */
    public synchronized int sendBytes(byte[] data, int len, int sendInterval) {
        // Without anti-loss mode, data up to 10240 bytes is written raw and larger data is refused
        // with -1 and code 3. In anti-loss mode the data goes out as one chunk when len is 0, or
        // as chunks split by len. sendComplete becomes true only when every byte was acknowledged;
        // otherwise the unsent chunks remain for prepareSending.
        int sendLength = 0;

        if(!antiLossEnabled) {
            if (data.length > 10240) {//数据太大，超限制了
                TErrCode.setMessage("数据太大，在10K以内");
                TErrCode.setLastErrorCode(3);
                return -1;
            } else {
                return sendRaw(data);
            }
        }

        this.sendDelayMs = sendInterval;
        List packetList = null;
        if(len == 0) {
            packetList = new ArrayList();
            packetList.add(data);
        } else {
            //分包存入List
            packetList = ByteArrayUtils.fen(data, len);
        }
        sendComplete = false;
        // Makes receivePackets skip type-32 replies for the duration of the send.
        antiLossSending = true;
        sendLength = sendPackets(packetList, 0);  //从第0个包开始发
        if(sendLength == data.length) {
            sendComplete = true;
        }

        return sendLength;
    }

    /**
     * 设置连接
     * @param connection 连接
     */
    public void setConnection(Transport connection) {
        this.connection = connection;
    }

    /**
     * 设置回调
     * @param callback
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * 是否连接
     * @return 是否连接
     */
    public boolean isConnected() {
        // Delegates to the transport, returning false when none is set.
        boolean deviceStatus = false;
        if (connection != null) {
            deviceStatus = connection.isConnected();
        }

        return deviceStatus;
    }

    /**
     * 打开连接
     * @param isBidirectional  是否双向
     * @return 是否连接
     */
    public boolean openTransport(boolean isBidirectional) {
        // A bidirectional open also switches the printer into two-way mode, which is what enables
        // anti-loss printing; a failed switch sets code 1793. A one-way open turns anti-loss off
        // even when the transport fails to open.
        boolean isOpen = openConnection();
        if (isBidirectional) {
            if (isOpen) {
                isOpen = switchToBidirectional();
                if (!isOpen){
                    TErrCode.setLastErrorCode(1793);
                }
                AppLog.debug("TJmCmdBase-openTrans", "切换结果：" + isOpen);
            }
        } else {
            antiLossEnabled = false;
        }
        AppLog.debug("TJmCmdBase-openTrans", "打开连接结果（socket和切换操作都完成）：" + isOpen);

        return isOpen;
    }

    /**
     * 读取数据
     * @param len 要读取的数据长度
     * @return 返回的字节数据
     */
    public byte[] readBytes(int len) {
        // Only transports implementing ReadableTransport can be read this way; any other transport
        // yields null.
        if (connection instanceof ReadableTransport) {
            return ((ReadableTransport) connection).readBytes(len);
        }
        return null;
    }

    /**
     * 未实现，始终返回null
     * @param image bitmap
     * @return null
     */
    public byte[] bitmapToBytes(Bitmap image) {
        return null;
    }

    /**
     * 未实现，始终返回null
     * @param textString 文本数据
     * @return null
     */
    public byte[] stringToBytes(String textString) {
        return null;
    }

    /**
     * 清除缓存指令
     * @return 是否发送成功
     */
    public boolean clearCache() {
        // Sends a 19-byte frame: 5 header bytes with a random sequence number, a length field of
        // 14 (10 payload bytes plus 4 CRC bytes), the fixed payload and a CRC-32. A type-32 reply
        // means success. For type-25 replies, error results 18 to 21 resend by recursion up to 3
        // times through retryCount, result 22 resends without a limit, and result 17 checks for
        // printer faults. Failures set code 1794.
        if(!antiLossEnabled) {
            TErrCode.setMessage("未开启防丢单功能，无法使用");
            TErrCode.setLastErrorCode(65534);
            return false;
        }

        this.cacheCleared = false;
        Random seqRandom = new Random();
        // The data-frame counter is parked in savedPacketSeq while the command uses a random
        // number from 0 to 253, never 254 or 255.
        savedPacketSeq = packetSeq;
        packetSeq = seqRandom.nextInt(254);

        byte[] tCmdBytes = new byte[19];
        tCmdBytes[0] = (byte) 0x1A;
        tCmdBytes[1] = (byte) 0x14;
        tCmdBytes[2] = (byte) packetSeq;

        tCmdBytes[3] = (byte) 14;
        tCmdBytes[4] = (byte) 00;

        byte buffer[] = {0x10, 0x14, 0x08, 0x01, 0x03, 0x14, 0x01, 0x06, 0x02, 0x08};//清除缓存区
        for (int i = 0; i < buffer.length; i++) {
            tCmdBytes[5 + i] = buffer[i];
        }

        CRC32 crc32 = new CRC32();
        try {
            // CRC-32 over the first 15 bytes, stored low byte first in bytes 15 to 18.
            crc32.update(tCmdBytes, 0, tCmdBytes.length - 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long lCrc32 = crc32.getValue();

        tCmdBytes[15] = (byte) (lCrc32 & 0xff);
        tCmdBytes[16] = (byte) ((lCrc32 >> 8) & 0xff);
        tCmdBytes[17] = (byte) ((lCrc32 >> 16) & 0xff);
        tCmdBytes[18] = (byte) ((lCrc32 >> 24) & 0xff);

        boolean ret = false;
        String err_MsgStr = null;
        if (connection.write(tCmdBytes) == tCmdBytes.length) {
            List packageList = receivePackets(false, 1);
            if (packageList == null || packageList.isEmpty()) {
                TErrCode.setMessage("打印机无响应");
            } else {
                for (Iterator iterator = packageList.iterator(); iterator.hasNext(); ) {
                    ReceivePackageInfo receivePacketInfo = (ReceivePackageInfo) iterator.next();
                    if (receivePacketInfo.packageType == 32) {
                        AppLog.info("缓存", "清除缓存成功");
                        this.cacheCleared = true;  //清除缓存成功
                        ret = true;
                    } else if (receivePacketInfo.packageType == 25) {
                        // Result 22 resends without touching retryCount.
                        if (receivePacketInfo.result == 22) {
                            return clearCache();
                        } else if (receivePacketInfo.result == 18) {
                            if (this.retryCount < 3) {
                                ++this.retryCount;
                                AppLog.info("TjmCmdBase-sendData", "----------再次发送传输错误的数据包：" + this.retryCount + "次");
                                return clearCache();
                            } else {
                                AppLog.info("TjmCmdBase-sendData", "-------------- 3次失败,包序号：" + packetSeq);
                                err_MsgStr = "数据包错误";
                            }
                        } else if (receivePacketInfo.result == 19) {
                            if (this.retryCount < 3) {
                                ++this.retryCount;
                                AppLog.info("TjmCmdBase-sendData", "----------再次发送传输错误的数据包：" + this.retryCount + "次");
                                return clearCache();
                            } else {
                                AppLog.info("TjmCmdBase-sendData", "-------------- 3次失败,包序号：" + packetSeq);
                                err_MsgStr = "数据校验错误";
                            }
                        } else if (receivePacketInfo.result == 20) {
                            if (this.retryCount < 3) {
                                ++this.retryCount;
                                AppLog.info("TjmCmdBase-sendData", "----------再次发送传输错误的数据包：" + this.retryCount + "次");
                                return clearCache();
                            } else {
                                AppLog.info("TjmCmdBase-sendData", "-------------- 3次失败,包序号：" + packetSeq);
                                err_MsgStr = "接收缓冲区满";
                            }
                        } else if (receivePacketInfo.result == 21) {
                            if (this.retryCount < 3) {
                                ++this.retryCount;
                                AppLog.info("TjmCmdBase-sendData", "----------再次发送传输错误的数据包：" + this.retryCount + "次");
                                return clearCache();
                            } else {
                                AppLog.info("TjmCmdBase-sendData", "-------------- 3次失败,包序号：" + packetSeq);
                                err_MsgStr = "数据接收超时";
                            }
                        } else if (receivePacketInfo.result == 17) {
                            // Result 17 alone leaves ret false; a printer fault returns false at
                            // once, keeping the fault code instead of 1794.
                            if(checkPrinterStatus(receivePacketInfo)) {
                                return false;
                            }
                        }
                        if (err_MsgStr != null) {
                            TErrCode.setMessage(err_MsgStr);
                            break;
                        }
                    }
                }
            }
        } else {
            TErrCode.setMessage("发送错误");
        }
        if (!ret) {
            TErrCode.setLastErrorCode(1794);
        }

        // Puts the data-frame counter back for the next chunk.
        packetSeq = savedPacketSeq;
        return ret;
    }

    /**
     * 若读取失败，则在超时时间内一直读取数据
     *
     * @param inBytes 读取的字节数组
     * @return 读取的字节数量
     */
    public int readWithRetry(byte[] inBytes) {
        // Tries up to 11 reads with a 500 ms pause after each failed one, about 5.5 s in all, and
        // returns the first positive count, or else the last count read. Without a transport it
        // returns 0.
        int inCount = 0;
        if (this.connection != null) {
            int timeoutCount = 0;
            do {
                if(timeoutCount > 10)
                    break;
                inCount = this.connection.read(inBytes, true);
                if (inCount > 0) {
                    break;
                }
                try {
                    Thread.sleep(500);
                    timeoutCount ++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (true);
        }
        return inCount;
    }

    /**
     * 防丢单打印前的预发送
     * @return 是否成功
     */
    public synchronized boolean prepareSending() {
        // Advances one anti-loss job by one phase per call: first the pre-send steps, then
        // resending pendingPackets from sendIndex until sendComplete is set, then waiting until
        // the printer stops printing. Each step is guarded by a flag that stays set after success,
        // so repeated calls resume at the first unfinished step. Returns true when the phase it
        // ran completed.
        if(!antiLossEnabled) {
            TErrCode.setMessage("未开启防丢单功能，无法使用");
            TErrCode.setLastErrorCode(65534);
            return false;
        }

        // A Wi-Fi link is reopened on every call after a 500 ms pause; a Bluetooth link is
        // reopened only when its socket is not open. Any other transport is used as it is.
        if(connection instanceof WifiTransport) {
            connection.isConnected();
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if(!openConnection()) {
                TErrCode.setMessage("打印机连接失败");
                return false;
            }
        } else if(connection instanceof BluetoothTransport) {
            if(!isSocketConnected()) {
                if(!openConnection()) {
                    TErrCode.setMessage("打印机连接失败");
                    return false;
                }
            }
        }

        if(!preSendDone) {
            //查询打印机状态
            if(!statusReady) {
                // Code 1797 is set when the printer still reports printing. In that case the cache
                // is cleared and the query command sent, and 1 s is allowed before the status is
                // read again.
                if(TErrCode.jmGetLastErrorCode() == 1797) { //有正在打印的任务
                    if(cacheCleared == false) {
                        cacheCleared = this.clearCache();
                        if(!cacheCleared) {
                            return false;
                        }
                    }
                    resetOk = sendQueryCommand();
                    if(!resetOk) {
                        return false;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Checks byte 0 of the status reply: an open cover, no paper, a cutter error or a
                // job in progress stops the phase with that code.
                byte[] printer_status = queryStatus();
                if(printer_status == null) {
                    TErrCode.setLastErrorCode(28737);
                    statusReady = false;
                    return false;
                } else {
                    PrinterStatusInfo packageInfo = PacketCodec.parseStatus(printer_status[0]);
                    if(packageInfo.isCoverOpen) { //盖子打开
                        TErrCode.setMessage("上盖打开");
                        TErrCode.setLastErrorCode(24579);
                        statusReady = false;
                        return false;
                    }

                    if(packageInfo.isPaperDeplenish) {//纸尽
                        TErrCode.setMessage("纸尽");
                        TErrCode.setLastErrorCode(24580);
                        statusReady = false;
                        return false;
                    }

                    if(packageInfo.isKnifeError) { //切刀故障
                        TErrCode.setMessage("切刀故障");
                        TErrCode.setLastErrorCode(24581);
                        return false;
                    }

                    if(packageInfo.isPrinting) { //正在打印任务中
                        TErrCode.setMessage("有未完成的打印任务");
                        TErrCode.setLastErrorCode(1797);
                        statusReady = false;
                        return false;
                    }

                    statusReady = true;
                }
            }

            //清除UWB缓存指令
            if(cacheCleared == false) {
                // Cache clear, sequence reset and init command run in this order, and each one
                // runs only until its flag is set.
                cacheCleared = this.clearCache();
                if(!cacheCleared) {
                    TErrCode.setLastErrorCode(1795);
                    return false;
                }
            }

            //发送重置命令
            if(!resetDone) {
                resetDone = resetPackageSeq();
                if(!resetDone) {
                    TErrCode.setLastErrorCode(16497);
                    return false;
                }
            }

            //发送开始指令
            if(!sendStartDone) {
                sendStartDone = sendInitCommand();
                if (!sendStartDone) {
                    return false;
                }
            }
            preSendDone = true;
            return preSendDone;
        } else if(!sendComplete) {
            // Resends the unconfirmed chunks, and succeeds only when the acknowledged byte count
            // equals the sum of their lengths. Example: chunks of 3072, 3072 and 1000 bytes with
            // sendIndex 1 must return 4072.
            if(pendingPackets != null) {
                int needSendLength = 0;
                for (int i = sendIndex; i < pendingPackets.size(); i++) {
                    needSendLength += ((byte[]) pendingPackets.get(i)).length;
                }
                int recLength = sendPackets(pendingPackets, sendIndex);
                if (recLength == needSendLength) {
                    sendComplete = true;
                    return true;
                } else {
                    sendComplete = false;
                    return false;
                }
            } else {
                sendComplete = false;
                return false;
            }
        } else if(!printFinished) {
            //发送查询指令
            if(!resetOk) {
                // packetSeq is taken back from savedPacketSeq before the query command goes out as
                // a data chunk.
                packetSeq = savedPacketSeq;
                resetOk = sendQueryCommand();
                if(!resetOk) {
                    // When a printer fault cut the send short, the saved number is set one below
                    // the current counter; otherwise the current counter is saved.
                    if(lastSendFailed) {
                        savedPacketSeq = packetSeq - 1;
                    } else {
                        savedPacketSeq = packetSeq;
                    }
                    return false;
                }
            }

            if(!statusReady) {
                // Polls the status once per second, at most 61 times. A reply that no longer shows
                // printing ends the job, with code 2049 when the printer reports an error during
                // printing.
                int waitNumber = 0;
                while(waitNumber <= 60) {
                    waitNumber ++;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    //查询状态包
                    byte[] printer_status = queryStatus();
                    if(printer_status == null) {
                        statusReady = false;
                        printFinished = false;
                        return false;
                    }
                    PrinterStatusInfo packageInfo = PacketCodec.parseStatus(printer_status[0]);
                    if(packageInfo.isPrinting) {  //正在打印
                        if(packageInfo.isPaperDeplenish) {
                            TErrCode.setMessage("纸尽");
                            TErrCode.setLastErrorCode(24580);
                            return false;
                        }
                        if(packageInfo.isCoverOpen) {
                            TErrCode.setMessage("上盖打开");
                            TErrCode.setLastErrorCode(24579);
                            return false;
                        }
                        if(packageInfo.isKnifeError) {
                            TErrCode.setMessage("切刀故障");
                            TErrCode.setLastErrorCode(24581);
                            return false;
                        }
                        if(packageInfo.isOverHeat) {
                            TErrCode.setMessage("打印机过热");
                            TErrCode.setLastErrorCode(24582);
                            return false;
                        }
                    } else {
                        statusReady = true;
                        printFinished = true;
                        if(packageInfo.isHadPrinterError) {
                            TErrCode.setMessage("打印途中出现错误");
                            TErrCode.setLastErrorCode(2049);
                            return false;
                        } else {
                            return true;
                        }
                    }
                }

                // Still printing after every poll: the method logs and returns true without
                // setting printFinished.
                AppLog.info("finishSendData", "正在打印");
                return true;
            }
        }

        // Reached once all phases are done, or when the third phase finds statusReady already set.
        return true;
    }

    /**
     * 查询状态
     * @return
     */
    public byte[] queryStatus() {
        // Sends a 12-byte status request with a random sequence number and returns the content of
        // a type-32 reply, whose byte 0 callers pass to PacketCodec.parseStatus. Error results 18
        // to 21 retry by recursion while retryCount is below 3, and result 22 retries without a
        // limit. Returns null with code 1796 when no status arrives.
        if(!antiLossEnabled) {
            TErrCode.setMessage("未开启防丢单功能，无法使用");
            TErrCode.setLastErrorCode(65534);
            return null;
        }

        Random seqRandom = new Random();
        savedPacketSeq = packetSeq;
        packetSeq = seqRandom.nextInt(254);

        byte[] content = {0x10, 0x04, 0x10};
        byte[] tCmdBytes = new byte[12];
        tCmdBytes[0] = (byte) 0x1A;
        tCmdBytes[1] = (byte) 0x13;
        tCmdBytes[2] = (byte) packetSeq;

        // The length field counts the content plus the 4 CRC bytes, 3 + 4 = 7, low byte first, so
        // the frame is 5 + 3 + 4 = 12 bytes.
        tCmdBytes[3] = (byte) ((content.length + 4) & 0xff);
        tCmdBytes[4] = (byte) (((content.length + 4) >> 8) & 0xff);

        for (int i = 0; i < content.length; i++) {
            tCmdBytes[5 + i] = content[i];
        }

        CRC32 crc32 = new CRC32();
        try {
            crc32.update(tCmdBytes, 0, tCmdBytes.length - 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long lCrc32 = crc32.getValue();

        tCmdBytes[8] = (byte) (lCrc32 & 0xff);
        tCmdBytes[9] = (byte) ((lCrc32 >> 8) & 0xff);
        tCmdBytes[10] = (byte) ((lCrc32 >> 16) & 0xff);
        tCmdBytes[11] = (byte) ((lCrc32 >> 24) & 0xff);

        int totalSendTime = 0;
        byte[] data = null;
        if (connection.write(tCmdBytes) == tCmdBytes.length) {
            // The counter lets the loop body run only once; retries happen through recursion
            // instead.
            while(true) {
                totalSendTime += 1;
                if(totalSendTime > 1) {
                    break;
                }
                List packageList = receivePackets(false, 1);
                String retryMsg = null;
                if (packageList == null || packageList.isEmpty()) {
                    retryMsg = "打印机无响应";
                } else {
                    for (Iterator iterator = packageList.iterator(); iterator.hasNext(); ) {
                        ReceivePackageInfo receivePacketInfo = (ReceivePackageInfo) iterator.next();
                        if (receivePacketInfo.packageType == 32) {
                            data = receivePacketInfo.contentData;
                            // A received status clears the shared retry counter for the next
                            // command.
                            this.retryCount = 0;
                        } else if (receivePacketInfo.packageType == 25) {
                            if (receivePacketInfo.result == 22) {
                                return queryStatus();
                            } else if (receivePacketInfo.result == 18) {
                                if(retryCount < 3) {
                                    ++this.retryCount;
                                    return queryStatus();
                                } else {
                                    retryMsg = "数据包错误";
                                    break;
                                }
                            } else if (receivePacketInfo.result == 19) {
                                if(retryCount < 3) {
                                    ++this.retryCount;
                                    return queryStatus();
                                }else {
                                    retryMsg = "数据校验错误";
                                    break;
                                }
                            } else if (receivePacketInfo.result == 20) {
                                if(retryCount < 3) {
                                    ++this.retryCount;
                                    return queryStatus();
                                }else {
                                    retryMsg = "接收缓冲区满";
                                    break;
                                }
                            } else if (receivePacketInfo.result == 21) {
                                if(retryCount < 3) {
                                    ++this.retryCount;
                                    return queryStatus();
                                }else {
                                    retryMsg = "数据接收超时";
                                    break;
                                }
                            }
                        }
                    }

                }

                //设置错误信息
                if(retryMsg != null) {
                    TErrCode.setMessage(retryMsg);
                }

                //跳出循环
                break;
            }
        } else {
            TErrCode.setMessage("发送错误");
        }

        if(data == null) {
            TErrCode.setLastErrorCode(1796);
        }

        // Restores the data-frame counter whether or not a status arrived.
        packetSeq = savedPacketSeq;
        return data;
    }

    /**
     * SOCKET 是否连接
     * @return
     */
    public boolean isSocketConnected() {
        // Uses the transport's isOpen, not isConnected; the anti-loss methods call this before
        // deciding whether to reopen.
        if (connection != null) {
            return this.connection.isOpen();
        }
        return false;
    }

    @Override
    protected void finalize() throws Throwable {
        this.connection = null;
        this.cachedBytes = null;
        super.finalize();
    }

    /**
     * 读取单次返回,根据返回码读数据
     * @return
     */
    public int readResponseCode(){
        // Writes an unframed request carrying four random bytes, waits 800 ms, reads the reply and
        // returns its byte 0 as the result. The reply must hold at least 6 bytes, with byte 1 at
        // least 4 and bytes 2 to 5, low byte first, equal to the CRC-32 of the four random bytes.
        // Bytes from index 9 onward become receivedText. Failures return -1 with code 1029, 1282
        // or 1281.
        byte recTemp[] = new byte[128];
        Random temp = new Random();
        byte by[] = new byte[4];
        // Each byte is (random 0..254 times the current milliseconds) mod 256, which mixes the
        // clock into the value.
        for (int i = 0; i <= 3; i++) {
            by[i] = (byte)((Math.abs(temp.nextInt(0xFF)) * System.currentTimeMillis()) % 0x100);
        }
        byte result4Cmd[] = {
                (byte) 0x1B, (byte) 0x1D, (byte) 0x1E, (byte) 0x04,(byte) 0x0F,(byte) 0x04,
                by[0], by[1], by[2], by[3],
                (byte) 0x1B, (byte) 0x1D, (byte) 0x1F, };

        CRC32 crc32 = new CRC32();
        try {
            crc32.update(by);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long lcrc = crc32.getValue();

        int t = sendRaw(result4Cmd);

        try {
            Thread.sleep(800);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // A write of 0 or 1 bytes counts as not sent.
        if(1 < t){
            int recLen = readWithRetry(recTemp);
            if(2 <= recLen){
                int resultVal = recTemp[0];
                int lenVal = recTemp[1];
                if(lenVal < 4){
                    TErrCode.setLastErrorCode(1029);
                    return -1;
                }
                //计算CRC
                if(6 <= recLen){
                    long crc = (recTemp[2] & 0xFFL) + ((recTemp[3] & 0xFFL) << 8) +
                            ((recTemp[4] & 0xFFL) << 16) + ((recTemp[5] & 0xFFL) << 24);
                    if( crc == lcrc){
                        if(9 < recLen){
                            // Text starts at index 9: a 14-byte reply gives 5 text bytes, decoded
                            // with the platform default charset.
                            int len = recLen - 9;
                            byte text[] = new byte[len];
                            for(int i=0;i<len;i++){
                                text[i] = recTemp[i+9];
                            }
                            receivedText = new String(text);
                        }
                        return resultVal;
                    }else{
                        TErrCode.setLastErrorCode(1282);
                        return -1;
                    }
                }else{
                    TErrCode.setLastErrorCode(1282);
                    return -1;
                }
            }else{
                TErrCode.setLastErrorCode(1281);
                return -1;
            }
        }else{
            TErrCode.setLastErrorCode(1281);
            return -1;
        }
    }

    /**
     * 读取单次返回
     * @return
     */
    public int readAckResult(){
        // Sends a 13-byte frame with a random sequence number, a length field of 8 and four random
        // bytes, then accepts one type-32 reply with result 17. Its content must hold at least 6
        // bytes, with byte 1 at least 4 and bytes 2 to 5 equal to the CRC-32 of the random bytes
        // alone. Byte 0 is returned and bytes from index 9 become receivedText. Result 22 repeats
        // the whole request.
        Random temp = new Random();
        byte by[] = new byte[4];
        for (int i = 0; i <= 3; i++) {
            by[i] = (byte)((Math.abs(temp.nextInt(0xFF)) * System.currentTimeMillis()) % 0x100);
        }

        savedPacketSeq = packetSeq;
        packetSeq = temp.nextInt(254);
        byte cmd [] = new byte[13];
        cmd[0] = 0x1A;
        cmd[1] = 0x16;
        cmd[2] = (byte) packetSeq;
        cmd[3] = 0x08;
        cmd[4] = 0x00;
        cmd[5] = by[0];
        cmd[6] = by[1];
        cmd[7] = by[2];
        cmd[8] = by[3];

        CRC32 crc32 = new CRC32();
        try {
            // The frame CRC covers the 9 bytes before it and goes in bytes 9 to 12; the second CRC
            // is kept only for checking the reply.
            crc32.update(cmd, 0, 9);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long crcFrame = crc32.getValue();

        CRC32 crcVal = new CRC32();
        try {
            crcVal.update(cmd, 5, 4); //只对随机数部分计算
        } catch (Exception e) {
            e.printStackTrace();
        }
        long crcValue = crcVal.getValue();

        cmd[9] = (byte)(crcFrame & 0xFF);
        cmd[10] = (byte)((crcFrame >> 8) & 0xFF);
        cmd[11] = (byte)((crcFrame>> 16) & 0xFF);
        cmd[12] = (byte)((crcFrame >> 24) & 0xFF);

        if(connection == null) return -1;
        boolean successRec = false; //用于判断查询状态包是否接收成功
        ReceivePackageInfo statusInfo = null;
        if (connection.write(cmd) == cmd.length) {
            int sendCnt = 0;
            // The loop body runs once; it exists only to break on success.
            while(++sendCnt <= 1) {
                List packageList = receivePackets(false, 1);
                for (Iterator iterator = packageList.iterator(); iterator.hasNext(); ) {
                    ReceivePackageInfo receivePacketInfo = (ReceivePackageInfo) iterator.next();
                    if (receivePacketInfo.packageType == 32) {
                        if (receivePacketInfo.result == 22) {
                            return readAckResult();
                        } else if (receivePacketInfo.result == 17) {  //发送成功
                            statusInfo = receivePacketInfo;
                            successRec = true;
                        } else {
                            successRec = false;
                        }
                    }
                }

                if(successRec) { //如果接收到了正确的查询包回应
                    break;
                }
            }

            // The counter is restored, then advanced by one after a good reply, so the next data
            // chunk uses the following number.
            packetSeq = savedPacketSeq;
            if(successRec) {
                advancePacketSeq();
            }

            int resultErrorCode;
            if(statusInfo != null) {
                if(statusInfo.result != 17) {
                    TErrCode.setLastErrorCode(1029);
                    return -1;
                }
                byte[] data = statusInfo.contentData;
                if(data == null) {
                    TErrCode.setLastErrorCode(1029);
                    return -1;
                }
                int recLen = data.length;
                if(recLen >= 6 && data[1] >= 4
                        && (data[2] & 0xFFL) + ((data[3] & 0xFFL) << 8)
                        + ((data[4] & 0xFFL) << 16) + ((data[5] & 0xFFL) << 24) == crcValue) {  //CRC校验成功
                    if(recLen > 9){
                        int len = recLen - 9;
                        byte text[] = new byte[len];
                        for(int j=0;j<len;j++){
                            text[j] = data[j+9];
                        }
                        receivedText = new String(text);
                    }
                    return data[0]; //收到与发送正确的返回
                }
                // A reply that fails the length or CRC check gives 1282; no accepted reply at all
                // gives 1281.
                resultErrorCode = 1282;
            } else {
                resultErrorCode = 1281;
            }

            TErrCode.setLastErrorCode(resultErrorCode);
            return -1;
        } else {
            TErrCode.setLastErrorCode(1029);
            return -1;
        }
    }

    /**
     * 设置由单向为双向
     * @return
     */
    public boolean switchToBidirectional() {
        // Sends a 10-byte frame with a random sequence number, length field 5 and payload byte
        // 0x01, then waits for one reply. Only type-25 replies count: result 17 succeeds and
        // result 22 repeats the request by recursion. The outcome is stored in antiLossEnabled, so
        // every anti-loss method depends on this call having succeeded.
        byte[] tCmdBytes = new byte[10];
        Random seqRandom = new Random();
        boolean ret = false;

        savedPacketSeq = packetSeq;
        packetSeq = seqRandom.nextInt(254);
        tCmdBytes[0] = (byte) 0x1A;
        tCmdBytes[1] = (byte) 0x15;
        tCmdBytes[2] = (byte) packetSeq;
        tCmdBytes[3] = (byte) 0x05;
        tCmdBytes[4] = (byte) 0x00;
        tCmdBytes[5] = (byte) 0x01; //设置为双向

        CRC32 crc32 = new CRC32();
        try {
            crc32.update(tCmdBytes, 0, tCmdBytes.length - 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long crc = crc32.getValue();

        tCmdBytes[6] = (byte) (crc & 0xff);
        tCmdBytes[7] = (byte) ((crc >> 8) & 0xff);
        tCmdBytes[8] = (byte) ((crc >> 16) & 0xff);
        tCmdBytes[9] = (byte) ((crc >> 24) & 0xff);

        String err_MsgStr;
        if (connection.write(tCmdBytes) == tCmdBytes.length) {
            List packageList = receivePackets(false, 1);
            if (packageList == null || packageList.isEmpty()) {
                err_MsgStr = "打印机无响应";
                TErrCode.setMessage(err_MsgStr);
                this.connection.isConnected();
            } else {
                for (Iterator iterator = packageList.iterator(); iterator.hasNext(); ) {
                    ReceivePackageInfo receivePacketInfo = (ReceivePackageInfo) iterator.next();
                    if (receivePacketInfo.packageType != 25) {
                        continue;
                    }
                    if (receivePacketInfo.result == 17) {
                        AppLog.debug("TJmCmdBase-openTrans", "切换双向成功");
                        ret = true;
                    } else if (receivePacketInfo.result == 22) {
                        boolean resend = switchToBidirectional();
                        ret = resend;
                    }
                }
            }
        } else {
            err_MsgStr = "发送错误";
            TErrCode.setMessage(err_MsgStr);
            this.connection.isConnected();
        }

        // packetSeq is restored whatever the outcome.
        packetSeq = savedPacketSeq;
        antiLossEnabled = ret;
        return ret;
    }

    /**
     * 发送设置帧
     * @param inData 数据
     */
    public int sendFrame(byte[] inData) {
        // Wraps up to 10 bytes in a fixed 7-byte prefix and a 3-byte trailer, with the count in
        // byte 6, and writes the result unframed. More than 10 bytes, or no transport, returns 0
        // without writing. Example: 3 input bytes make a 13-byte frame with byte 6 set to 3.
        if (inData.length > 10) {
            return 0;
        }
        byte[] outData = new byte[inData.length + 10];
        outData[0] = 0x1B;
        outData[1] = 0x1D;
        outData[2] = 0x1E;
        outData[3] = 0x04;
        outData[4] = 0x18;
        outData[5] = 0x00;
        outData[6] = (byte) (inData.length & 0xf);
        System.arraycopy(inData, 0, outData, 7, inData.length);
        outData[outData.length - 3] = 0x1B;
        outData[outData.length - 2] = 0x1D;
        outData[outData.length - 1] = 0x1F;

        if(connection != null) {
            return connection.write(outData);
        }

        return 0;
    }

    /**
     * Bitwise CRC with initial value 0. Message bits are shifted in high bit first, and the
     * polynomial is XORed in whenever bit 15 was set before the shift; 16 zero bits are then
     * shifted through to flush the register. Bits above 16 build up in the int, so callers keep
     * only the low 16.
     */
    int crc16(byte[] b, int length, int polynom) {
        int crc = 0;
        for (int i=0; i<length; i++) {
            for (int j=0; j<8; j++) {
                boolean flag = (crc&0x8000)==0x8000;
                crc = crc << 1;
                // b[i] << j moves bit 7 - j of the byte into bit 7 for the test.
                if ((b[i]<<j&0x80)==0x80) {
                    crc = crc | 0x01;
                }
                if (flag) {
                    crc = crc^polynom;
                }
            }
        }
        for (int i=0; i<16; i++) {
            boolean flag = (crc&0x8000)==0x8000;
            crc = crc << 1;
            if(flag) {
                crc = crc^polynom;
            }
        }
        return crc;
    }

    /**
     * 等待打印完成
     * @return
     */
    public synchronized boolean waitForPrintFinish() {
        // Sends the query command as a data chunk, then polls queryStatus once per second, up to
        // 61 times, until the printer stops printing. Paper, cover, cutter or overheating errors
        // seen while printing return false with their code. The end of printing returns true
        // unless the printer reports an error during the job (code 2049). If printing never ends
        // within the polls, it logs and returns true.
        if(!antiLossEnabled) {
            TErrCode.setMessage("未开启防丢单功能，无法使用");
            TErrCode.setLastErrorCode(65534);
            return false;
        }

        // Resets the finish-phase flags so each wait starts again from the query command.
        printFinished = false;
        resetOk = false;
        statusReady = false;

        // Reopens the transport only when its socket is not open.
        if(!isSocketConnected()) {
            if(!openConnection()) {
                TErrCode.setMessage("打印机连接失败");
                return false;
            }
        }

        //发送查询指令
        resetOk = sendQueryCommand();
        if(!resetOk) {
            // Uses the same saved-number rule as the third phase of prepareSending.
            if(lastSendFailed) {
                savedPacketSeq = packetSeq - 1;
            } else {
                savedPacketSeq = packetSeq;
            }
            return false;
        }

        int waitNumber = 0;
        while(waitNumber <= 60) {
            waitNumber ++;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            //查询状态包
            byte[] printer_status = queryStatus();
            if(printer_status == null) {
                statusReady = false;
                printFinished = false;
                return false;
            } else {
                PrinterStatusInfo packageInfo = PacketCodec.parseStatus(printer_status[0]);
                if(packageInfo.isPrinting) {  //正在打印
                    if(packageInfo.isPaperDeplenish) {
                        TErrCode.setMessage("纸尽");
                        TErrCode.setLastErrorCode(24580);
                        return false;
                    }
                    if(packageInfo.isCoverOpen) {
                        TErrCode.setMessage("上盖打开");
                        TErrCode.setLastErrorCode(24579);
                        return false;
                    }
                    if(packageInfo.isKnifeError) {
                        TErrCode.setMessage("切刀故障");
                        TErrCode.setLastErrorCode(24581);
                        return false;
                    }
                    if(packageInfo.isOverHeat) {
                        TErrCode.setMessage("打印机过热");
                        TErrCode.setLastErrorCode(24582);
                        return false;
                    }
                } else {
                    statusReady = true;
                    printFinished = true;
                    if(packageInfo.isHadPrinterError) {
                        TErrCode.setMessage("打印途中出现错误");
                        TErrCode.setLastErrorCode(2049);
                        return false;
                    } else {
                        return true;
                    }
                }
            }
        }

        AppLog.info("finishSendData", "正在打印");
        return true;
    }

    /**
     * 预操作：查看上盖，纸尽状态以及是否忙；清缓存，重置包序号，发送开始指令
     * @return
     */
    public synchronized boolean preSend() {
        // Runs the pre-send steps in one go after resetting their flags: status check, cache
        // clear, sequence reset, then the init command. The first failing step ends the call, and
        // the flags already set let prepareSending continue from that step.
        if(!antiLossEnabled) {
            TErrCode.setMessage("未开启防丢单功能，无法使用");
            TErrCode.setLastErrorCode(65534);
            return false;
        }

        preSendDone = false;
        statusReady = false;
        resetDone = false;
        cacheCleared = false;
        sendStartDone = false;

        // Status errors are checked in the same order as in prepareSending. A job in progress sets
        // 1797, which prepareSending treats as the cue to clear the cache before querying again.
        byte[] printer_status = queryStatus();
        if(printer_status == null) {
            return false;
        } else {
            PrinterStatusInfo packageInfo = PacketCodec.parseStatus(printer_status[0]);
            if(packageInfo.isCoverOpen) { //盖子打开
                TErrCode.setMessage("上盖打开");
                TErrCode.setLastErrorCode(24579);
                return false;
            }

            if(packageInfo.isPaperDeplenish) {//纸尽
                TErrCode.setMessage("纸尽");
                TErrCode.setLastErrorCode(24580);
                return false;
            }

            if(packageInfo.isKnifeError) { //切刀故障
                TErrCode.setMessage("切刀故障");
                TErrCode.setLastErrorCode(24581);
                return false;
            }

            if(packageInfo.isPrinting) { //正在打印任务中
                TErrCode.setMessage("有未完成的打印任务");
                TErrCode.setLastErrorCode(1797);
                return false;
            }

            statusReady = true;
        }

        cacheCleared = clearCache();
        if(!cacheCleared) {
            AppLog.info("preSendData", "清除不成功");
            return false;
        }

        resetDone = resetPackageSeq();
        if(!resetDone) {
            AppLog.info("preSendData", "重置不成功");
            return false;
        }

        sendStartDone = sendInitCommand();
        if(!sendStartDone) {
            AppLog.info("preSendData", "发送开始指令不成功");
        }

        preSendDone = sendStartDone;

        return preSendDone;
    }

    /**
     * 检查程序是否仍在使用期限内
     * @return 当前年份不晚于2013时返回true
     */
    public boolean isWithinUsagePeriod() {
        // Formats the current year with four digits and compares it as a string against a fixed
        // year; for four-digit years, string order matches numeric order.
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        String yearString = format.format(new Date());
        if(yearString.compareTo("2013") <= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 清除回调
     */
    public void clearCallback() {
        // Drops the stored callback; setCallback stores a new one.
        if(callback != null) {
            this.callback = null;
        }
    }

    /**
     * 返回应答包文本信息
     * @return 应答文本
     */
    public String getReceivedText() {
        return this.receivedText;
    }

    /**
     * Single completion hook, stored by setCallback and dropped by clearCallback.
     */
    public interface Callback {
        void onComplete();
    }
}

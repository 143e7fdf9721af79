/*
 * For connections that can hand back a block of bytes of a requested length, apart from
 * Transport.read.
 */
package com.dorvinix.printerlib.transport;

/**
 * 可按长度读取数据的连接
 */
public interface ReadableTransport {
    byte[] readBytes(int len);
}

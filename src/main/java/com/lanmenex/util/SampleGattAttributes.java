package com.lanmenex.util;

/**
 * 扫描枪用到的 GATT 服务与特征的 UUID。
 * 设备信息服务、设备名、固件版本与客户端特征配置描述符用蓝牙 SIG 的标准 UUID；
 * 串口透传服务（itonmainservice/itonrx/itontx）与地址、软件版本特征是厂商自定的，其值未知，这里是占位 UUID。
 */
public class SampleGattAttributes {
    /** 占位：厂商串口透传服务 */
    public static String itonmainservice = "00000000-0000-0000-0000-000000000001";
    /** 占位：透传接收（通知）特征 */
    public static String itonrx = "00000000-0000-0000-0000-000000000002";
    /** 占位：透传发送（写）特征 */
    public static String itontx = "00000000-0000-0000-0000-000000000003";
    /** Client Characteristic Configuration 描述符 */
    public static String iton_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
    /** Device Information 服务 */
    public static String deviceInformation = "0000180a-0000-1000-8000-00805f9b34fb";
    /** Device Name 特征 */
    public static String devicedeviceName = "00002a00-0000-1000-8000-00805f9b34fb";
    /** 占位：设备地址特征 */
    public static String devicedeviceadd = "00000000-0000-0000-0000-000000000004";
    /** 占位：软件版本特征 */
    public static String devicedeviceasver = "00000000-0000-0000-0000-000000000005";
    /** Firmware Revision String 特征 */
    public static String devicedevicefver = "00002a26-0000-1000-8000-00805f9b34fb";
}

package cn.evretra.android.saas.sales.entity.event

/** Posted once the Bluetooth barcode scanner is connected. */
class UartBluetoothSuccess

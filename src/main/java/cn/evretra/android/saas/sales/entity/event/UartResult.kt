package cn.evretra.android.saas.sales.entity.event

/** Text a barcode scanner sent over its UART link. */
class UartResult {
    var content: String? = null
}

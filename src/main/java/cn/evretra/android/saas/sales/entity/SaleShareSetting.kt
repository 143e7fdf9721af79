/*
 * Describes one share setup: an id and name, two lists of SettingItem rows, and QR code info, with
 * every field nullable and mutable.
 */
package cn.evretra.android.saas.sales.entity

class SaleShareSetting {
    var setId: String? = null
    var shareName: String? = null
    var orderSetList: List<SettingItem>? = null
    var productSetList: List<SettingItem>? = null
    /**
     * Although its name says list, this field holds a single QrcodeInfo object.
     */
    var qrCodeList: QrcodeInfo? = null

    class QrcodeInfo {
        var qrCodeUrl: String? = null
        var qrCodeNote: String? = null
        var qrCodeFilename: String? = null
    }

    class SettingItem {
        var id: String? = null
        var setField: String? = null
        var setFieldName: String? = null
        var setId: String? = null
        /**
         * The state is kept as a String rather than a Boolean, so callers compare text.
         */
        var showState: String? = null
    }

}

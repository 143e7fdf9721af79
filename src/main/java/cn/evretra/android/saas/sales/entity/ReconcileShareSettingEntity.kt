/*
 * Reconciliation share settings are kept as nullable strings, and because this is a data class,
 * equality, hashing and copy cover all thirteen properties.
 */
package cn.evretra.android.saas.sales.entity

/**
 * mergeProductPrice is the only parameter without a default, so every caller must pass it.
 */
data class ReconcileShareSettingEntity (
        var weightSet: String? = null,
        var tareSet: String? = null,
        var netWeightSet: String? = null,
        var packageSet: String? = null,
        var priceSet: String? = null,
        var commissionSet: String? = null,
        var qrCodeUrl: String? = null,
        var qrCodeNote: String? = null,
        var qrCodeWx: String? = null,
        var qrCodeUrls: String? = null,
        var mergeProductPrice : String?,
        var levelSet: String? = null,
        var shareName: String? = null
)

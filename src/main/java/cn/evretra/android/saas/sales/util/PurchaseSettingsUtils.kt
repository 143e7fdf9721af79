package cn.evretra.android.saas.sales.util

import android.text.TextUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.entity.BatchRulesEntity
import cn.evretra.android.saas.sales.entity.PurchaseSettingsEntity
import com.google.gson.Gson

/**
 * 采购单相关设置工具类
 */
class PurchaseSettingsUtils {

    companion object {
        /**
         * These are the only two values the setters ever write into the flag fields.
         */
        private var OPEN = "1"
        private var CLOSE = "0"
        private const val SP_PURCHASE_SETTINGS = "sp_purchase_settings"


        /**
         * Each setter below does read, change one field, then write the whole entity back. Two
         * setters running at the same time on different threads can overwrite each other's field,
         * because neither sees the other's change.
         */
        var isOpenBatch: Boolean
            get() {
                // A flag counts as on only when its stored field equals OPEN exactly. Null, CLOSE,
                // or any other value reads as false.
                val purchaseSettingsEntity = systemSettings
                return purchaseSettingsEntity?.buyBatch == OPEN
            }
            set(isOpen) {
                val purchaseSettingsEntity = systemSettings
                // If systemSettings comes back null, the field is left unset but null is still
                // written back.
                purchaseSettingsEntity?.let {
                    purchaseSettingsEntity.buyBatch = if (isOpen) OPEN else CLOSE
                }
                systemSettings = purchaseSettingsEntity
            }

        var isOpenNoBatch: Boolean
            get() {
                val purchaseSettingsEntity = systemSettings
                return purchaseSettingsEntity?.buyNoBatch == OPEN
            }
            set(isOpen) {
                val purchaseSettingsEntity = systemSettings
                purchaseSettingsEntity?.let {
                    purchaseSettingsEntity.buyNoBatch = if (isOpen) OPEN else CLOSE
                }
                systemSettings = purchaseSettingsEntity
            }

        /**
         * Backed by the field buy. isOpenBatch and isOpenNoBatch use the separate fields buyBatch
         * and buyNoBatch.
         */
        var isOpenFormalMode: Boolean
            get() {
                val purchaseSettingsEntity = systemSettings
                return purchaseSettingsEntity?.buy == OPEN
            }
            set(isOpen) {
                val purchaseSettingsEntity = systemSettings
                purchaseSettingsEntity?.let {
                    purchaseSettingsEntity.buy = if (isOpen) OPEN else CLOSE
                }
                systemSettings = purchaseSettingsEntity
            }

        /**
         * Backed by the field cg.
         */
        var isOpenDraftMode: Boolean
            get() {
                val purchaseSettingsEntity = systemSettings
                return purchaseSettingsEntity?.cg == OPEN
            }
            set(isOpen) {
                val purchaseSettingsEntity = systemSettings
                purchaseSettingsEntity?.let {
                    purchaseSettingsEntity.cg = if (isOpen) OPEN else CLOSE
                }
                systemSettings = purchaseSettingsEntity
            }

        /**
         * Unlike the flags, this stores the given value as is. Passing null clears the saved
         * warehouse.
         */
        var warehouseId: String?
            get() {
                val purchaseSettingsEntity = systemSettings
                return purchaseSettingsEntity?.warehouseId
            }
            set(wId) {
                val purchaseSettingsEntity = systemSettings
                purchaseSettingsEntity?.let {
                    purchaseSettingsEntity.warehouseId = wId
                }
                systemSettings = purchaseSettingsEntity
            }

        var isOpenTare: Boolean
            get() {
                val purchaseSettingsEntity = systemSettings
                return purchaseSettingsEntity?.tareSet == OPEN
            }
            set(isOpen) {
                val purchaseSettingsEntity = systemSettings
                purchaseSettingsEntity?.let {
                    purchaseSettingsEntity.tareSet = if (isOpen) OPEN else CLOSE
                }
                systemSettings = purchaseSettingsEntity
            }

        var isOpenGrossWeight: Boolean
            get() {
                val purchaseSettingsEntity = systemSettings
                return purchaseSettingsEntity?.grossWeight == OPEN
            }
            set(isOpen) {
                val purchaseSettingsEntity = systemSettings
                purchaseSettingsEntity?.let {
                    purchaseSettingsEntity.grossWeight = if (isOpen) OPEN else CLOSE
                }
                systemSettings = purchaseSettingsEntity
            }

        var isOpenCommission: Boolean
            get() {
                val purchaseSettingsEntity = systemSettings
                return purchaseSettingsEntity?.buyCommission == OPEN
            }
            set(isOpen) {
                val purchaseSettingsEntity = systemSettings
                purchaseSettingsEntity?.let {
                    purchaseSettingsEntity.buyCommission = if (isOpen) OPEN else CLOSE
                }
                systemSettings = purchaseSettingsEntity
            }

        var isOpenSuggestPrice: Boolean
            get() {
                val purchaseSettingsEntity = systemSettings
                return purchaseSettingsEntity?.price == OPEN
            }
            set(isOpen) {
                val purchaseSettingsEntity = systemSettings
                purchaseSettingsEntity?.let {
                    purchaseSettingsEntity.price = if (isOpen) OPEN else CLOSE
                }
                systemSettings = purchaseSettingsEntity
            }

        var isOpenSourceCode: Boolean
            get() {
                val purchaseSettingsEntity = systemSettings
                return purchaseSettingsEntity?.sourceCode == OPEN
            }
            set(isOpen) {
                val purchaseSettingsEntity = systemSettings
                purchaseSettingsEntity?.let {
                    purchaseSettingsEntity.sourceCode = if (isOpen) OPEN else CLOSE
                }
                systemSettings = purchaseSettingsEntity
            }

        /**
         * Backed by oldTotalAmount, not a field named after floor, so keep that mapping when
         * changing storage.
         */
        var isOpenFloor: Boolean
            get() {
                val purchaseSettingsEntity = systemSettings
                return purchaseSettingsEntity?.oldTotalAmount == OPEN
            }
            set(isOpen) {
                val purchaseSettingsEntity = systemSettings
                purchaseSettingsEntity?.let {
                    purchaseSettingsEntity.oldTotalAmount = if (isOpen) OPEN else CLOSE
                }
                systemSettings = purchaseSettingsEntity
            }

        /**
         * Backed by isMetarial, which is compared as a string against OPEN, not read as a boolean.
         */
        var isOpenMetarial: Boolean
            get() {
                val purchaseSettingsEntity = systemSettings
                return purchaseSettingsEntity?.isMetarial == OPEN
            }
            set(isOpen) {
                val purchaseSettingsEntity = systemSettings
                purchaseSettingsEntity?.let {
                    purchaseSettingsEntity.isMetarial = if (isOpen) OPEN else CLOSE
                }
                systemSettings = purchaseSettingsEntity
            }

        var isOpenExtraCharge: Boolean
            get() {
                val purchaseSettingsEntity = systemSettings
                return purchaseSettingsEntity?.otherAmount == OPEN
            }
            set(isOpen) {
                val purchaseSettingsEntity = systemSettings
                purchaseSettingsEntity?.let {
                    purchaseSettingsEntity.otherAmount = if (isOpen) OPEN else CLOSE
                }
                systemSettings = purchaseSettingsEntity
            }

        var isOpenPurchaseCharge: Boolean
            get() {
                val purchaseSettingsEntity = systemSettings
                return purchaseSettingsEntity?.buyAmount == OPEN
            }
            set(isOpen) {
                val purchaseSettingsEntity = systemSettings
                purchaseSettingsEntity?.let {
                    purchaseSettingsEntity.buyAmount = if (isOpen) OPEN else CLOSE
                }
                systemSettings = purchaseSettingsEntity
            }

        var isOpenPurchaseUser: Boolean
            get() {
                val purchaseSettingsEntity = systemSettings
                return purchaseSettingsEntity?.buyUserId == OPEN
            }
            set(isOpen) {
                val purchaseSettingsEntity = systemSettings
                purchaseSettingsEntity?.let {
                    purchaseSettingsEntity.buyUserId = if (isOpen) OPEN else CLOSE
                }
                systemSettings = purchaseSettingsEntity
            }

        var isOpenImage: Boolean
            get() {
                val purchaseSettingsEntity = systemSettings
                return purchaseSettingsEntity?.image == OPEN
            }
            set(isOpen) {
                val purchaseSettingsEntity = systemSettings
                purchaseSettingsEntity?.let {
                    purchaseSettingsEntity.image = if (isOpen) OPEN else CLOSE
                }
                systemSettings = purchaseSettingsEntity
            }

        var isOpenAutoBatch: Boolean
            get() {
                val purchaseSettingsEntity = systemSettings
                return purchaseSettingsEntity?.autoBatch == OPEN
            }
            set(isOpen) {
                val purchaseSettingsEntity = systemSettings
                purchaseSettingsEntity?.let {
                    purchaseSettingsEntity.autoBatch = if (isOpen) OPEN else CLOSE
                }
                systemSettings = purchaseSettingsEntity
            }

        // Only re-saves the stored settings; the passed rules are not written into them
        fun setBatchRules(batchRules: BatchRulesEntity?) {
            // The batchRules argument is never read, so calling this only rewrites the current
            // stored settings with their own value.
            val purchaseSettingsEntity = systemSettings
            systemSettings = purchaseSettingsEntity
        }

        /**
         * Read-only here. No setter in this class writes shareCostType.
         */
        val shareCostType: String?
            get() {
                val purchaseSettingsEntity = systemSettings
                return purchaseSettingsEntity?.shareCostType
            }

        /**
         * Every access re-reads and re-parses the stored JSON, so each property getter or setter
         * costs one preference read, and a setter also costs one write. Callers get a fresh object
         * each time, and changing it has no effect until it is assigned back here.
         */
        var systemSettings: PurchaseSettingsEntity?
            get() {
                val purchaseSettingsStr = SpUtils.getString(SP_PURCHASE_SETTINGS)
                // When nothing is stored, or the stored string is empty, this returns a default
                // PurchaseSettingsEntity instead of null. With no saved settings, every flag then
                // reads from that default entity's fields.
                return if (TextUtils.isEmpty(purchaseSettingsStr)) {
                    // The default entity is not saved here. It is only persisted once some setter
                    // assigns systemSettings.
                    PurchaseSettingsEntity()
                } else Gson().fromJson(purchaseSettingsStr, PurchaseSettingsEntity::class.java)
            }
            set(purchaseSettings) = SpUtils.put(SP_PURCHASE_SETTINGS, Gson().toJson(purchaseSettings))
    }

}

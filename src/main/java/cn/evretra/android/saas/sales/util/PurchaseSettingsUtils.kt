/*
 * Stores the purchase-order settings as one JSON object in SpUtils under a single key, with a
 * getter and setter pair for each field. Every accessor goes through systemSettings, which reads
 * and parses the stored JSON on each get and serializes the whole entity on each set, so nothing
 * is cached in memory. On/off fields hold the strings "1" or "0" and are exposed as Booleans. Each
 * setter reloads the full entity, changes one field and writes the whole object back, so separate
 * setter calls add up instead of overwriting each other.
 */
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

    /**
     * All members live in the companion, so callers use them statically and share the same stored
     * entity.
     */
    companion object {
        /**
         * Flag fields count as on only when they equal this exact string; the getters treat
         * anything else, including null, as off.
         */
        private var OPEN = "1"
        private var CLOSE = "0"
        /**
         * SharedPreferences key under which the whole entity is kept as one JSON string.
         */
        private const val SP_PURCHASE_SETTINGS = "sp_purchase_settings"


        /**
         * Returns true only when buyBatch is exactly "1". For example, a stored "0", an empty
         * string or a missing field all give false.
         */
        fun isOpenBatch(): Boolean {
                val purchaseSettingsEntity = systemSettings
                return purchaseSettingsEntity?.buyBatch == OPEN
            }
        /**
         * Load, change one field, save. The fresh load keeps every other field at its stored
         * value, so setOpenBatch(true) followed by setOpenTare(false) leaves both changes in
         * storage.
         */
        fun setOpenBatch(isOpen: Boolean) {
                val purchaseSettingsEntity = systemSettings
                // If the loaded entity is null, nothing is changed, and the same null is written
                // back below.
                purchaseSettingsEntity?.let {
                    purchaseSettingsEntity.buyBatch = if (isOpen) OPEN else CLOSE
                }
                // The whole entity is saved, not just buyBatch, so the stored JSON is fully
                // rewritten.
                systemSettings = purchaseSettingsEntity
            }

        fun isOpenNoBatch(): Boolean {
                val purchaseSettingsEntity = systemSettings
                return purchaseSettingsEntity?.buyNoBatch == OPEN
            }
        fun setOpenNoBatch(isOpen: Boolean) {
                val purchaseSettingsEntity = systemSettings
                purchaseSettingsEntity?.let {
                    purchaseSettingsEntity.buyNoBatch = if (isOpen) OPEN else CLOSE
                }
                systemSettings = purchaseSettingsEntity
            }

        /**
         * Reads the buy field. The method name and the field name differ here, so a maintainer
         * changing the JSON field must keep this mapping.
         */
        fun isOpenFormalMode(): Boolean {
                val purchaseSettingsEntity = systemSettings
                return purchaseSettingsEntity?.buy == OPEN
            }
        fun setOpenFormalMode(isOpen: Boolean) {
                val purchaseSettingsEntity = systemSettings
                purchaseSettingsEntity?.let {
                    purchaseSettingsEntity.buy = if (isOpen) OPEN else CLOSE
                }
                systemSettings = purchaseSettingsEntity
            }

        /**
         * Reads the cg field and compares it with "1" in the same way as the other flag getters.
         */
        fun isOpenDraftMode(): Boolean {
                val purchaseSettingsEntity = systemSettings
                return purchaseSettingsEntity?.cg == OPEN
            }
        fun setOpenDraftMode(isOpen: Boolean) {
                val purchaseSettingsEntity = systemSettings
                purchaseSettingsEntity?.let {
                    purchaseSettingsEntity.cg = if (isOpen) OPEN else CLOSE
                }
                systemSettings = purchaseSettingsEntity
            }

        /**
         * Unlike the flag getters, this returns the raw stored string with no "1"/"0" mapping. It
         * is null when the field was never set.
         */
        fun getWarehouseId(): String? {
                val purchaseSettingsEntity = systemSettings
                return purchaseSettingsEntity?.warehouseId
            }
        /**
         * Stores wId as given, including null, and keeps all other fields.
         */
        fun setWarehouseId(wId: String?) {
                val purchaseSettingsEntity = systemSettings
                purchaseSettingsEntity?.let {
                    purchaseSettingsEntity.warehouseId = wId
                }
                systemSettings = purchaseSettingsEntity
            }

        fun isOpenTare(): Boolean {
                val purchaseSettingsEntity = systemSettings
                return purchaseSettingsEntity?.tareSet == OPEN
            }
        fun setOpenTare(isOpen: Boolean) {
                val purchaseSettingsEntity = systemSettings
                purchaseSettingsEntity?.let {
                    purchaseSettingsEntity.tareSet = if (isOpen) OPEN else CLOSE
                }
                systemSettings = purchaseSettingsEntity
            }

        fun isOpenGrossWeight(): Boolean {
                val purchaseSettingsEntity = systemSettings
                return purchaseSettingsEntity?.grossWeight == OPEN
            }
        fun setOpenGrossWeight(isOpen: Boolean) {
                val purchaseSettingsEntity = systemSettings
                purchaseSettingsEntity?.let {
                    purchaseSettingsEntity.grossWeight = if (isOpen) OPEN else CLOSE
                }
                systemSettings = purchaseSettingsEntity
            }

        fun isOpenCommission(): Boolean {
                val purchaseSettingsEntity = systemSettings
                return purchaseSettingsEntity?.buyCommission == OPEN
            }
        fun setOpenCommission(isOpen: Boolean) {
                val purchaseSettingsEntity = systemSettings
                purchaseSettingsEntity?.let {
                    purchaseSettingsEntity.buyCommission = if (isOpen) OPEN else CLOSE
                }
                systemSettings = purchaseSettingsEntity
            }

        fun isOpenSuggestPrice(): Boolean {
                val purchaseSettingsEntity = systemSettings
                return purchaseSettingsEntity?.price == OPEN
            }
        fun setOpenSuggestPrice(isOpen: Boolean) {
                val purchaseSettingsEntity = systemSettings
                purchaseSettingsEntity?.let {
                    purchaseSettingsEntity.price = if (isOpen) OPEN else CLOSE
                }
                systemSettings = purchaseSettingsEntity
            }

        fun isOpenSourceCode(): Boolean {
                val purchaseSettingsEntity = systemSettings
                return purchaseSettingsEntity?.sourceCode == OPEN
            }
        fun setOpenSourceCode(isOpen: Boolean) {
                val purchaseSettingsEntity = systemSettings
                purchaseSettingsEntity?.let {
                    purchaseSettingsEntity.sourceCode = if (isOpen) OPEN else CLOSE
                }
                systemSettings = purchaseSettingsEntity
            }

        /**
         * Reads oldTotalAmount. The flag is kept in a field whose name differs from the method's
         * name.
         */
        fun isOpenFloor(): Boolean {
                val purchaseSettingsEntity = systemSettings
                return purchaseSettingsEntity?.oldTotalAmount == OPEN
            }
        fun setOpenFloor(isOpen: Boolean) {
                val purchaseSettingsEntity = systemSettings
                purchaseSettingsEntity?.let {
                    purchaseSettingsEntity.oldTotalAmount = if (isOpen) OPEN else CLOSE
                }
                systemSettings = purchaseSettingsEntity
            }

        /**
         * Reads isMetarial, a String field compared with "1", not a Boolean property.
         */
        fun isOpenMetarial(): Boolean {
                val purchaseSettingsEntity = systemSettings
                return purchaseSettingsEntity?.isMetarial == OPEN
            }
        fun setOpenMetarial(isOpen: Boolean) {
                val purchaseSettingsEntity = systemSettings
                purchaseSettingsEntity?.let {
                    purchaseSettingsEntity.isMetarial = if (isOpen) OPEN else CLOSE
                }
                systemSettings = purchaseSettingsEntity
            }

        /**
         * Reads otherAmount. As with the other flags, only "1" gives true.
         */
        fun isOpenExtraCharge(): Boolean {
                val purchaseSettingsEntity = systemSettings
                return purchaseSettingsEntity?.otherAmount == OPEN
            }
        fun setOpenExtraCharge(isOpen: Boolean) {
                val purchaseSettingsEntity = systemSettings
                purchaseSettingsEntity?.let {
                    purchaseSettingsEntity.otherAmount = if (isOpen) OPEN else CLOSE
                }
                systemSettings = purchaseSettingsEntity
            }

        /**
         * Reads buyAmount. This is a separate field from otherAmount, which isOpenExtraCharge
         * reads.
         */
        fun isOpenPurchaseCharge(): Boolean {
                val purchaseSettingsEntity = systemSettings
                return purchaseSettingsEntity?.buyAmount == OPEN
            }
        fun setOpenPurchaseCharge(isOpen: Boolean) {
                val purchaseSettingsEntity = systemSettings
                purchaseSettingsEntity?.let {
                    purchaseSettingsEntity.buyAmount = if (isOpen) OPEN else CLOSE
                }
                systemSettings = purchaseSettingsEntity
            }

        /**
         * Reads buyUserId as an on/off flag compared with "1", not as a user id value.
         */
        fun isOpenPurchaseUser(): Boolean {
                val purchaseSettingsEntity = systemSettings
                return purchaseSettingsEntity?.buyUserId == OPEN
            }
        fun setOpenPurchaseUser(isOpen: Boolean) {
                val purchaseSettingsEntity = systemSettings
                purchaseSettingsEntity?.let {
                    purchaseSettingsEntity.buyUserId = if (isOpen) OPEN else CLOSE
                }
                systemSettings = purchaseSettingsEntity
            }

        fun isOpenImage(): Boolean {
                val purchaseSettingsEntity = systemSettings
                return purchaseSettingsEntity?.image == OPEN
            }
        fun setOpenImage(isOpen: Boolean) {
                val purchaseSettingsEntity = systemSettings
                purchaseSettingsEntity?.let {
                    purchaseSettingsEntity.image = if (isOpen) OPEN else CLOSE
                }
                systemSettings = purchaseSettingsEntity
            }

        /**
         * autoBatch is stored in its own field, apart from buyBatch and buyNoBatch. Switching one
         * of them does not touch the others.
         */
        fun isOpenAutoBatch(): Boolean {
                val purchaseSettingsEntity = systemSettings
                return purchaseSettingsEntity?.autoBatch == OPEN
            }
        fun setOpenAutoBatch(isOpen: Boolean) {
                val purchaseSettingsEntity = systemSettings
                purchaseSettingsEntity?.let {
                    purchaseSettingsEntity.autoBatch = if (isOpen) OPEN else CLOSE
                }
                systemSettings = purchaseSettingsEntity
            }

        // Only re-saves the stored settings; the passed rules are not written into them
        fun setBatchRules(batchRules: BatchRulesEntity?) {
            // Loading and saving again rewrites the JSON with whatever Gson produces for the
            // current entity. No field changes.
            val purchaseSettingsEntity = systemSettings
            systemSettings = purchaseSettingsEntity
        }

        /**
         * Returns the raw stored string with no mapping. There is no matching setter in this
         * class.
         */
        fun getShareCostType(): String? {
                val purchaseSettingsEntity = systemSettings
                return purchaseSettingsEntity?.shareCostType
            }

        /**
         * Each get builds a new object from storage. Changing a returned entity has no effect
         * until it is assigned back through the setter, which is the pattern every setter above
         * follows.
         */
        var systemSettings: PurchaseSettingsEntity?
            get() {
                // Reads the JSON string from SpUtils under the key. It is null or empty when
                // nothing has been saved yet.
                val purchaseSettingsStr = SpUtils.getString(SP_PURCHASE_SETTINGS)
                // TextUtils.isEmpty is true for both null and "". In that case a newly constructed
                // entity is returned, so on first use every getter reads that constructor's
                // default values.
                return if (TextUtils.isEmpty(purchaseSettingsStr)) {
                    PurchaseSettingsEntity()
                } else Gson().fromJson(purchaseSettingsStr, PurchaseSettingsEntity::class.java)
            }
            set(purchaseSettings) = SpUtils.put(SP_PURCHASE_SETTINGS, Gson().toJson(purchaseSettings))
    }

}

/*
 * Persists a set of on/off statistics display options as one Gson-serialised
 * StatisticsSettingEntity under a single preference key. Each setter loads the entity, sets one
 * flag to "1" or "0" and saves the whole entity back, and this read-modify-write keeps the other
 * flags intact. Each getter reports true only when its flag equals "1".
 */
package cn.evretra.android.saas.sales.util

import android.text.TextUtils

import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.entity.StatisticsSettingEntity

import com.google.gson.Gson

class StatisticsSettingUtils {

    /**
     * The flags are stored as text, and OPEN and CLOSE are the only two values the setters here
     * write.
     */
    companion object {
         private val SP_STATISTICS_SETTINGS = "sp_statistics_settings"
         private val OPEN = "1"
         private val CLOSE = "0"

        /**
         * The entity is loaded before writing so the other flags survive; saving a fresh entity
         * would reset them to its defaults.
         */
        fun setPackageSet(isOpen: Boolean) {
            val model = getStatisticsSettings()
            model.isOpenPackage = if (isOpen) OPEN else CLOSE
            setStatisticsSettings(model)
        }

        fun isPackageSet(): Boolean {
            val model = getStatisticsSettings()
            // Any stored value other than "1" reads as false.
            return model.isOpenPackage == OPEN
        }

        fun seWeightSet(isOpen: Boolean) {
            val model = getStatisticsSettings()
            model.isOpenWeight = if (isOpen) OPEN else CLOSE
            setStatisticsSettings(model)
        }

        fun isWeightSet(): Boolean {
            val model = getStatisticsSettings()
            return model.isOpenWeight == OPEN
        }

        fun setPriceSet(isOpen: Boolean) {
            val model = getStatisticsSettings()
            model.isOpenPrice = if (isOpen) OPEN else CLOSE
            setStatisticsSettings(model)
        }

        fun isPriceSet(): Boolean {
            val model = getStatisticsSettings()
            return model.isOpenPrice == OPEN
        }

        fun setCommissionSet(isOpen: Boolean) {
            val model = getStatisticsSettings()
            model.isOpenCommission = if (isOpen) OPEN else CLOSE
            setStatisticsSettings(model)
        }

        fun isCommissionSet(): Boolean {
            val model = getStatisticsSettings()
            return model.isOpenCommission == OPEN
        }

        fun setAmountSet(isOpen: Boolean) {
            val model = getStatisticsSettings()
            model.isOpenAmount = if (isOpen) OPEN else CLOSE
            setStatisticsSettings(model)
        }

        fun isAmountSet(): Boolean {
            val model = getStatisticsSettings()
            return model.isOpenAmount == OPEN
        }

        fun setGoodsPaymentSet(isOpen: Boolean) {
            val model = getStatisticsSettings()
            model.isOpenGoodsPayment = if (isOpen) OPEN else CLOSE
            setStatisticsSettings(model)
        }

        fun isGoodsPaymentSet(): Boolean {
            val model = getStatisticsSettings()
            return model.isOpenGoodsPayment == OPEN
        }

        fun setStatisticsSettings(statisticsSettingEntity: StatisticsSettingEntity) {
            SpUtils.put(SP_STATISTICS_SETTINGS, Gson().toJson(statisticsSettingEntity))
        }

        /**
         * A blank stored string gives a new StatisticsSettingEntity, whose defaults then decide
         * every flag; otherwise Gson parses the stored JSON.
         */
        fun getStatisticsSettings(): StatisticsSettingEntity {
            val settings = SpUtils.getString(SP_STATISTICS_SETTINGS)
            if (TextUtils.isEmpty(settings)) {
                return StatisticsSettingEntity()
            } else {
                return Gson().fromJson(settings, StatisticsSettingEntity::class.java)
            }
        }
    }

}

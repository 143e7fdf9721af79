/*
 * Stores which sections the daily report printout includes, as one JSON string saved through
 * SpUtils under a single key. Each flag lives in a DailyReportPrintSettingsEntity field as the
 * string "1" (on) or "0" (off). Each `is…` getter loads and parses the whole entity, then compares
 * one field with "1". Each setter loads the entity, changes one field, and writes the whole entity
 * back. The other flags keep their stored values, but every call re-reads storage and builds a new
 * Gson instance.
 */
package cn.evretra.android.saas.sales.util

import android.text.TextUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.entity.DailyReportPrintSettingsEntity
import com.google.gson.Gson

class DailyReportPrintSettingsUtils {

    companion object {
        /**
         * Key for the serialized entity. Renaming it makes old data unreachable, so every flag
         * reads as the entity's defaults.
         */
        private const val SP_DAILY_REPORT_PRINT_SETTINGS = "sp_daily_report_print_settings"

        /**
         * Getters test only equality with OPEN, so "0", null or any other stored value reads as
         * false.
         */
        private const val OPEN = "1"
        private const val CLOSE = "0"

        /**
         * For stored JSON {"inOutTotalSet":"1"}, this returns true. With nothing stored, the
         * result depends on the entity's default for the field.
         */
        fun isInOutTotalSet(): Boolean {
            return getDailyReportPrintSettings().inOutTotalSet == OPEN
        }

        /**
         * Read-modify-write: fetching the current entity first keeps the other eight flags as they
         * were, since the save replaces the whole JSON.
         */
        fun setInOutTotalSet(inOutTotalSet: Boolean) {
            val dailyReportPrintSettingsEntity = getDailyReportPrintSettings()
            dailyReportPrintSettingsEntity.inOutTotalSet = if (inOutTotalSet) OPEN else CLOSE
            setDailyReportPrintSettings(dailyReportPrintSettingsEntity)
        }

        /**
         * Despite the method name, this reads and writes the entity's inOutCheckSet field. The
         * setter below uses the same field.
         */
        fun isOutCheckSet(): Boolean {
            return getDailyReportPrintSettings().inOutCheckSet == OPEN
        }

        fun setOutCheckSet(inOutCheckSet: Boolean) {
            val dailyReportPrintSettingsEntity = getDailyReportPrintSettings()
            dailyReportPrintSettingsEntity.inOutCheckSet = if (inOutCheckSet) OPEN else CLOSE
            setDailyReportPrintSettings(dailyReportPrintSettingsEntity)
        }

        fun isOtherInSet(): Boolean {
            return getDailyReportPrintSettings().otherInSet == OPEN
        }

        fun setOtherInSet(otherInSet: Boolean) {
            val dailyReportPrintSettingsEntity = getDailyReportPrintSettings()
            dailyReportPrintSettingsEntity.otherInSet = if (otherInSet) OPEN else CLOSE
            setDailyReportPrintSettings(dailyReportPrintSettingsEntity)
        }

        fun isOtherOutSet(): Boolean {
            return getDailyReportPrintSettings().otherOutSet == OPEN
        }

        fun setOtherOutSet(otherOutSet: Boolean) {
            val dailyReportPrintSettingsEntity = getDailyReportPrintSettings()
            dailyReportPrintSettingsEntity.otherOutSet = if (otherOutSet) OPEN else CLOSE
            setDailyReportPrintSettings(dailyReportPrintSettingsEntity)
        }

        fun isNewOwedSet(): Boolean {
            return getDailyReportPrintSettings().newOwedSet == OPEN
        }

        fun setNewOwedSet(newOwedSet: Boolean) {
            val dailyReportPrintSettingsEntity = getDailyReportPrintSettings()
            dailyReportPrintSettingsEntity.newOwedSet = if (newOwedSet) OPEN else CLOSE
            setDailyReportPrintSettings(dailyReportPrintSettingsEntity)
        }

        fun isIncomeOwedSet(): Boolean {
            return getDailyReportPrintSettings().incomeOwedSet == OPEN
        }

        fun setIncomeOwedSet(incomeOwedSet: Boolean) {
            val dailyReportPrintSettingsEntity = getDailyReportPrintSettings()
            dailyReportPrintSettingsEntity.incomeOwedSet = if (incomeOwedSet) OPEN else CLOSE
            setDailyReportPrintSettings(dailyReportPrintSettingsEntity)
        }

        fun isSellProductSet(): Boolean {
            return getDailyReportPrintSettings().sellProductSet == OPEN
        }

        fun setSellProductSet(sellProductSet: Boolean) {
            val dailyReportPrintSettingsEntity = getDailyReportPrintSettings()
            dailyReportPrintSettingsEntity.sellProductSet = if (sellProductSet) OPEN else CLOSE
            setDailyReportPrintSettings(dailyReportPrintSettingsEntity)
        }

        fun isStockProductSet(): Boolean {
            return getDailyReportPrintSettings().stockProductSet == OPEN
        }

        fun setStockProductSet(stockProductSet: Boolean) {
            val dailyReportPrintSettingsEntity = getDailyReportPrintSettings()
            dailyReportPrintSettingsEntity.stockProductSet = if (stockProductSet) OPEN else CLOSE
            setDailyReportPrintSettings(dailyReportPrintSettingsEntity)
        }

        fun isMetarialSet(): Boolean {
            return getDailyReportPrintSettings().metarialSet == OPEN
        }

        fun setMetarialSet(metarialSet: Boolean) {
            val dailyReportPrintSettingsEntity = getDailyReportPrintSettings()
            dailyReportPrintSettingsEntity.metarialSet = if (metarialSet) OPEN else CLOSE
            setDailyReportPrintSettings(dailyReportPrintSettingsEntity)
        }

        fun isBusinessSet(): Boolean {
            return getDailyReportPrintSettings().businessSet == OPEN
        }

        fun setBusinessSet(businessSet: Boolean) {
            val dailyReportPrintSettingsEntity = getDailyReportPrintSettings()
            dailyReportPrintSettingsEntity.businessSet = if (businessSet) OPEN else CLOSE
            setDailyReportPrintSettings(dailyReportPrintSettingsEntity)
        }

        /**
         * TextUtils.isEmpty treats both a missing (null) and an empty string as "never saved",
         * giving a freshly constructed entity. Non-empty text goes to Gson, so malformed JSON
         * makes fromJson throw instead of falling back to defaults.
         */
        fun getDailyReportPrintSettings(): DailyReportPrintSettingsEntity {
            val json = SpUtils.getString(SP_DAILY_REPORT_PRINT_SETTINGS)
            return if (TextUtils.isEmpty(json))
                DailyReportPrintSettingsEntity()
            else
                Gson().fromJson(json, DailyReportPrintSettingsEntity::class.java)
        }

        /**
         * Serializes every field of the entity and overwrites the previous string, so callers must
         * pass a fully populated entity, normally one obtained from getDailyReportPrintSettings.
         */
        fun setDailyReportPrintSettings(dailyReportPrintSettingsEntity: DailyReportPrintSettingsEntity) {
            SpUtils.put(SP_DAILY_REPORT_PRINT_SETTINGS, Gson().toJson(dailyReportPrintSettingsEntity))
        }
    }
}

/*
 * Stores the allot print settings as one JSON object in SpUtils: a free-text title plus an on/off
 * switch for each printed item. Each accessor reloads and decodes the object. Each setter changes
 * one field on that fresh copy and writes the whole object back, so the other fields keep their
 * stored values. The loaded object is declared non-null, so the setters need no null check.
 */
package cn.evretra.android.saas.sales.util

import android.text.TextUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.entity.AllotPrintSettingEntity
import com.google.gson.Gson

class AllotPrintSettingsUtils {

    companion object {
        /**
         * Key of the single preference entry that holds the whole serialized entity.
         */
        private var SP_ALLOT_PRINT_SETTINGS = "sp_allot_print_settings"

        /**
         * Setters write these switch values. A getter returns true only for OPEN, so CLOSE, null
         * or unknown text all read as off.
         */
        private var OPEN = "1"

        private var CLOSE = "0"

        /**
         * Overwrites every field at once. Passing a newly built entity replaces any options saved
         * before.
         */
        fun setAllotPrintSettings(allotPrintSettingsEntity: AllotPrintSettingEntity) {
            SpUtils.put(SP_ALLOT_PRINT_SETTINGS, Gson().toJson(allotPrintSettingsEntity))
        }

        fun getAllotPrintSettings(): AllotPrintSettingEntity {
            val systemJson = SpUtils.getString(SP_ALLOT_PRINT_SETTINGS)
            // Empty or missing storage yields a new default entity, so reads work before anything
            // has been saved.
            return if (TextUtils.isEmpty(systemJson)) {
                AllotPrintSettingEntity()
            } else {
                Gson().fromJson<AllotPrintSettingEntity>(systemJson, AllotPrintSettingEntity::class.java)
            }
        }

        /**
         * Unlike the switches, the title is returned exactly as stored, with no OPEN/CLOSE
         * mapping.
         */
        fun getTitle(): String? {
            return getAllotPrintSettings().titleSet
        }

        /**
         * A null title is passed unchanged into the saved object.
         */
        fun setTitle(title: String?) {
            getAllotPrintSettings().apply {
                titleSet = title
                setAllotPrintSettings(this)
            }
        }

        /**
         * Example: with nothing saved, this returns true only if the entity's default
         * inWarehouseSet is "1".
         */
        fun isInWarehouseSet(): Boolean {
            return getAllotPrintSettings().inWarehouseSet == OPEN
        }

        fun setInWarehouseSet(isOpen: Boolean) {
            getAllotPrintSettings().apply {
                // A true isOpen writes "1" and false writes "0". The apply block keeps the entity
                // as receiver, so the same object that was changed is the one saved.
                inWarehouseSet = if (isOpen) OPEN else CLOSE
                setAllotPrintSettings(this)
            }
        }

        fun isOutWarehouseSet(): Boolean {
            return getAllotPrintSettings().outWarehouseSet == OPEN
        }

        fun setOutWarehouseSet(isOpen: Boolean) {
            getAllotPrintSettings().apply {
                outWarehouseSet = if (isOpen) OPEN else CLOSE
                setAllotPrintSettings(this)
            }
        }

        fun isTdateSet(): Boolean {
            return getAllotPrintSettings().tdateSet == OPEN
        }

        fun setTdateSet(isOpen: Boolean) {
            getAllotPrintSettings().apply {
                tdateSet = if (isOpen) OPEN else CLOSE
                setAllotPrintSettings(this)
            }
        }

        fun isPrintTimeSet(): Boolean {
            return getAllotPrintSettings().printTimeSet == OPEN
        }

        fun setPrintTimeSet(isOpen: Boolean) {
            getAllotPrintSettings().apply {
                printTimeSet = if (isOpen) OPEN else CLOSE
                setAllotPrintSettings(this)
            }
        }

        fun isOrderNoSet(): Boolean {
            return getAllotPrintSettings().orderNoSet == OPEN
        }

        fun setOrderNoSet(isOpen: Boolean) {
            getAllotPrintSettings().apply {
                orderNoSet = if (isOpen) OPEN else CLOSE
                setAllotPrintSettings(this)
            }
        }

        fun isCreateUserSet(): Boolean {
            return getAllotPrintSettings().createUserSet == OPEN
        }

        fun setCreateUserSet(isOpen: Boolean) {
            getAllotPrintSettings().apply {
                createUserSet = if (isOpen) OPEN else CLOSE
                setAllotPrintSettings(this)

            }
        }

        fun isPackageSet(): Boolean {
            return getAllotPrintSettings().packageSet == OPEN
        }

        fun setPackageSet(isOpen: Boolean) {
            getAllotPrintSettings().apply {
                packageSet = if (isOpen) OPEN else CLOSE
                setAllotPrintSettings(this)
            }
        }

        fun isWeightSet(): Boolean {
            return getAllotPrintSettings().weightSet == OPEN
        }

        fun setWeightSet(isOpen: Boolean) {
            getAllotPrintSettings().apply {
                weightSet = if (isOpen) OPEN else CLOSE
                setAllotPrintSettings(this)
            }
        }

        /**
         * costPriceSet, priceSet and costSet are three independent fields, and setting one leaves
         * the others unchanged.
         */
        fun isCostPriceSet(): Boolean {
            return getAllotPrintSettings().costPriceSet == OPEN
        }

        fun setCostPriceSet(isOpen: Boolean) {
            getAllotPrintSettings().apply {
                costPriceSet = if (isOpen) OPEN else CLOSE
                setAllotPrintSettings(this)
            }
        }

        fun isPriceSet(): Boolean {
            return getAllotPrintSettings().priceSet == OPEN
        }

        fun setPriceSet(isOpen: Boolean) {
            getAllotPrintSettings().apply {
                priceSet = if (isOpen) OPEN else CLOSE
                setAllotPrintSettings(this)
            }
        }

        fun isCostSet(): Boolean {
            return getAllotPrintSettings().costSet == OPEN
        }

        fun setCostSet(isOpen: Boolean) {
            getAllotPrintSettings().apply {
                costSet = if (isOpen) OPEN else CLOSE
                setAllotPrintSettings(this)
            }
        }

        fun isTotalSet(): Boolean {
            return getAllotPrintSettings().totalSet == OPEN
        }

        /**
         * Like every setter here, this costs one decode and one encode of the whole object.
         */
        fun setTotalSet(isOpen: Boolean) {
            getAllotPrintSettings().apply {
                totalSet = if (isOpen) OPEN else CLOSE
                setAllotPrintSettings(this)
            }
        }

        fun isNoteSet(): Boolean {
            return getAllotPrintSettings().noteSet == OPEN
        }

        /**
         * This setter's write also saves the title and all other switches that were loaded with
         * the object, unchanged.
         */
        fun setNoteSet(isOpen: Boolean) {
            getAllotPrintSettings().apply {
                noteSet = if (isOpen) OPEN else CLOSE
                setAllotPrintSettings(this)
            }
        }

    }
}

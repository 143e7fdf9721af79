/*
 * Stores sales-screen feature switches as one SalesSettings object, serialized to JSON with Gson
 * and kept through SpUtils under a single key. Every flag is a string field holding "1" for on or
 * "0" for off. Each getter parses the stored JSON afresh and compares one field with "1". Each
 * setter parses the object, changes one field and writes the whole object back. Several pairs of
 * methods with different names read or write the same field, so they are interchangeable. The
 * sales-action list is kept in the same object and is queried by name or counted by open state.
 */
package cn.evretra.android.saas.sales.util

import android.text.TextUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.entity.SalesAction
import cn.evretra.android.saas.sales.entity.SalesSettings
import com.google.gson.Gson
import kotlin.jvm.JvmStatic

class SalesSettingsUtils {
    companion object {
        /**
         * All settings share this one key, so changing the string makes every earlier saved
         * setting unreachable, and reads fall back to a default SalesSettings.
         */
        private val SP_SALES_SETTINGS = "sp_sales_settings"

        /**
         * Readers only test equality with OPEN, so any stored value other than "1", including "0",
         * null or an unexpected string, reads as false.
         */
        private val OPEN = "1"
        private val CLOSE = "0"

        val SALES_ORDER_STATE_DEFAULT = "0"
        val SALES_ORDER_STATE_PREPARE = "10"
        val SALES_ORDER_STATE_DRAFT = "3"

        /**
         * No instance is cached, so each read returns a new object parsed from storage. Changes to
         * that object are lost unless it is assigned back to this property.
         */
        var systemSettings: SalesSettings
            get() {
                val str = SpUtils.getString(SP_SALES_SETTINGS)
                // TextUtils.isEmpty is true for both null and "", so a first run with nothing
                // stored gets a default-constructed SalesSettings instead of a parse.
                return if (TextUtils.isEmpty(str)) {
                    SalesSettings()
                } else {
                    // Each call builds a new Gson and a new SalesSettings instance, so two reads
                    // never share state.
                    Gson().fromJson(str, SalesSettings::class.java)
                }
            }
            set(salesSettings) = SpUtils.put(SP_SALES_SETTINGS, Gson().toJson(salesSettings))

        /**
         * 设置是否显示自有商品
         */
        fun setOpenGoodsSelf(openGoodsSelf: Boolean) {
            // Every setter follows this read, modify, write-back order, and skipping the
            // write-back would drop the change. For example, setOpenGoodsSelf(true) stores
            // productSelf = "1", and isOpenGoodsSelf() then returns true. Because a setter saves
            // the object it read, two setters whose steps interleave leave only the later write's
            // version of all fields.
            val salesSettings = systemSettings
            salesSettings.productSelf = (if (openGoodsSelf) OPEN else CLOSE)
            systemSettings = salesSettings
        }

        /**
         * 是否显示自有商品
         */
        fun isOpenGoodsSelf(): Boolean {
            val salesSettings = systemSettings
            // Kotlin == is null-safe, so a null productSelf gives false instead of throwing.
            return OPEN == salesSettings.productSelf
        }

        /**
         * 设置是否显示代销
         */
        fun setOpenGoodsAgent(openGoodsAgent: Boolean) {
            val salesSettings = systemSettings
            salesSettings.productAgent = (if (openGoodsAgent) OPEN else CLOSE)
            systemSettings = salesSettings
        }

        /**
         * 是否显示代销
         */
        fun isOpenGoodsAgent(): Boolean {
            val salesSettings = systemSettings
            return OPEN == salesSettings.productAgent
        }

        /**
         * 设置是否选择业务员
         */
        fun setOpenSellUser(openSellUser: Boolean) {
            val salesSettings = systemSettings
            salesSettings.sellUser = (if (openSellUser) OPEN else CLOSE)
            systemSettings = salesSettings
        }

        /**
         * 是否选择业务员
         */
        fun isOpenSellUser(): Boolean {
            val salesSettings = systemSettings
            return OPEN == salesSettings.sellUser
        }

        /**
         * 是否可以选仓库商品和选择仓库
         */
        fun setOpenWarehouse(openWarehouse: Boolean) {
            val salesSettings = systemSettings
            salesSettings.wharehouse = (if (openWarehouse) OPEN else CLOSE)
            systemSettings = salesSettings
        }

        /**
         * Unlike most flags here, this one is a read-only property, so Kotlin callers write
         * isOpenWarehouse without parentheses. isOpenMoreTare, isOpenDiscount, isOpenDate,
         * isOpenScan and isOpenCommission are properties too.
         */
        val isOpenWarehouse: Boolean
            get() {
                val salesSettings = systemSettings
                return OPEN == salesSettings.wharehouse
            }

        /**
         * Pairs with setShowPreview and reads the isShowPreview field.
         */
        fun isShowPreview(): Boolean {
            val salesSettings = systemSettings
            return OPEN == salesSettings.isShowPreview
        }

        fun setShowPreview(showPreview: Boolean) {
            val salesSettings = systemSettings
            salesSettings.isShowPreview = (if (showPreview) OPEN else CLOSE)
            systemSettings = salesSettings
        }

        fun setOpenPlasticBox(openPlasticBox: Boolean) {
            val salesSettings = systemSettings
            salesSettings.sellMetarial = (if (openPlasticBox) OPEN else CLOSE)
            systemSettings = salesSettings
        }

        fun isOpenPlasticBox(): Boolean {
            val salesSettings = systemSettings
            return OPEN == salesSettings.sellMetarial
        }

        /**
         * Writes otherAmount, which isOpenExtraCharge reads further down.
         */
        fun setOpenExtraCharge(openExtraCharge: Boolean) {
            val salesSettings = systemSettings
            salesSettings.otherAmount = (if (openExtraCharge) OPEN else CLOSE)
            systemSettings = salesSettings
        }

        fun setOpenVoiceSearch(openVoiceSearch: Boolean) {
            val salesSettings = systemSettings
            salesSettings.isOpenSoundSearch = (if (openVoiceSearch) OPEN else CLOSE)
            systemSettings = salesSettings
        }

        fun isOpenVoiceSearch(): Boolean {
            val salesSettings = systemSettings
            return OPEN == salesSettings.isOpenSoundSearch
        }

        /**
         * Writes isSingleProduct, which isDefaultSingleMode reads.
         */
        fun setDefaultSingleMode(openMode: Boolean) {
            val salesSettings = systemSettings
            salesSettings.isSingleProduct = (if (openMode) OPEN else CLOSE)
            systemSettings = salesSettings
        }

        /**
         * 是否是单品模式
         */
        fun isDefaultSingleMode(): Boolean {
            val salesSettings = systemSettings
            return salesSettings.isSingleProduct == OPEN
        }

        /**
         * Reads otherAmount, the field setOpenExtraCharge writes.
         */
        fun isOpenExtraCharge(): Boolean {
            val salesSettings = systemSettings
            return OPEN == salesSettings.otherAmount
        }

        /**
         * 设置商品优先展示信息
         */
        fun setGoodsBeforeData(openGoodsInfoBeforeData: Boolean) {
            val salesSettings = systemSettings
            salesSettings.isChooseProductFirst = (if (openGoodsInfoBeforeData) OPEN else CLOSE)
            systemSettings = salesSettings
        }

        /**
         * 是否是商品优先展示信息
         */
        fun isGoodsBeforeData(): Boolean {
            val salesSettings = systemSettings
            return OPEN == salesSettings.isChooseProductFirst
        }

        /**
         * 设置商品是否启用FIFO
         */
        fun setGoodsFifo(openGoodsInfoBeforeData: Boolean) {
            // The parameter is only the on/off flag for isFifo, and it is independent of the
            // batch-level isBatchFifo switch.
            val salesSettings = systemSettings
            salesSettings.isFifo = (if (openGoodsInfoBeforeData) OPEN else CLOSE)
            systemSettings = salesSettings
        }

        /**
         * 是否是商品启用FIFO
         */
        fun isGoodsFifo(): Boolean {
            val salesSettings = systemSettings
            return OPEN == salesSettings.isFifo
        }

        /**
         * 设置商品启用提成
         */
        fun setGoodsCommission(openGoodsInfoBeforeData: Boolean) {
            val salesSettings = systemSettings
            // Writes isAgentSellCommission, a field separate from sellCommission, which
            // setOpenCommission and isOpenCommission use.
            salesSettings.isAgentSellCommission = (if (openGoodsInfoBeforeData) OPEN else CLOSE)
            systemSettings = salesSettings
        }

        /**
         * 是否是商品启用提成
         */
        fun isGoodsCommission(): Boolean {
            val salesSettings = systemSettings
            return OPEN == salesSettings.isAgentSellCommission
        }

        /**
         * 设置批次启用FIFO
         */
        fun setBatchFifo(openGoodsInfoBeforeData: Boolean) {
            // Writes isBatchFifo, which isBatchFifo() reads. It is stored independently of the
            // goods-level isFifo flag.
            val salesSettings = systemSettings
            salesSettings.isBatchFifo = (if (openGoodsInfoBeforeData) OPEN else CLOSE)
            systemSettings = salesSettings
        }

        /**
         * 是否是批次启用FIFO
         */
        fun isBatchFifo(): Boolean {
            val salesSettings = systemSettings
            return OPEN == salesSettings.isBatchFifo
        }

        /**
         * 是否启用皮重
         */
        fun setOpenTare(openTare: Boolean) {
            val salesSettings = systemSettings
            // sellTare is a separate field from moreTare, so turning this on or off does not
            // change the isOpenMoreTare or isOpenTareMore result.
            salesSettings.sellTare = (if (openTare) OPEN else CLOSE)
            systemSettings = salesSettings
        }

        fun isOpenTare(): Boolean {
                val salesSettings = systemSettings
                return OPEN == salesSettings.sellTare
            }

        /**
         * 是否启用复重(多重)
         */
        fun setManyWeigh(openTare: Boolean) {
            val salesSettings = systemSettings
            // Writes isMoreWeight, which both isManyWeigh and isOpenWeightMore read, so either
            // reader reflects this setter.
            salesSettings.isMoreWeight = (if (openTare) OPEN else CLOSE)
            systemSettings = salesSettings
        }

        /**
         * 是否启用复重(多重)
         */
        fun isManyWeigh(): Boolean {
            val salesSettings = systemSettings
            return OPEN == salesSettings.isMoreWeight
        }

        /**
         * 是否启用显示(多重)总平均重
         */
        fun setAverageWeight(openTare: Boolean) {
            val salesSettings = systemSettings
            // isShowAvgWeight is stored separately from isMoreWeight. No code here makes it depend
            // on the multi-weigh switch being on.
            salesSettings.isShowAvgWeight = (if (openTare) OPEN else CLOSE)
            systemSettings = salesSettings
        }

        /**
         * 是否启用显示(多重)总平均重
         */
        fun isAverageWeight(): Boolean {
            val salesSettings = systemSettings
            return OPEN == salesSettings.isShowAvgWeight
        }

        /**
         * Reads moreTare, the same field isOpenTareMore reads. setOpenMoreTare and setOpenTareMore
         * both write it, so either setter changes both readers.
         */
        val isOpenMoreTare: Boolean
            get() {
                val salesSettings = systemSettings
                return salesSettings.moreTare == OPEN
            }

        fun setOpenMoreTare(openTare: Boolean) {
            val salesSettings = systemSettings
            salesSettings.moreTare = (if (openTare) OPEN else CLOSE)
            systemSettings = salesSettings
        }

        /**
         * 是否启用车牌号
         */
        fun setLicensePlate(openTare: Boolean) {
            // Writes carNumber, the same field setOpenCarCode writes and isOpenCarCode reads.
            val salesSettings = systemSettings
            salesSettings.carNumber = (if (openTare) OPEN else CLOSE)
            systemSettings = salesSettings
        }

        /**
         * 是否启用折扣
         */
        fun setOpenDiscount(openDiscount: Boolean) {
            val salesSettings = systemSettings
            salesSettings.productDiscount = (if (openDiscount) OPEN else CLOSE)
            systemSettings = salesSettings
        }

        /**
         * 是否启用折扣
         */
        val isOpenDiscount: Boolean
            get() {
                val salesSettings = systemSettings
                return OPEN == salesSettings.productDiscount
            }

        /**
         * Reads isOpenSoundTips, written by setVoicePrompt further down. This is a different field
         * from isOpenSoundSearch, which the voice-search methods use.
         */
        fun isVoicePrompt(): Boolean {
                val salesSettings = systemSettings
                return OPEN == salesSettings.isOpenSoundTips
            }

        /**
         * 是否显示件数
         */
        fun isQuantityDisplay(): Boolean {
                // Reads isShowTotalPackage, written by setQuantityDisplay further down.
                val salesSettings = systemSettings
                return OPEN == salesSettings.isShowTotalPackage
            }

        /**
         * Writes floorAmount, which isOpenFloorAmount reads.
         */
        fun setOpenFloorAmount(openFloorAmount: Boolean) {
            val salesSettings = systemSettings
            salesSettings.floorAmount = (if (openFloorAmount) OPEN else CLOSE)
            systemSettings = salesSettings
        }

        /**
         * Reads isShowTotalWeight, written by setWeightDisplay.
         */
        fun isWeightDisplay(): Boolean {
                val salesSettings = systemSettings
                return OPEN == salesSettings.isShowTotalWeight
            }

        /**
         * Reads isChooseSendPeople, written by setDeliveryman.
         */
        fun isDeliveryman(): Boolean {
                val salesSettings = systemSettings
                return OPEN == salesSettings.isChooseSendPeople
            }


        fun isOpenFloorAmount(): Boolean {
                val salesSettings = systemSettings
                return OPEN == salesSettings.floorAmount
            }

        /**
         * Writes tdate, which the isOpenDate property reads.
         */
        fun setOpenDate(openDate: Boolean) {
            val salesSettings = systemSettings
            salesSettings.tdate = (if (openDate) OPEN else CLOSE)
            systemSettings = salesSettings
        }

        val isOpenDate: Boolean
            get() {
                val salesSettings = systemSettings
                return OPEN == salesSettings.tdate
            }

        /**
         * Writes isScan, which the isOpenScan property reads.
         */
        fun setOpenScan(openScan: Boolean) {
            val salesSettings = systemSettings
            salesSettings.isScan = (if (openScan) OPEN else CLOSE)
            systemSettings = salesSettings
        }

        val isOpenScan: Boolean
            get() {
                val salesSettings = systemSettings
                return OPEN == salesSettings.isScan
            }

        /**
         * Writes moreTare, exactly like setOpenMoreTare above.
         */
        fun setOpenTareMore(openTareMore: Boolean) {
            val salesSettings = systemSettings
            salesSettings.moreTare = (if (openTareMore) OPEN else CLOSE)
            systemSettings = salesSettings
        }

        fun isOpenDelivery(): Boolean {
            val salesSettings = systemSettings
            return OPEN == salesSettings.deliveryStatusSet
        }

        /**
         * Writes deliveryStatusSet, which isOpenDelivery reads.
         */
        fun setDelivery(openDelivery: Boolean) {
            val salesSettings = systemSettings
            salesSettings.deliveryStatusSet = (if (openDelivery) OPEN else CLOSE)
            systemSettings = salesSettings
        }

        /**
         * Writes isShowEntranceNo, which isOpenEntranceNo reads.
         */
        fun setEntranceNo(entranceNo: Boolean) {
            val salesSettings = systemSettings
            salesSettings.isShowEntranceNo = (if (entranceNo) OPEN else CLOSE)
            systemSettings = salesSettings
        }

        fun isOpenEntranceNo(): Boolean {
            val salesSettings = systemSettings
            return OPEN == salesSettings.isShowEntranceNo
        }

        /**
         * Reads sellCommission, not the isAgentSellCommission field used by isGoodsCommission.
         */
        val isOpenCommission: Boolean
            get() {
                val salesSettings = systemSettings
                return OPEN == salesSettings.sellCommission
            }

        fun setOpenCommission(openCommission: Boolean) {
            val salesSettings = systemSettings
            salesSettings.sellCommission = (if (openCommission) OPEN else CLOSE)
            systemSettings = salesSettings
        }

        /**
         * Reads carNumber, which both setLicensePlate and setOpenCarCode write.
         */
        fun isOpenCarCode(): Boolean {
            val salesSettings = systemSettings
            return OPEN == salesSettings.carNumber
        }

        fun setVoicePrompt(openVoicePrompt: Boolean) {
            val salesSettings = systemSettings
            salesSettings.isOpenSoundTips = (if (openVoicePrompt) OPEN else CLOSE)
            systemSettings = salesSettings
        }

        fun isOpenTareMore(): Boolean {
            val salesSettings = systemSettings
            return OPEN == salesSettings.moreTare
        }

        /**
         * Reads isMoreWeight, the same field as isManyWeigh.
         */
        fun isOpenWeightMore(): Boolean {
            val salesSettings = systemSettings
            return OPEN == salesSettings.isMoreWeight
        }

        /**
         * Writes isCanEditAmount, which isSubtotalsModified reads.
         */
        fun setSubtotalsModified(openSubtotalsModified: Boolean) {
            val salesSettings = systemSettings
            salesSettings.isCanEditAmount = (if (openSubtotalsModified) OPEN else CLOSE)
            systemSettings = salesSettings
        }

        fun isSubtotalsModified(): Boolean {
            val salesSettings = systemSettings
            return OPEN == salesSettings.isCanEditAmount
        }

        /**
         * Writes isAutoWeight, which isAutoWeight() reads.
         */
        fun setAutoWeight(openAutoWeight: Boolean) {
            val salesSettings = systemSettings
            salesSettings.isAutoWeight = (if (openAutoWeight) OPEN else CLOSE)
            systemSettings = salesSettings
        }

        /**
         * The parameter is only the on/off flag for systemRecommendPrice, which isRecommendPrice
         * reads.
         */
        fun setRecommendPrice(openSubtotalsModified: Boolean) {
            val salesSettings = systemSettings
            salesSettings.systemRecommendPrice = (if (openSubtotalsModified) OPEN else CLOSE)
            systemSettings = salesSettings
        }

        fun isRecommendPrice(): Boolean {
                val salesSettings = systemSettings
                return OPEN == salesSettings.systemRecommendPrice
            }

        fun isAutoWeight(): Boolean {
                val salesSettings = systemSettings
                return OPEN == salesSettings.isAutoWeight
            }

        @JvmStatic
        fun isSetWeightZero(): Boolean {
            val salesSettings = systemSettings
            return OPEN == salesSettings.isSetWeightZero
        }

        /**
         * Writes isSetWeightZero, the field isSetWeightZero() reads.
         */
        fun setWeightZero(weightZero: Boolean) {
            val salesSettings = systemSettings
            salesSettings.isSetWeightZero = (if (weightZero) OPEN else CLOSE)
            systemSettings = salesSettings
        }

        fun setQuantityDisplay(quantityDisplay: Boolean) {
            val salesSettings = systemSettings
            salesSettings.isShowTotalPackage = (if (quantityDisplay) OPEN else CLOSE)
            systemSettings = salesSettings
        }

        fun setWeightDisplay(weightDisplay: Boolean) {
            val salesSettings = systemSettings
            salesSettings.isShowTotalWeight = (if (weightDisplay) OPEN else CLOSE)
            systemSettings = salesSettings
        }

        fun setOpenCarCode(openCarCode: Boolean) {
            val salesSettings = systemSettings
            salesSettings.carNumber = (if (openCarCode) OPEN else CLOSE)
            systemSettings = salesSettings
        }

        fun setDeliveryman(open: Boolean) {
            val salesSettings = systemSettings
            salesSettings.isChooseSendPeople = (if (open) OPEN else CLOSE)
            systemSettings = salesSettings
        }

        /**
         * Writes isDirectPrint, which isDirectPrint() reads.
         */
        fun setDirectPrint(open: Boolean) {
            val salesSettings = systemSettings
            salesSettings.isDirectPrint = (if (open) OPEN else CLOSE)
            systemSettings = salesSettings
        }

        fun isDirectPrint(): Boolean {
                val salesSettings = systemSettings
                return OPEN == salesSettings.isDirectPrint
            }

        /*
         * 只显示销售单
         * */
        fun setOnlyShowSellOrder(open: Boolean) {
            val salesSettings = systemSettings
            salesSettings.isOnlyShowSellOrder = (if (open) OPEN else CLOSE)
            systemSettings = salesSettings
        }

        /*
         * 只显示销售单
         * */
        fun isOnlyShowSellOrder(): Boolean {
            val salesSettings = systemSettings
            return OPEN == salesSettings.isOnlyShowSellOrder
        }

        /**
         * Writes isOpenRadio, which isOpenRadio() reads.
         */
        fun setOpenRadio(open: Boolean) {
            val salesSettings = systemSettings
            salesSettings.isOpenRadio = (if (open) OPEN else CLOSE)
            systemSettings = salesSettings
        }

        fun isOpenRadio(): Boolean {
                val salesSettings = systemSettings
                return OPEN == salesSettings.isOpenRadio
            }

        /**
         * Returns the list held by a freshly parsed settings object. Adding, removing or toggling
         * entries in it changes nothing in storage until the list is passed to setSalesActionList.
         */
        fun getSalesActionList(): ArrayList<SalesAction> {
            val salesSettings = systemSettings
            return salesSettings.sellActions
        }

        /**
         * Replaces the entire stored action list with the given one, and the other flags are
         * re-saved unchanged alongside it.
         */
        fun setSalesActionList(actionList: ArrayList<SalesAction>) {
            val salesSettings = systemSettings
            salesSettings.sellActions = actionList
            systemSettings = salesSettings
        }

        /**
         * Reads isShowBatchLeft, which setShowBatchLeft writes.
         */
        fun isShowBatchLeft(): Boolean {
                val salesSettings = systemSettings
                return OPEN == salesSettings.isShowBatchLeft
            }

        fun setShowBatchLeft(open: Boolean) {
            val salesSettings = systemSettings
            salesSettings.isShowBatchLeft = (if (open) OPEN else CLOSE)
            systemSettings = salesSettings
        }

        /**
         * Reads isShowCategoryLeft, which setShowCategoryLeft writes.
         */
        fun isShowCategoryLeft(): Boolean {
                val salesSettings = systemSettings
                return OPEN == salesSettings.isShowCategoryLeft
            }

        fun setShowCategoryLeft(open: Boolean) {
            val salesSettings = systemSettings
            salesSettings.isShowCategoryLeft = (if (open) OPEN else CLOSE)
            systemSettings = salesSettings
        }

        /**
         * Reads the stored list once and counts entries whose isOpen equals "1". For example,
         * three actions with isOpen "1", "0" and "1" give 2, and an empty list gives 0.
         */
        fun getSalesActionListOpenNumber(): Int {
            val salesActions = getSalesActionList()
            var i = 0
            for (salesAction in salesActions) {
                if (salesAction.isOpen == OPEN) {
                    i++
                }
            }
            return i
        }

        /**
         * The loop never exits early, so every entry is checked. With duplicate names the result
         * is true if any entry with that name is open. For example, two entries named "A" with
         * isOpen "0" then "1" give true, while an empty list or an unknown name gives false.
         */
        fun isSalesAction_Open(actionName: String): Boolean {
            val salesActions = getSalesActionList()
            var isOpen = false
            for (salesAction in salesActions) {
                if (salesAction.actionName == actionName && salesAction.isOpen == OPEN) {
                    isOpen = true
                }
            }
            return isOpen
        }

        /**
         * Searches only the list passed in, not the stored settings. It returns the first entry
         * whose actionName matches, so later duplicates are never returned, and it returns null
         * when nothing matches or the list is empty.
         */
        fun getSalesAction(list: ArrayList<SalesAction>, name: String): SalesAction? {
            for (l in list) {
                if (l.actionName == name) {
                    return l
                }
            }
            return null
        }

    }
}

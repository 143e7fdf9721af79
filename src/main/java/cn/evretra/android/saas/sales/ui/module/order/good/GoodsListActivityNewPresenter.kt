/*
 * Presenter for the goods list activity whose two requests cache server settings into SpUtils
 * storage instead of returning them to the activity. Both are bound to the activity's lifecycle
 * through bindUntilDestroy, after ResponseTransformer unwraps the response. Nothing links the two
 * calls, so they can run in any order.
 */
package cn.evretra.android.saas.sales.ui.module.order.good

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.entity.OpenFileWork
import cn.evretra.android.saas.sales.entity.SystemConfig
import cn.evretra.android.saas.sales.service.OpenFileService
import cn.evretra.android.saas.sales.service.SystemConfigService
import cn.evretra.android.saas.sales.util.HttpObserver

class GoodsListActivityNewPresenter(private val activity: GoodsListActivityNew) {
    fun getSystemSettings() {
        SystemConfigService.getSystemSettings().compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<SystemConfig>() {
                    // The whole SystemConfig is stored under "system_settings" as received, with
                    // no null check, unlike getOpenFileState.
                    override fun onSucceed(systemConfig: SystemConfig?) {
                        SpUtils.put("system_settings", systemConfig)
                    }
                })
    }

    //查询开单状态并保存到本地
    fun getOpenFileState() {
        OpenFileService.checkWork()
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<OpenFileWork>() {
                    override fun onSucceed(t: OpenFileWork?) {
                        // A null reply returns early, so every previously stored value under the
                        // keys below stays as it was.
                        if (t == null) {
                            return
                        }
                        // Each field is written under its own key. Some keys carry the "sp_"
                        // prefix and some, such as "printCommissionSet" and "isShowProfit", do
                        // not, so readers must use exactly these strings.
                        SpUtils.put("sp_working", t.isWork)
                        SpUtils.put("sp_tdate", t.openDate)
                        SpUtils.put("sp_open_id", t.openId)
                        SpUtils.put("sp_open_is_first", t.isFirst)
                        SpUtils.put("sp_print_set", t.printSet)
                        SpUtils.put("sp_print_num", t.printNum)
                        SpUtils.put("printCommissionSet", t.printCommissionSet)
                        SpUtils.put("sp_print_price_set", t.printPriceSet)
                        SpUtils.put("sp_print_total_set", t.printTotalSet)
                        SpUtils.put("sp_print_batch_set", t.printBatchSet)
                        SpUtils.put("sp_print_level_set", t.printLevelSet)
                        SpUtils.put("sp_print_source_set", t.printSourceSet)
                        SpUtils.put("sp_print_owner_set", t.printOwnerSet)
                        SpUtils.put("sp_print_foot_set", t.printFootSet)
                        SpUtils.put("sp_print_head_set", t.printHeadSet)
                        SpUtils.put("sp_is_merge_goods", t.isMergeGoods)
                        SpUtils.put("sp_print_serial", t.printSerial)
                        SpUtils.put("sp_print_tare_set", t.printTareSet)
                        SpUtils.put("isShowProfit", t.isShowProfit)
                        // The key names differ from the field names here. printerType is stored as
                        // "sp_print_type" and isShowProductShortName as "sp_print_short_name".
                        SpUtils.put("sp_print_type", t.printerType)
                        SpUtils.put("sp_print_short_name", t.isShowProductShortName)

                    }

                })
    }
}

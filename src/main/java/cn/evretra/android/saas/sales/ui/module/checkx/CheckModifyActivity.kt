/*
 * Reuses the stock check detail screen to edit an existing check. start passes the check id as an
 * extra, and onInit reveals a save button. On save, a CheckModifyReq is built from the parent's
 * createParam plus the check id, checker and removed goods, then sent through CheckService.modify,
 * and the screen closes on success.
 */
package cn.evretra.android.saas.sales.ui.module.checkx

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.checkx.CheckGoodsReq
import cn.evretra.android.saas.sales.entity.checkx.CheckModifyReq
import cn.evretra.android.saas.sales.service.CheckService
import cn.evretra.android.saas.sales.util.BeanUtils
import cn.evretra.android.saas.sales.util.HttpObserver

/**
 * 盘点单修改
 */
class CheckModifyActivity : CheckDetailActivity() {

    companion object {

        /**
         * The id goes in under the extra key "checkId". Callers may pass an empty string, which is
         * forwarded unchanged.
         */
        fun start(activity: Activity, checkId: String) {
            val intent = Intent(activity, CheckModifyActivity::class.java)
            intent.putExtra("checkId", checkId)
            activity.startActivity(intent)
        }
    }

    /**
     * The parent's setup, with the save button sending the modification.
     */
    override fun onInit(savedInstanceState: Bundle?) {
        // The parent's setup runs first, so the save button is made visible and wired only after
        // the base screen is built.
        super.onInit(savedInstanceState)
        findViewById<Button>(R.id.btn_save).visibility = View.VISIBLE
        findViewById<Button>(R.id.btn_save).setOnClickListener { requestModify() }
    }



    private fun requestModify() {
        CheckService.modify(createModifyParam())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun onSucceed(t: Any?) {
                        finish() // 修改完后关闭当前页面
                    }
                })
    }

    override fun getToolbarTitle(): CharSequence {
        return "盘点单修改"
    }


    private fun createModifyParam(): CheckModifyReq {
        val param = CheckModifyReq()
        // The parent's request fields are copied property by property. The assignments after this
        // line override any copied values of the same name.
        BeanUtils.copyProperties(super.createParam(), param)
        param.check_id = checkId
        // 补充删除的商品参数
        val delGoodsList = ArrayList<CheckGoodsReq>()
        // Each removed item becomes a CheckGoodsReq marked isManual "1". If nothing was removed,
        // del_products is sent as an empty list.
        for (g in delSelectedList) {
            val delGoodsReq = CheckGoodsReq()
            BeanUtils.copyProperties(g, delGoodsReq)
            delGoodsReq.isManual = "1"
            delGoodsList.add(delGoodsReq)
        }
        // Null when no checker is set, and then check_user_id is left null.
        param.check_user_id = checker?.userId
        param.del_products = delGoodsList
        return param
    }

    override fun isOpenResumeLoad(): Boolean {
        return false
    }
}

/*
 * Lists the current shop's payment types in a two-column grid so the user can mark some of them
 * and save that choice. onLoad fetches the list for the shop id kept in SpUtils under
 * "sp_shop_id", keeps a mutable copy in paymentTypeList and hands the list to the base class
 * through onLoadSuccess. Tapping an item flips its choose flag between "1" and "0". The confirm
 * button collects the ids of every entry marked "1" in paymentTypeList and posts them with
 * saveOften.
 */
package cn.evretra.android.saas.sales.ui.module.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.PaymentType
import cn.evretra.android.saas.sales.entity.PaymentTypeListBean
import cn.evretra.android.saas.sales.entity.SaveOtherBean
import cn.evretra.android.saas.sales.service.PaymentTypeService
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.ui.widget.PpaymentAdvanceAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_ppayment_advance.*

/**
 * 销售垫付费用
 */
class PpaymentAdvanceActivity : PullToRefreshActivity<PpaymentAdvanceAdapter, PaymentType> () {

	// Null until the first successful load; while it is null the confirm handler returns without
	// sending anything.
	var paymentTypeList: MutableList<PaymentType> ?= null
	companion object {
		/**
		 * Opens with startActivityForResult using Constant.REQUEST_CODE_ACCOUNT_LIST, so a context
		 * that is not an Activity throws ClassCastException.
		 */
		fun start(context: Context){
			val intent = Intent(context, PpaymentAdvanceActivity::class.java)
			(context as Activity).startActivityForResult(intent, Constant.REQUEST_CODE_ACCOUNT_LIST)
		}
	}
	override fun onInit(savedInstanceState: Bundle?) {
		setToolbarTitle("销售垫付费用")
		tv_comfirm.setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View?) {
				val shopId = SpUtils.getString("sp_shop_id")
				val paymentTypeIdList = arrayListOf<String>()
				// Only entries whose choose is exactly "1" count; items marked "1", "0", "1" send
				// two ids.
				for (item in paymentTypeList ?: return){
					if("1" == item.choose){
						paymentTypeIdList.add(item.paymentTypeId)
					}
				}

				// If nothing is chosen, no request is sent and no message is shown.
				if(paymentTypeIdList.isEmpty()){
					return
				}
				val saveOftenBeq = SaveOtherBean(shopId, paymentTypeIdList)
				// bindUntilDestroy ends the request when this screen is destroyed.
				PaymentTypeService.saveOften(saveOftenBeq)
						.compose(ResponseTransformer.transform())
						.compose(bindUntilDestroy())
						.subscribe(object : HttpObserver<Any>(){
							override fun onSucceed(result: Any?) {
								ToastUtils.show("保存成功")
							}
							override fun showPageView(): IPageView = pageView
						})
			}
		})
	}

	override fun onCreateAdapter(): PpaymentAdvanceAdapter {
		return PpaymentAdvanceAdapter(list)
	}

	override fun onLoad(isLoadMore: Boolean) {
		val shopId = SpUtils.getString("sp_shop_id")
		PaymentTypeService.getShopOftenSet(shopId)
				.compose(ResponseTransformer.transform())
				.compose(bindUntilDestroy())
				.subscribe(object : HttpObserver<PaymentTypeListBean>() {
					override fun onSucceed(result: PaymentTypeListBean?) {
						// result is asserted non-null. A null list leaves paymentTypeList null,
						// and the block below then disables confirm.
						paymentTypeList = result!!.list?.toMutableList()
						onLoadSuccess(result.list)

						// With nothing to choose, confirm is greyed out and disabled. Otherwise it
						// is enabled again with the accent colour.
						if(paymentTypeList == null || paymentTypeList!!.isEmpty()){
							tv_comfirm.setRvBackgroundColor(resources.getColor(R.color.color_button_disabled))
							tv_comfirm.isEnabled = false
						}else{
							tv_comfirm.isEnabled = true
							tv_comfirm.setRvBackgroundColor(resources.getColor(R.color.colorAccent))
						}
					}
					override fun showPageView(): IPageView = pageView
				})
	}

	override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
		super.onItemClick(adapter, view, position)
		// "1" becomes "0", and any other value, including null, becomes "1".
		val item = adapter!!.getItem(position) as PaymentType
		if("1" == item.choose){
			item.choose = "0"
		}else{
			item.choose = "1"
		}
		// Redraws every row so the tapped cell shows its new state.
		adapter.notifyDataSetChanged()
	}

	override fun onCreateLayoutManager(): RecyclerView.LayoutManager {
		return GridLayoutManager(activity, 2)
	}

	// Each call inflates a new empty view and sets it on the adapter before filling in its image
	// and text.
	override fun showListEmpty() {
		val emptyView = View.inflate(this, R.layout.layout_empty, null)
		adapter.setEmptyView(emptyView)
		val iv_empty_flag = emptyView.findViewById<ImageView>(R.id.iv_empty_flag)
		val tv_empty_name = emptyView.findViewById<TextView>(R.id.tv_empty_name)
		iv_empty_flag.setImageResource(R.mipmap.ic_collect_money_empty)
		tv_empty_name.text = "暂无销售垫付费用"
	}

	override fun getContentResId(): Int = R.layout.activity_ppayment_advance
}

/*
 * Lets the user pick one of a customer's licence plates, add a plate, or delete one. The chosen or
 * newly added plate string is returned as the "carNumber" result. ListActivity provides the shared
 * list and adapter and calls the onInit, onCreateAdapter, onLoad and item-click hooks. onLoad
 * replaces the list with the server's plates and records the server's maximum count. The bottom
 * add bar is hidden while the count is at or above that maximum, and deletes update the list
 * locally.
 */
package cn.evretra.android.saas.sales.ui.module.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ListActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.LicensePlate
import cn.evretra.android.saas.sales.service.CustomerService
import cn.evretra.android.saas.sales.ui.view.dialog.CarCodeEditDialog
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.widget.CarNumberAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_car_number_select.*

class CarNumberSelectActivity : ListActivity<CarNumberAdapter, String>() {
    companion object {
        /**
         * The activity is started with request code 4406. carNumber is the currently chosen plate,
         * which the adapter receives.
         */
        fun start(activity: Activity, carNumberId: String?, customerId: String?){
            val intent = Intent(activity, CarNumberSelectActivity::class.java)
            intent.putExtra("carNumber", carNumberId)
            intent.putExtra("customerId", customerId)
            activity.startActivityForResult(intent, 4406)
        }
    }

    private var customerId: String? = null
    // This holds the plate limit from the last load. The bottom bar is compared against it after
    // each load or delete.
    private var mMaxNumber: Int = 0

    override fun onInit(savedInstanceState: Bundle?) {
        customerId = intent.getStringExtra("customerId")
        adapter.setEmptyView(getEmptyView())
        // Text confirmed in the edit dialog goes straight to addCarNumber.
        tv_add.setOnClickListener {
            val dialog = CarCodeEditDialog.newInstance()
            dialog.setRightListener(object : CarCodeEditDialog.RightListener {
                override fun OnClick(content: String?) {
                    addCarNumber(content);
                }

            })
            dialog.show(supportFragmentManager, "dialog")
        }
    }

    override fun getContentResId(): Int = R.layout.activity_car_number_select

    override fun onCreateAdapter(): CarNumberAdapter {
        // The passed-in current plate is given to the adapter together with the shared list.
        val carNumber = intent.getStringExtra("carNumber")
        return CarNumberAdapter(list, carNumber)
    }

    override fun onLoad(isLoadMore: Boolean) {
        CustomerService.getCarNumber(customerId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<LicensePlate>() {
                override fun onSucceed(listData: LicensePlate?) {
                    if(listData != null){
                        mMaxNumber = listData.maxNumber
                        list.clear()
                        // A null plate list leaves the list empty after clear.
                        listData.list?.let {
                            list.addAll(it)
                        }
                        adapter.notifyDataSetChanged()
                        // For example, with maxNumber 3, three plates hide ll_bottom and two show
                        // it.
                        ll_bottom.visibility = if(list.size >= mMaxNumber) View.GONE else View.VISIBLE
                    }
                }
            })
    }

    override fun getToolbarTitle(): CharSequence = "选择车牌号"

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        val intent = Intent()
        // The result is the plate string at the tapped position.
        intent.putExtra("carNumber", this.list[position])
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        // Only taps on the delete icon react. Other child clicks are ignored.
        if(view?.id == com.iyuhu.trade.erp.R.id.img_delete){
            CommonConfirmDialog2.Builder(this)
                .content("确定删除车牌号？")
                .onPositive {
                    // The server delete is sent only after the user confirms.
                    deleteCarNumber(position)
                }.show()
        }
    }

    private fun deleteCarNumber(position: Int){
        // position comes from the click. After the server call succeeds, that same index is
        // removed from the local list.
        CustomerService.removeCarNumber(customerId, list[position])
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {
                    list.removeAt(position)
                    adapter.notifyDataSetChanged()
                    // Dropping below the limit shows the add bar again.
                    ll_bottom.visibility = if(list.size >= mMaxNumber) View.GONE else View.VISIBLE
                }
            })
    }

    // After a successful add, the screen closes with the entered plate as the result instead of
    // reloading the list.
    fun addCarNumber(carNumber: String?){
        CustomerService.addCarNumber(customerId, carNumber).
                compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(any: Any?) {
                        val intent = Intent()
                        intent.putExtra("carNumber", carNumber)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                })
    }

    // The empty view is inflated without a parent and given the adapter's placeholder icon and
    // text.
    private fun getEmptyView(): View {
        val view = LayoutInflater.from(this).inflate(R.layout.layout_list_empty, null, false)
        val img_empty_flag = view.findViewById<ImageView>(R.id.iv_empty_flag)
        val tv_empty_name = view.findViewById<TextView>(R.id.tv_empty_name)
        img_empty_flag.setImageResource(R.mipmap.ic_collect_money_empty)
        tv_empty_name.text = "暂无车牌号"
        return view
    }
}

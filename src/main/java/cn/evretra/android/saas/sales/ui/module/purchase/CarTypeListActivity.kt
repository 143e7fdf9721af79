/*
 * Lists car types for the user to pick from, launched for result with request code 4472. The
 * screen loads the whole list in one request, and tapping a row returns that CarType to the
 * caller.
 */
package cn.evretra.android.saas.sales.ui.module.purchase

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ListActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.CarType
import cn.evretra.android.saas.sales.entity.CarTypeAdapter
import cn.evretra.android.saas.sales.service.BuyService
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

class CarTypeListActivity : ListActivity<CarTypeAdapter, CarType>() {

    companion object {

        fun start(activity: Activity, id: String?) {
            // The caller must match 4472 in onActivityResult to receive the chosen CarType. A null
            // id is stored as a null extra.
            activity.startActivityForResult(Intent(activity, CarTypeListActivity::class.java).putExtra("id", id), 4472)
        }
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("车辆类型")
    }

    /**
     * isLoadMore is ignored, so every load fetches the full list again.
     */
    override fun onLoad(isLoadMore: Boolean) {
        BuyService.getCarTypeList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<CarType>>() {
                    override fun onSucceed(t: List<CarType>?) {
                        onLoadSuccess(t)
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        val item = list[position]
        // The caller reads the picked item from the "data" extra, and the screen closes at once.
        setResult(Activity.RESULT_OK, Intent().putExtra("data", item))
        finish()
    }

    override fun onCreateContentResId() = R.layout.activity_car_type_list

    override fun onCreateAdapter(): CarTypeAdapter {
        // This is the id given to start, and it may be null. The adapter receives it alongside the
        // list.
        val id = intent.getStringExtra("id")
        return CarTypeAdapter(list, id)
    }
}

/*
 * Lets the user pick a province, then a city, then a district from one list, and returns the three
 * picks with RESULT_OK as the extras "province", "city" and "town". mType says which level is
 * shown, and mDatas, the list the adapter shows, is refilled from the cache for that level. A
 * click at level 0 or 1 records the pick and requests the next level, but mType only moves forward
 * when that response arrives and still matches the latest pick. Back goes up one level from the
 * cached parent list and only finishes the activity at level 0.
 */
package cn.evretra.android.saas.sales.ui.module

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AreaItem
import cn.evretra.android.saas.sales.service.AreaService
import cn.evretra.android.saas.sales.ui.widget.AreaAdapter
import cn.evretra.android.saas.sales.util.HttpObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import kotlinx.android.synthetic.main.activity_choose_address.*

class ChooseAddressActivity : ToolbarActivity() {

    // These picks stay set after going back; the next click at that level overwrites them, and the
    // response checks in loadCityData and loadTownData compare against them.
    private var mProvinceData: AreaItem? = null//保存用户点击的省份
    private var mCityData: AreaItem? = null//保存用户点击的市
    private var mTownData: AreaItem? = null//保存用户点击的区县

    // Only raised in the onSucceed callbacks and lowered in onBackPressed.
    private var mType: Int = 0//0->show经省份；1->showshi；2->show区县

    private var mProvinceDatas = ArrayList<AreaItem>()//省份列表
    private var mCityDatas = ArrayList<AreaItem>()//市
    private var mTownDatas = ArrayList<AreaItem>()//区县

    // Always refilled in place with clear and addAll, followed by notifyDataSetChanged.
    private var mDatas = ArrayList<AreaItem>()//listview上显示的数据

    private var mAdapter = AreaAdapter(mDatas)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_choose_address)

        setToolbarTitle("地址选择")

        loadProvinceData()

        mRv.layoutManager = LinearLayoutManager(this)
        mRv.adapter = mAdapter
        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any?, BaseViewHolder>?, view: View?, i: Int) {
                // i indexes mDatas, which holds the same items as the cache for the current mType,
                // so for example i = 2 at level 1 is mCityDatas[2].
                if (mType == 0) {
                    mProvinceData = mProvinceDatas[i]
                    // mType stays 0 until the city response arrives, so a quick second click on
                    // another province only replaces mProvinceData.
                    loadCityData(mProvinceDatas[i].id!!)//获得当前选择的省份，然后去加载这个市的数据
                } else if (mType == 1) {
                    mCityData = mCityDatas[i]
                    loadTownData(mCityDatas[i].id!!)//获得当前选择的市，然后去加载这个区县的数据
                } else {
                    // Level 2 ends the flow with the last province and city clicked at their
                    // levels.
                    mTownData = mTownDatas[i]
                    val intent = Intent()
                    intent.putExtra("province", mProvinceData)
                    intent.putExtra("city", mCityData)
                    intent.putExtra("town", mTownData)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        })

    }

    //每次在监听到点击事件后，必须现将type+1（后退按钮还原修改后的type），然后再将条目集合清空放数据，因为有可能是后退（type-1）后点击的
    override fun onBackPressed() {
        // Each step up refills mDatas from the parent cache without a new request.
        if (mType == 0) {
            finish()
        } else if (mType == 1) {
            mType = 0//将type-1
            mDatas.clear()
            mDatas.addAll(mProvinceDatas)
            mAdapter.notifyDataSetChanged()
        } else if (mType == 2) {
            mType = 1//将type-1
            mDatas.clear()
            mDatas.addAll(mCityDatas)
            mAdapter.notifyDataSetChanged()
        }
    }

    fun loadProvinceData() {
        AreaService
                .getProvinceList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<AreaItem>>() {
                    override fun onSucceed(t: List<AreaItem>?) {
                        // Fills both the province cache and the visible list; mType is left as it
                        // is.
                        mDatas.clear()
                        mProvinceDatas.clear()
                        mProvinceDatas.addAll(t!!)
                        mDatas.addAll(mProvinceDatas)
                        mAdapter.notifyDataSetChanged()
                    }
                })
    }

    fun loadCityData(pid: String) {
        AreaService
                .getCityList(pid)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<AreaItem>>() {
                    override fun onSucceed(t: List<AreaItem>?) {
                        // Discards a late response: after clicking province "11" and then "12",
                        // the reply for "11" fails this check and is dropped.
                        if (pid != mProvinceData?.id) return
                        // mType and the list switch together, so indexes in later clicks match
                        // mCityDatas.
                        mType = 1
                        mDatas.clear()
                        mCityDatas.clear()
                        mCityDatas.addAll(t!!)
                        mDatas.addAll(mCityDatas)
                        mAdapter.notifyDataSetChanged()
                    }
                })
    }

    fun loadTownData(pid: String) {
        AreaService
                .getTownList(pid)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<AreaItem>>() {
                    override fun onSucceed(t: List<AreaItem>?) {
                        // The same late-response check, keyed on the city that was picked.
                        if (pid != mCityData?.id) return
                        // From here, the next click picks a district and finishes with the result.
                        mType = 2
                        mDatas.clear()
                        mTownDatas.clear()
                        mTownDatas.addAll(t!!)
                        mDatas.addAll(mTownDatas)
                        mAdapter.notifyDataSetChanged()
                    }

                })
    }
}

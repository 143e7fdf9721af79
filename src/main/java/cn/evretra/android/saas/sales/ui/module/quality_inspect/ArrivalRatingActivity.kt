/*
 * Shows the grades for one quality-testing category and catId as a list, and returns the row the
 * user taps to the caller. The caller opens this screen through start, with request code 4417 and
 * the ids as extras. onCreate builds the list in initView, then fetches the grades from BuyService
 * and fills the adapter. A tap puts that row's name and grade_id in the result with RESULT_OK and
 * closes the screen.
 */
package cn.evretra.android.saas.sales.ui.module.quality_inspect

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ArrivalRatingEntity
import cn.evretra.android.saas.sales.service.BuyService
import cn.evretra.android.saas.sales.ui.widget.ArrivalRatingAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import kotlinx.android.synthetic.main.activity_arrival_rating.*

class ArrivalRatingActivity : ToolbarActivity() {
    // Created with no data on first use in initView; the fetched list replaces its content later.
    private val arrivalRatingAdapter by lazy {
        ArrivalRatingAdapter(null)
    }

    companion object {
        /**
         * Any id may be null. The extra keys must match the ones initView and
         * getGradeByTestingCategoryId read back.
         */
        fun start(context: Activity, quality_testing_category_id: String?, cat_id: String?, gradeId: String?) {
            val intent = Intent(context, ArrivalRatingActivity::class.java)
            intent.putExtra("quality_testing_category_id", quality_testing_category_id)
            intent.putExtra("catId", cat_id)
            intent.putExtra("gradeId", gradeId)
            context.startActivityForResult(intent, 4417)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_arrival_rating)
        initView()
        getGradeByTestingCategoryId()
    }

    private fun initView() {
        setToolbarTitle("到货评级")
        val gradeId = intent.getStringExtra("gradeId")
        rcy_arrival_rating.layoutManager = LinearLayoutManager(this)
        rcy_arrival_rating.isNestedScrollingEnabled = false
        // The incoming gradeId is given to the adapter as attrId before any data arrives.
        arrivalRatingAdapter.attrId = gradeId
        rcy_arrival_rating.adapter = arrivalRatingAdapter
        arrivalRatingAdapter.setOnItemClickListener { adapter, view, position ->
            val arrivalRatingEntity = adapter.getItem(position) as ArrivalRatingEntity
            var intent = Intent()
            intent.putExtra("gradeName", arrivalRatingEntity.name)
            intent.putExtra("gradeId", arrivalRatingEntity.grade_id)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }


    private fun getGradeByTestingCategoryId() {
        val quality_testing_category_id = intent.getStringExtra("quality_testing_category_id")
        val catId = intent.getStringExtra("catId")
        BuyService.getGradeByTestingCategoryId(quality_testing_category_id, catId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ArrayList<ArrivalRatingEntity>>() {
                    override fun onSucceed(t: ArrayList<ArrivalRatingEntity>?) {
                        // A null list leaves the adapter unchanged, which is empty on the first
                        // load.
                        t ?: return
                        arrivalRatingAdapter.setNewData(t)
                    }
                })
    }
}

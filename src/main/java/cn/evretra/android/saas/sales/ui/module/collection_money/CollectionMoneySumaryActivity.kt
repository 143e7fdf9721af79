/*
 * Hosts two fragments in one container, a summary and a detail view, and switches between them by
 * hiding one and showing the other instead of replacing them. The toolbar title works as a
 * dropdown: tapping it opens a popup listing both titles, and picking one swaps the visible
 * fragment. mtype records which fragment is showing, so the popup can mark the current choice and
 * skip switching to the fragment already shown. showDetail lets callers jump straight to the
 * detail view with filter values.
 */
package cn.evretra.android.saas.sales.ui.module.collection_money

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.ui.view.pop.CommonStringAdapter
import cn.evretra.android.saas.sales.ui.view.pop.SpinnerPop_Common
import cn.evretra.android.saas.sales.util.DensityUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CollectionMoneySumaryActivity : ToolbarActivity() {
    /**
     * These two values exist only for mtype, and only their difference matters.
     */
    private val COLLECTION_SUMMARY = 1
    private val COLLECTION_DETAIL = 2
    private var mtype = COLLECTION_SUMMARY
    lateinit var mTitleView: TextView
    /**
     * initFragment replaces this with the fragment manager's restored instance after recreation.
     */
    private var mSummaryFragment: CollectionSummaryFragment = CollectionSummaryFragment()
    private var mDetailFragment: CollectionDetailFragment = CollectionDetailFragment()
    lateinit var drawableDown: Drawable
    lateinit var drawableUp: Drawable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collection_money_sumary)

        // setCompoundDrawables draws with each drawable's current bounds, so both arrows get
        // bounds from their minimum size before either is attached to the title.
        drawableDown = resources.getDrawable(R.mipmap.icon_arrow_down_black_12)
        drawableDown.setBounds(0, 0, drawableDown.minimumWidth, drawableDown.minimumHeight)
        drawableUp = resources.getDrawable(R.mipmap.icon_arrow_up_black_12)
        drawableUp.setBounds(0, 0, drawableUp.minimumWidth, drawableUp.minimumHeight)

        initFragment()
        setToolbarView()
    }

    private fun initFragment() {
        val beginTransaction = supportFragmentManager.beginTransaction()
        // After recreation the fragment manager already holds fragments under these tags, and
        // reusing them avoids adding a second copy of each.
        val restoredSummary = supportFragmentManager.findFragmentByTag("summary") as? CollectionSummaryFragment
        val restoredDetail = supportFragmentManager.findFragmentByTag("detail") as? CollectionDetailFragment
        // Reuse happens only when both fragments are found; otherwise fresh ones are added. This
        // path always shows the summary, which matches mtype's default because mtype is not saved.
        if (restoredSummary != null && restoredDetail != null) {
            mSummaryFragment = restoredSummary
            mDetailFragment = restoredDetail
            beginTransaction.hide(mDetailFragment).show(mSummaryFragment).commit()
            return
        }
        beginTransaction.add(R.id.fr_container, mSummaryFragment, "summary").add(R.id.fr_container, mDetailFragment, "detail")
                .hide(mDetailFragment).show(mSummaryFragment).commit()
    }

    private fun setToolbarView() {
        // Custom toolbar content with the more and save actions hidden and a back icon that
        // finishes the activity.
        val layoutView = layoutInflater.inflate(R.layout.layout_toolbar_common2, null)
        setToolbarContainer(layoutView)
        mTitleView = layoutView.findViewById<TextView>(R.id.tv_title)
        mTitleView.text = "收款流水汇总"
        val toolbarMore = layoutView.findViewById<TextView>(R.id.toolbar_more)
        toolbarMore.visibility = View.GONE
        val toolbarSave = layoutView.findViewById<TextView>(R.id.toolbar_save)
        toolbarSave.visibility = View.GONE
        mTitleView.compoundDrawablePadding = DensityUtil.dip2px(this, 4f)
        mTitleView.setCompoundDrawables(null, null, drawableDown, null)
        layoutView.findViewById<View>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        mTitleView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showTitleDialog()
            }
        })
    }

    private fun showTitleDialog() {
        val list: MutableList<String> = mutableListOf()
        list.add("收款流水汇总")
        list.add("收款明细")
        val spinnerPop_Common = SpinnerPop_Common(this)
        val adapter = CommonStringAdapter(list)
        // Tells the adapter which title is current, chosen from mtype.
        adapter.setString(if (mtype == COLLECTION_SUMMARY) "收款流水汇总" else "收款明细")
        spinnerPop_Common.setAdapter(adapter)
        spinnerPop_Common.show(toolbar)
        // The arrow points up while the popup is open, and the dismiss listener below turns it
        // back down.
        mTitleView.setCompoundDrawables(null, null, drawableUp, null)
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(baseAdapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, i: Int) {
                spinnerPop_Common.dismiss()
                // Index 0 is the summary and 1 the detail, matching the list order; choosing the
                // fragment already shown only closes the popup.
                when (i) {
                    0 -> {
                        if (mtype != COLLECTION_SUMMARY) {
                            mtype = COLLECTION_SUMMARY
                            mTitleView?.text = "收款流水汇总"
                            supportFragmentManager.beginTransaction()
                                    .hide(mDetailFragment).show(mSummaryFragment)
                                    .commit()
                        }
                    }
                    1 -> {
                        if (mtype != COLLECTION_DETAIL) {
                            mtype = COLLECTION_DETAIL
                            mTitleView?.text = "收款明细"
                            supportFragmentManager.beginTransaction()
                                    .hide(mSummaryFragment).show(mDetailFragment)
                                    .commit()
                        }
                    }
                }
            }

        })

        spinnerPop_Common.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                mTitleView.setCompoundDrawables(null, null, drawableDown, null)

            }

        })
    }

    /**
     * Loads the filters into the detail fragment before showing it, then sets mtype and the title
     * so the popup reflects the switch. Unlike the popup path, it commits the transaction even
     * when the detail view is already showing.
     */
    fun showDetail(startDate: String?, endDate: String?, payType: String?) {
        mDetailFragment.setData(startDate, endDate, payType)
        mtype = COLLECTION_DETAIL
        mTitleView?.text = "收款明细"
        supportFragmentManager.beginTransaction()
                .hide(mSummaryFragment).show(mDetailFragment)
                .commit()

    }
}

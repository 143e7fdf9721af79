/*
 * Shows a full-screen dialog for picking a region level by level, starting from the path already
 * held in mAreaList. Each level's options come from AreaService and fill the lower list. The query
 * uses the id of the selection one level above, or "0" at the top. The upper list shows the chosen
 * path plus a placeholder tab for the level being picked. Picking an option with children trims
 * the path to the current level, appends the pick and moves one level deeper. Picking one without
 * children hands the full path to the Listener and closes the dialog.
 */
package cn.evretra.android.saas.sales.ui.view.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.BaseActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AreaEntity
import cn.evretra.android.saas.sales.service.AreaService
import cn.evretra.android.saas.sales.ui.widget.AreaSelectAdapter
import cn.evretra.android.saas.sales.ui.widget.AreaTitleAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

class AreaSelectDialog(
    @set:JvmName("setContext")
    var contextActivity: Activity,
    var mAreaList: ArrayList<AreaEntity>,
    var title: String? = "选择地区"
) : Dialog(contextActivity, R.style.CommonDialog2) {

    private lateinit var mDatas: ArrayList<AreaEntity>
    private var mListener: Listener? = null
    private lateinit var mAdapter: AreaSelectAdapter
    private lateinit var tvDialogTitle: TextView
    /**
     * Index of the level being browsed, from 0 to mAreaList.size; it equals the size only while
     * picking a level beyond the saved path.
     */
    private var mTabIndex: Int = 0
    private lateinit var mTitleAdapter: AreaTitleAdapter
    private lateinit var mTitleList: ArrayList<AreaEntity>

    private lateinit var rvTitle: RecyclerView
    private lateinit var rv: RecyclerView
    private lateinit var tvTitle: TextView

    init {
        val rootView = LayoutInflater.from(contextActivity).inflate(R.layout.dialog_area_select, null)
        initView(rootView)
        // initView must run first: it sets mTabIndex and creates the adapters and lists that
        // loadData's callback fills.
        loadData()
    }

    private fun initView(rootView: View) {
        // Starts on the deepest saved level, so a reopened path shows its last choice highlighted;
        // an empty path starts at level 0.
        mTabIndex = if (mAreaList.isEmpty()) 0 else mAreaList.size - 1

        rootView.findViewById<ImageView>(com.iyuhu.trade.erp.R.id.iv_close).setOnClickListener {
            dismiss()
        }
        tvDialogTitle = rootView.findViewById(R.id.tv_dialog_title)
        tvTitle = rootView.findViewById(com.iyuhu.trade.erp.R.id.tv_title)
        rvTitle = rootView.findViewById(R.id.rv_title)
        rv = rootView.findViewById(com.iyuhu.trade.erp.R.id.rv)
        tvDialogTitle.text = title
        rvTitle.layoutManager = LinearLayoutManager(contextActivity)
        mTitleList = ArrayList()
        mTitleAdapter = AreaTitleAdapter(mTitleList)
        rvTitle.adapter = mTitleAdapter
        // Only tabs for saved selections respond, so the trailing placeholder tab at index
        // mAreaList.size is ignored. The title list is not rebuilt here, so deeper tabs stay
        // visible until the next pick trims them.
        mTitleAdapter.setOnItemClickListener { adapter, view, position ->
            if (position <= mAreaList.size - 1) {
                mTabIndex = position
                mTitleAdapter.mCurrentIndex = mTabIndex
                tvTitle.text = if (mTabIndex == 0) "选择省" else if (mTabIndex == 1) "选择市" else if (mTabIndex == 2) "选择镇区、县" else "选择街道"
                mTitleAdapter.notifyDataSetChanged()
                loadData()
            }
        }

        rv.layoutManager = LinearLayoutManager(contextActivity)
        mDatas = ArrayList()
        mAdapter = AreaSelectAdapter(mDatas)
        rv.adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val selectData = mDatas[position]
            // Any hasSon other than "0", null included, is treated as having children.
            if (selectData.hasSon != "0") {
                val list = ArrayList<AreaEntity>()
                val tempAreaList = mAreaList
                // Keeps only the selections above the current level, e.g. path [A, B, C] with
                // mTabIndex 1 keeps [A], and adding the pick gives [A, pick].
                tempAreaList.forEachIndexed { index, areaEntity ->
                    if (index < mTabIndex) {
                        list.add(areaEntity)
                    }
                }
                list.add(selectData)
                // The list passed in as mAreaList is cleared and refilled in place, so whoever
                // holds that same ArrayList sees the new path too.
                mAreaList.clear()
                mAreaList.addAll(list)
                // Now one past the last selection, so refreshTitle appends a placeholder tab and
                // loadData queries the pick's children.
                mTabIndex += 1
                refreshTitle()
                loadData()
            } else {
                // A leaf ends selection: the trimmed path plus the pick goes to the listener,
                // while mAreaList itself is left unchanged.
                val list = ArrayList<AreaEntity>()
                val tempAreaList = mAreaList
                tempAreaList.forEachIndexed { index, areaEntity ->
                    if (index < mTabIndex) {
                        list.add(areaEntity)
                    }
                }
                list.add(selectData)
                mListener?.onConfirm(list)
                dismiss()
            }
        }
        refreshTitle()
        setContentView(rootView)
    }

    private fun refreshTitle() {
        val list = ArrayList<AreaEntity>()
        mAreaList.forEach {
            list.add(it)
        }
        // A placeholder tab is added when the browsed level has no saved selection; its prompt
        // follows the count of selections before it, e.g. two selections give the third-level
        // prompt.
        if (mAreaList.size - 1 < mTabIndex) {
            val titleEntity = AreaEntity()
            titleEntity.name = when (list.size) {
                0 -> "选择省"
                1 -> "选择市"
                2 -> "选择镇区、县"
                else -> "选择街道"
            }
            list.add(titleEntity)
        }
        tvTitle.text = when (mTabIndex) {
            0 -> "选择省"
            1 -> "选择市"
            2 -> "选择镇区、县"
            else -> "选择街道"
        }
        mTitleList.clear()
        mTitleList.addAll(list)
        // Passes the browsed level to the title adapter before it redraws.
        mTitleAdapter.mCurrentIndex = mTabIndex
        mTitleAdapter.notifyDataSetChanged()
    }

    fun setListener(l: Listener) {
        mListener = l
    }

    private fun loadData() {
        // contextActivity must be a BaseActivity, because the cast below throws ClassCastException
        // for any other Activity.
        AreaService
            .getArea(getParentId())//按上级地区查询，顶级从0开始查询
            .compose(ResponseTransformer.transform())
            .compose((contextActivity as BaseActivity).bindUntilDestroy())
            .subscribe(object : HttpObserver<List<AreaEntity>>() {
                override fun onSucceed(t: List<AreaEntity>?) {
                    // Highlights the saved selection at this level when the path reaches it; on a
                    // new level selectId is null and nothing is marked.
                    mAdapter.selectId = if (mAreaList.size >= mTabIndex + 1) mAreaList[mTabIndex].id else null
                    mDatas.clear()
                    // A null result leaves the option list empty.
                    if (t != null) {
                        mDatas.addAll(t)
                    }
                    mAdapter.notifyDataSetChanged()
                }

                override fun showProgressDialog(): Context {
                    return contextActivity
                }
            })
    }

    private fun getParentId(): String? {
        // Otherwise the parent is the selection one level up, e.g. path [A, B] with mTabIndex 1
        // queries with A.id.
        return if (mAreaList.size == 0 || mTabIndex == 0) {
            "0"
        } else {
            mAreaList[mTabIndex - 1].id
        }
    }

    override fun show() {
        super.show()
        val window = window
        // Clears the decor padding and stretches the window to match parent both ways so the
        // dialog fills the screen.
        if (window != null) {
            window.decorView.setPadding(0, 0, 0, 0)
            val layoutParams = window.attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = layoutParams
        }
    }

    interface Listener {
        /**
         * Receives the path from the first level down to the chosen leaf.
         */
        fun onConfirm(selectList: ArrayList<AreaEntity>)
    }

}

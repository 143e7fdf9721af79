/*
 * Shows the customer list grouped under letter headers, with a side index bar, live search, filter
 * criteria and action buttons on each row. Every refresh goes through loadData, which fetches the
 * list with the current search text and criteria, drops entries without a usable customId, sorts
 * by pinyin with "#" entries last, and rebuilds mDatas as headers followed by their items before
 * refreshing the adapter and index bar. The scroll listener and the index bar both read mDatas:
 * scrolling highlights the letter of the first visible row, and pressing a letter scrolls to its
 * header. Text edits, results from other screens and the first onCreate all call loadData.
 */
package cn.evretra.android.saas.sales.ui.module.custom_new

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.Customer2
import cn.evretra.android.saas.sales.entity.CustomerListItemEntity
import cn.evretra.android.saas.sales.entity.CustomerSearch
import cn.evretra.android.saas.sales.entity.GetCertAddressParams
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.recharges.CertAddressBean
import cn.evretra.android.saas.sales.service.CustomerService
import cn.evretra.android.saas.sales.service.SignService
import cn.evretra.android.saas.sales.ui.module.WebViewActivity
import cn.evretra.android.saas.sales.ui.module.customer.CustomerAddActivity
import cn.evretra.android.saas.sales.ui.module.customer.CustomerDetailActivity
import cn.evretra.android.saas.sales.ui.module.customer.FilterActivity
import cn.evretra.android.saas.sales.ui.module.voucher_center.VoucherCenterActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonBottomSelectDialog
import cn.evretra.android.saas.sales.ui.view.dialog.ConfirmCommonDialog
import cn.evretra.android.saas.sales.ui.widget.CustomerListAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.DensityUtil
import cn.evretra.android.saas.sales.util.EmojiInputFilter
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.HttpUtils
import cn.evretra.android.saas.sales.util.IndexBar
import cn.evretra.android.saas.sales.util.ShareUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean
import com.mcxtzhang.indexlib.IndexBar.helper.IndexBarDataHelperImpl

import kotlinx.android.synthetic.main.activity_customer_manager_list2.*

import java.util.Collections

class CustomerManagerListActivity : ToolbarActivity() {
    /**
     * The adapter is built on this list, and loadData clears and refills this same instance before
     * notifyDataSetChanged. Assigning a new list to mDatas would leave mAdapter reading the old
     * one.
     */
    var mDatas = ArrayList<CustomerListItemEntity>()
    var mAdapter = CustomerListAdapter(mDatas)
    /**
     * Criteria sent with every list request. It starts empty and is replaced only in
     * onActivityResult for request code 4403. It is also passed to FilterActivity so that screen
     * starts from the current criteria.
     */
    private var mSearchEntity: CustomerSearch = CustomerSearch()
    /**
     * Search text captured at the start of each load. showListEmpty reads it to choose between the
     * no-data and the no-search-result message.
     */
    private var mWord: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_manager_list2)
        setToolbarTitle("客户管理")
        val layoutManager = LinearLayoutManager(this)
        rv.layoutManager = layoutManager
        rv.adapter = mAdapter
        et_search.hint = "搜索客户名称/编号/手机号"
        et_search.filters = arrayOf(EmojiInputFilter())
        // Every edit, clearing the field included, reloads the list with the new text as keyword,
        // so there is no separate search action.
        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                loadData()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // Child clicks map to row buttons: dial, SMS, real-name authentication and sharing.
        mAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                // Header rows are built from a tag alone, so clicks on them are ignored before any
                // customer field is read.
                if (mDatas[i].isHeader) return
                when (view.id) {
                    R.id.tv_send_call -> {
                        // ACTION_DIAL only opens the dialer with the number filled in, so no call
                        // permission is needed.
                        val intent = Intent(Intent.ACTION_DIAL)
                        intent.data = Uri.parse("tel:${mDatas[i].t.phone}")
                        startActivity(intent)
                    }
                    R.id.tv_send_message -> {
                        // The smsto: URI targets messaging apps, and the empty sms_body opens the
                        // composer with no text.
                        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:${mDatas[i].t.phone}"))
                        intent.putExtra("sms_body", "")
                        startActivity(intent)
                    }
                    // Offers two authentication paths in a bottom sheet. Both send the same
                    // GetCertAddressParams and differ only in auth_type: "1" sends the SMS and "2"
                    // opens the returned link.
                    com.iyuhu.trade.erp.R.id.tv_auth -> {
                        val t = mDatas[i].t
                        val dialog = CommonBottomSelectDialog<Any>()
                        val adapter = CommonBottomSelectDialog.ItemAdapter()
                        dialog.setAdapter(adapter)
                        dialog.show(supportFragmentManager, "commonBottomSelectDialog")
                        adapter.addData(arrayListOf("发送实名认证短信", "立即实名认证"))
                        adapter.setOnItemClickListener { adapter2, view, position ->
                            dialog.dismiss()
                            // The row is captured when the sheet opens. A reload of mDatas before
                            // the user picks an option does not change which customer is used.
                            val params = GetCertAddressParams()
                            params.custom_id = t?.customId
                            params.redirect_url = "exampleapp://activity:8800/CustomerManage?id=${t?.customId}"
                            params.user_type = "2"
                            // position indexes the two labels added above: 0 sends the SMS after
                            // confirmation, and 1 authenticates immediately.
                            when (position) {
                                0 -> {
                                    //发送实名认证短信
                                    //id 为客户ID
                                    val dialog1 = ConfirmCommonDialog.newInstance(5, null)
                                    // Only the dialog's right-button listener sends the request,
                                    // so the SMS goes out only after confirmation.
                                    dialog1.setRightListener(object : ConfirmCommonDialog.RightListener {
                                        override fun onClick() {
                                            params.auth_type = "1"
                                            SignService.getCertAddress(params)
                                                    .compose(ResponseTransformer.transform())
                                                    .compose(bindUntilDestroy())
                                                    .subscribe(object : HttpObserver<CertAddressBean?>() {
                                                        override fun onSucceed(t: CertAddressBean?) {
                                                            ToastUtils.show("发送短信成功")
                                                        }

                                                        override fun onFailed(e: Throwable?, errMsg: String?) {
                                                            // Codes 116 and 117 get their own follow-up. 116
                                                            // opens the package purchase dialog, and 117 opens
                                                            // the signing introduction page in a WebView. Other
                                                            // codes get no extra handling here.
                                                            if (code == 116) {
                                                                showBuyPackageDialog()
                                                            } else if (code == 117) {
                                                                WebViewActivity.start(this@CustomerManagerListActivity, R.style.AppTheme, Constant.SIGN_INTRODUCE, HttpUtils.getHeadParams(), "电子签名服务")
                                                            }
                                                        }

                                                        override fun showToast(): Boolean {
                                                            return true
                                                        }

                                                    })
                                        }
                                    })
                                    dialog1.show(supportFragmentManager, "send_msg")
                                }
                                1 -> {
                                    //立即实名认证
                                    //id 为客户ID
                                    //然后按照认证链接 跳转页面即可
                                    params.auth_type = "2"
                                    // Opens the URL with ACTION_VIEW, then finishes this list
                                    // screen, so the user does not return here from the external
                                    // page.
                                    fun openUrl(url: String) {
                                        val intent = Intent()
                                        val content_url = Uri.parse(url)
                                        intent.action = Intent.ACTION_VIEW
                                        intent.data = content_url
                                        startActivity(intent)
                                        finish()
                                    }
                                    SignService.getCertAddress(params)
                                            .compose(ResponseTransformer.transform())
                                            .compose(bindUntilDestroy())
                                            .subscribe(object : HttpObserver<CertAddressBean?>() {
                                                override fun onSucceed(t: CertAddressBean?) {
                                                    // A null response or a missing shortUrl does
                                                    // nothing.
                                                    t?.shortUrl?.apply { openUrl(this) }
                                                }

                                                override fun onFailed(e: Throwable?, errMsg: String?) {
                                                    // Same failure handling as the SMS path: 116 leads
                                                    // to the purchase dialog, and 117 leads to the
                                                    // signing introduction page.
                                                    if (code == 116) {
                                                        showBuyPackageDialog()
                                                    } else if (code == 117) {
                                                        WebViewActivity.start(this@CustomerManagerListActivity, R.style.AppTheme, Constant.SIGN_INTRODUCE, HttpUtils.getHeadParams(), "电子签名服务")
                                                    }
                                                }

                                                override fun showToast(): Boolean {
                                                    return true
                                                }
                                            })
                                }
                            }
                        }
                    }
                    com.iyuhu.trade.erp.R.id.tv_share -> {
                        val t = mDatas[i].t
                        // The title combines the customer name, the total owed formatted by
                        // NumberUtils, and the company name stored in preferences under
                        // sp_company_name.
                        val title = "${t.name}的账单（欠款¥${NumberUtils.toStringDecimal(t.totalOwed)}）-${SpUtils.getString("sp_company_name")}"
                        ShareUtil.shareBuyersToOweProgram(this@CustomerManagerListActivity, title, t.customId)
                    }

                }
            }

        })
        // Tapping a customer row copies its fields into a Customer and opens the detail screen.
        // Header rows are skipped for the same reason as in the child-click handler.
        mAdapter.setOnItemClickListener { _, _, i ->
            if (mDatas[i].isHeader)
                return@setOnItemClickListener
            val t = mDatas[i].t
            val customer = Customer()
            customer.customId = t.customId
            customer.name = t.name
            customer.phone = t.phone
            customer.company = t.company
            customer.state = t.state
            customer.typeId = t.typeId
            customer.typeName = t.typeName
            // The amount fields fall back to "0" when absent, so the detail screen always gets a
            // numeric string for them.
            customer.amountOwed = t.amountOwed ?: "0"
            customer.riskAmount = t.riskAmount ?: "0"
            customer.totalOwed = t.totalOwed ?: "0"
            customer.customNo = t.customNo
            customer.initAmount = t.initAmount ?: "0"
            customer.updateable = t.updateable
            customer.billCycleVal = t.billCycleVal
            customer.atime = t.atime
            customer.owedCount = t.owedCount
            customer.isShopInitAmount = t.isShopInitAmount
            customer.firstChar = t.firstChar
            customer.isStar = t.isStar
            CustomerDetailActivity.start(this@CustomerManagerListActivity, customer)
        }

        // Keeps the index bar in step with the list while it scrolls.
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // findFirstVisibleItemPosition returns -1 when no row is visible. The range check
                // prevents indexing mDatas with it or with a stale position.
                val pos = layoutManager.findFirstVisibleItemPosition()
                if (mDatas.size > pos && pos >= 0) {
                    val entity = mDatas[pos]
                    val word = if (entity.isHeader) {
                        entity.header
                    } else {
                        // Item rows use their index tag in upper case, so the bar highlights the
                        // same letter as the header above them. A missing entry or tag passes
                        // null.
                        entity.t?.baseIndexTag?.toUpperCase()
                    }
                    index_bar.setCurrentWord(word)
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
        img_add.setOnClickListener {
            CustomerAddActivity.start(this@CustomerManagerListActivity, "")
        }
        tv_filter.visibility = View.VISIBLE
        // Opens FilterActivity with the current criteria. Any new criteria arrive later through
        // onActivityResult.
        tv_filter.setOnClickListener {
            FilterActivity.start(this@CustomerManagerListActivity, mSearchEntity)
        }
        // Initial load. The text watcher only fires on later edits, so it does not load the list
        // here.
        loadData()
    }

    /**
     * Opened when a certificate request fails with code 116. Confirming starts
     * VoucherCenterActivity.
     */
    internal fun showBuyPackageDialog() {
        val dialog = ConfirmCommonDialog.newInstance(8, null)
        dialog.setRightListener(object : ConfirmCommonDialog.RightListener {
            override fun onClick() {
                this@CustomerManagerListActivity.startActivity(Intent(this@CustomerManagerListActivity, VoucherCenterActivity::class.java))
            }
        })
        dialog.show(supportFragmentManager, "BuyPackageDialog")

    }

    /**
     * Rebuilds the whole list from one request. No paging or incremental update happens here.
     */
    private fun loadData() {
        mWord = et_search.text.toString()
        // Passes 0 and Int.MAX_VALUE so that a single response asks for every matching customer.
        // Results are tied to the Activity's lifetime through bindUntilDestroy.
        CustomerService.list(0, Int.MAX_VALUE, mSearchEntity, mWord)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Customer2>?>() {
                    override fun onSucceed(t: ListData<Customer2>?) {
                        // Drops entries whose customId is null, empty or "0". A null response or
                        // list becomes an empty list, which leads to the empty view below.
                        val list = t?.list?.filter {
                            !it.customId.isNullOrEmpty() && "0" != it.customId
                        } ?: ArrayList()
                        //Sort
                        val indexBarDataHelper = IndexBarDataHelperImpl()
                        // The comparator below reads baseIndexTag and baseIndexPinyin, so these
                        // helper calls run before sorting.
                        indexBarDataHelper.convert(list)
                        indexBarDataHelper.fillInexTag(list)
                        // Entries tagged "#" sort after all others and tie among themselves. The
                        // rest are ordered by their pinyin string. For example, tags B, #, A sort
                        // to A, B, #. Collections.sort is stable, so "#" entries keep their order
                        // from the response.
                        Collections.sort(list, Comparator<BaseIndexPinyinBean> { o1, o2 ->        //根据拼音排序
                            when {
                                o1.baseIndexTag == "#" -> if (o2.baseIndexTag == "#") 0 else 1
                                o2.baseIndexTag == "#" -> if (o1.baseIndexTag == "#") 0 else -1
                                else -> o1.baseIndexPinyin.compareTo(o2.baseIndexPinyin)
                            }
                        })

                        // Data
                        mDatas.clear()
                        // Walks the sorted list and inserts a header row whenever the tag changes.
                        // For example, tags A, A, B give header A, item, item, header B, item.
                        var tag = ""
                        var index = 0
                        list?.forEach {
                            if (it.baseIndexTag != tag) {
                                tag = it.baseIndexTag
                                val entity = CustomerListItemEntity(true, tag)
                                mDatas.add(entity)
                                // On a tag change, the previous customer is marked isLastItem. In
                                // the A, A, B example, the second A entry is marked when B starts.
                                // The first entry has no previous item to mark.
                                if (index > 0) {
                                    list[index - 1].isLastItem = true
                                }
                            }
                            mDatas.add(CustomerListItemEntity(it))
                            index++
                        }
                        mAdapter.notifyDataSetChanged()

                        // The empty view is attached only when nothing remains after filtering.
                        if (mDatas.isEmpty())
                            showListEmpty()

                        // The bar receives the sorted customer list rather than mDatas, so its
                        // entries come from customer tags only. It is told the data is already
                        // sorted.
                        index_bar.setNeedRealIndex(true)
                        index_bar.setSourceDatasAlreadySorted(true)
                        index_bar.setmSourceDatas(list)
                        val params = index_bar.layoutParams as RelativeLayout.LayoutParams
                        // The bar height is 20dp per index entry, converted to pixels. For
                        // example, six letters give 120dp.
                        params.height = DensityUtil.dip2px(this@CustomerManagerListActivity, 20f) * index_bar.count
                        index_bar.layoutParams = params
                        index_bar.invalidate()
                        index_bar.setmOnIndexPressedListener(object : IndexBar.onIndexPressedListener {
                            // Finds the header whose word matches the pressed letter. The loop
                            // keeps the last match, and position 0 is used when nothing matches.
                            override fun onIndexPressed(index: Int, word: String?) {
                                var i = 0
                                for ((j, it) in mDatas.withIndex()) {
                                    if (it.isHeader && it.header == word) {
                                        i = j
                                    }
                                }
                                // SNAP_TO_START places the target header at the top of the list
                                // instead of only scrolling it into view.
                                val smoothScroller = object : LinearSmoothScroller(this@CustomerManagerListActivity) {
                                    override fun getVerticalSnapPreference(): Int {
                                        return SNAP_TO_START
                                    }
                                }
                                smoothScroller.targetPosition = i
                                (rv.layoutManager as LinearLayoutManager).startSmoothScroll(smoothScroller)
                            }

                            override fun onMotionEventEnd() {
                            }
                        })
                    }
                })
    }

    /**
     * Inflates a new empty view on each call and sets it on the adapter. The text depends on
     * mWord: no data when the search text was empty, no search results otherwise.
     */
    internal fun showListEmpty() {
        val view = View.inflate(this, R.layout.layout_empty, null)
        mAdapter.setEmptyView(view)

        val iv = view.findViewById<ImageView>(R.id.iv_empty_flag)
        val tv = view.findViewById<TextView>(R.id.tv_empty_name)
        if (mWord.isNullOrEmpty()) {
            iv.setImageResource(R.mipmap.ic_collect_money_empty)
            tv.text = "暂无数据"
        } else {
            iv.setImageResource(R.mipmap.ic_common_empty)
            tv.text = "暂无搜索结果"
        }
    }

    /**
     * Any result other than RESULT_OK is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) return
        // Request 4403 with data replaces the criteria from the "search" extra and reloads with
        // them.
        if (requestCode == 4403 && data != null) {
            mSearchEntity = data.getSerializableExtra("search") as CustomerSearch
            loadData()
        } else if (requestCode == 4404 || requestCode == 4096) {
            loadData()
        }
    }
}

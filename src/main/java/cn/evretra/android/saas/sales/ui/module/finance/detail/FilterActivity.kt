/*
 * Lets the user edit a CustomerDocSearch received as the "search" extra and hand it back to the
 * caller. onCreate copies the incoming dates, shop name and order number into the views, then
 * wires listeners that update both the views and the search object. The two date rows open the
 * same range dialog, the store row starts ShopListActivity for a result, the order-number field
 * writes each edit to orderNo, and the clear button swaps in a fresh search. onActivityResult
 * merges a picked shop or account into search. The search button returns the current object with
 * RESULT_OK under the same "search" key that start uses.
 */
package cn.evretra.android.saas.sales.ui.module.finance.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.CustomerDocSearch
import cn.evretra.android.saas.sales.entity.Shop
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.module.common.ShopListActivity
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.EmojiInputFilter
import cn.evretra.android.saas.sales.util.dateSelect.DateSelectUtils

import java.io.Serializable

class FilterActivity : ToolbarActivity() {

    /**
     * onCreate and initClear both replace this object, and the listeners read the field each time
     * they run, so they always write into the current one.
     */
    private var search: CustomerDocSearch = CustomerDocSearch()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle("筛选")
        setContentView(R.layout.activity_doc_filter)
        val editTextFilter = findViewById<EditText>(R.id.et_order_no)
        editTextFilter.filters = arrayOf<InputFilter>(EmojiInputFilter())
        // The cast requires a CustomerDocSearch under "search", as start supplies; a missing extra
        // makes the cast throw.
        search = intent.getSerializableExtra("search") as CustomerDocSearch
        findViewById<TextView>(R.id.tv_begin_date).text = search.beginDate
        findViewById<TextView>(R.id.tv_end_date).text = search.endDate
        findViewById<TextView>(R.id.tv_store).text = search.shopName
        findViewById<EditText>(R.id.et_order_no).setText(search.orderNo)

        // The begin-date dialog is seeded with both dates currently shown. On confirm, the views
        // and search are updated together, so the returned search matches the screen.
        findViewById<LinearLayout>(R.id.vg_begin_date).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val dateSelectUtils = DateSelectUtils(this@FilterActivity)
                val beginDateSelected = findViewById<TextView>(R.id.tv_begin_date).text.toString()
                val endDateSelected = findViewById<TextView>(R.id.tv_end_date).text.toString()
                dateSelectUtils.showDateDialog(beginDateSelected, endDateSelected, object : DateSelectUtils.Listener {
                    override fun onConfirm(beginDateNew: String, endDateNew: String) {
                        findViewById<TextView>(R.id.tv_begin_date).text = beginDateNew
                        findViewById<TextView>(R.id.tv_end_date).text = endDateNew
                        search.beginDate = beginDateNew ?: ""
                        search.endDate = endDateNew
                    }
                })
            }
        })

        findViewById<LinearLayout>(R.id.vg_end_date).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val dateSelectUtils = DateSelectUtils(this@FilterActivity)
                val beginDateSelected = findViewById<TextView>(R.id.tv_begin_date).text.toString()
                val endDateSelected = findViewById<TextView>(R.id.tv_end_date).text.toString()
                // This call is the same as the begin-date row except for the trailing argument 1.
                dateSelectUtils.showDateDialog(beginDateSelected, endDateSelected, object : DateSelectUtils.Listener {
                    override fun onConfirm(beginDateNew: String, endDateNew: String) {
                        findViewById<TextView>(R.id.tv_begin_date).text = beginDateNew
                        findViewById<TextView>(R.id.tv_end_date).text = endDateNew
                        search.beginDate = beginDateNew ?: ""
                        search.endDate = endDateNew
                    }
                }, 1)
            }
        })

        //门店
        this.findViewById<LinearLayout>(R.id.vg_store).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(activity, ShopListActivity::class.java)
                // The picked shop comes back through onActivityResult under
                // REQUEST_CODE_SHOP_LIST.
                this@FilterActivity.startActivityForResult(intent, Constant.REQUEST_CODE_SHOP_LIST)
            }
        })

        this.findViewById<RoundTextView>(R.id.btn_clear).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                initClear()
            }
        })

        // The watcher is added after the initial setText, so loading orderNo does not echo back.
        // The setText in initClear does fire it, writing the same value into the new search.
        findViewById<EditText>(R.id.et_order_no).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                search.orderNo = s.toString()
            }
        })

        this.findViewById<RoundTextView>(R.id.btn_search).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent()
                // This returns the edited object itself. No other code in this class calls
                // setResult.
                intent.putExtra("search", search)
                this@FilterActivity.setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both branches need RESULT_OK and non-null data; any other result leaves search
        // unchanged. A null shop id or name is stored as an empty string.
        if (requestCode == Constant.REQUEST_CODE_SHOP_LIST && resultCode == Activity.RESULT_OK && data != null) {
            val shop = data.getSerializableExtra("shop") as Shop
            this.findViewById<TextView>(R.id.tv_store).text = shop.name
            search.shopId = shop.shopId ?: ""
            search.shopName = shop.name ?: ""
        } else if (requestCode == Constant.REQUEST_CODE_ACCOUNT_LIST && resultCode == Activity.RESULT_OK && data != null) {
            // An account result only updates search. No view on this screen shows the account.
            val account = data.getSerializableExtra("account") as Account
            search.accountId = account.accountId
            search.accountName = account.name
        }
    }

    /**
     * Replaces search with a fresh object, so date, shop and account values all reset. The
     * order-number field is reset to match orderNo as well.
     */
    private fun initClear() {
        search = CustomerDocSearch()
        findViewById<TextView>(R.id.tv_begin_date).text = search.beginDate
        findViewById<TextView>(R.id.tv_end_date).text = search.endDate
        // The store label is blanked directly, not read from the new search's shopName.
        findViewById<TextView>(R.id.tv_store).text = ""
        findViewById<EditText>(R.id.et_order_no).setText(search.orderNo)
    }

    companion object {

        /**
         * The request code is 0, and the cast means context must be an Activity; any other Context
         * makes it throw.
         */
        fun start(context: Context, search: CustomerDocSearch) {
            val intent = Intent(context, FilterActivity::class.java)
            intent.putExtra("search", search as Serializable)
            (context as Activity).startActivityForResult(intent, 0)
        }

    }

}

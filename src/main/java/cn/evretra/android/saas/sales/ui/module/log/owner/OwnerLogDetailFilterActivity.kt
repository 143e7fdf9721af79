/*
 * A filter screen lets the user edit an owner log detail search (shop, document type, begin and
 * end dates) and hands it back to the caller. start() sends the entity as a serializable extra and
 * opens this screen for a result. initView reads the entity, and each click handler writes a
 * choice into both searchEntity and its label. The shop choice comes back through
 * onActivityResult. The search button returns the edited entity with RESULT_OK under the same
 * extra key.
 */
package cn.evretra.android.saas.sales.ui.module.log.owner

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Shop
import cn.evretra.android.saas.sales.entity.log.OwnerLogDetailSearchEntity
import cn.evretra.android.saas.sales.ui.module.common.ShopListActivity
import cn.evretra.android.saas.sales.util.Constant

import com.afollestad.materialdialogs.MaterialDialog

import cn.evretra.android.saas.sales.ui.listener.OnDateSetListener
import cn.evretra.android.saas.sales.util.DatePickerDialogUtils

import kotlinx.android.synthetic.main.activity_owner_log_detail_filter.*

class OwnerLogDetailFilterActivity : ToolbarActivity() {

    companion object {
        /**
         * The context must be an Activity, or the cast throws. The caller gets the edited filter
         * in its own onActivityResult under request code 0x1048.
         */
        fun start(context: Context, search: OwnerLogDetailSearchEntity) {
            val intent = Intent(context, OwnerLogDetailFilterActivity::class.java)
            intent.putExtra("intent_search_entity", search)
            (context as Activity).startActivityForResult(intent, 0x1048)
        }
    }

    // It is set in initView before any handler can run. Every write goes through ?., so a null
    // entity would drop edits without error.
    var searchEntity: OwnerLogDetailSearchEntity? = null

    override fun getToolbarTitle(): CharSequence = "筛选"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_owner_log_detail_filter)
        initView()
    }

    private fun initView() {
        // The non-null cast throws if the caller did not supply this extra.
        searchEntity = intent.getSerializableExtra("intent_search_entity") as OwnerLogDetailSearchEntity

        ll_shop.setOnClickListener {
            val intent = Intent(activity, ShopListActivity::class.java)
            intent.putExtra("isFilterShop", true)
            intent.putExtra("isShowDisableShop", false)
            startActivityForResult(intent, Constant.REQUEST_CODE_SHOP_LIST)
        }

        ll_bill_type.setOnClickListener {
            showTypeDialog()
        }

        ll_begin_date.setOnClickListener {
            // The label's current text is passed in as the picker's starting date.
            DatePickerDialogUtils.show(this@OwnerLogDetailFilterActivity, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    searchEntity?.beginDate = date
                    tv_begin_date.text = date
                }
            }, tv_begin_date.text.toString())
        }

        ll_end_date.setOnClickListener {
            DatePickerDialogUtils.show(this@OwnerLogDetailFilterActivity, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    searchEntity?.endDate = date
                    tv_end_date.text = date
                }
            }, tv_end_date.text.toString())
        }

        btn_clear.setOnClickListener {
            // Clearing swaps in a fresh entity, so hidden fields such as shopId and dealTypeId
            // reset too. updateView is needed because the labels are not bound to the entity.
            searchEntity = OwnerLogDetailSearchEntity()
            updateView()
        }

        btn_search.setOnClickListener {
            val intent = Intent()
            intent.putExtra("intent_search_entity", searchEntity)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        // This fills the labels from the incoming filter so earlier choices show when the screen
        // opens.
        updateView()
    }

    private fun showTypeDialog() {
        MaterialDialog.Builder(this)
                .title("单据类型")
                .items("代卖结算单", "付款单", "借款单")
                .itemsCallbackSingleChoice(searchEntity?.typeIndex ?: 0, object : MaterialDialog.ListCallbackSingleChoice {
                    override fun onSelection(dialog: MaterialDialog?, view: View?, i: Int, sequence: CharSequence?): Boolean {
                        searchEntity?.typeIndex = i
                        searchEntity?.dealTypeName = sequence.toString()
                        // The list position is mapped to an id. For example, i = 1 stores "15",
                        // and any index not matched, including 0, falls to "8".
                        when (i) {
                            1 -> searchEntity?.dealTypeId = "15" // 付款单
                            2 -> searchEntity?.dealTypeId = "23" // 借款单
                            else ->                     //代卖结算单
                                searchEntity?.dealTypeId = "8"
                        }
                        tv_bill_type_name.text = sequence
                        // Returning true accepts the chosen item.
                        return true
                    }
                }).show()
    }

    private fun updateView() {
        tv_shop_name.text = searchEntity?.shopName
        tv_bill_type_name.text = searchEntity?.dealTypeName
        tv_begin_date.text = searchEntity?.beginDate
        tv_end_date.text = searchEntity?.endDate
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled shop pick leaves the filter unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            Constant.REQUEST_CODE_SHOP_LIST -> if (data != null) {
                // The cast throws if the returned intent has no "shop" extra.
                val shop = data.getSerializableExtra("shop") as Shop
                searchEntity?.shopId = shop.shopId
                searchEntity?.shopName = shop.name
                // Only the shop label is refreshed, since the other fields are unchanged.
                tv_shop_name.text = searchEntity?.shopName
            }
        }
    }
}

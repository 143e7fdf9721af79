/*
 * Edits a list of purchase extra-charge rows on a screen opened for a result through start, which
 * passes the rows and three flags as intent extras. initView reads those extras and fills the
 * working list and a copied snapshot. It also routes the adapter's child clicks to a category
 * picker, a date dialog or a delete confirmation. The category picker's answer comes back through
 * onActivityResult, which writes into the row remembered in initPosition. Save runs checkData and
 * returns the list and switch state, while back press uses isChange against the snapshot to decide
 * whether to warn.
 */
package cn.evretra.android.saas.sales.ui.module.purchase

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.Switch
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AccountsType
import cn.evretra.android.saas.sales.entity.PurchaseExtraChargeEntity
import cn.evretra.android.saas.sales.ui.listener.OnDateSetListener
import cn.evretra.android.saas.sales.ui.module.common.AccountsTypeListActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.ui.widget.PurchaseExtraChargeAdapter
import cn.evretra.android.saas.sales.util.CloneObjectUtils
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.DatePickerDialogUtils
import cn.evretra.android.saas.sales.util.GoodUtil

/**
 * 采购增加费用Activity
 */
class PurchaseExtraChargeActivity : ToolbarActivity() {
    /**
     * Index of the row last clicked; onActivityResult relies on it to know which row a picked
     * category belongs to, so it must be set before the picker is launched.
     */
    private var initPosition = 0
    private var isOpenShareFee = false
    private var isShowShareFee = false
    private lateinit var purchaseExtraChargeAdapter: PurchaseExtraChargeAdapter
    private val extraChargeList = ArrayList<PurchaseExtraChargeEntity>()
    /**
     * Copy taken once in initView through CloneObjectUtils.cloneObject; it is read only by
     * isChange.
     */
    private val extraChargeListOriginal = ArrayList<PurchaseExtraChargeEntity>()
    /**
     * initView overwrites this default with the intent extra, which falls back to false.
     */
    private var isEdit = true;

    companion object {
        /**
         * The extra keys written here must match the ones read in initView; the caller receives
         * the edited list under REQUEST_CODE_EXTRA_CHARGE.
         */
        fun start(
            context: Activity,
            extraChargeList: ArrayList<PurchaseExtraChargeEntity>,
            isEdit: Boolean,
            isShowShareFee: Boolean,
            isOpenShareFee: Boolean

        ) {
            val intent = Intent(context, PurchaseExtraChargeActivity::class.java)
            intent.putExtra("ExtraChargeList", extraChargeList)
            intent.putExtra("object_boolean", isEdit)
            intent.putExtra("isShowShareFee", isShowShareFee)
            intent.putExtra("isOpenShareFee", isOpenShareFee)
            context.startActivityForResult(intent, Constant.REQUEST_CODE_EXTRA_CHARGE)
        }
    }

    override fun getToolbarTitle(): CharSequence {
        return "采购垫付费用";
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase_extra_charge)
        initView();
    }

    private fun initView() {
        // Stays null when the caller passed no list.
        val extraChargeListTemp = intent.getSerializableExtra("ExtraChargeList") as ArrayList<PurchaseExtraChargeEntity>?
        isEdit = intent.getBooleanExtra("object_boolean", false)
        isShowShareFee = getIntent().getBooleanExtra("isShowShareFee", false)
        isOpenShareFee = getIntent().getBooleanExtra("isOpenShareFee", false);

        findViewById<RoundLinearLayout>(R.id.ll_share_fee).visibility =
                if (isShowShareFee) View.VISIBLE else View.GONE;

        (findViewById<Switch>(R.id.sv_share_fee)).isChecked = isOpenShareFee;
        // In read-only mode the switch shows the passed state but cannot be toggled.
        findViewById<Switch>(R.id.sv_share_fee).setEnabled(isEdit);


        findViewById<RecyclerView>(R.id.rcy_extra_charge).layoutManager = LinearLayoutManager(this)
        // With rows supplied, the working list holds those entities and the snapshot holds copies;
        // in edit mode with none, one blank row is seeded into both lists; read-only with none
        // leaves both empty.
        if (extraChargeListTemp != null && !extraChargeListTemp.isEmpty() && extraChargeListTemp.size > 0) {
            extraChargeList.addAll(extraChargeListTemp)
            extraChargeListOriginal.addAll(CloneObjectUtils.cloneObject(extraChargeListTemp))
        } else if (isEdit) {
            extraChargeList.add(PurchaseExtraChargeEntity(null, null, null, null, null, null))
            extraChargeListOriginal.addAll(CloneObjectUtils.cloneObject(extraChargeList))
        }
        purchaseExtraChargeAdapter = PurchaseExtraChargeAdapter(extraChargeList)
        findViewById<RecyclerView>(R.id.rcy_extra_charge).adapter = purchaseExtraChargeAdapter
        purchaseExtraChargeAdapter.isEdit = isEdit
        // The clicked position is stored first because the category result arrives later in a
        // different callback.
        purchaseExtraChargeAdapter.setOnItemChildClickListener { adapter, view, position ->
            initPosition = position
            val purchaseExtraChargeEntity = adapter.getItem(position) as PurchaseExtraChargeEntity?
            when (view.id) {
                R.id.ll_out_type -> {
                    //支出类别
                    AccountsTypeListActivity.start(
                        this@PurchaseExtraChargeActivity,
                        2,
                        "支出类别", purchaseExtraChargeAdapter.getItem(initPosition)?.paymentType)
                }
                R.id.ll_date -> {
                    //日期
                    DatePickerDialogUtils.show(
                        this@PurchaseExtraChargeActivity,
                        object : OnDateSetListener() {
                            // Writes the chosen date into the row captured at click time, then
                            // redraws only that row; a null item just gets the redraw.
                            override fun onDateSet(date: String) {
                                if (purchaseExtraChargeEntity != null) {
                                    purchaseExtraChargeEntity.tdate = date
                                }
                                adapter.notifyItemChanged(position)
                            }
                        }, purchaseExtraChargeEntity?.tdate ?: ""
                    )
                }
                // Removal waits for the user to confirm in showDeleteDialog.
                R.id.tv_delete -> {
                    //删除
                    showDeleteDialog(position)
                }
                else -> {
                }
            }
        }
        // The add and save bar exists only in edit mode, so read-only screens can only go back.
        findViewById<LinearLayout>(R.id.ll_bottom).visibility =
            if (!isEdit) View.GONE else View.VISIBLE
        findViewById<RoundTextView>(R.id.tv_add).setOnClickListener {
            // New rows start blank and must be filled before checkData lets the save pass.
            extraChargeList.add(PurchaseExtraChargeEntity(null, null, null, null, null, null))
            purchaseExtraChargeAdapter.notifyDataSetChanged()
        }
        // Returns the same working list under the key start used, plus the switch's current state,
        // only after every row validates.
        findViewById<RoundTextView>(R.id.tv_save).setOnClickListener {
            if (checkData()) {
                val intent = Intent()
                intent.putExtra("ExtraChargeList", extraChargeList)
                intent.putExtra("isOpenShareFee", findViewById<Switch>(R.id.sv_share_fee).isChecked)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    //删除弹窗
    private fun showDeleteDialog(position: Int) {
        // The prompt numbers rows from 1, so position 0 reads as fee 1.
        CommonConfirmDialog2.Builder(this)
            .content("确定删除采购垫付费用${position + 1}？")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive {
                // Uses the position captured when the dialog opened.
                extraChargeList.removeAt(position)
                purchaseExtraChargeAdapter.notifyDataSetChanged()
            }.show()
    }

    /**
     * 提交前的判断
     */
    private fun checkData(): Boolean {
        // Stops at the first incomplete row, checking category, then amount, then date; remark is
        // optional and an empty list passes.
        for (purchaseExtraCharge in extraChargeList) {
            if (purchaseExtraCharge.paymentType.isNullOrEmpty()) {
                ToastUtils.showShort("请选择支出类别");
                return false;
            }
            if (purchaseExtraCharge.amount.isNullOrEmpty()) {
                ToastUtils.showShort("请输入金额");
                return false;
            }
            if (purchaseExtraCharge.tdate.isNullOrEmpty()) {
                ToastUtils.showShort("请选择业务日期");
                return false;
            }
        }

        //总添加金额
        var addAmount = 0.0
        // Example: amounts "10.5" and "2" sum to 12.5 before the range check.
        for (purchaseExtraCharge in extraChargeList) {
            addAmount += NumberUtils.toDouble(purchaseExtraCharge.amount)
        }
        // The save is refused whenever GoodUtil.isBeyond returns false for the total.
        if (!GoodUtil.isBeyond(addAmount)) {
            ToastUtils.showShort("已超出数值范围！")
            return false
        }
        return true
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only category-picker results are handled here; results with no data are ignored.
        if (requestCode == Constant.REQUEST_CODE_ACCOUNTS_TYPE_LIST && resultCode == Activity.RESULT_OK && data != null) {
            val accountsType: AccountsType = data.getSerializableExtra("accountsType") as AccountsType;
            // getItem may return null, so both writes are skipped when initPosition no longer
            // names a row.
            purchaseExtraChargeAdapter.getItem(initPosition)?.paymentType = accountsType.paymentTypeId
            purchaseExtraChargeAdapter.getItem(initPosition)?.paymentTypeName = accountsType.name

            purchaseExtraChargeAdapter.notifyItemChanged(initPosition);
        }
    }


    /**
     * Read-only screens have nothing to lose, so they leave at once.
     */
    override fun onBackPressed() {
        if (!isEdit) {
            super.onBackPressed()
            return
        }

        // true when at least one row has any field filled in
        var hasInput: Boolean = false;
        for (p in extraChargeList) {
            // paymentTypeName is not checked, only the four fields listed.
            if (!(p.paymentType.isNullOrEmpty() && p.amount.isNullOrEmpty() && p.tdate.isNullOrEmpty() && p.remark.isNullOrEmpty())) {
                hasInput = true;
                break
            }
        }


        // The warning appears only when the list differs from the snapshot and some row has input,
        // so a list emptied by deletes exits without asking.
        if (isChange() and hasInput) {
            CommonConfirmDialog2.Builder(this).content("数据未保存,是否退出？").positiveText("确定")
                .negativeText("取消").onPositive {
                    // Confirming discards the edits and finishes without setting a result.
                    extraChargeList.clear()
                    super.onBackPressed()
                }.show()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * 发生了改变
     */
    private fun isChange(): Boolean {
        // A different row count counts as a change straight away.
        if (extraChargeListOriginal.size != extraChargeList.size) {
            return true
        }
        // With equal sizes this compares by the entity's equals and ignores order, so reordered
        // rows are not a change.
        return !extraChargeListOriginal.containsAll(extraChargeList)
    }


}

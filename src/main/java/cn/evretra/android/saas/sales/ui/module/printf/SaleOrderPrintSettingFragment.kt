/*
 * Edits one print template, selected by type, as a list of field rows under a header that holds an
 * editable template name. newInstance packs the type and the template entity into arguments.
 * onLoad reads them back, fills the list shared with the adapter and writes the name into the
 * header. Tapping a row toggles whether that field is shown and saves the change. Tapping the
 * row's tv_type view opens a rename dialog, which saves through the same path. Header edits are
 * forwarded to the host activity on every change. onInit must run before onLoad, because onLoad
 * uses the adapter and etUnite. The host must be a SaleOrderPrintSettingActivity, since it is cast
 * to that type.
 */
package cn.evretra.android.saas.sales.ui.module.printf

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.fragment.ProgressFragment
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.SaleOrderPrintSetItemParams
import cn.evretra.android.saas.sales.entity.SaleOrderPrintSettingEntity
import cn.evretra.android.saas.sales.service.SystemConfigService
import cn.evretra.android.saas.sales.ui.view.dialog.PrintFieldNameEditDialog
import cn.evretra.android.saas.sales.ui.widget.SaleOrderPrintSettingAdapter
import cn.evretra.android.saas.sales.util.DensityUtil
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.fragment_sale_order_print_setting.*

/**
 *
 * @des 打印设置
 */
class SaleOrderPrintSettingFragment : ProgressFragment() {

    // Assigned in getHeadView, which onInit calls; any access before that throws.
    private lateinit var etUnite: EditText
    private lateinit var saleOrderPrintSettingAdapter: SaleOrderPrintSettingAdapter
    private var saleOrderPrintSettingEntity: SaleOrderPrintSettingEntity? = null
    // Template type read from arguments in onLoad; where a null type is passed on, it is replaced
    // by 0.
    var type: Int? = 0

    // The adapter holds this same list instance, so clear, addAll and then notifyDataSetChanged
    // refresh the rows without building a new adapter.
    private val settingList = arrayListOf<SaleOrderPrintSettingEntity.DetailBean>()

    override fun onCreateContentResId(): Int {
        return R.layout.fragment_sale_order_print_setting
    }

    override fun onInit(view: View, savedInstanceState: Bundle?) {
        saleOrderPrintSettingAdapter = SaleOrderPrintSettingAdapter(settingList)

        rcy_setting.layoutManager = LinearLayoutManager(activity)
        rcy_setting.adapter = saleOrderPrintSettingAdapter
        saleOrderPrintSettingAdapter.addHeaderView(getHeadView())
        saleOrderPrintSettingAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val item = saleOrderPrintSettingAdapter.getItem(position)
            item?.let { item ->
                val goodsMerge = (activity as SaleOrderPrintSettingActivity).isGoodsMerge
                // When the host reports goods merging and type is 1, 2 or 3, a row whose
                // setFieldName is one of the four listed names is refused with a toast and is not
                // toggled.
                if (goodsMerge) {
                    if (type == 1 || type == 2 || type == 3) {
                        if (item.setFieldName == "批次号" || item.setFieldName == "货主" || item.setFieldName == "溯源码" || item.setFieldName == "等级") {
                            ToastUtils.showShort("已开启了同商品同单价合并打印，暂不支持操作")
                            return@OnItemClickListener
                        }
                    }
                }
                // "1" becomes "0"; anything else, null included, becomes "1".
                item.showState = if (item.showState == "1") "0" else "1"
                // A null or empty setId means no saved template exists yet, so the whole adapter
                // list goes to the activity's addSellPrintSet; otherwise only this row is saved
                // under the existing setId.
                if (saleOrderPrintSettingEntity?.setId.isNullOrEmpty()) {
                    (activity as SaleOrderPrintSettingActivity).addSellPrintSet(type
                            ?: 0, saleOrderPrintSettingAdapter.data)
                } else {
                    // The row is already toggled in memory at this point, and the request sends
                    // that changed row.
                    val sp = SaleOrderPrintSetItemParams()
                    sp.setId = saleOrderPrintSettingEntity?.setId
                    sp.detail = item
                    saveSellPrintSetItem(sp)
                }
            }

        }
        saleOrderPrintSettingAdapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as SaleOrderPrintSettingEntity.DetailBean
            when (view.id) {
                com.iyuhu.trade.erp.R.id.tv_type -> {
                    showPrintFieldNameEditDialog(bean)
                }
            }
        }

    }


    override fun onLoad() {
        // Without arguments the type is null, and callers substitute 0.
        type = arguments?.getInt("type")
        val bundle = arguments?.getSerializable("settingEntity")
        // A null entity leaves both the list and the header untouched.
        saleOrderPrintSettingEntity = bundle as SaleOrderPrintSettingEntity?
        saleOrderPrintSettingEntity?.let { entity ->
            settingList.clear()
            entity.detail?.let {
                settingList.addAll(it)
            }
            saleOrderPrintSettingAdapter.notifyDataSetChanged()
            val name = entity.name

            // A null or empty name leaves the EditText's current text unchanged.
            if (!name.isNullOrEmpty())
                etUnite.setText(name)
        }
    }

    private fun getHeadView(): View {
        val view = layoutInflater.inflate(R.layout.layout_sale_order_print_setting_hv, null)
        etUnite = view.findViewById(R.id.et_unite)
        etUnite.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Fires on every change, including the setText made in onLoad, and passes the current
            // text with the type (or 0) to addPrintUniteSet.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                (activity as SaleOrderPrintSettingActivity).addPrintUniteSet(type
                        ?: 0, s.toString())
            }
        })
        // The header sits inside the RecyclerView, so it gets RecyclerView layout params with 12dp
        // side margins converted to pixels.
        val layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        layoutParams.leftMargin = DensityUtil.dip2px(context, 12f)
        layoutParams.rightMargin = DensityUtil.dip2px(context, 12f)
        view.layoutParams = layoutParams

        return view
    }

    private fun saveSellPrintSetItem(sp: SaleOrderPrintSetItemParams) {
        SystemConfigService.saveSellPrintSetItem(sp).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy()).subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(result: Any?) {
                        ToastUtils.showShort("保存成功")
                        // Redraws the rows so the saved change shows.
                        saleOrderPrintSettingAdapter.notifyDataSetChanged()
                    }
                })
    }

    private fun showPrintFieldNameEditDialog(item: SaleOrderPrintSettingEntity.DetailBean) {
        // The dialog opens with the field's standard name, its current custom name and its print
        // font.
        val fragment = PrintFieldNameEditDialog.newInstance(item.setFieldName, item.diyFieldName, false, item.printFont)
        fragment.setRightListener(object : PrintFieldNameEditDialog.RightListener {
            override fun onClick(diyFieldName: String, font: String) {
                SaleOrderPrintSetItemParams().apply {
                    // Only diyFieldName is written onto the row; the row is then saved under setId
                    // through saveSellPrintSetItem.
                    item.diyFieldName = diyFieldName
                    setId = saleOrderPrintSettingEntity?.setId
                    detail = item
                    saveSellPrintSetItem(this)
                }
            }
        })
        fragment.show(activity?.supportFragmentManager, "dialog")
    }

    companion object {
        /**
         * The "settingEntity" and "type" keys written here are the ones onLoad reads back, and the
         * entity travels as a Serializable.
         */
        fun newInstance(type: Int, settingEntity: SaleOrderPrintSettingEntity): SaleOrderPrintSettingFragment {
            val fragment = SaleOrderPrintSettingFragment()
            val bundle = Bundle()
            bundle.putSerializable("settingEntity", settingEntity)
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }
}

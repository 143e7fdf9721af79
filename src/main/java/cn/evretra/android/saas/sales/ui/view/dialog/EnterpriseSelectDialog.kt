/*
 * Shows a non-cancelable, full-width dialog that lists the enterprises passed to newInstance and
 * reports the one the user confirms. newInstance stores the list in the fragment arguments.
 * onCreateView styles the window, then initView reads the list back, preselects the id stored
 * under sp_company_id and wires the row clicks and both buttons. The local companyId is shared by
 * the row click handler and the confirm button, so the last tapped row is the one reported. The
 * choice is dropped unless setRightListener was called before confirm is tapped.
 */
package cn.evretra.android.saas.sales.ui.view.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.EnterpriseEntity
import cn.evretra.android.saas.sales.ui.widget.EnterpriseSelectAdapter
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter

class EnterpriseSelectDialog : DialogFragment() {

    private var rightListener: RightListener? = null

    companion object {
        /**
         * A null list is stored as-is, and initView then builds no adapter, so the dialog shows no
         * rows but its buttons still work.
         */
        fun newInstance(companyList: ArrayList<EnterpriseEntity>?): EnterpriseSelectDialog {
            val fragment = EnterpriseSelectDialog()
            val bundle = Bundle()
            bundle.putParcelableArrayList("companyList", companyList)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog?.window
        if (null != window) {
            window.setBackgroundDrawable(ColorDrawable(0))
            // Insets the content by 36dp on each side and 5px top and bottom, so the MATCH_PARENT
            // width below still leaves a margin.
            window.decorView.setPadding(SizeUtils.dp2px(36f), 5, SizeUtils.dp2px(36f), 5)
            val layoutParams = window.attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = layoutParams
        }

        val root = inflater.inflate(R.layout.layout_enterprise_select_dialog, container)
        initView(root)

        return root
    }

    private fun initView(view: View) {
        // Back presses and outside touches do not close the dialog; only the cancel and confirm
        // buttons dismiss it.
        isCancelable = false

        val companyList = arguments?.getParcelableArrayList<EnterpriseEntity>("companyList")
        val rcyEnterprise = view.findViewById<View>(R.id.rcy_enterprise) as RecyclerView
        val tvCancel = view.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_cancel) as TextView
        val tvConfirm = view.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_confirm) as TextView
        // Starts as the stored id, so confirming without tapping a row reports the current
        // enterprise; null or empty means no row is preselected.
        var companyId = SpUtils.getString("sp_company_id")

        if (companyList != null) {
            val adapter = EnterpriseSelectAdapter(companyList)
            adapter.selectId = companyId
            adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter1, _, position ->
                companyId = adapter.data[position].companyId
                adapter.selectId = companyId
                adapter1.notifyDataSetChanged()
            }
            rcyEnterprise.layoutManager = LinearLayoutManager(context)
            rcyEnterprise.adapter = adapter
        }

        tvCancel.setOnClickListener {
            dismiss()
        }

        tvConfirm.setOnClickListener {
            // Blocks confirm with a short toast when no id was stored and no row was tapped.
            if (companyId.isNullOrEmpty()) {
                ToastUtils.showShort("请选择企业")
            } else {
                // The isNullOrEmpty check above guarantees the !! holds; the listener is called
                // before the dialog is dismissed.
                rightListener?.onClick(companyId!!)
                dismiss()
            }
        }
    }

    fun setRightListener(rightListener: RightListener) {
        this.rightListener = rightListener
    }

    interface RightListener {
        fun onClick(companyId: String)
    }

}

/*
 * Binds a list of SupplierLog entries to list rows, one row per entry. Holder looks up the row's
 * views once and keeps the type tag's layout styling. convert then fills the label text and picks
 * which amount fields show based on dealTypeId. Next it styles the type tag from dealTypeId and
 * the sign of amountTopay, and last it recolors the row by state, so later steps override earlier
 * ones. Rows are reused, so most steps set both branches of a property and a row does not keep a
 * previous entry's look.
 */
package cn.evretra.android.saas.sales.ui.widget.supplier

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.SupplierLog
import cn.evretra.android.saas.sales.util.NumberUtil
import cn.evretra.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Each row is inflated from item_lv_supplier_log_detail, and data is passed to BaseQuickAdapter as
 * the initial list.
 */
class SupplierLogDetailAdapter(data:List<SupplierLog>) : BaseQuickAdapter<SupplierLog,SupplierLogDetailAdapter.Holder>(R.layout.item_lv_supplier_log_detail,data)  {

    private val DOC_TYPE_SALES = "2"
    private val DOC_TYPE_RETURN ="4"
    private val DOC_TYPE_RECEIPT ="6"
    private val DOC_TYPE_BOX= "12"

    /**
     * Keeps direct references to a row's views so convert does not search the layout on every
     * bind.
     */
    class Holder(view: View):BaseViewHolder(view){
        var iv_abolish_tag= ImageView(view.context)
        var tv_date= TextView(view.context)
        var tv_rest_amount= TextView(view.context)
        var tv_discount_amount= TextView(view.context)
        var tv_get_amount= TextView(view.context)
        var tv_owe_amount= TextView(view.context)
        var tv_payment_name= TextView(view.context)
        var tv_creater =  TextView(view.context)
        var tv_order_no =  TextView(view.context)
        var tv_type_name= TextView(view.context)

        /**
         * Kotlin runs initializers and init blocks in declaration order, so this block runs before
         * the two properties below. That makes typeNameTextColors and typeNameBackground capture
         * the inflated tv_type_name's styling before convert changes it.
         */
        init {
            try {
                iv_abolish_tag=view.findViewById(R.id.iv_abolish_tag)
                tv_date=view.findViewById(com.iyuhu.trade.erp.R.id.tv_date)
                tv_rest_amount=view.findViewById(R.id.tv_rest_amount)
                tv_discount_amount=view.findViewById(com.iyuhu.trade.erp.R.id.tv_discount_amount)
                tv_get_amount=view.findViewById(R.id.tv_get_amount)
                tv_owe_amount=view.findViewById(R.id.tv_owe_amount)
                tv_payment_name=view.findViewById(R.id.tv_payment_name)
                tv_creater=view.findViewById(com.iyuhu.trade.erp.R.id.tv_creater)
                tv_order_no=view.findViewById(com.iyuhu.trade.erp.R.id.tv_order_no)
                tv_type_name=view.findViewById(R.id.tv_type_name)
            }catch (e:Exception){}
        }
        // Layout styling of the type tag, restored for deal types without a tag style of their own.
        val typeNameTextColors = tv_type_name.textColors
        val typeNameBackground = tv_type_name.background

    }
    override fun convert(holder: Holder, item: SupplierLog) {
        holder.run {
            tv_type_name.text=item.dealTypeName
            tv_order_no.text="单号: "+item.dealOrderNo
            tv_date.text="业务日期: "+ item.tdate
            tv_creater.text="经办人: "+item.createUserName
            tv_payment_name.text="账目类型: "+item.paymentTypeName

            // Every dealTypeId except "11" shows the payable, paid and remaining amounts. "11"
            // hides payable and remaining and shows only the paid amount with its sign flipped.
            if(item.dealTypeId!="11"){
                tv_owe_amount.visibility= View.VISIBLE
                tv_rest_amount.visibility=View.VISIBLE

                tv_owe_amount.text="应付金额: "+NumberUtil.numberDealPrice2_RMB(item.amountPayable)
                tv_get_amount.text="实付金额: "+NumberUtil.numberDealPrice2_RMB(item.amountPaid)
                tv_rest_amount.text="应付余额: "+NumberUtil.numberDealPrice2_RMB(item.amountTopay)
            }else{
                tv_owe_amount.visibility= View.GONE
                tv_rest_amount.visibility=View.GONE
                // Example: amountPaid "-50" parses to -50.0, multiplying by -1 gives 50.0, and the
                // string "50.0" goes to the formatter.
                tv_get_amount.text="本次收款: "+NumberUtil.numberDealPrice2_RMB((-1*(NumberUtil.stringToFloat(item.amountPaid))).toString())
            }

            // This runs after the block above, so for "5" the remaining amount made visible there
            // is hidden again and the discount row shows instead.
            if(item.dealTypeId=="5"){
                tv_discount_amount.visibility=View.VISIBLE
                tv_discount_amount.text="优惠金额: "+NumberUtil.numberDealPrice2_RMB(item.discount_amount)
                tv_rest_amount.visibility=View.GONE
            }else{
                tv_discount_amount.visibility=View.GONE
            }

            if(item.dealTypeId=="1"){
                // Requires amountTopay to be non-null and numeric, because !! throws on null and
                // toFloat throws NumberFormatException on non-numeric text. Example: "12.5" gives
                // white text on shape_rec_26_r4, while "0" or "-3" gives the gray outlined tag.
                if(item.amountTopay!!.toFloat()>0){
                    tv_type_name.setTextColor(Color.WHITE)
                    tv_type_name.setBackgroundResource(R.drawable.shape_rec_26_r4)
                }else{
                    tv_type_name.setTextColor(Color.rgb(154,154,154))
                    tv_type_name.setBackgroundResource(R.drawable.shape_rec_fff_9a9a9a_stro2_r7)
                }
            }else if(item.dealTypeId=="3"){
                // This mirrors the case above with the sign reversed: a negative balance such as
                // "-8" gets the filled red tag, and zero or positive gets the gray outline.
                if(item.amountTopay!!.toFloat()<0){
                    tv_type_name.setTextColor(Color.WHITE)
                    tv_type_name.setBackgroundResource(R.drawable.shape_rec_ed5664_null_null_r7)
                }else{
                    tv_type_name.setTextColor(Color.rgb(154,154,154))
                    tv_type_name.setBackgroundResource(R.drawable.shape_rec_fff_9a9a9a_stro2_r7)
                }
            }else if(item.dealTypeId=="5"){
                tv_type_name.setTextColor(Color.WHITE)
                tv_type_name.setBackgroundResource(R.drawable.shape_rec_fe844c_null_null_r7)
            }
            else if(item.dealTypeId=="11"){
                tv_type_name.setTextColor(Color.WHITE)
                tv_type_name.setBackgroundResource(R.drawable.shape_rec_ed5664_null_null_r7)
            }else{
                // Restores the styling captured from the layout, so a reused tag does not keep the
                // colors of an entry with another type.
                tv_type_name.setTextColor(typeNameTextColors)
                tv_type_name.background = typeNameBackground
            }
            // Runs after both amount branches have set tv_get_amount's text, so the span is
            // applied to the final text.
            SpanUtil.setTextColorSpan(tv_get_amount,mContext.resources.getColor(R.color.colorAquamarine),"¥")
            // This block comes last, so for voided entries the gray background replaces any tag
            // background chosen above. The tag's text color stays as the type block set it.
            if(item.state=="1"){ //作废
                iv_abolish_tag.visibility=View.VISIBLE
                tv_type_name.setBackgroundResource(R.drawable.shape_rec_9a9a9a_null_null_r7)
                tv_order_no.setTextColor(mContext.resources.getColor(R.color.color_9a))
                tv_creater.setTextColor(mContext.resources.getColor(R.color.color_9a))
                tv_payment_name.setTextColor(mContext.resources.getColor(R.color.color_9a))
                tv_owe_amount.setTextColor(mContext.resources.getColor(R.color.color_9a))
                tv_get_amount.setTextColor(mContext.resources.getColor(R.color.color_9a))
                tv_discount_amount.setTextColor(mContext.resources.getColor(R.color.color_9a))
                tv_rest_amount.setTextColor(mContext.resources.getColor(R.color.color_9a))
                tv_date.setTextColor(mContext.resources.getColor(R.color.color_9a))
            }else if(item.state=="0"){//正常
                iv_abolish_tag.visibility=View.GONE
                tv_order_no.setTextColor(mContext.resources.getColor(R.color.colorMainBody))
                tv_creater.setTextColor(mContext.resources.getColor(R.color.colorMainBody))
                tv_payment_name.setTextColor(mContext.resources.getColor(R.color.colorMainBody))
                tv_owe_amount.setTextColor(mContext.resources.getColor(R.color.colorMainBody))
                tv_get_amount.setTextColor(mContext.resources.getColor(R.color.colorMainBody))
                tv_discount_amount.setTextColor(mContext.resources.getColor(R.color.colorMainBody))
                tv_rest_amount.setTextColor(mContext.resources.getColor(R.color.colorMainBody))
                tv_date.setTextColor(mContext.resources.getColor(R.color.colorMainBody))
            }
        }
    }
}

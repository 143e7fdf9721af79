/*
 * Shows a bottom dialog with one editable amount row per account and drives those rows with a
 * custom numeric keyboard. createDialog copies the given accounts minus the last one, builds the
 * rows, hides rows beyond the third until load-more is pressed, and wires the cancel, load-more
 * and keyboard callbacks. show must follow createDialog, since both rely on its lateinit fields;
 * it selects the first row, which attaches the keyboard to that row's field. The next key moves
 * the shared position through the rows, and finish writes every row's amount into its account's
 * price before passing the list to onConfirm.
 */
package cn.evretra.android.saas.sales.util.keyboard

import android.annotation.SuppressLint
import android.app.Activity
import android.text.InputFilter
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.common.util.UiUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.ui.view.item.MultipleAccountItem
import cn.evretra.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base
import cn.evretra.android.saas.sales.util.FloorValueFilter

import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

class KeyBoardMultipleAccountLog {
    private lateinit var mContext:Activity
    private val list = ArrayList<Account>()
    var onClickListener: OnClickListener? = null
    private lateinit var keyboardHelperBase:KeyboardHelper_Base
    private lateinit var dialog: DialogPlus

    /**
     * Child index of the highlighted row, or -1 before the first selection; selectItem uses it to
     * clear the old highlight.
     */
    private var position = -1
    private lateinit var llAccountMore: LinearLayout
    private lateinit var svAccountMore: ScrollView
    private lateinit var tvLoadMore: TextView
    private lateinit var tvAmount: TextView
    @SuppressLint("ClickableViewAccessibility")
    fun createDialog(context: Activity, list_:MutableList<Account>): KeyBoardMultipleAccountLog {
        mContext = context
        list.clear()
        list.addAll(list_)
        // The last entry is dropped, so rows and onConfirm cover list_ without it; list_ needs at
        // least one element, because removeAt(-1) on an empty list throws.
        list.removeAt(list.size-1)
        val view = View.inflate(mContext, R.layout.layout_keyboard_multiple_account_log, null)
        llAccountMore = view.findViewById(R.id.ll_account_more)
        svAccountMore = view.findViewById(R.id.sv_account_more)
        tvLoadMore = view.findViewById(R.id.tv_load_more)
        tvAmount = view.findViewById(com.iyuhu.trade.erp.R.id.tv_amount)

        for(size in list.indices) {
            val item = MultipleAccountItem(context)
            item.setData(list[size])
            // Touching a row selects it without scrolling; returning false lets the row's own
            // views still handle the touch.
            item.setOnTouchListener { v, event ->
                selectItem(size,false)
                false
            }
            // Inserting before the layout's last existing child puts the rows at child indices 0
            // until list.size, the indices that getAmount, selectItem and loadMore read directly.
            llAccountMore.addView(item,llAccountMore.childCount-1)
            val layoutParams = item.layoutParams as LinearLayout.LayoutParams
            // The first row gets 12dp above it, later rows 8dp, and only the last row gets 12dp
            // below.
            if(size == 0){
                layoutParams.topMargin = UiUtils.dp2px(12f)
            }else{
                layoutParams.topMargin = UiUtils.dp2px(8f)
            }
            if(size == list.size - 1){
                layoutParams.bottomMargin = UiUtils.dp2px(12f)
            }else{
                layoutParams.bottomMargin = 0
            }
            // With 5 accounts, rows 3 and 4 start GONE and stay hidden until loadMore.
            if(size>=3){
                item.visibility= View.GONE
            }
        }
        if(list.size<=3){
            tvLoadMore.visibility = View.GONE
        }

        dialog = DialogPlus.newDialog(context)
            .setContentHolder(ViewHolder(view))
            .setGravity(Gravity.BOTTOM)
            .setCancelable(false)
            .setBackgroundColorResId(context.resources.getColor(R.color.color_transparent))
            .setOverlayBackgroundResource(R.color.color_dialog_backgroud)
            .setOnClickListener { dialog, view ->
                when (view.id) {
                    com.iyuhu.trade.erp.R.id.tv_cancel -> {
                        dialog.dismiss()
                    }
                    R.id.tv_load_more->{
                        loadMore(list)
                    }
                }
            }.create()

        val keyBoardView =
            view.findViewById<KeyBoardView_Base>(com.iyuhu.trade.erp.R.id.keyboard_view)
        keyboardHelperBase = KeyboardHelper_Base(context, keyBoardView)
        keyboardHelperBase.setXml(R.xml.keyboardnumber)
        keyboardHelperBase.setOnClickListener(object :KeyboardHelper_Base.OnClickListener{
            override fun onAdd() {
            }

            override fun onMul() {
            }

            override fun onSub() {
            }

            override fun onFinish() {
                // Hidden rows are read too, so every account's price is replaced by the formatted
                // amount from its row.
                for(size in list.indices) {
                    list[size].price = NumberUtils.toStringDecimal(getAmount(size))
                }
                onClickListener?.onConfirm(list)
                dialog.dismiss()
            }

            override fun onNext() {
                selectNextItem()
            }

        })
        return this
    }

    private fun getAmount(position:Int):Double{
        // A TextView child at this index yields 0.0 instead of an EditText lookup.
        if (llAccountMore.getChildAt(position) is TextView) {
            return 0.0
        }else{
            val et_amount = llAccountMore.getChildAt(position).findViewById<ViewGroup>(R.id.vg_root)
                .findViewById<EditText>(com.iyuhu.trade.erp.R.id.et_amount)
            return NumberUtils.toDouble(et_amount.text)
        }
    }

    private fun selectNextItem() {
        // With 5 accounts and load-more still showing, next moves 0→1→2→0; after loadMore it moves
        // 2→3→4→0.
        if (position == list.size - 1) {
            selectItem(0,true)
        } else if(tvLoadMore.visibility == View.VISIBLE && position == 2){
            // while the remaining accounts are hidden, wrap around after the third one
            selectItem(0,true)
        }else{
            selectItem(position+1,true)
        }
    }

    private fun clearItem(position: Int) {
        if (llAccountMore.getChildAt(position) is TextView) {
            return
        }else{
            val vg_root = llAccountMore.getChildAt(position).findViewById<ViewGroup>(R.id.vg_root)
            vg_root.setBackgroundResource(R.drawable.bg_f3f4f6_6)
        }
    }

    private fun selectItem(position: Int,is_move:Boolean) {
        if(this.position!=-1) {
            clearItem(this.position)
        }
        this.position = position
        val vg_root = llAccountMore.getChildAt(position).findViewById<ViewGroup>(R.id.vg_root)
        val et_amount = vg_root.findViewById<EditText>(com.iyuhu.trade.erp.R.id.et_amount)
        // A new filter configured with two digits replaces the field's filters on each selection,
        // before the keyboard attaches to it.
        val floorValueFilter = FloorValueFilter().setDigits(2)
        et_amount.filters = arrayOf<InputFilter>(floorValueFilter)
        keyboardHelperBase.attachTo(et_amount)
        vg_root.setBackgroundResource(R.drawable.shape_rec_str_003ee5_r6)
        if(is_move) {
            // Row 1 scrolls to the top; other rows scroll to 54dp×(position−1.5), so row 3 targets
            // 81dp and row 2 targets 27dp.
            if(position==1) {
                svAccountMore.smoothScrollTo(0, 0)
            }else{
                svAccountMore.smoothScrollTo(0,(UiUtils.dp2px(54f)*(position-1.5)).toInt())
            }
        }
    }

    /**
     * Shows rows 3 onward and hides the load-more control; after this, selectNextItem no longer
     * wraps after row 2.
     */
    private fun loadMore(list: MutableList<Account>){
        tvLoadMore.visibility = View.GONE
        for (index in 3 until list.size){
            val item = llAccountMore.getChildAt(index)
            item.visibility = View.VISIBLE
        }
    }

    fun show() {
        KeyboardHelper_Base.hideSoftKeyboard(mContext)
        dialog.show()
        // With no accounts there is no row to select, so a toast appears and the soft keyboard
        // opens instead.
        if(list.isEmpty()){
            ToastUtils.showShort("请设置结算账户")
            keyboardHelperBase.showSoftKeyboard()
        }else {
            // The first row is selected without scrolling, which attaches the keyboard to its
            // amount field.
            selectItem(0,false)
        }
    }

    /**
     * Returns this, so the call can be chained after createDialog.
     */
    fun setOnClickListener_2(onClickListener: OnClickListener): KeyBoardMultipleAccountLog {
        this.onClickListener = onClickListener
        return this
    }

    /**
     * onConfirm receives the trimmed account list after onFinish has updated its prices.
     */
    interface OnClickListener {
        fun onConfirm(list: ArrayList<Account>)
    }
}

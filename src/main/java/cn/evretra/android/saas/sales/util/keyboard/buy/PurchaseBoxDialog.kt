/*
 * Shows a bottom sheet for editing plastic box counts in two tabs, an enter tab and a retreat tab,
 * using a custom number keyboard. createDialog copies the two lists it is given, builds a
 * two-column grid of BoxItem views for the active tab, and wires up the keyboard and dialog
 * clicks. show must come after createDialog, because both use the views that createDialog looks
 * up. Typing in the highlighted item writes the count back into its PlasticBox and refreshes the
 * amount computed from both lists. The keyboard's finish key passes both lists to the listener and
 * dismisses the dialog when GoodUtil.isBeyond accepts the amount.
 */
package cn.evretra.android.saas.sales.util.keyboard.buy

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.app.AppCompatActivity
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridLayout
import android.widget.ScrollView
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.common.util.UiUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.PlasticBox
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.module.settings.CommonPlasticBasketActivity
import cn.evretra.android.saas.sales.ui.view.item.BoxItem
import cn.evretra.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base
import cn.evretra.android.saas.sales.util.DensityUtil
import cn.evretra.android.saas.sales.util.FloorValueFilter
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.keyboard.KeyboardHelper_Base

import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnBackPressListener
import com.orhanobut.dialogplus.ViewHolder

class PurchaseBoxDialog {
    /**
     * Host activity, set by createDialog; the settings screen is also started from it for a
     * result.
     */
    private lateinit var mContext: AppCompatActivity
    private var dialog: DialogPlus? = null
    /**
     * A fresh list is made on each createDialog call, but it holds the caller's PlasticBox
     * objects, so count edits also change the entries of the lists passed in.
     */
    private val enterBoxList = arrayListOf<PlasticBox>()
    private val retreatBoxList = arrayListOf<PlasticBox>()
    private var keyboardHelperBase: KeyboardHelper_Base? = null
    /**
     * Chooses which list the grid shows, which list createBoxView binds and the text watchers
     * write to, and which list selectNextItem wraps over.
     */
    private var isEnterBox = true
    private lateinit var glBox: GridLayout
    private lateinit var svBox: ScrollView
    private lateinit var tvAmount: TextView

    /**
     * onConfirm receives the enter list first and the retreat list second, both carrying the
     * edited counts.
     */
    interface OnClickListener {
        fun onConfirm(boxList: MutableList<PlasticBox>, otherBoxList: MutableList<PlasticBox>)
    }

    private var onClickListener: OnClickListener? = null

    fun setOnClickListener(onClickListener: OnClickListener?) {
        this.onClickListener = onClickListener
    }

    fun createDialog(context: AppCompatActivity, boxList: MutableList<PlasticBox>, otherBoxList: MutableList<PlasticBox>): PurchaseBoxDialog {
        mContext = context
        enterBoxList.clear()
        enterBoxList.addAll(boxList)
        retreatBoxList.clear()
        retreatBoxList.addAll(otherBoxList)

        val root = LayoutInflater.from(mContext).inflate(R.layout.layout_purchase_box_dialog, null)
        val tvEnterBox = root.findViewById<TextView>(R.id.tv_enter_box)
        val tvRetreatBox = root.findViewById<TextView>(R.id.tv_retreat_box)
        // Starts at -1 because it is incremented before each call, so the first box gets index 0.
        var i = -1
        glBox = root.findViewById<GridLayout>(R.id.gl_box).apply { columnCount = 2 }
        svBox = root.findViewById<ScrollView>(R.id.sv_box)
        tvAmount = root.findViewById<TextView>(R.id.tv_amount)
        enterBoxList.forEach {
            i++
            createBoxView(i)
        }

        // The helper drives the custom number keyboard; selectItem later attaches it to the
        // highlighted item's EditText, and its next and finish keys call back into this dialog.
        keyboardHelperBase = KeyboardHelper_Base(context as Context, root.findViewById<KeyBoardView_Base>(R.id.keyboard_view)).apply {
            setXml(R.xml.keyboardnumber )
            setOnClickListener(object : KeyboardHelper_Base.OnClickListener {
                override fun onNext() {
                    selectNextItem()
                }

                override fun onFinish() {
                    // The check uses the same difference that count displays; when isBeyond
                    // returns false, a toast is shown, the dialog stays open and nothing is
                    // reported.
                    if (!GoodUtil.isBeyond(NumberUtils.sub(GoodUtil.getBoxTotalAmount(enterBoxList), GoodUtil.getBoxTotalAmount(retreatBoxList)))) {
                        ToastUtils.showShort("已超出数值范围！")
                    } else {
                        this@PurchaseBoxDialog.onClickListener?.onConfirm(enterBoxList, retreatBoxList)
                        this@PurchaseBoxDialog.dialog?.dismiss()
                    }
                }

                override fun onAdd() {

                }

                override fun onMul() {

                }

                override fun onSub() {

                }

            })
        }

        // setCancelable(false) stops the dialog from cancelling on its own; the back key and the
        // close icon both dismiss it without calling onConfirm.
        dialog = DialogPlus.newDialog(context)
                .setContentHolder(ViewHolder(root))
                .setGravity(Gravity.BOTTOM)
                .setBackgroundColorResId(R.color.color_transparent)
                .setCancelable(false)
                .setOnBackPressListener(object : OnBackPressListener {
                    override fun onBackPressed(dialogPlus: DialogPlus) {
                        dialog?.dismiss()
                    }
                })
                .setOnClickListener(object : com.orhanobut.dialogplus.OnClickListener {
                    override fun onClick(dialogPlus: DialogPlus, view: View) {
                        when (view.id) {
                            R.id.iv_close -> {
                                dialogPlus.dismiss()
                            }

                            R.id.iv_setting -> {
                                dialogPlus.dismiss()
                                // The chosen setting returns to the host activity's
                                // onActivityResult under request code 0x1047; this dialog is
                                // already dismissed and does not read it.
                                context.startActivityForResult(Intent(context, CommonPlasticBasketActivity::class.java).apply {
                                    putExtra("object_boolean", true)
                                }, 0x1047)
                            }

                            R.id.tv_enter_box -> {
                                // Returning early stops a tap on the active tab from rebuilding
                                // the grid and losing the highlight.
                                if (isEnterBox) {
                                    return
                                }
                                isEnterBox = true
                                tvEnterBox.setBackgroundResource(R.drawable.shape_rec_left_26_r4)
                                tvEnterBox.setTextColor(mContext.resources.getColor(R.color.color_white))
                                tvRetreatBox.setBackgroundResource(0)
                                tvRetreatBox.setTextColor(mContext.resources.getColor(R.color.color_30))
                                var i = -1
                                // The grid is rebuilt rather than rebound, so each new BoxItem's
                                // index points into the list of the tab now shown.
                                glBox.removeAllViews()
                                enterBoxList.forEach {
                                    createBoxView(++i)
                                }
                                // An empty list leaves no grid child, so no item is selected.
                                if (glBox.getChildAt(0) != null) {
                                    selectItem(0, false)
                                }
                                count()
                            }

                            R.id.tv_retreat_box -> {
                                if (!isEnterBox) {
                                    return
                                }
                                isEnterBox = false
                                tvEnterBox.setBackgroundResource(0)
                                tvEnterBox.setTextColor(mContext.resources.getColor(R.color.color_30))
                                tvRetreatBox.setBackgroundResource(R.drawable.shape_rec_right_26_r4)
                                tvRetreatBox.setTextColor(mContext.resources.getColor(R.color.color_white))
                                var i = -1
                                glBox.removeAllViews()
                                retreatBoxList.forEach {
                                    createBoxView(++i)
                                }
                                if (glBox.getChildAt(0) != null) {
                                    selectItem(0, false)
                                }
                                count()
                            }
                        }
                    }
                }).create()
        return this
    }

    /**
     * Binds the entry at index in the active tab's list, so isEnterBox must be set before
     * building, and views must be added in list order so that child index equals list index.
     */
    private fun createBoxView(index: Int) {
        val view = BoxItem(mContext).apply {
            if (isEnterBox) {
                setData(enterBoxList[index])
            } else {
                setData(retreatBoxList[index])
            }

            setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    // Returning false lets the touch continue to the item's own handling after the
                    // item is highlighted.
                    selectItem(index, false)
                    return false
                }
            })

            addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence) {
                    if (isEnterBox) {
                        // The watcher reads isEnterBox when the text changes; this matches the
                        // view's list because the grid is rebuilt on every tab switch.
                        enterBoxList[index].count = NumberUtils.toString(s)
                    } else {
                        retreatBoxList[index].count = NumberUtils.toString(s)
                    }
                    count()
                }
            })
        }

        glBox.addView(view)
        val params = view.layoutParams as GridLayout.LayoutParams
        // Each of the two columns takes half the screen width less 4dp; with a width of 1080 and
        // dp2px(4f) at 12, each item is 528 wide.
        params.width = (DensityUtil.getWidth() * 0.5 - UiUtils.dp2px(4f)).toInt()
        view.layoutParams = params
    }

    /**
     * Restores the unselected look of the grid child at position; it leaves the EditText and the
     * keyboard untouched.
     */
    private fun clearItem(position: Int) {
        val view = glBox.getChildAt(position)
        val vgRoot = view.findViewById<ViewGroup>(R.id.vg_root)
        val tvName = vgRoot.findViewById<TextView>(R.id.tv_name)
        vgRoot.setBackgroundResource(R.drawable.shape_rec_str_2_cd_r4)
        tvName.setTextColor(mContext.resources.getColor(R.color.color_aa))
    }

    /**
     * Grid child index of the highlighted item, -1 until the first selection; neither tab switches
     * nor createDialog reset it.
     */
    private var position = -1
    private fun selectItem(initPosition: Int, isMove: Boolean) {
        // Position -1 means nothing is highlighted yet, so there is no earlier child to clear. A
        // stale position after a tab switch may lie beyond the rebuilt grid and is skipped.
        if (position != -1 && position < glBox.childCount) {
            clearItem(position)
        }
        position = initPosition

        val view = glBox.getChildAt(initPosition)
        val vgRoot = view.findViewById<ViewGroup>(R.id.vg_root)
        val tvName = vgRoot.findViewById<TextView>(R.id.tv_name)
        val etNumber = vgRoot.findViewById<EditText>(R.id.et_number)
        // Replaces the field's filters with a FloorValueFilter set to 2 digits each time the item
        // is selected, before the keyboard attaches.
        etNumber.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        keyboardHelperBase?.attachTo(etNumber, true)
        vgRoot.setBackgroundResource(R.drawable.shape_rec_null_str_4_26ceb4_r8)
        tvName.setTextColor(mContext.resources.getColor(R.color.color_text_dark))
        if (isMove) {
            // Items 0 to 3 fill the first two rows and scroll to the top. Further down, index 4
            // uses 5, giving 5 * 0.5 - 1.5 = 1; index 5 uses itself, giving the same 1; index 6
            // gives 2. The offset is therefore 42dp times (row - 1), which keeps one row above the
            // selection visible.
            if (initPosition < 0 || 3 < initPosition) {
                // scroll by rows of two items so the selected one stays in view
                svBox.smoothScrollTo(0, (UiUtils.dp2px(42f) * (if (initPosition.plus(1) % 2 == 0) {
                    initPosition
                } else {
                    initPosition.plus(1)
                }.toDouble().times(0.5).minus(1.5))).toInt())
            } else {
                svBox.smoothScrollTo(0, 0)
            }
        }
    }

    fun selectNextItem() {
        // position indexes the grid built from this list; from -1, the else branch selects index
        // 0.
        val boxList = if (isEnterBox) {
            enterBoxList
        } else {
            retreatBoxList
        }

        // Wraps from the last box back to the first. With an empty list there is nothing to
        // select.
        if (boxList.isEmpty()) {
            return
        }
        if (position == boxList.size - 1) {
            selectItem(0, true)
        } else {
            selectItem(position + 1, true)
        }

    }

    /**
     * Passes the enter total and the retreat total, in that order, to NumberUtils.sub and shows
     * the result after a currency sign; every count edit and tab switch calls it.
     */
    fun count() {
        val amount = NumberUtils.sub(GoodUtil.getBoxTotalAmount(enterBoxList), GoodUtil.getBoxTotalAmount(retreatBoxList))
        tvAmount.text = "¥ ${NumberUtils.toStringDecimal(amount)}"
    }

    /**
     * Requires createDialog first. Hides the system keyboard before showing so it does not cover
     * the custom one. Selecting the first item attaches the custom keyboard; the helper's
     * showSoftKeyboard is called only when the grid is empty.
     */
    fun show() {
        count()
        KeyboardHelper_Base.hideSoftKeyboard(mContext as Activity)
        dialog?.show()
        if (glBox.getChildAt(0) != null) {
            selectItem(0, false)
        } else {
            keyboardHelperBase?.showSoftKeyboard()
        }

    }
}

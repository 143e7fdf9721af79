/*
 * Shows a full-screen, non-cancelable dialog for renaming a print field, with an optional
 * small/big font choice. newInstance packs the default name, custom name, font-section flag and
 * font code into the arguments, and initView reads them back to fill the input, the current-name
 * line and the radio group. Confirm turns the checked radio button back into a font code and
 * passes it, with the typed text, to the RightListener. Cancel, confirm and a tap outside the
 * content all dismiss the dialog.
 */
package cn.evretra.android.saas.sales.ui.view.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import cn.evretra.android.common.util.SoftKeyboardUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.util.EmojiInputFilter
import cn.evretra.android.saas.sales.util.LengthInputFilter

/**
 *
 *  打印字段名称编辑
 *
 */
class PrintFieldNameEditDialog : DialogFragment() {

    /**
     * Receives the confirmed name and font code. It stays null until setRightListener is called,
     * and while it is null, confirm only closes the dialog.
     */
    private var rightListener: RightListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Drops the title bar. When a window exists, this also makes the window background
        // transparent, removes the decor padding and stretches the window to fill the screen in
        // both directions.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (dialog.window != null) {//去掉dialog默认padding
            dialog.window!!.setBackgroundDrawable(ColorDrawable(0))
            dialog.window!!.decorView.setPadding(0, 0, 0, 0)
            val params = dialog.window!!.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            dialog.window!!.attributes = params
        }
        val view = inflater.inflate(R.layout.layout_plate_number_add_dialog, container)
        initView(view)
        return view
    }

    override fun show(fm: FragmentManager?, tag: String?) {
        super.show(fm, tag)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CommonDialog2)
    }

    private fun initView(view: View) {
        // With cancelable off, the back key and the framework's outside-touch handling do not
        // close the dialog; the touch listener below does its own outside-tap check.
        isCancelable = false
        val viewRoot : View = view.findViewById(R.id.view_root)
        val viewContent : View = view.findViewById(R.id.view_dialog_content)
        // Dismisses only on ACTION_DOWN at a point outside the content view's bounds. The bounds
        // are in the parent's coordinates, so the check assumes the content is a direct child of
        // the root. For example, with content spanning y 300..700, a press at y 200 dismisses and
        // one at y 500 does not. Returning true consumes every touch that reaches the root.
        viewRoot.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                val y = event!!.y.toInt()
                val x = event.x.toInt()
                val top = viewContent.top
                val bottom = viewContent.bottom
                val left = viewContent.left
                val right = viewContent.right
                if(event.action == MotionEvent.ACTION_DOWN){
                    if(y < top || y > bottom || x < left || x > right){
                        dismiss()
                    }
                }
                return true
            }
        })
        val tvTitle : TextView = view.findViewById(com.iyuhu.trade.erp.R.id.tv_title)
        val tvDesc : TextView = view.findViewById(com.iyuhu.trade.erp.R.id.tv_desc)
        val etPlateNumber : EditText = view.findViewById(R.id.et_plate_number)
        val llFont : LinearLayout = view.findViewById(R.id.ll_font)
        val tvFontTip : TextView = view.findViewById(R.id.tv_font_tip)
        val rgFont : RadioGroup = view.findViewById(R.id.rg_font)
        tvTitle.text = "修改打印名称"
        etPlateNumber.hint = "请输入打印名称，最多4个字"
        // The 4 given to LengthInputFilter matches the four-character limit stated in the hint.
        etPlateNumber.filters = arrayOf(EmojiInputFilter(), LengthInputFilter(4))
        val diyFieldName = arguments?.getString("diyFieldName")
        val setFieldName = arguments?.getString("setFieldName")
        // Prefills only a non-empty custom name; otherwise the field stays empty and shows the
        // hint.
        if(!diyFieldName.isNullOrEmpty()){
            etPlateNumber.setText(diyFieldName)
        }
        tvFontTip.setOnClickListener {
            CommonConfirmDialog2.Builder(activity!!)
                .content("该设置只对系统默认模板2生效")
                .positiveText("确定")
                .show()
        }
        tvDesc.visibility = View.VISIBLE
        // Prefers the custom name and falls back to the default one. If both are null, string
        // concatenation puts the text "null" after the label.
        if(diyFieldName.isNullOrEmpty()){
            tvDesc.text = "当前名称："+setFieldName
        }else{
            tvDesc.text = "当前名称："+diyFieldName
        }
        // The font section is shown only when isShowFontSet was true. Font "0" checks small and
        // "1" checks big; any other value, including null, leaves the group unchecked.
        if(arguments?.getBoolean("isShowFontSet", false) == true){
            llFont.visibility = View.VISIBLE
            val font = arguments?.getString("font")
            if(font == "0"){
                rgFont.check(R.id.rb_small)
            }else if(font == "1"){
                rgFont.check(R.id.rb_big)
            }
        }else{
            llFont.visibility = View.GONE
        }
        view.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_cancel).setOnClickListener {
            SoftKeyboardUtils.hideSoftInput(etPlateNumber)
            dismiss()
        }
        view.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_confirm).setOnClickListener {
            // Reverses the mapping above: small gives "0", big gives "1", and no checked button
            // (for example when the section was hidden) gives an empty string.
            var font = ""
            when (rgFont.checkedRadioButtonId) {
                R.id.rb_small -> font = "0"
                R.id.rb_big -> font = "1"
            }
            // Sends the raw text, which may be empty because nothing here checks it.
            rightListener?.onClick(etPlateNumber.text.toString(), font)
            SoftKeyboardUtils.hideSoftInput(etPlateNumber)
            dismiss()
        }
        // Focuses the input and raises the keyboard so typing can start at once; cancel and
        // confirm hide the keyboard again before dismissing.
        etPlateNumber.requestFocus()
        SoftKeyboardUtils.showSystemKeyBoard(context, etPlateNumber)
    }

    companion object {

        /**
         * setFieldName is the default name and diyFieldName the custom one; either may be null.
         * font is read back as "0" or "1".
         */
        fun newInstance(setFieldName: String?, diyFieldName: String?, isShowFontSet: Boolean, font: String?): PrintFieldNameEditDialog {
            val fragment = PrintFieldNameEditDialog()
            val bundle = Bundle()
            bundle.putString("setFieldName", setFieldName)
            bundle.putString("diyFieldName", diyFieldName)
            bundle.putBoolean("isShowFontSet",isShowFontSet)
            bundle.putString("font",font)
            fragment.arguments = bundle
            return fragment
        }
    }

    interface RightListener {
        fun onClick(diyFieldName: String, font: String)
    }

    fun setRightListener(rightListener: RightListener) {
        this.rightListener = rightListener
    }
}

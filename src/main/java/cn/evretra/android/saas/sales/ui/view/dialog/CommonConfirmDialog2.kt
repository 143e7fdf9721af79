/*
 * Shows a two-button confirmation dialog that is configured through the nested fluent Builder.
 * Builder.build() passes the builder itself into the constructor. The init block inflates the
 * layout, and initView applies each setting to the views before it calls setContentView. A tap on
 * either button dismisses the dialog and then hands it to the matching callback. Builder.show()
 * displays the dialog and then stretches its window to fill the screen, so the outer container
 * spans the display and can catch taps around the card.
 */
package cn.evretra.android.saas.sales.ui.view.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Typeface
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.util.DensityUtil

/***
 * 通用双按钮提示框
 */

class CommonConfirmDialog2(builder: Builder): Dialog(builder.mContext, R.style.CommonDialog2) {

    /**
     * The click listeners read the callbacks from this builder at tap time, not when the dialog is
     * built, so a callback assigned to the builder afterwards is still the one invoked.
     */
    var builder: Builder
    init {
        this.builder = builder
        // The layout is inflated without a parent and is only attached by the setContentView call
        // at the end of initView.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_confirm_dialog2, null)
        initView(view)
    }

    private fun initView(view: View) {
        // Some ids come from com.iyuhu.trade.erp.R and the others from the app's own R. Every one
        // of them must resolve to a view in layout_confirm_dialog2, or the non-null cast throws
        // while the dialog is being constructed.
        val containerView = view.findViewById<View>(com.iyuhu.trade.erp.R.id.ll_container) as ViewGroup
        val dialogContainerView = view.findViewById<View>(R.id.ll_dialog_container) as ViewGroup
        val titleTextView = view.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_title) as TextView
        val messageTextView = view.findViewById<View>(R.id.tv_message) as TextView
        val cancelTextView = view.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_cancel) as TextView
        val confirmTextView = view.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_confirm) as TextView
        val lineDiver = view.findViewById<View>(com.iyuhu.trade.erp.R.id.view_line) as View

        //标题

        val hasTitle = if (builder.title.isNullOrEmpty()) {
            titleTextView.visibility = View.GONE
            false
        } else {
            titleTextView.visibility = View.VISIBLE
            titleTextView.text = builder.title
            true
        }
        val llMessageLayoutParams = messageTextView.layoutParams as LinearLayout.LayoutParams
        // The 8dp gap separates the message from the title; without a title the message sits flush
        // at the top of the card.
        llMessageLayoutParams.topMargin = if (hasTitle) DensityUtil.dip2px(context, 8f) else 0
        //内容
        if (builder.content.isNullOrEmpty()) {
            messageTextView.visibility = View.GONE
        } else {
            messageTextView.visibility = View.VISIBLE
            messageTextView.text = builder.content
            //内容为富文本时自行处理点击事件
            if (builder.content is SpannableString) {
                // Clickable spans only react to taps once LinkMovementMethod is installed, and the
                // transparent highlight stops a tapped span from flashing a background. Only a
                // SpannableString gets this treatment; any other CharSequence is shown without
                // link handling.
                messageTextView.movementMethod = LinkMovementMethod.getInstance()
                messageTextView.highlightColor = context.resources.getColor(R.color.transparent)
            }
        }
        //取消按钮
        if (builder.showNegative) {
            cancelTextView.visibility = View.VISIBLE
            // A null or empty label leaves whatever text the layout defines for the cancel button.
            if (!builder.cancelText.isNullOrEmpty()) {
                cancelTextView.text = builder.cancelText
            }
        } else {
            cancelTextView.visibility = View.GONE
        }
        //显示取消按钮时确定按钮为加粗字体
        if (builder.showNegative) {
            // The bold style is applied only when there are two buttons, to set the confirm action
            // apart. A lone confirm button keeps the layout's typeface.
            confirmTextView.setTypeface(null, Typeface.BOLD)
        }
        //确定按钮
        if (builder.showPositive) {
            confirmTextView.visibility = View.VISIBLE
            if (!builder.confirmText.isNullOrEmpty()) {
                confirmTextView.text = builder.confirmText
            }
        } else {
            confirmTextView.visibility = View.GONE
        }

        //根据确定/取消显示状态控制分割线显示
        lineDiver.visibility = if (builder.showNegative && builder.showPositive) View.VISIBLE else View.GONE

        //取消按钮点击事件
        cancelTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Dismissing comes first, so the callback receives a dialog that is already
                // closed.
                dismiss()
                builder.negativeCallBack?.invoke(this@CommonConfirmDialog2)
            }
        })
        //确定按钮点击事件
        confirmTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
                builder.positiveCallBack?.invoke(this@CommonConfirmDialog2)
            }
        })
        //弹框外点击事件
        if (builder.cancelable) {
            // ACTION_DOWN coordinates are relative to containerView, while the card's bounds are
            // relative to its own parent. The two match only when the card is a direct child of
            // the container. For example, with the card spanning top 400 to bottom 900, a tap at y
            // 200 dismisses the dialog. Every touch is consumed by returning true. When cancelable
            // is false no listener is installed at all.
            containerView.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent): Boolean {
                    val y = event.y.toInt()
                    val x = event.x.toInt()
                    val deleteTop = dialogContainerView.top
                    val deleteBottom = dialogContainerView.bottom
                    val deleteLeft = dialogContainerView.left
                    val deleteRight = dialogContainerView.right
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        if (y < deleteTop || y > deleteBottom || x < deleteLeft || x > deleteRight) {
                            dismiss()
                        }
                    }
                    return true
                }
            })
            // This line is reached only when cancelable is true, so it always passes true.
            setCanceledOnTouchOutside(builder.cancelable)
        }
        setContentView(view)
    }

    /**
     * Each setter stores one value and returns the same Builder, so calls can be chained before
     * build() or show().
     */
    class Builder {
        var title: String? = null
        var content: CharSequence? = null
        var showNegative = true
        var showPositive = true
        var gravity = Gravity.LEFT
        var negativeCallBack: ((CommonConfirmDialog2) -> Unit)? = null
        var positiveCallBack: ((CommonConfirmDialog2) -> Unit)? = null
        var cancelText: String? = null
        var confirmText: String? = null
        /**
         * The Activity given to the constructor becomes the context of the dialog.
         */
        var mContext: Activity
        var cancelable = true

        constructor(context: Activity) {
            mContext = context
        }

        fun title(title: String?): Builder {
            this.title = title
            return this
        }

        fun content(content: CharSequence?): Builder {
            this.content = content
            return this
        }

        fun showNegative(showNegative: Boolean): Builder {
            this.showNegative = showNegative
            return this
        }

        fun showPositive(showPositive: Boolean): Builder {
            this.showPositive = showPositive
            return this
        }

        fun gravity(gravity: Int): Builder {
            this.gravity = gravity
            return this
        }

        fun negativeText(cancelText: String?): Builder {
            this.cancelText = cancelText
            return this
        }

        fun positiveText(confirmText: String?): Builder {
            this.confirmText = confirmText
            return this
        }

        fun onPositive(buttonCallBack: (CommonConfirmDialog2) -> Unit): Builder {
            this.positiveCallBack = buttonCallBack
            return this
        }

        fun onNegative(negativeCallBack: (CommonConfirmDialog2) -> Unit): Builder {
            this.negativeCallBack = negativeCallBack
            return this
        }

        /**
         * 弹框外点击事件，默认为true，点击后关闭弹框
         */
        fun cancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        fun build(): CommonConfirmDialog2 {
            return CommonConfirmDialog2(this)
        }

        /**
         * The window attributes are rewritten after show() so that the window fills the screen and
         * the full-screen container can detect taps outside the card.
         */
        fun show(): CommonConfirmDialog2 {
            val commonConfirmDialog2 = build()
            commonConfirmDialog2.show()
            commonConfirmDialog2.window?.let { window ->
                window.decorView.setPadding(0, 0, 0, 0)
                val layoutParams = window.attributes
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                window.attributes = layoutParams
            }
            return commonConfirmDialog2
        }
    }
}

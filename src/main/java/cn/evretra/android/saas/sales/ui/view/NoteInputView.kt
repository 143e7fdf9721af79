/*
 * Lets a user type a note, or shows it read-only, in a RelativeLayout built from view_note_input.
 * The constructor reads the hint and the limit from XML attributes, attaches input filters and
 * keeps a counter in step through a TextWatcher. setText switches between the input and a
 * read-only TextView and sets editFlag, which tells getText which view to read. Long read-only
 * text gets a collapse toggle.
 */
package cn.evretra.android.saas.sales.ui.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.util.EmojiInputFilter
import cn.evretra.android.saas.sales.util.LengthInputFilter2
import cn.evretra.android.saas.sales.util.TextViewLinesUtil

/**
 * 类名: NoteInputView<br>
 * 包名: cn.evretra.android.saas.sales.ui.view<br>
 * 描述: 备注输入<br>
 */
class NoteInputView : RelativeLayout {
    var llEdit: View
    var etContent: ExtendedEditText
    var tvCount: TextView
    var tvContent: TextView
    var tvMore: TextView
    // 0: 折叠, 1: 展开
    var showType = 0

    /**
     * True while the input is in use; setText(content, false) clears it, and getText then reads
     * the read-only TextView.
     */
    var editFlag = true
    var maxCount = 200

    @JvmOverloads
    constructor(context: Context, attrs : AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {
        // Attributes are read by index within the NoteInputView styleable: index 0 is the hint,
        // and index 1 is the limit, which falls back to 200 when unset.
        val attributeArray = context.obtainStyledAttributes(attrs, R.styleable.NoteInputView)
        val hint = attributeArray.getString(0)
        maxCount = attributeArray.getInt(1, 200)
        attributeArray.recycle()

        // Inflated without a parent, so the root's own layout params are ignored and the params
        // passed to addView apply instead: full width, as tall as its content.
        val inflate = LayoutInflater.from(context).inflate(R.layout.view_note_input, null)
        llEdit = inflate.findViewById(R.id.ll_edit)
        etContent = inflate.findViewById(R.id.etv_content)
        tvCount = inflate.findViewById(com.iyuhu.trade.erp.R.id.tv_count)
        tvContent = inflate.findViewById(R.id.tv_content)
        tvMore = inflate.findViewById(com.iyuhu.trade.erp.R.id.tv_more)

        addView(inflate, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))

        // Runs before the watcher is added, so the counter shows the field's starting length, such
        // as "0/200", right away.
        refreshCount()
        // Assigning the array replaces any filters from the layout; the length filter gets
        // maxCount and a message quoting the same limit.
        etContent.filters = arrayOf(EmojiInputFilter(), LengthInputFilter2(maxCount, "内容最多不超过" + maxCount + "个字符"))
        if (hint.isNullOrEmpty()) {
            etContent.hint = "请输入备注信息"
        } else {
            etContent.hint = hint
        }

        etContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                refreshCount()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    fun refreshCount() {
        // Counts the UTF-16 chars of the String, so "abc" with maxCount 200 reads "3/200", and a
        // character outside the Basic Multilingual Plane counts as two.
        tvCount.text = etContent.text.toString().length.toString() + "/" + maxCount
    }

    fun setText(content: CharSequence?, enable: Boolean = true) {
        this.editFlag = enable
        etContent.isEnabled = enable
        if (enable) {
            llEdit.visibility = View.VISIBLE
            tvCount.visibility = View.VISIBLE
            tvContent.visibility = View.GONE
            tvMore.visibility = View.GONE
            etContent.setText(content)
            refreshCount()
            etContent.clearFocus()
        } else {
            llEdit.visibility = View.GONE
            tvCount.visibility = View.GONE
            tvContent.visibility = View.VISIBLE
            // Null or empty content is shown as "-", and getText then returns "-" in this mode.
            if (content.isNullOrEmpty()) {
                tvContent.text = "-"
            } else {
                tvContent.text = content
                // Measures the line count at this view's current width. Three lines or fewer need
                // no toggle; five lines show the first three with the expand label.
                val lines = TextViewLinesUtil.getTextViewLines(tvContent, width)
                if (lines <= 3) {
                    tvMore.visibility = View.GONE
                } else {
                    tvMore.visibility = View.VISIBLE
                    tvMore.text = "展开"
                    tvMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_down_blue_12, 0)
                    // Each read-only setText restarts collapsed and installs a new click listener
                    // that replaces the previous one.
                    showType = 0
                    tvContent.maxLines = 3
                    tvMore.setOnClickListener(object : OnClickListener {
                        override fun onClick(v: View) {
                            // showType 0 means collapsed, so a click lifts maxLines to
                            // Integer.MAX_VALUE and shows the up arrow; a click while expanded
                            // goes back to three lines.
                            if (showType == 0) {
                                showType = 1
                                tvMore.text = "收起"
                                tvMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_up_blue_12, 0)
                                tvContent.maxLines = Integer.MAX_VALUE
                            } else {
                                showType = 0
                                tvMore.text = "展开"
                                tvMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_down_blue_12, 0)
                                tvContent.maxLines = 3
                            }
                        }
                    })
                }
            }
        }
    }

    fun getText(): String = if (editFlag) etContent.text.toString() else tvContent.text.toString()

    /** [getText] as the property some callers read. */
    val text: String
        @JvmName("getNoteText") get() = getText()
}

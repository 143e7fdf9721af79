/*
 * Binds one quality-inspection row per good, with two modes chosen by isEdit. In edit mode the row
 * has required labels with a colored asterisk, input hints, arrow icons, and child-click
 * registration for delete and the three selectors. In read-only mode the row shows plain labels,
 * with no hints or icons. The sample count, discount amount and note fields write each change back
 * into the bound entity's check_package, discount_amount and note. Discount entry applies only
 * when check_state is "2". Set isEdit before rows are bound, because convert reads it on every
 * bind.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v4.content.ContextCompat
import android.text.InputFilter
import android.widget.TextView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.QualityInspectGoodEntity
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.view.ExtendedEditText
import cn.evretra.android.saas.sales.util.EmojiInputFilter
import cn.evretra.android.saas.sales.util.FloorValueFilter
import cn.evretra.android.saas.sales.util.LengthInputFilter
import cn.evretra.android.saas.sales.util.SpanUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class QualityInspectGoodAdapter (data : MutableList<QualityInspectGoodEntity>) : BaseQuickAdapter<QualityInspectGoodEntity, BaseViewHolder>(R.layout.item_quality_inspect_good, data){

    var isEdit = true

    override fun convert(helper: BaseViewHolder, item: QualityInspectGoodEntity?) {

        val tvNumberLabel = helper.getView<TextView>(R.id.tv_number_label)
        val etNumber = helper.getView<ExtendedEditText>(R.id.et_number)

        val tvArrivalRatingLabel = helper.getView<TextView>(R.id.tv_arrival_rating_label)
        val tvArrivalRating = helper.getView<TextView>(R.id.tv_arrival_rating)

        val tvAcceptanceResultLabel = helper.getView<TextView>(R.id.tv_acceptance_result_label)
        val tvAcceptanceResult = helper.getView<TextView>(R.id.tv_acceptance_result)

        val tvDescription = helper.getView<TextView>(R.id.tv_description)

        val etDiscountAmount = helper.getView<ExtendedEditText>(R.id.et_discount_amount)

        val etNote = helper.getView<ExtendedEditText>(R.id.et_note)

        // One filter instance, built with setDigits(2), is shared by both numeric fields.
        val filter = FloorValueFilter().setDigits(2)
        val filters = arrayOf<InputFilter>(filter)
        etNumber.filters = filters
        etDiscountAmount.filters = filters
        // The note field uses both EmojiInputFilter and LengthInputFilter(100).
        etNote.filters = arrayOf(EmojiInputFilter(), LengthInputFilter(100))

        item?.let {
            // The delete icon is visible only in edit mode.
            helper.setText(R.id.tv_good_name, it.category_name)
                    .setGone(R.id.iv_delete, isEdit)
                    .setText(R.id.tv_arrival_number, "到货数量：${it.arrival_quality}")
                    .setText(R.id.tv_arrival_rating, it.grade_text)
                    .setText(R.id.tv_acceptance_result, it.check_state_text)
                    .setText(R.id.tv_description, it.quality_text)

                    .setEnabled(R.id.et_number, isEdit)
                    .setEnabled(R.id.et_discount_amount, isEdit && it.check_state == "2")

                    .setEnabled(R.id.et_note, isEdit)
                    .setEnabled(R.id.ll_arrival_rating, isEdit)
                    .setEnabled(R.id.ll_acceptance_result, isEdit)
                    .setEnabled(R.id.ll_description, isEdit)

            // The currency hint appears only when the discount field can be typed into.
            if (isEdit && it.check_state == "2") {
                etDiscountAmount.hint = "¥0.00"
            }else {
                etDiscountAmount.hint = null
            }

            if (isEdit) {
                tvNumberLabel.text = "抽检数量*"
                etNumber.hint = "请输入抽检数量"

                tvArrivalRatingLabel.text = "到货评级*"
                tvArrivalRating.hint = "请选择到货评级"
                tvArrivalRating.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_right_18, 0)

                tvAcceptanceResultLabel.text = "验收结果*"
                tvAcceptanceResult.hint = "请选择验收结果"
                tvAcceptanceResult.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_right_18, 0)

                // These calls come after the label text is set, because assigning the text again
                // would drop the colored span.
                SpanUtil.setTextColorSpan(tvNumberLabel, ContextCompat.getColor(mContext, R.color.color_ed), "*")
                SpanUtil.setTextColorSpan(tvArrivalRatingLabel, ContextCompat.getColor(mContext, R.color.color_ed), "*")
                SpanUtil.setTextColorSpan(tvAcceptanceResultLabel, ContextCompat.getColor(mContext, R.color.color_ed), "*")

                tvDescription.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_right_18, 0)
                tvDescription.hint = "请添加品质描述"

                etNote.hint = "请输入商品备注"

                // Taps on these ids reach the adapter's child-click listener. They are registered
                // only while editing.
                helper.addOnClickListener(R.id.iv_delete, R.id.ll_arrival_rating, R.id.ll_acceptance_result, R.id.ll_description)
            }else {
                tvNumberLabel.text = "抽检数量"
                etNumber.hint = null

                tvArrivalRatingLabel.text = "到货评级"
                tvArrivalRating.hint = null
                tvArrivalRating.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

                tvAcceptanceResult.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                tvAcceptanceResultLabel.text = "验收结果"
                tvAcceptanceResult.hint = null

                tvDescription.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                tvDescription.hint = null

                etNote.hint = null
            }

            // Old watchers come off before new ones go on. Otherwise a recycled field would keep
            // writing into the entity it was bound to before.
            etNumber.clearTextChangedListeners()
            etNumber.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    it.check_package = s.toString()
                }
            })

            etDiscountAmount.clearTextChangedListeners()
            etDiscountAmount.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    it.discount_amount = s.toString()
                }
            })

            etNote.clearTextChangedListeners()
            etNote.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    it.note = s.toString()
                }
            })

            // The field is filled only after the watchers are attached. An empty or null
            // check_package clears it, and any other value is shown after passing through
            // NumberUtils.toStringDecimal.
            if (it.check_package.isNullOrEmpty()) {
                etNumber.setText(null)
            }else {
                etNumber.setText(NumberUtils.toStringDecimal(it.check_package))
            }

            // A stored amount is hidden unless check_state is "2". For example, discount_amount
            // "5" with check_state "1" leaves the field empty.
            if (it.discount_amount.isNullOrEmpty() || it.check_state != "2") {
                etDiscountAmount.setText(null)
            }else {
                etDiscountAmount.setText(NumberUtils.toStringDecimal(it.discount_amount))
            }

            // The note is restored last, after the watcher for the current entity is in place.
            etNote.setText(it.note)
        }
    }
}

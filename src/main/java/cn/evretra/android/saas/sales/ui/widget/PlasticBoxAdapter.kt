/*
 * Lists plastic boxes with name, deposit and chosen count; checkStates, keyed by metarialId, holds
 * the chosen boxes, and setCheckStates swaps in a new map without notifying, so the caller must
 * refresh the list itself.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.entity.PlasticBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PlasticBoxAdapter(list: List<PlasticBox>, private var checkStates: HashMap<String, PlasticBox>) :
  BaseQuickAdapter<PlasticBox, BaseViewHolder>(R.layout.item_rv_plastic_box, list) {
  override fun convert(helper: BaseViewHolder, item: PlasticBox) {
    helper.setText(R.id.name, item.name)
    // The deposit text is the app string resource with item.deposit substituted, read through the
    // app-wide context rather than the adapter's.
    val string = SaasSalesApp.mContext!!.getString(R.string.str_plastic_box_deposit)
    val deposit = String.format(
      string,
      item.deposit
    )
    helper.setText(R.id.deposit, deposit)


    // The count shown comes from the map's stored PlasticBox, not from this row's item, and the
    // delete icon appears only for chosen boxes.
    if (checkStates.containsKey(item.metarialId)) {
      helper.setText(R.id.count, "" + checkStates[item.metarialId]?.count + "")
      helper.getView<View>(R.id.iv_delete).visibility = View.VISIBLE
    } else {
      helper.setText(R.id.count, "")
      helper.getView<View>(R.id.iv_delete).visibility = View.GONE
    }
    // iv_delete is registered for child clicks on every row, even where it is hidden.
    helper.addOnClickListener(R.id.iv_delete)
  }

  fun setCheckStates(checkStates: HashMap<String, PlasticBox>) {
    this.checkStates = checkStates
  }
}

/*
 * Binds a mixed list of app entries into a RecyclerView, picking one of four layouts by each
 * item's integer type and drawing edit-mode markers from the shared isEdit flag. Type 2 rows show
 * only a category name, type 0 rows toggle a label, and types 1 and 3 show an icon, a name and,
 * only while editing, a flag image. In edit mode a long press on a type-1 row is passed to the
 * registered Listener as a drag request.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AllAppMultiItem
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AllAppSettingAdapter(data: MutableList<AllAppMultiItem>) : BaseMultiItemQuickAdapter<AllAppMultiItem, BaseViewHolder>(data) {
    private var mListener: Listener? = null

    /**
     * Read only inside convert, so changing it redraws nothing until the rows are bound again, for
     * example after notifyDataSetChanged.
     */
    var isEdit: Boolean=false

    /**
     * The keys here must match the values AllAppMultiItem reports as type, because the same
     * numbers select the branch in convert.
     */
    init {
        addItemType(0, R.layout.item_all_app_type_one)
        addItemType(1, R.layout.item_all_app_type_two)
        addItemType(2, R.layout.item_all_app_type_three)
        addItemType(3, R.layout.item_all_app_type_four)
    }

    override fun convert(helper: BaseViewHolder, item: AllAppMultiItem) {
        when (item.type) {
            0 -> {
                helper.setGone(R.id.tv_edit_label,isEdit)
            }
            1 -> {
                helper.setImageResource(R.id.iv_img, item.getImage())
                        .setText(R.id.tv_name, item.name)
                val ivEditFlag=helper.getView<ImageView>(R.id.iv_edit_flag)
                if (isEdit){
                    ivEditFlag.visibility= View.VISIBLE
                    ivEditFlag.setImageResource(R.mipmap.ic_app_delete_flag)
                    // A new listener is installed on every bind and cleared in the else branch, so
                    // a recycled row never keeps a drag handler outside edit mode.
                    helper.getView<RelativeLayout>(R.id.ll_root).setOnLongClickListener(object : View.OnLongClickListener{
                        override fun onLongClick(v: View): Boolean {
                            mListener?.onDrag(helper as RecyclerView.ViewHolder)
                            // The press is consumed even when no Listener is set.
                            return true
                        }
                    })
                }else{
                    ivEditFlag.visibility= View.GONE
                    helper.getView<RelativeLayout>(R.id.ll_root).setOnLongClickListener(null)
                }
            }
            2 -> {
                helper.setText(R.id.tv_cate_name,item.cateName)
            }
            3 -> {
                helper.setImageResource(R.id.iv_img, item.getImage())
                    .setText(R.id.tv_name, item.name)
                val ivEditFlag=helper.getView<ImageView>(R.id.iv_edit_flag)
                if (isEdit){
                    ivEditFlag.visibility= View.VISIBLE
                    // Only the exact string "1" gets the selected flag; any other value, null
                    // included, shows the add flag.
                    if (item.is_add=="1"){
                        ivEditFlag.setImageResource(R.mipmap.ic_app_selected_flag)
                    }else{
                        ivEditFlag.setImageResource(R.mipmap.ic_app_add_flag)
                    }
                }else{
                    ivEditFlag.visibility= View.GONE
                }
            }

            else -> {

            }
        }
    }

    fun setListener(listener: Listener) {
        mListener = listener
    }

    interface Listener {
        fun onDrag(holder: RecyclerView.ViewHolder)
    }
}

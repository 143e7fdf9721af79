/*
 * Binds one message row: a type label, the title, optional content, the time, an unread marker, an
 * icon chosen from the type code and a status badge. Taps on tv_desc go through the adapter's item
 * child click listener, so the host screen decides what they do.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.MessageEntity
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MessageSettingAdapter(data: List<MessageEntity>) : BaseQuickAdapter<MessageEntity, BaseViewHolder>(R.layout.item_message_setting, data) {


    override fun convert(helper: BaseViewHolder, item: MessageEntity) {
        val iv_flag = helper.getView<View>(R.id.iv_flag) as ImageView

        val tv_status = helper.getView<View>(R.id.tv_status) as RoundTextView

        // setGone shows a view when its flag is true, so content appears only when it is non-empty
        // and the unread marker only when is_read is "0".
        helper.setText(R.id.tv_type_text, item.getTypeText(item.type))
                .setText(R.id.tv_title, item.title)
                .setGone(R.id.tv_content, !(item.content.isNullOrEmpty()))
                .setText(R.id.tv_content, item.content)
                .setText(R.id.tv_time, item.create_time)
                .setGone(R.id.iv_un_read_flag, item.is_read == "0")
                .addOnClickListener(R.id.tv_desc)

        // Type codes are compared as strings, and all codes grouped in one branch share the same
        // icon.
        when (item.type) {
        //        20：调货提醒（发货人）24小时提醒
        //        21：调货提醒（发货人）逾期提醒
        //        22：调货提醒（发货人）暂禁
        //        40：调货提醒（收货人）24小时提醒
        //        41：调货提醒（收货人）逾期提醒
        //        42：调货提醒（收货人）暂禁
        //        45：调货提醒（发货人）连接固定
        //        46：调货提醒（收货人）连接固定
            "20",
            "21",
            "22",
            "40",
            "41",
            "42",
            "45",
            "46" -> iv_flag.setImageResource(R.mipmap.ic_message_type_one_flag)
        //        43：停供提醒（发货人）
        //        47：停供提醒（服务人）
            "43",
            "47" -> iv_flag.setImageResource(R.mipmap.ic_message_type_two_flag)
        //        44：停供设置（服务人）
            "44" -> iv_flag.setImageResource(R.mipmap.ic_message_type_three_flag)
        //        48：派单提醒
            "48" -> iv_flag.setImageResource(R.mipmap.ic_message_type_five_flag)
        //        49：加回收提醒
            "49" -> iv_flag.setImageResource(R.mipmap.ic_message_type_seven_flag)
        //        50：窜货处理提醒
            "50" -> iv_flag.setImageResource(R.mipmap.ic_message_type_six_flag)

        }


        // The badge is hidden for status "0" and for type "48" whatever its status. For example, a
        // type "48" message with status "1" stays hidden even though the branch below still sets
        // its text.
        tv_status.visibility = if (item.status == "0" || item.type == "48") View.GONE else View.VISIBLE
        // Each of statuses "1", "3" and "2" sets the text, background and text color together, so
        // a recycled badge takes on all three.
        when {
            item.status == "1" -> {
                tv_status.setText("已同意")
                tv_status.setRvBackgroundColor(ContextCompat.getColor(mContext, R.color.color_ebfffc))
                tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.color_26))
            }
            item.status == "3" -> {
                tv_status.setText("已撤销")
                tv_status.setRvBackgroundColor(ContextCompat.getColor(mContext, R.color.color_f5))
                tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.color_88))

            }
            item.status == "2" -> {
                tv_status.setText("已拒绝")
                tv_status.setRvBackgroundColor(ContextCompat.getColor(mContext, R.color.color_fff3f3))
                tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.color_f11a1a))

            }
        }

    }

}

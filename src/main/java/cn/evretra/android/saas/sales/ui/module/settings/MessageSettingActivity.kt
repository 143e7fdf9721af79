/*
 * Shows a pull-to-refresh list of messages, fetched twenty at a time from MessageService with the
 * fixed argument "5", and lets the user open them and mark them read. onInit builds a custom
 * toolbar whose back icon closes the screen and whose right-hand text asks for confirmation before
 * marking every message read. onLoad fetches a page and hands it to the base class through
 * onLoadSuccess. Tapping a row first sends a read call if the row is unread, then opens a detail
 * screen chosen by the message type or its action target. On success, the bulk read call reloads
 * the list, while the single call updates only that row's flag.
 */
package cn.evretra.android.saas.sales.ui.module.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.MessageEntity
import cn.evretra.android.saas.sales.service.MessageService
import cn.evretra.android.saas.sales.ui.module.collection_money.CollectionMoneyDetailActivity
import cn.evretra.android.saas.sales.ui.module.finance.detail.CustomerReceiptsDetailActivity
import cn.evretra.android.saas.sales.ui.module.mall.order.OrderDetailActivity
import cn.evretra.android.saas.sales.ui.module.order.SalesDetailActivity
import cn.evretra.android.saas.sales.ui.widget.MessageSettingAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * @describe 消息设置
 *
 */
class MessageSettingActivity : PullToRefreshActivity<MessageSettingAdapter, MessageEntity>() {
    override fun onCreateAdapter(): MessageSettingAdapter? {
        return MessageSettingAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // The toolbar layout is inflated with no parent. Its views are looked up and wired here,
        // before the layout is passed to setToolbarContainer at the end.
        val toolbarRoot = LayoutInflater.from(this).inflate(R.layout.view_toolbar_agent_settled_detail, null)
        val tvTitle = toolbarRoot.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_title) as TextView
        tvTitle.text = "消息"

        val ivPrint = toolbarRoot.findViewById<View>(R.id.iv_print) as ImageView
        // The print icon from the shared toolbar layout is hidden on this screen.
        ivPrint.visibility = View.GONE

        val tvRevoke = toolbarRoot.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_revoke) as TextView
        // The revoke text view is reused as the mark-all-read action: its label and left drawable
        // are replaced, and its click opens the confirmation dialog.
        tvRevoke.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_message_all_read_flag, 0, 0, 0)
        tvRevoke.text = "全部已读"

        //返回按钮，点击退出
        val ivBack = toolbarRoot.findViewById<View>(com.iyuhu.trade.erp.R.id.iv_back) as ImageView
        ivBack.setOnClickListener { this.finish() }

        tvRevoke.setOnClickListener { showAllReadTipDialog() }

        setToolbarContainer(toolbarRoot, false)
    }

    override fun onLoad(isLoadMore: Boolean) {
        // start is captured before the request so the success callback can stamp it onto the
        // returned ListData before passing it to onLoadSuccess.
        val start = listData.getPageStart(isLoadMore)
        MessageService.getMyMessageList(start, 20, "5")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<MessageEntity>>() {
                    override fun onSucceed(data: ListData<MessageEntity>?) {
                        // A null response body is ignored, which leaves the list and the empty
                        // view unchanged.
                        data?.let {
                            it.start = start
                            onLoadSuccess(it)
                            // The empty view is attached only after a response arrives, so it does
                            // not appear before the first load finishes.
                            adapter.setEmptyView(getEmptyView())
                        }
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        val messageEntity = adapter?.getItem(position) as MessageEntity
        // Only rows whose is_read is "0" trigger the read call. That call runs asynchronously, and
        // the navigation below does not wait for it.
        if (messageEntity.is_read == "0") {
            //设置为已读
            setMessageRead(messageEntity.type, messageEntity.message_id)
        }
        // Type "50" is checked first. It opens the order detail screen with the params id, an
        // empty remind_id and type 1, whatever the action target is.
        if (messageEntity.type == "50") {
            val orderDetailIntent = Intent(this, OrderDetailActivity::class.java)
            orderDetailIntent.putExtra("order_id", messageEntity.actions?.params?.id)
            orderDetailIntent.putExtra("remind_id", "")
            orderDetailIntent.putExtra("type", 1)
            startActivity(orderDetailIntent)
        } else if (!messageEntity.actions?.target.isNullOrEmpty()) {
            when (messageEntity.actions?.target) {
                "sell/paySuccess" -> {
                    SalesDetailActivity.startActivity(this, messageEntity.actions?.params?.id, false)
                }
                "receipt/paySuccess" -> {
                    CustomerReceiptsDetailActivity.start(this, messageEntity.actions?.params?.id)
                }
                "sell/mergeSellPaySuccess" -> {
                    // Both merged pay-success targets open the same collection detail screen,
                    // passing the params id as object_id.
                    val collectionMoneyIntent = Intent(this, CollectionMoneyDetailActivity::class.java)
                    collectionMoneyIntent.putExtra("object_id", messageEntity.actions?.params?.id)
                    startActivity(collectionMoneyIntent)
                }
                "receipt/mergeReceiptPaySuccess" -> {
                    val collectionMoneyIntent = Intent(this, CollectionMoneyDetailActivity::class.java)
                    collectionMoneyIntent.putExtra("object_id", messageEntity.actions?.params?.id)
                    startActivity(collectionMoneyIntent)
                }
            }
        }
    }

    /**
     * 全部已读提示
     */
    private fun showAllReadTipDialog() {
        // Only the positive button acts. The negative handler is empty, so cancelling just closes
        // the dialog.
        MaterialDialog.Builder(this)
                .title("温馨提示")
                .content("确定消息全部已读？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ -> setMessageAllRead() }
                .onNegative { _, _ -> }
                .show()
    }

    /**
     * 设置当前所有消息为已读
     */
    private fun setMessageAllRead() {
        // This call uses the same "5" argument as the list request. On success it shows a toast
        // and reloads with isLoadMore false, so the rows are fetched again with their new read
        // flags.
        MessageService.setMessageAllRead("5")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onSucceed(data: Any?) {
                        ToastUtils.show("设置成功")
                        onLoad(false)
                    }
                })
    }

    /**
     * 设置消息为已读
     */
    private fun setMessageRead(type: String?, messageId: String?) {
        MessageService.setMessageRead(type, messageId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onSucceed(data: Any?) {
                        // The item is looked up again by message id when the call returns, since the
                        // list may have been reloaded meanwhile and the position moved.
                        val index = adapter.data.indexOfFirst { it.message_id == messageId }
                        if (index < 0) return
                        // The local item is set to "1" and only that row is redrawn, without
                        // fetching the list again.
                        adapter.data[index].is_read = "1"
                        adapter.notifyItemChanged(index)
                    }
                })
    }

    private fun getEmptyView(): View {
        // A new empty view is inflated on every call, which means once after each successful load.
        val layoutEmpty = View.inflate(this, R.layout.layout_coupon_select_empty, null) as View
        val ivEmptyFlag = layoutEmpty.findViewById<View>(R.id.iv_empty_flag) as ImageView
        val tvEmpty = layoutEmpty.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_empty) as TextView
        ivEmptyFlag.setImageResource(R.mipmap.ic_empty_message)
        tvEmpty.text = "暂无消息"
        return layoutEmpty
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_message_setting
    }

    companion object {
        fun start(context: Context) {
            // Starts this screen from any Context, with no extras.
            val intent = Intent(context, MessageSettingActivity::class.java)
            context.startActivity(intent)
        }
    }
}

/*
 * Shows the details of one relay activity and lets the user open, pause, end, delete, edit or copy
 * it. onCreate wires the buttons and toolbar, then getRelayData loads the entity and fills the
 * text fields, the discount grid and two product lists whose rows setGoodAttr builds one by one. A
 * status change goes through a confirmation in showTipDialog and then to operator, which sends a
 * status code and either reloads or, for deletion, finishes with RESULT_OK. Countdown timers for
 * running seckill products are collected in seckillTimers and cancelled before every reload and on
 * destroy.
 */
package cn.evretra.android.saas.sales.ui.module.mall.solitaire

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.SolitaireManagerEntity
import cn.evretra.android.saas.sales.service.StoreService
import cn.evretra.android.saas.sales.ui.widget.SolitaireManagerDiscountAdapter
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.PeterTimeCountTimer
import cn.evretra.android.saas.sales.util.SpanUtil
import cn.evretra.android.saas.sales.util.StatusBarUtils
import cn.evretra.android.saas.sales.util.TimeUtil
import cn.evretra.android.saas.sales.util.TransformUtil

import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.activity_solitaire_detail.*

class SolitaireDetailActivity : ToolbarActivity() {

    // Created in initToolBarView; the success callback of getRelayData sets its visibility, so the
    // toolbar must be built before data loads, as onCreate does.
    private lateinit var tvShare: TextView
    // Read from the "object_id" extra in initView and passed unchanged to StoreService and to
    // SolitaireCreateActivity; stays null if the extra is absent.
    private var relayId: String? = null
    // Status code from the latest successful load; "3" marks an ended relay. It is null until the
    // first load, so tapping edit earlier sends isEndOrder false.
    private var status: String? = null
    // Holds the title from the latest successful load.
    private var activityTitle: String? = null
    // Every running seckill countdown started by setGoodAttr; this activity owns them and must
    // cancel them through cancelSeckillTimers.
    private val seckillTimers = ArrayList<PeterTimeCountTimer>()

    // Order matters: the layout must exist before synthetic views are touched, and initView sets
    // relayId before getRelayData sends it.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarTextColor(this, true)
        setContentView(R.layout.activity_solitaire_detail)
        initView()
        initToolBarView()
        getRelayData()
    }

    private fun initView() {
        relayId = intent.getStringExtra("object_id")
        // The four action buttons pass types 0 to 3 to showTipDialog, which turns each into the
        // status code that operator sends.
        tv_open.setOnClickListener({
            //开启
            showTipDialog(0, relayId)
        })
        tv_end.setOnClickListener({
            //结束
            showTipDialog(1, relayId)
        })
        tv_suspend.setOnClickListener({
            //暂停
            showTipDialog(2, relayId)
        })
        tv_edit.setOnClickListener({
            //编辑
            val i = Intent(this, SolitaireCreateActivity::class.java)
            i.putExtra("object_id", relayId)
            // isEndOrder is true only when the loaded status is exactly "3".
            i.putExtra("isEndOrder", status == "3")//判断是否为已结束订单
            startActivityForResult(i, 4408)
        })
        tv_delete.setOnClickListener({
            //删除
            showTipDialog(3, relayId)
        })

        // Copying always sends isEndOrder false plus isCopyOrder true. This screen finishes right
        // after launching, so the copy flow does not come back here.
        tv_copy.setOnClickListener({
            //复制
            val i = Intent(this, SolitaireCreateActivity::class.java)
            i.putExtra("object_id", relayId)
            i.putExtra("isEndOrder", false)//判断是否为已结束订单
            i.putExtra("isCopyOrder", true)
            startActivityForResult(i, 4408)
            finish()
        })
    }

    private fun initToolBarView() {
        // The custom toolbar is inflated without a parent; its view ids come from two different R
        // classes.
        val rootView = LayoutInflater.from(this).inflate(R.layout.view_toolbar_solitaire_manager, null)
        val mTvTitle = rootView.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_title) as TextView
        tvShare = rootView.findViewById<View>(R.id.tv_order) as TextView

        mTvTitle.text = "接龙详情"
        tvShare.text = "分享"
        tvShare.setTextSize(16f)
        tvShare.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_solitaire_share_wx, 0, 0, 0)
        val back = rootView.findViewById<View>(com.iyuhu.trade.erp.R.id.iv_back) as ImageView

        back.setOnClickListener {
            finish()
        }

        tvShare.setOnClickListener {
            getStoreCompanyInfo()
        }

        setToolbarContainer(rootView, false)
        // The app bar background is set after the container is installed.
        appBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.whilte))

    }

    private fun getStoreCompanyInfo() {
    }

    // Fetches the relay by relayId; the response passes through ResponseTransformer and is bound
    // with bindUntilDestroy before the observer runs.
    private fun getRelayData() {
        StoreService.getRelayData(relayId)
                .compose(ResponseTransformer.transform())
                .compose(this.bindUntilDestroy())
                .subscribe(object : HttpObserver<SolitaireManagerEntity>() {
                    override fun onSucceed(t: SolitaireManagerEntity?) {
                        // A null entity changes nothing, so the previous display and any running
                        // timers stay as they were.
                        if (t != null) {
                            // Old timers are cancelled first because the product rows are about to
                            // be rebuilt and their countdowns would otherwise keep ticking.
                            cancelSeckillTimers()
                            status = t.status

                            // "1" is ongoing, "2" paused and "3" ended; any other value, null
                            // included, shows the not-started icon and text.
                            val (drawable, statusValue) = when (t.status) {
                                "1" -> R.mipmap.ic_solitaire_state_ongoing to "进行中"
                                "3" -> R.mipmap.ic_solitaire_state_end to "已结束"
                                "2" -> R.mipmap.ic_solitaire_state_stop to "暂停中"
                                else -> R.mipmap.ic_solitaire_state_waiting to "未开始"
                            }

                            tv_status.text = statusValue
                            tv_status.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0)
                            tv_create_time.text = "创建时间：" + t.create_time
                            tv_activity_title.text = t.title
                            activityTitle = t.title
                            tv_join_info.text = t.watch_num + "人看过   " + t.join_num + "人参与"
                            tv_end_time.text = t.actitvity_status_text
                            // Visibility depends only on is_open_discount, while the adapter is
                            // replaced only when discount_list has entries, so an empty list
                            // leaves the previous adapter in place.
                            rcy_discount.visibility = if (t.is_open_discount == "1") View.VISIBLE else View.GONE
                            val discountList = t.discount_list
                            if (!discountList.isNullOrEmpty()) {
                                val adapter = SolitaireManagerDiscountAdapter(discountList)
                                // Discount tiers are laid out three per row.
                                rcy_discount.layoutManager = GridLayoutManager(this@SolitaireDetailActivity, 3)
                                rcy_discount.adapter = adapter
                            }
                            tv_desc.text = t.activity_desc

                            // Seckill products go to container type 0 and regular products to type
                            // 1; isEdit is true unless the status is "3".
                            if (t.seckill_product_list.isNullOrEmpty()) {
                                ll_skill_goods_label.visibility = View.GONE
                            } else {
                                // setGoodAttr only appends rows, so the container is emptied
                                // before each rebuild to avoid duplicates on reload.
                                ll_skill_goods.removeAllViews()
                                ll_skill_goods_label.visibility = View.VISIBLE
                                setGoodAttr(0, t.seckill_product_list, t.status != "3")
                            }

                            if (t.product_list.isNullOrEmpty()) {
                                ll_solitaire_goods_label.visibility = View.GONE
                            } else {
                                ll_solitaire_goods.removeAllViews()
                                ll_solitaire_goods_label.visibility = View.VISIBLE
                                setGoodAttr(1, t.product_list, t.status != "3")
                            }

                            tv_select_model.text = t.pick_up_mode_text
                            tv_activity_start_date.text = t.activity_start_time
                            tv_activity_end_date.text = t.activity_end_time
                            tv_mention_start_date.text = t.mention_start_time
                            tv_mention_end_date.text = t.mention_end_time

                            // join_num is parsed as a double; "0" or "0.00" gives 0.0 and shows
                            // the delete button, while "3" hides it.
                            val join_num = NumberUtils.toDouble(t.join_num)

                            ll_bottom.visibility = View.VISIBLE
                            // Open and pause buttons follow the server flags can_open and
                            // can_parse, which must be exactly "1"; edit is always shown.
                            tv_open.visibility = if (t.can_open == "1") View.VISIBLE else View.GONE
                            tv_suspend.visibility = if (t.can_parse == "1") View.VISIBLE else View.GONE
                            tv_edit.visibility = View.VISIBLE
                            tv_delete.visibility = if (join_num == 0.0) View.VISIBLE else View.GONE
                            // Sharing is hidden only for ended relays.
                            tvShare.visibility = if (t.status == "3") View.GONE else View.VISIBLE
                        }
                    }

                })

    }

    // For each product, inflates one row, fills image, seckill time, name, stock and prices, and
    // appends it to the seckill container when type is 0, otherwise to the regular one. A null
    // list adds nothing.
    private fun setGoodAttr(type: Int, pl: ArrayList<SolitaireManagerEntity.ProductList>?, isEdit: Boolean) {
        if (pl != null) {
            for (product in pl) {
                val child = LayoutInflater.from(this).inflate(R.layout.item_solitaire_detail_good, null)
                val rl_root = child.findViewById<RelativeLayout>(R.id.rl_root)
                val iv_good = child.findViewById<ImageView>(R.id.iv_good)
                val rlSkill = child.findViewById<RelativeLayout>(R.id.rl_skill)
                val tvSkillTime = child.findViewById<TextView>(R.id.tv_skill_time)
                val tvStock = child.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_stock)
                val tvName = child.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_name)
                val tvPrice = child.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_price)
                val ivMembershipPrice = child.findViewById<ImageView>(com.iyuhu.trade.erp.R.id.iv_membership_price)
                val llMembershipPrice = child.findViewById<LinearLayout>(com.iyuhu.trade.erp.R.id.ll_membership_price)
                val tvPriceUnit = child.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_price_unit)
                child.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_look_detail)

                val productImage = product.product_image
                // Only the first image is loaded; with no images the layout's own image stays.
                if (productImage != null && productImage.size > 0) {
                    Glide.with(this)
                            .load(productImage[0])
                            .placeholder(R.mipmap.ic_mall_product_default)
                            .error(R.mipmap.ic_mall_product_default)
                            .into(iv_good)
                }

                rlSkill.visibility = if (product.is_seckill == "1") View.VISIBLE else View.GONE

                // seckill_status "0" shows the start time, "1" starts a live countdown, and any
                // other value shows the end time. Times arrive in seconds and are multiplied by
                // 1000, so "90" becomes 90000 ms.
                if (product.is_seckill == "1") {
                    if (product.seckill_status == "0") {
                        //即将开始
                        tvSkillTime.text = TimeUtil.longToDateNoYear(NumberUtils.toLong(product.seckill_start_time) * 1000) + "开始"
                    } else if (product.seckill_status == "1") {
                        //进行中
                        val time = NumberUtils.toLong(product.seckill_end_time) * 1000 - System.currentTimeMillis()
                        // Ticks once per second for the remaining time.
                        val countDown = PeterTimeCountTimer(time, 1000L)
                        countDown.setOnTimerProgressListener() {
                            // The listener value is split as milliseconds: 3,725,000 gives 1 hour,
                            // 2 minutes and 5 seconds. Hours are not wrapped at 24, so 90,000,000
                            // gives 25.
                            val mHour: Long = it / (1000 * 60 * 60)//小时
                            val mMinuts: Long = it % (1000 * 60 * 60) / (1000 * 60)//分钟
                            val mSeconds: Long = it % (1000 * 60) / 1000//秒

                            // Values under 10 get a leading zero, so the example above reads
                            // "01:02:05"; the result is either a Long or a String, and the
                            // template prints both.
                            val hour = if (mHour >= 10) mHour else "0" + mHour
                            val minute = if (mMinuts >= 10) mMinuts else "0" + mMinuts
                            val second = if (mSeconds >= 10) mSeconds else "0" + mSeconds
                            tvSkillTime.text = "$hour:$minute:$second" + "后结束"
                        }

                        // When the countdown ends, the row switches to the same ended text used
                        // for already-finished seckills.
                        countDown.setOnTimerFinishListener {
                            tvSkillTime.text = TimeUtil.longToDateNoYear(NumberUtils.toLong(product.seckill_end_time) * 1000) + "已结束"
                        }
                        countDown.start()
                        // Registered so that a reload or onDestroy can cancel it.
                        seckillTimers.add(countDown)
                    } else {
                        //已结束
                        tvSkillTime.text = TimeUtil.longToDateNoYear(NumberUtils.toLong(product.seckill_end_time) * 1000) + "已结束"
                    }
                }

                tvName.text = product.relay_product_name
                tvStock.text = "剩余库存" + NumberUtils.toStringDecimal(product.stock_number)

                //单位
                val unit = if (TransformUtil.isCalibration(product.is_fixed)) {
                    "斤"
                } else if (TransformUtil.isFixed(product.is_fixed)) {
                    if (product.unit_name.isNullOrEmpty()) "件" else product.unit_name!!
                } else if (TransformUtil.isBulk(product.is_fixed)) {
                    "斤"
                } else {
                    if (product.unit_name.isNullOrEmpty()) "件" else product.unit_name!!
                }

                // With member pricing ("1"), the member block shows and the list price below is
                // hidden with INVISIBLE, so it keeps its space.
                ivMembershipPrice.visibility = if (product.is_open_member_price == "1") View.VISIBLE else View.GONE
                llMembershipPrice.visibility = if (product.is_open_member_price == "1") View.VISIBLE else View.GONE
                llMembershipPrice.removeAllViews()
                val memberPriceList = product.member_price_list
                if (memberPriceList != null) {
                    // Each member price becomes a horizontal row: the summary takes the remaining
                    // width through weight 1, and the price wraps on the right.
                    for (bean in memberPriceList) {
                        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT)
                        val linearLayout = LinearLayout(this as Context)
                        linearLayout.layoutParams = params
                        linearLayout.orientation = LinearLayout.HORIZONTAL

                        val textView = TextView(this as Context)
                        val textView1 = TextView(this as Context)

                        val textLayout = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                        val textLayout1 = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                        textView.layoutParams = textLayout
                        textView1.layoutParams = textLayout1

                        textView.setTextColor(ContextCompat.getColor(this@SolitaireDetailActivity, R.color.color_2f))
                        textView.textSize = 12f
                        textView1.setTextColor(ContextCompat.getColor(this@SolitaireDetailActivity, R.color.color_2f))
                        textView1.textSize = 12f

                        textView.text = bean.summary
                        // Produces text like "¥ 12.50/unit"; SpanUtil recolors the "/" separator.
                        textView1.text = "¥ " + NumberUtils.toStringDecimal(bean.price) + "/" + unit
                        SpanUtil.setTextColorSpan(textView1, ContextCompat.getColor(this@SolitaireDetailActivity, R.color.color_88), "/")

                        linearLayout.addView(textView)
                        linearLayout.addView(textView1)
                        llMembershipPrice.addView(linearLayout)
                    }
                }

                tvPrice.visibility = if (product.is_open_member_price == "1") View.INVISIBLE else View.VISIBLE
                tvPriceUnit.visibility = if (product.is_open_member_price == "1") View.INVISIBLE else View.VISIBLE
                tvPriceUnit.text = " /" + unit
                tvPrice.text = "¥" + NumberUtils.toStringDecimal(product.price)

                // Tapping a row opens GoodDetailActivity for that product.
                rl_root.setOnClickListener {
                    GoodDetailActivity.start(this, product)
                }
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)

                if (type == 0) {
                    ll_skill_goods.addView(child, params)
                } else {
                    ll_solitaire_goods.addView(child, params)
                }
            }
        }
    }

    //弹出提示框
    private fun showTipDialog(type: Int, relayId: String?) {
        // Maps the dialog type to the verb shown in the message: 0 open, 1 end, 2 pause, 3 delete;
        // any other value falls back to open.
        val timeType = when (type) {
            0 -> "开启"
            1 -> "结束"
            2 -> "暂停"
            3 -> "删除"
            else -> "开启"
        }

        // On confirm, open sends "1", end "3", pause "2" and delete "0", the same codes
        // getRelayData displays; cancelling does nothing.
        MaterialDialog.Builder(this)
                .title("温馨提示")
                .content("确定${timeType}吗？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { dialog, which ->
                    when (type) {
                        0 -> operator("1", relayId)
                        1 -> operator("3", relayId)
                        2 -> operator("2", relayId)
                        3 -> operator("0", relayId)
                        else -> operator("1", relayId)
                    }
                }
                .onNegative { dialog, which ->

                }
                .show()
    }

    // Sends the new status for relayId. On success, "0" (delete) sets RESULT_OK so the caller can
    // refresh and then closes the screen; "1", "2" and "3" reload the details instead.
    private fun operator(status: String, relayId: String?) {

        StoreService.changeStatus(status, relayId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        when (status) {
                            "0" -> {
                                ToastUtils.show("删除成功")
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                            "1" -> {
                                ToastUtils.show("开启成功")
                                getRelayData()
                            }
                            "2" -> {
                                ToastUtils.show("暂停成功")
                                getRelayData()
                            }
                            "3" -> {
                                ToastUtils.show("结束成功")
                                getRelayData()
                            }
                        }
                    }

                })

    }

    // Cancels every timer and then clears the list, so a later reload starts with no stale
    // references.
    private fun cancelSeckillTimers() {
        for (timer in seckillTimers) {
            timer.cancel()
        }
        seckillTimers.clear()
    }

    // Timers are stopped before the activity is torn down so no tick updates a destroyed screen.
    override fun onDestroy() {
        cancelSeckillTimers()
        super.onDestroy()
    }

    // 4408 is the request code for edit and copy; an OK result reloads the details and passes
    // RESULT_OK on to this screen's caller.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4408 && resultCode == Activity.RESULT_OK) {
            getRelayData()
            setResult(Activity.RESULT_OK)
        }
    }

}

/*
 * Shows a client sell order read-only or, when started with the modify flag, in an edit mode that
 * reuses the same layout. onInit reads the extras and wires the listeners, onLoad asks
 * ClientSellDetailPresenter for the detail, and returnClientSellDetailResult fills the views,
 * goodsList and uploadImageList from a ClientSellDetailEntity. In edit mode, changes to goods,
 * client, date, note and images stay in fields and views until Save runs checkData and then
 * submits buildBody through the presenter. Picked photos upload one at a time: the gallery result
 * starts index 0, and each returnUploadImageResult starts the next index. Child screens report
 * back through onActivityResult by request code, and the read-only screen reloads after its edit
 * copy returns RESULT_OK.
 */
package cn.evretra.android.saas.sales.ui.module.client_sell

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ClientSellDetailEntity
import cn.evretra.android.saas.sales.entity.ClientSellGoodEntity
import cn.evretra.android.saas.sales.entity.ClientSellGoodItemParams
import cn.evretra.android.saas.sales.entity.ClientSellSaveBody
import cn.evretra.android.saas.sales.entity.UploadImageEntity
import cn.evretra.android.saas.sales.ui.module.client_sell.goods.GoodsListActivity
import cn.evretra.android.saas.sales.ui.view.pop.SalesMenuSelectPop
import cn.evretra.android.saas.sales.ui.widget.ClientSellAddGoodAdapter
import cn.evretra.android.saas.sales.ui.widget.UploadImageAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.EmojiInputFilter
import cn.evretra.android.saas.sales.util.SpanUtil
import cn.evretra.android.saas.sales.util.keyboard.client_sell.KeyboardHelperClientSell

import com.afollestad.materialdialogs.MaterialDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

import cn.evretra.android.saas.sales.ui.listener.OnDateSetListener
import cn.evretra.android.saas.sales.util.DatePickerDialogUtils

import kotlinx.android.synthetic.main.activity_client_sell_detail.*

class ClientSellDetailActivity : ProgressActivity() {

    // Toolbar view inflated in initToolBarView; showOperatorPop anchors its popup to it.
    private lateinit var viewToolbar: View
    // Created lazily on first use, with this activity passed to the presenter.
    private val presenter: ClientSellDetailPresenter by lazy { ClientSellDetailPresenter(this@ClientSellDetailActivity) }
    // Order id from the "object_id" extra; it goes into the detail load, the save body, revoke and
    // the child screens started here.
    private var clientOrderId: String? = null
    // Last loaded entity, null until returnClientSellDetailResult runs, so click handlers read it
    // with safe calls and the copy menu item does nothing while it is null.
    private var orderDetail: ClientSellDetailEntity? = null
    // Set from the "object_boolean" extra, default false; it switches labels, enabled fields,
    // visible sections and whether the bottom button saves or opens an edit copy.
    private var isModify: Boolean = false

    // Taken from the loaded entity; checkData rejects an empty value, and it is passed to the
    // goods picker and the goods edit dialog.
    private var warehouseId: String? = null //仓库id
    // Set from the loaded entity and replaced by the client picker result; checkData requires it.
    private var clientId: String? = null //代卖商id
    // Only cleared, refilled or edited by index in this class, never reassigned, and each change
    // is followed by notifyDataSetChanged on goodsAdapter.
    var goodsList: ArrayList<ClientSellGoodEntity> = ArrayList() //商品列表
    var goodsAdapter = ClientSellAddGoodAdapter(goodsList)

    private var keyboardHelperClientSell: KeyboardHelperClientSell? = null//键盘工具
    // Media from the latest gallery pick; the position argument of the upload chain indexes into
    // this list.
    private var selectImage: ArrayList<LocalMedia> = ArrayList() //上传图片path
    // Holds both loaded and newly uploaded images; only entries with a non-empty filename reach
    // the save body.
    private var uploadImageList: ArrayList<UploadImageEntity> = ArrayList() //提交图片

    private var uploadImageAdapter: UploadImageAdapter? = null //相册适配器

    companion object {

        /**
         * With isModify true the screen starts for result with request code 4179, so the caller
         * can reload when it returns RESULT_OK; otherwise it is a plain start. A null context
         * starts nothing.
         */
        fun start(context: Activity?, id: String?, isModify: Boolean) {
            val intent = Intent(context, ClientSellDetailActivity::class.java)
            intent.putExtra("object_id", id)
            intent.putExtra("object_boolean", isModify)
            if (isModify) {
                context?.startActivityForResult(intent, 4179)
                return
            }

            context?.startActivity(intent)
        }

        /**
         * Puts no "object_boolean" extra, so onInit leaves isModify false and the screen opens
         * read-only.
         */
        fun start(context: Context?, id: String?) {
            val intent = Intent(context, ClientSellDetailActivity::class.java)
            intent.putExtra("object_id", id)
            context?.startActivity(intent)
        }
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_client_sell_detail
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // isModify must be known before initToolBarView and the label setup below, since both
        // branch on it.
        clientOrderId = intent.getStringExtra("object_id")
        if (intent.hasExtra("object_boolean")) {
            isModify = intent.getBooleanExtra("object_boolean", false)
        }

        et_batch_number.filters = arrayOf<InputFilter>(EmojiInputFilter())
        // The note is capped at 100 characters, while the batch number gets only the emoji filter.
        et_note.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100), EmojiInputFilter())

        initToolBarView()

        if (isModify) {
            rl_top.visibility = View.GONE
            tv_agent_label.text = "代卖商*"
            tv_batch_number_label.text = "批次号*"
            // Colours only the asterisk red, marking the two fields that checkData requires in
            // edit mode.
            SpanUtil.setTextColorSpan(tv_agent_label, ContextCompat.getColor(this, R.color.color_ff0000), "*")
            SpanUtil.setTextColorSpan(tv_batch_number_label, ContextCompat.getColor(this, R.color.color_ff0000), "*")
            tv_product_add.visibility = View.VISIBLE
            btn_modify.text = "保存"
        } else {
            rl_top.visibility = View.VISIBLE
            tv_agent_label.text = "代卖商"
            tv_batch_number_label.text = "批次号"
            tv_product_add.visibility = View.GONE
            btn_modify.text = "改单"
        }

        // The arrow appears only in edit mode, the same mode in which returnClientSellDetailResult
        // enables these rows.
        tv_agent_name.setCompoundDrawablesWithIntrinsicBounds(null, null, if (isModify) ContextCompat.getDrawable(this, R.mipmap.icon_arrow_right_18) else null, null)
        tv_date.setCompoundDrawablesWithIntrinsicBounds(null, null, if (isModify) ContextCompat.getDrawable(this, R.mipmap.icon_arrow_right_18) else null, null)

        //历史分账记录
        tv_settled_history.setOnClickListener {
            ClientSellSettledRecordActivity.start(this, clientOrderId)
        }

        //代卖商
        ll_agent.setOnClickListener {
            val intent = Intent(this@ClientSellDetailActivity, ClientSelectActivity::class.java)
            startActivityForResult(intent, 4372)
        }

        //添加商品
        tv_product_add.setOnClickListener {
            GoodsListActivity.start(this, warehouseId, goodsList)
        }

        //商品列表
        rv_goods.layoutManager = LinearLayoutManager(this)
        rv_goods.adapter = goodsAdapter
        rv_goods.isNestedScrollingEnabled = false
        // Goods rows open the edit dialog only in edit mode; in read-only mode a tap does nothing.
        goodsAdapter.setOnItemClickListener { adapter, _, position ->
            if (isModify) {
                val entity = adapter.getItem(position) as ClientSellGoodEntity
                showGoodEditDialog(entity, position)
            }
        }

        //分账明细
        tv_sell_detail.setOnClickListener {
            // The last argument is true only when is_settled equals "2"; before the detail loads,
            // orderDetail is null and the name and batch go as null.
            ClientSaleInputDetailActivity.start(this, clientOrderId, true, orderDetail?.client_name, orderDetail?.batch_number, orderDetail?.is_settled == "2")
        }

        //代卖商其他收费
        ll_client_pay.setOnClickListener {
            //是否允许进行操作
            val manual: Boolean = orderDetail?.state != "7" && orderDetail?.is_settled != "2"
            // manual is false when state is "7" or is_settled is "2"; state "0" with is_settled
            // "1" gives true, and while orderDetail is null both comparisons hold, so manual is
            // also true.
            ClientSellExtraChargeActivity.start(this, clientOrderId, manual)
        }

        //本单其他消费
        tv_other_consumption.setOnClickListener {
            //是否允许进行操作
            val manual: Boolean = orderDetail?.state != "7" && orderDetail?.is_settled != "2"
            // Same manual rule as the extra-charge row above.
            ClientSellOtherConsumptionActivity.start(this, clientOrderId, manual)
        }

        //业务日期
        ll_date.setOnClickListener {
            // The picker only rewrites tv_date; checkData and buildBody read the date back from
            // that text.
            val listener = object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    tv_date.text = date
                }
            }

            // The current text is handed to the picker as its starting value.
            DatePickerDialogUtils.show(this, listener, tv_date.text.toString())
        }

        //相册
        uploadImageAdapter = UploadImageAdapter(uploadImageList)
        // Five image cells per row.
        rcy_image.layoutManager = GridLayoutManager(this, 5)
        rcy_image.adapter = uploadImageAdapter
        uploadImageAdapter?.isEdit = isModify

        uploadImageAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_add) {
                //判断权限
                presenter.judgePermission(uploadImageList)
            } else if (view.id == R.id.iv_delete) {
                // Removes the image only from the local list; the server sees the change only
                // through the images of the next saved body.
                uploadImageList.removeAt(position)
                uploadImageAdapter?.notifyDataSetChanged()
            }
        }

        // Opens a full-screen preview over the whole uploadImageList, starting at the tapped
        // position.
        uploadImageAdapter?.setOnItemClickListener { adapter, view, position ->
            if (adapter.getItem(position) != null) {
                PictureSelector.create(this@ClientSellDetailActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .openExternalPreview(position, uploadImageList)
            }
        }

        //撤销
        btn_revoke.setOnClickListener {
            showRevokeDialog()
        }

        //改单
        btn_modify.setOnClickListener {
            if (isModify) {
                //check
                if (!checkData()) {
                    // The failing check has already shown its toast, so the click just stops
                    // without submitting.
                    return@setOnClickListener
                }

                //保存
                presenter.submitClientSellOrder(buildBody())

            } else {
                // Read-only mode opens a second instance in edit mode for result; the 4179 branch
                // below reloads this one when it returns RESULT_OK.
                ClientSellDetailActivity.start(this, clientOrderId, true)
            }
        }
    }

    override fun onLoad() {
        // Also called by the 4179 and extra-charge result branches, so the whole screen is
        // refilled from a fresh entity.
        presenter.getClientSellDetail(clientOrderId, "1")
    }

    /**
     * 初始化header
     */
    private fun initToolBarView() {
        viewToolbar = LayoutInflater.from(this).inflate(R.layout.view_toolbar_sales_detail, null)
        val tvTitle = viewToolbar.findViewById<TextView>(R.id.tv_title)
        val ivPrint = viewToolbar.findViewById<ImageView>(R.id.iv_print)
        val ivMore = viewToolbar.findViewById<ImageView>(R.id.iv_more)
        val vNewFunction = viewToolbar.findViewById<View>(R.id.v_new_function)

        // Title, print icon and more icon depend on isModify, which onInit sets before calling
        // here.
        tvTitle.text = if (isModify) "修改委外发货单" else "委外发货单详情"
        ivPrint.visibility = View.GONE
        // The new/copy menu is offered only in read-only mode.
        ivMore.visibility = if (isModify) View.GONE else View.VISIBLE
        vNewFunction.visibility = View.GONE

        viewToolbar.findViewById<View>(R.id.iv_back).setOnClickListener {
            finish()
        }

        ivPrint.setOnClickListener {

        }

        ivMore.setOnClickListener {
            showOperatorPop()
        }

        // Installs the inflated bar through ProgressActivity's setToolbarContainer.
        setToolbarContainer(viewToolbar, false)
    }


    private fun showOperatorPop() {
        val salesMenuSelectPop = SalesMenuSelectPop(this)
        salesMenuSelectPop.setClientSellOrder(true)
        salesMenuSelectPop.setOnClickListener(object :
                SalesMenuSelectPop.OnClickListener {
            override fun OnClick(state: Int) {
                // Choice 0 starts a blank new order and closes this screen; choice 1 copies the
                // loaded order and closes only when orderDetail is non-null; any other value is
                // ignored.
                when (state) {
                    0//新增委外发货单
                    -> {
                        ClientSellAddActivity.start(this@ClientSellDetailActivity)
                        finish()
                    }
                    1//复制委外发货单
                    -> {
                        if (orderDetail != null) {
                            ClientSellAddActivity.startForCopy(this@ClientSellDetailActivity, orderDetail)
                            finish()
                        }
                    }
                }
            }
        })

        salesMenuSelectPop.show(viewToolbar)
    }

    /**
     * 代卖单详情
     */
    fun returnClientSellDetailResult(entity: ClientSellDetailEntity) {
        // Kept so that click handlers and the copy menu can read state, is_settled and names
        // later.
        orderDetail = entity
        // Edit mode hides the charge, consumption and revoke controls and always shows the bottom
        // bar holding the save button.
        if (isModify) {
            ll_client_pay.visibility = View.GONE
            tv_other_consumption.visibility = View.GONE
            ll_bottom.visibility = View.VISIBLE
            btn_revoke.visibility = View.GONE
        } else {
            // Only state "0" gets the first drawable and status text; any other state gets the
            // second pair.
            val drawable = if (isModify) ContextCompat.getDrawable(this, R.mipmap.ic_sales_status)
            else if (entity.state == "0") ContextCompat.getDrawable(this, R.mipmap.ic_sales_status)
            else ContextCompat.getDrawable(this, R.mipmap.ic_revoke_status)

            tv_order_state.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            tv_order_state.text = if (entity.state == "0") "已委外" else "已撤销"
            tv_settle_flag.visibility = if (entity.is_settled == "2") View.VISIBLE else View.GONE
            tv_settled_history.visibility = if (entity.is_settled == "2") View.VISIBLE else View.GONE


            tv_order_no.text = "单号：" + entity.order_no
            ll_client_pay.visibility = View.VISIBLE
            tv_other_consumption.visibility = View.VISIBLE
            btn_revoke.visibility = if (entity.state == "0") View.VISIBLE else View.GONE
            // The bottom bar hides when state is "7" or is_settled is "2"; for example, state "0"
            // with is_settled "2" still shows revoke but hides the bar.
            ll_bottom.visibility = if (entity.state == "7" || entity.is_settled == "2") View.GONE else View.VISIBLE
        }

        warehouseId = entity.warehouse_id
        tv_warehouse_value.text = entity.warehouse_name

        clientId = entity.client_id
        // Client, batch number, date and note become editable only in edit mode, and the warehouse
        // has no picker on this screen.
        ll_agent.isEnabled = isModify
        tv_agent_name.text = entity.client_name

        et_batch_number.setText(entity.batch_number)
        et_batch_number.isEnabled = isModify
        // The sales-detail link is hidden for state "7" and in edit mode.
        tv_sell_detail.visibility = if (entity.state == "7" || isModify) View.GONE else View.VISIBLE

        //商品列表
        goodsList.clear()
        // The list was cleared first, so a reload replaces rows instead of appending them; null
        // products leave it empty.
        if (entity.products != null) {
            goodsList.addAll(entity.products!!)
        }
        goodsAdapter.notifyDataSetChanged()

        // Only state "7" disables the other-consumption row.
        tv_other_consumption.isEnabled = entity.state != "7"
        tv_client_pay_amount.text = "¥ " + NumberUtils.toStringDecimal(entity.other_amount)
        ll_date.isEnabled = isModify
        tv_date.text = entity.tdate
        et_note.isEnabled = isModify
        et_note.setText(entity.note)

        //相片
        uploadImageList.clear()
        // uploadImageList was just cleared, so a reload does not duplicate images.
        val images = entity.images
        // The section shows when images exist or in edit mode, so an empty edit screen still
        // offers the add cell; read-only with null or empty images hides it.
        if ((images != null && images.isNotEmpty()) || isModify) {
            ll_image.visibility = View.VISIBLE
            rcy_image.visibility = View.VISIBLE

            entity.images?.forEach {
                // Loaded images take the server url as path and an empty localPath, and they keep
                // their own filename, which decides whether buildBody sends them again.
                it.path = it.url
                it.localPath = ""
                uploadImageList.add(it)
            }

            uploadImageAdapter?.notifyDataSetChanged()

        } else {
            ll_image.visibility = View.GONE
            rcy_image.visibility = View.GONE
        }
    }

    /**
     * dialog 编辑商品
     */
    private fun showGoodEditDialog(data: ClientSellGoodEntity?, position: Int) {
        // A fresh helper is made for each dialog, and the field keeps the latest one so that the
        // 4356 board result and the delete confirmation reach the open dialog.
        keyboardHelperClientSell = KeyboardHelperClientSell()
        // The first callback writes the six values into the same entity and refreshes its row; the
        // second asks for delete confirmation.
        keyboardHelperClientSell?.showDialogForClient(this, data, warehouseId, true)?.setOnClickListener({ package_value, weight, client_send, client_send_unit, ice_chest_id, ice_chest_code ->
            data?.apply {
                this@apply.packageValue = package_value //件数
                this@apply.weight = weight  //重量
                this@apply.client_commission = client_send  //代卖商提成
                this@apply.client_commission_unit = client_send_unit //代卖商提成单位
                this@apply.board_id = ice_chest_id  //冰台号
                this@apply.board_number = ice_chest_code //冰台号
                // Removing and re-adding the same object keeps the order of rows; the edit itself
                // already happened in place.
                goodsList.removeAt(position)
                goodsList.add(position, this@apply)
                goodsAdapter.notifyDataSetChanged()
            }
        }, {
            showDeleteGoodDialog(position)
        })?.show()
    }

    /**
     * dialog 删除商品
     */
    private fun showDeleteGoodDialog(position: Int) {
        MaterialDialog.Builder(this)
                .title("提示")
                .content("确定删除该商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ ->
                    goodsAdapter.remove(position)
                    // Closes the edit dialog once its row has been removed.
                    keyboardHelperClientSell?.dismiss()
                }
                .show()
    }

    /**
     * 原图路径
     */
    private fun getImagePrimaryPath(position: Int): String {
        // Original file path of the picked media, stored as localPath of the uploaded entity.
        return selectImage[position].path
    }

    /**
     * 优先取裁剪或者压缩图路径
     */
    private fun getImagePath(position: Int): String {
        // Returns cutPath when cut but not compressed, compressPath whenever compressed, and path
        // otherwise; isCut true with isCompressed true yields compressPath, and both false yields
        // path.
        return if (selectImage[position].isCut && !selectImage[position].isCompressed) {
            selectImage[position].cutPath
        } else {
            if (selectImage[position].isCompressed) {
                selectImage[position].compressPath
            } else {
                if (selectImage[position].isCut) {
                    if (selectImage[position].isCompressed) {
                        selectImage[position].compressPath
                    } else {
                        selectImage[position].path
                    }
                } else {
                    selectImage[position].path
                }
            }
        }
    }

    /**
     * 返回图片成功url
     */
    fun returnUploadImageResult(position: Int, t: MutableMap<String,String>) {
        // Called for each finished upload at index position; t supplies "url", used for both path
        // and url, and "filename".
        val imageEntity = UploadImageEntity()
        imageEntity.path = t["url"]
        imageEntity.url = t["url"]
        imageEntity.localPath = getImagePrimaryPath(position)
        // An empty filename keeps this image out of the images in buildBody.
        imageEntity.filename = t["filename"] ?: ""
        uploadImageList.add(imageEntity)
        uploadImageAdapter?.notifyDataSetChanged()

        // The next upload starts only after this one reports back; with three picked, the results
        // for 0 and 1 start 1 and 2, and the result for 2 stops because 3 > 3 is false.
        if (selectImage.size > position + 1) {
            presenter.uploadImageData(position + 1, getImagePath(position + 1))
        }
    }

    /**
     * 撤销
     */
    private fun showRevokeDialog() {
        // Revoke runs only after the user confirms, and the presenter receives clientOrderId.
        MaterialDialog.Builder(this)
                .title("提醒")
                .content("确定撤销吗？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ ->
                    presenter.revokeClientSell(clientOrderId)
                }
                .show()
    }

    /**
     * 入参
     */
    private fun buildBody(): ClientSellSaveBody {
        // Built from fields and current view text, so it carries unsaved edits; the save click
        // runs checkData first.
        val body = ClientSellSaveBody()
        body.client_order_id = clientOrderId
        body.warehouse_id = warehouseId
        body.client_id = clientId
        // Batch number is trimmed, as checkData tests it, while the note is sent as typed.
        body.batch_number = et_batch_number.text.toString().trim()
        body.tdate = tv_date.text.toString()
        body.note = et_note.text.toString()

        // State is always sent as "0".
        body.state = "0"

        val list = ArrayList<ClientSellGoodItemParams>()
        goodsList.forEach {
            val params = ClientSellGoodItemParams()
            params.id = it.id
            params.product_id = it.product_id
            // Piece count goes through NumberUtils.toStringDecimal, while weight and commission
            // are copied as they are.
            params.packageValue = NumberUtils.toStringDecimal(it.packageValue) //件数
            params.weight = it.weight  //重量
            params.board_id = it.board_id //冰台
            params.agent_sell_id = it.agent_sell_id//代卖出库id
            params.client_commission = it.client_commission  //代卖商提成
            params.client_commission_unit = it.client_commission_unit //代卖商提成单位
            params.batch_number = it.batch_number//批次号
            list.add(params)
        }
        body.products = list


        // With no images, body.images is left unassigned.
        if (uploadImageList.isNotEmpty()) {
            val imageEntities = ArrayList<UploadImageEntity>()
            imageEntities.clear()
            uploadImageList.forEach {
                // Both loaded images that carry a filename and newly uploaded ones pass this
                // filter.
                if (!TextUtils.isEmpty(it.filename)) {
                    imageEntities.add(it)
                }
            }
            body.images = imageEntities
        }

        return body
    }

    // Checks run in a fixed order and stop at the first failure with a toast, so one tap shows at
    // most one message.
    private fun checkData(): Boolean {
        if (warehouseId.isNullOrEmpty()) {
            ToastUtils.show("请选择仓库")
            return false
        }

        if (clientId.isNullOrEmpty()) {
            ToastUtils.show("请选择代卖商")
            return false
        }

        // Tests the trimmed text, the same value that buildBody sends.
        if (et_batch_number.text.toString().trim().isEmpty()) {
            ToastUtils.show("请输入批次号")
            return false
        }

        // tv_date starts from the loaded tdate, so this fails only when that value was empty and
        // no date was picked.
        if (tv_date.text.isNullOrEmpty()) {
            ToastUtils.show("请选择业务日期")
            return false
        }

        // An empty goods list blocks saving, for example after the last row has been deleted.
        if (goodsList.isEmpty()) {
            ToastUtils.show("请添加商品")
            return false
        }

        return true
    }

    override fun isOpenResumeLoad() = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled child screens return here without changing any state, whatever the request
        // code.
        if (resultCode != Activity.RESULT_OK) return

        when (requestCode) {
            //选择商品
            4116 -> {
                if (data != null) {
                    // The 4116 result replaces goodsList as a whole with selectedList instead of
                    // merging into it.
                    val list = data.getSerializableExtra("selectedList") as ArrayList<ClientSellGoodEntity>
                    goodsList.clear()
                    goodsList.addAll(list)
                    goodsAdapter.notifyDataSetChanged()
                }
            }

            //相册
            188 -> {
                // Request 188 brings picked media; a new pick replaces selectImage and restarts
                // the upload chain at index 0, while images uploaded earlier stay in
                // uploadImageList.
                val list = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                if (list.isNotEmpty() && list.size > 0) {
                    selectImage.clear()
                    selectImage.addAll(list)
                    presenter.uploadImageData(0, getImagePath(0))
                }
            }

            //选择代卖商
            4372 -> {
                if (data != null) {
                    // Only the client id and name change; other loaded fields stay as they were.
                    clientId = data.getStringExtra("client_id")
                    val clientName = data.getStringExtra("name")
                    tv_agent_name.text = clientName
                }
            }

            //冰台
            4356 -> {
                if (data != null) {
                    // Board picks go to the edit dialog held in keyboardHelperClientSell; if no
                    // dialog was ever created, the result is dropped.
                    val iceID = data.getStringExtra("BoardId")
                    val iceNumber = data.getStringExtra("BoardNumber")
                    keyboardHelperClientSell?.setBoardId(iceID, iceNumber)
                }
            }

            //刷新详情
            4179 -> {
                // The edit copy returned RESULT_OK, so the detail is fetched again.
                onLoad()
            }

            //代卖商其他收费，刷新
            Constant.REQUEST_CODE_EXTRA_CHARGE -> {
                // Extra charges changed, so the detail, other_amount included, is reloaded.
                onLoad()
            }
        }

    }
}

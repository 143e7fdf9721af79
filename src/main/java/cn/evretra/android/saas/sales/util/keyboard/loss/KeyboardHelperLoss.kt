/*
 * Runs a bottom dialog for entering a loss quantity of one goods item, using an in-app numeric
 * keyboard instead of the system one. initDialog stores the context, item and warehouse, inflates
 * the layout, wires the views and keyboard, fills in product and stock details, and picks the
 * starting field. show then hides the soft keyboard and opens the dialog, so initDialog has to run
 * first. Each edit of the number or weight field recomputes the shown amount from the item's cost
 * price. The item's isFixed value decides which fields are visible, which one gets focus and which
 * quantity is priced.
 */
package cn.evretra.android.saas.sales.util.keyboard.loss

import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.BaseActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.image.ImageLoader
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base
import cn.evretra.android.saas.sales.util.FloorValueFilter
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.NumberUtil
import cn.evretra.android.saas.sales.util.SalesSettingsUtils
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TextUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils
import cn.evretra.android.saas.sales.util.keyboard.KeyboardHelper_Base

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnClickListener
import com.orhanobut.dialogplus.ViewHolder

class KeyboardHelperLoss {

    /**
     * Assigned only in initDialog; initView, the price lookups and show all read it, so touching
     * it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mContext: BaseActivity
    private var keyBoardView: KeyBoardView_Base? = null
    /**
     * Created in initView over keyBoardView; the other methods null-check it before routing keys
     * through it.
     */
    private var keyboardHelperBase: KeyboardHelper_Base? = null
    private lateinit var imgProduct: ImageView
    private lateinit var tvName: TextView
    private lateinit var ivGoodFlag: ImageView
    private lateinit var tvStock: TextView
    private lateinit var vgNumber: ViewGroup
    private lateinit var etNumber: EditText
    private lateinit var tvUnitNumber: TextView
    private lateinit var vgWeight: ViewGroup
    private lateinit var etWeight: EditText
    private lateinit var tvUnitWeight: TextView
    private lateinit var tvAmount: TextView
    /**
     * Rebuilt, together with its content view, on every initDialog call, replacing any earlier
     * instance.
     */
    private var dialog: DialogPlus? = null

    /**
     * May be null; every read uses a safe call, so a null item leaves the labels at their layout
     * defaults while count still prices against a null cost.
     */
    private var entity: GoodsItem? = null
    private var warehouseId: String? = null
    private fun initView(view: View) {
        keyBoardView = view.findViewById(R.id.keyboard_view)
        keyboardHelperBase =
            KeyboardHelper_Base(mContext, keyBoardView)
        keyboardHelperBase?.setXml(R.xml.keyboardnumber)
        imgProduct = view.findViewById(R.id.img_product)
        tvName = view.findViewById(R.id.tv_name)
        ivGoodFlag = view.findViewById(R.id.iv_good_flag)
        tvStock = view.findViewById(R.id.tv_stock)
        vgNumber = view.findViewById(R.id.vg_number)
        etNumber = view.findViewById(R.id.et_number)
        tvUnitNumber = view.findViewById(R.id.tv_unit_number)
        vgWeight = view.findViewById(R.id.vg_weight)
        etWeight = view.findViewById(R.id.et_weight)
        tvUnitWeight = view.findViewById(R.id.tv_unit_weight)
        tvAmount = view.findViewById(R.id.tv_amount)
        // The codes "1" (number) and "2" (weight) are the same ones touch and onNext use;
        // returning false leaves the touch unconsumed, so the field still receives it after the
        // highlight moves.
        vgNumber.setOnTouchListener { view, motionEvent ->
            touch("1")
            false
        }
        vgWeight.setOnTouchListener { view, motionEvent ->
            touch("2")
            false
        }
        // Fires on every change, including the setText calls in setGoodData, so the amount follows
        // the fields without any extra call.
        etNumber.addTextChangedListener(object : SimpleTextWatcher() {
            public override fun onTextChange(s: CharSequence?) {
                count()
            }
        })
        etWeight.addTextChangedListener(object : SimpleTextWatcher() {
            public override fun onTextChange(s: CharSequence?) {
                count()
            }
        })
        etNumber.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        etWeight.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        // The dialog is non-cancelable, so back or an outside tap does not close it; a click on
        // iv_close dismisses it.
        dialog = DialogPlus.newDialog(mContext)
            .setContentHolder(ViewHolder(view))
            .setGravity(Gravity.BOTTOM)
            .setCancelable(false)
            .setBackgroundColorResId(mContext.getResources().getColor(R.color.color_transparent))
            .setOverlayBackgroundResource(R.color.color_dialog_backgroud)
            .setOnClickListener(
                OnClickListener { dialog: DialogPlus, view: View ->
                    when (view.id) {
                        R.id.iv_close -> dialog.dismiss()
                    }
                })
            .create()
    }

    private fun initKeyboard() {
        if (keyboardHelperBase != null) {
            keyboardHelperBase!!.setOnClickListener(object : KeyboardHelper_Base.OnClickListener {
                override fun onNext() {
                    // A fixed item stays on the number field and a bulk item stays on the weight
                    // field; for any other kind, Next moves from number to weight and from weight
                    // back to number.
                    when (keyboardHelperBase?.tag) {
                        "1" -> if (TransformUtil.isFixed(entity?.isFixed )) {
                            touch("1")
                        } else {
                            touch("2")
                        }
                        "2" -> if (TransformUtil.isBulk(entity?.isFixed )) {
                            touch("2")
                        } else {
                            touch("1")
                        }
                    }
                }

                // Only Next is handled; the arithmetic and finish keys do nothing in this dialog.
                override fun onSub() {}
                override fun onAdd() {}
                override fun onMul() {}
                override fun onFinish() {
                }
            })
        }
    }

    fun initDialog(
        context: BaseActivity,
        goodsItem: GoodsItem?,
        warehouseId: String?,
        isSelect: Boolean
    ) {
        // The order matters: initView needs mContext and creates keyboardHelperBase, initKeyboard
        // needs that helper, and setGoodData and touch need the views bound by initView.
        mContext = context
        this.entity = goodsItem
        this.warehouseId = warehouseId
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_keyboard_loss, null)
        initView(view)
        initKeyboard()
        setGoodData()
        // A bulk item starts on the weight field and every other kind starts on the number field,
        // matching which groups setGoodData makes visible.
        if (TransformUtil.isBulk(this.entity?.isFixed)) {
            touch("2")
        } else {
            touch("1")
        }
    }

    private fun setGoodData() {
        entity?.let { item ->
            if (SalesSettingsUtils.isShowPreview()) {
                imgProduct.visibility = View.VISIBLE
                val loader = ImageLoader.getInstance().load(entity?.imgUrl)
                    .placeholderId(R.mipmap.ic_stock_image_default)
                    .errorId(R.mipmap.ic_stock_image_default)
                loader.into(imgProduct)
                imgProduct.setOnClickListener(View.OnClickListener {
                    val list: MutableList<LocalMedia> = java.util.ArrayList()
                    val localMedia = LocalMedia()
                    // The preview path is imgUrl followed by "?s=" and the string stored under
                    // "sp_auth".
                    localMedia.setPath(item.imgUrl + "?s=" + SpUtils.getString("sp_auth"))
                    list.add(localMedia)
                    PictureSelector.create(mContext)
                        .openGallery(PictureMimeType.ofImage())
                        .openExternalPreview(0, list)
                })
            } else {
                imgProduct.visibility = View.GONE
            }
            tvName.setText(entity?.name)
            GoodUtil.setGoodIcon(entity?.isFixed, ivGoodFlag)
            var stock: String? = ""
            // Bulk items show only the weight group and a weight stock, fixed items show only the
            // number group and a 件 count, and any other kind shows both groups with both values
            // joined.
            if (TransformUtil.isBulk(entity?.isFixed)) {
                vgNumber.visibility = View.GONE
                vgWeight.visibility = View.VISIBLE
                stock =
                    NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(NumberUtils.toString(entity?.maxWeight))) + SystemSettingsUtils.getWeightUnit()
            } else if (TransformUtil.isFixed(entity?.isFixed)) {
                vgNumber.visibility = View.VISIBLE
                vgWeight.visibility = View.GONE
                stock = NumberUtils.toStringDecimal(entity?.maxPackageValue) + "件"
            } else {
                vgNumber.visibility = View.VISIBLE
                vgWeight.visibility = View.VISIBLE
                stock = NumberUtils.toStringDecimal(entity?.maxPackageValue) + "件" + NumberUtils.toStringDecimal(
                    UnitUtils.getWeightWithUnit(
                        NumberUtils.toString(
                            entity?.maxWeight
                        )
                    )
                ) + SystemSettingsUtils.getWeightUnit()
            }
            tvStock.setText("库存: " + stock)
            // Prefill rules: a package value above zero is shown formatted, a non-empty value that
            // parses to zero is shown as "0", and a null or empty value leaves the field blank.
            if (NumberUtils.toDouble(entity?.packageValue) > 0) {
                etNumber.setText(NumberUtils.toStringDecimal(entity?.packageValue))
            } else if (!android.text.TextUtils.isEmpty(entity?.packageValue)
                && NumberUtils.toDouble(entity?.packageValue) == 0.0
            ) {
                etNumber.setText("0")
            }
            // Weight is prefilled only when it is above zero; zero and missing weights leave the
            // field blank.
            if (NumberUtils.toDouble(entity?.weightWithUnit) > 0) {
                etWeight.setText(NumberUtil.numberDeal2(entity!!.weightWithUnit))
            }
        }
        // Runs even when entity is null or no setText fired a watcher, so the amount label is
        // always set once during setup.
        count()
    }

    /**
     * Reads both fields as doubles and writes the formatted money text to tvAmount.
     */
    private fun count() {
        val number: Double = NumberUtils.toDouble(etNumber)
        val weight: Double = NumberUtils.toDouble(etWeight)
        var costPrice: String? = ""
        // Only fixed items use costPrice as stored; bulk and other kinds pass it through
        // UnitUtils.getPriceWithUnit first, which keeps the price in the same weight unit as the
        // weight field.
        if (TransformUtil.isBulk(entity?.isFixed)) {
            costPrice = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(entity?.costPrice))
        } else if (TransformUtil.isFixed(entity?.isFixed)) {
            costPrice = entity?.costPrice
        } else {
            costPrice = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(entity?.costPrice))
        }
        var amount: Double? = 0.0
        // Fixed and fixed-multi-unit items are priced by the number field and all others by the
        // weight field. For example, a fixed item with 3 entered and cost price "2.5" shows the
        // product of 3 and 2.5, and its weight field is ignored.
        amount =
            if (TransformUtil.isFixed(entity?.isFixed) || TransformUtil.isFixedMultiUnit(
                    entity?.isFixed
                )
            ) NumberUtils.mul(
                number,
                costPrice
            ) else NumberUtils.mul(weight, costPrice)
        tvAmount.setText(
            TextUtils.formatMoneyText(
                NumberUtils.toStringDecimal(
                    amount
                )
            )
        )
    }

    /**
     * Queries stock by warehouse and the item's agent-sell, batch, container, product and board
     * keys, and is bound to the activity's lifetime through bindUntilDestroy.
     */
    private fun requestUpdateStock() {
        StockService.updateStock(
            warehouseId,
            entity?.agentSellId,
            entity?.batchNumber,
            entity?.containerNo,
            entity?.productId,
            entity?.boardId
        ).compose(ResponseTransformer.transform())
            .compose(mContext.bindUntilDestroy())
            .subscribe(object : HttpObserver<List<Stock>>() {
                protected override fun onSucceed(list: List<Stock>?) {
                    if (list != null) {
                        val stock = list[0]
                        if (entity != null) {
                            // Copies the first returned record's package value and weight into the
                            // item's max fields, which setGoodData reads for the stock label.
                            entity?.maxPackageValue = NumberUtils.toDouble(stock.packageValue)
                        }
                        if (entity != null) {
                            entity?.maxWeight = NumberUtils.toDouble(stock.weight)
                        }
                    }
                }
            })
    }

    /**
     * 触摸
     */
    private fun touch(position: String) {
        // Both groups are reset to the unselected shape first, so a code other than "1" or "2"
        // leaves neither one highlighted and attaches the keyboard to neither field.
        vgNumber.setBackgroundResource(R.drawable.shape_rec_str_d1d5db_f9fafb_r8)
        vgWeight.setBackgroundResource(R.drawable.shape_rec_str_d1d5db_f9fafb_r8)
        when (position) {
            "1" -> {
                vgNumber.setBackgroundResource(R.drawable.shape_rec_str_003ee5_r8)
                vgWeight.setBackgroundResource(R.drawable.shape_rec_str_d1d5db_f9fafb_r8)
                if (keyboardHelperBase != null) {
                    // From here on, presses on the in-app keyboard go to the number field.
                    keyboardHelperBase?.attachTo(etNumber)
                }
            }
            "2" -> {
                vgNumber.setBackgroundResource(R.drawable.shape_rec_str_d1d5db_f9fafb_r8)
                vgWeight.setBackgroundResource(R.drawable.shape_rec_str_003ee5_r8)
                if (keyboardHelperBase != null) {
                    // From here on, presses on the in-app keyboard go to the weight field.
                    keyboardHelperBase?.attachTo(etWeight)
                }
            }
        }
    }

    fun show() {
        // Hides the system soft keyboard so only the in-app keyboard appears; dialog is null until
        // initDialog has run.
        KeyboardHelper_Base.hideSoftKeyboard(mContext)
        dialog?.show()
    }
}

/*
 * Records a payment to a supplier: the screen sets the payable amount, an optional discount, one
 * or several settlement accounts, an optional offset against prepaid balance, attached images and
 * a note, then submits them. The click handlers and result callbacks write activity fields
 * (payToAmount, discountAmount, accountId, isMultipleAccount, advancePaymentOrderCheckList,
 * selectImage, uploadImageList). buildBody reads those fields when the form is sent. The presenter
 * loads accounts, checks permissions, uploads images and saves, and it reports back through
 * returnAccountListResult and returnUploadImageResult. Images upload one at a time, each finished
 * upload starting the next. Pressing pay runs checkData, then buildBody, then
 * presenter.savePayOrder.
 */
package cn.evretra.android.saas.sales.ui.module.log.supplier

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.DigitsKeyListener
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Switch
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.AdvancePaymentListEntity
import cn.evretra.android.saas.sales.entity.CustomerReceiptsBody
import cn.evretra.android.saas.sales.entity.MultiDebitNote
import cn.evretra.android.saas.sales.entity.OwedAmount
import cn.evretra.android.saas.sales.entity.Shop
import cn.evretra.android.saas.sales.entity.UploadImageEntity
import cn.evretra.android.saas.sales.entity.log.OwnerLogPaySaveBody
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.service.SupplierLogService
import cn.evretra.android.saas.sales.ui.module.common.ShopListActivity
import cn.evretra.android.saas.sales.ui.module.finance.detail.AdvancePaymentOrderSelectActivity
import cn.evretra.android.saas.sales.ui.view.NoteInputView
import cn.evretra.android.saas.sales.ui.view.SpacesItemDecoration
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.ui.widget.AccountSelectDialogAdapter
import cn.evretra.android.saas.sales.ui.widget.UploadImageBigAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.FloorValueFilter
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.keyboard.KeyBoardHelperDiscountLog
import cn.evretra.android.saas.sales.util.keyboard.KeyBoardMultipleAccountLog

import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

import java.util.ArrayList

/**
 * Opened through start, which fills the extras read in initView. The payable amount comes from the
 * TotalAmount extra, or from the owed amount fetched in getOwed when shop_flag is set.
 */
class SupplierLogPayActivity : ToolbarActivity() {
	private val presenter by lazy { SupplierLogPayPresenter(this) }

	/**
	 * The adapter is built over accountList itself, so clearing or refilling that list and calling
	 * notifyDataSetChanged redraws the account grid.
	 */
	private val accountAdapter by lazy { AccountSelectDialogAdapter(accountList) }

	/**
	 * Holds the shop's accounts followed by a synthetic "more" entry. In multi-account mode each
	 * entry's price carries the amount typed for it.
	 */
	private val accountList = ArrayList<Account>()

	private var supplierId: String? = null
	private var isLogPaySelect: Boolean = false
	private var supplierName: String? = null

	/**
	 * Set by a single-account tap and cleared on shop change. Confirming the multi-account dialog
	 * does not clear it, so buildBody looks at isMultipleAccount first.
	 */
	private var accountId: String? = null
	private var isMultipleAccount: Boolean = false

	/**
	 * uploadImageList holds uploaded images shown in the grid. selectImage is the latest picker
	 * batch, and uploadingPosition indexes the batch entry being uploaded.
	 */
	private var uploadImageList = ArrayList<UploadImageEntity>()
	private var selectImage = ArrayList<LocalMedia>()
	private var uploadingPosition = 0
	private var uploadImageAdapter: UploadImageBigAdapter? = null

	/**
	 * Gross payable before discount. The discount is subtracted only for display and for the
	 * pay-all button, and the gross value is what buildBody sends as amountPayable.
	 */
	var payToAmount: String? = null
	var discountAmount: String? = null
	private var shopId: String? = null

	/**
	 * When true, the payable amount comes from getOwed instead of the TotalAmount extra.
	 */
	private var shopFlag = false

	/**
	 * 预收款单详细
	 */
	private val advancePaymentOrderCheckList = ArrayList<AdvancePaymentListEntity>()

	override fun onCreateToolbarTitle(): CharSequence {
		return "供应商付款"
	}

	/**
	 * initView must run first because it reads supplierId and shopId, which getOwed and
	 * getAccountList both pass to their requests.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_supplier_log_pay2)
		initView()
		getOwed()
		getAccountList()
	}

	private fun initView() {
		// These keys match the ones written by start.
		supplierId = intent.getStringExtra("object_id")
		supplierName = intent.getStringExtra("supplierName")
		isLogPaySelect = intent.getBooleanExtra(Constant.INTENT_BOOLEAN, false)

		val tv_supplier_name = findViewById<TextView>(R.id.tv_supplier_name)
		tv_supplier_name.text = supplierName

		shopFlag = intent.getBooleanExtra("shop_flag", false)
		// The shop defaults to the one saved in shared preferences. Only a ShopListActivity result
		// changes it.
		shopId = SpUtils.getString("sp_shop_id")
		val tv_shop_name = findViewById<TextView>(R.id.tv_shop_name)
		tv_shop_name.text = SpUtils.getString("sp_shop_name")
		tv_shop_name.setOnClickListener {
			startActivityForResult(Intent(this, ShopListActivity::class.java).putExtra("isFilterShop", true)
					.putExtra("isShowDisableShop", false), Constant.REQUEST_CODE_SHOP_LIST)
		}

		// Without shopFlag the launch amount is shown at once. With it, the text stays as laid out
		// until getOwed succeeds.
		if (!shopFlag) {
			payToAmount = NumberUtils.toStringDecimal(intent.getDoubleExtra("TotalAmount", 0.0))
			val tv_payable_amount = findViewById<TextView>(R.id.tv_payable_amount)
			tv_payable_amount.text = payToAmount.formatMoneyText()
		}

		findViewById<RoundTextView>(R.id.btn_discount)
				.setOnClickListener(object : View.OnClickListener {
					override fun onClick(v: View?) {
						KeyBoardHelperDiscountLog()
								.createDialog(this@SupplierLogPayActivity, 2)
								.setOnClickListener_2(object : KeyBoardHelperDiscountLog.OnClickListener {
									override fun onConfirm(discountAmount: String) {
										this@SupplierLogPayActivity.discountAmount = discountAmount
										val tv_payable_amount = findViewById<TextView>(R.id.tv_payable_amount)
										// Shows the net payable amount, for example payable 100
										// with discount 15 shows 85.00. payToAmount is left
										// unchanged, so a second discount replaces the first
										// rather than stacking.
										tv_payable_amount.text = NumberUtils.toStringDecimal(NumberUtils.sub(NumberUtils.toString(payToAmount), NumberUtils.toString(this@SupplierLogPayActivity.discountAmount))).formatMoneyText()
										val tv_amount_discount = findViewById<TextView>(R.id.tv_amount_discount)
										tv_amount_discount.text = discountAmount.formatMoneyText()
									}
								})
								.setGoodAttr(payToAmount, discountAmount)
								.show()
					}
				})

		/**
		 * 预收款
		 */
		findViewById<Switch>(R.id.sv_advance_payment).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
			// Turning the switch on repeats the radio group's logic so the field matching the
			// current radio choice appears. Turning it off only hides the rows, keeping any typed
			// amount or selected orders.
			override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
				if (isChecked) {
					findViewById<LinearLayout>(R.id.ll_advance_payment_type).visibility = View.VISIBLE

					findViewById<LinearLayout>(R.id.ll_select_order).visibility = View.VISIBLE

					if (findViewById<RadioButton>(R.id.rb_amount).isChecked) {
						findViewById<LinearLayout>(R.id.ll_select_order).isEnabled = false
						findViewById<TextView>(R.id.tv_select_order).visibility = View.GONE
						findViewById<EditText>(R.id.et_advance_payment_amount).visibility = View.VISIBLE
					} else {
						findViewById<LinearLayout>(R.id.ll_select_order).isEnabled = true
						findViewById<TextView>(R.id.tv_select_order).visibility = View.VISIBLE
						findViewById<EditText>(R.id.et_advance_payment_amount).visibility = View.GONE
					}
				} else {
					findViewById<LinearLayout>(R.id.ll_advance_payment_type).visibility = View.GONE
					findViewById<LinearLayout>(R.id.ll_select_order).visibility = View.GONE
				}
			}
		})

		/**
		 * 核销方式
		 */
		findViewById<RadioGroup>(R.id.rg_type).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
			// By amount shows a typed amount field and disables order picking. By order does the
			// reverse.
			override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
				if (checkedId == R.id.rb_amount) {
					findViewById<LinearLayout>(R.id.ll_select_order).isEnabled = false
					findViewById<TextView>(R.id.tv_select_order).visibility = View.GONE
					findViewById<EditText>(R.id.et_advance_payment_amount).visibility = View.VISIBLE
				} else if (checkedId == R.id.rb_order) {
					findViewById<LinearLayout>(R.id.ll_select_order).isEnabled = true
					findViewById<TextView>(R.id.tv_select_order).visibility = View.VISIBLE
					findViewById<EditText>(R.id.et_advance_payment_amount).visibility = View.GONE
				}
			}
		})

		/**
		 * 选择预收款单
		 */
		findViewById<LinearLayout>(R.id.ll_select_order).setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View) {
				// Passes the current selection so it can be shown again. The 4416 branch of
				// onActivityResult reads a checkList extra back into this same list.
				AdvancePaymentOrderSelectActivity.start(this@SupplierLogPayActivity,
						supplierId,
						advancePaymentOrderCheckList,
						2)
			}
		})

		/**
		 * 预收款和核销金额数字键盘
		 */
		findViewById<EditText>(R.id.et_advance_payment_amount).keyListener = DigitsKeyListener.getInstance("0123456789.")
		// The key listener allows only digits and a dot, and the filter set to two digits limits
		// decimals. The same filter array is shared by both amount fields.
		val filters = arrayOfNulls<InputFilter>(1)
		filters[0] = FloorValueFilter().setDigits(2)
		findViewById<EditText>(R.id.et_advance_payment_amount).filters = filters
		findViewById<EditText>(R.id.et_amount).filters = filters


		// The span keeps the hint at 20dp whatever the field's text size.
		val ssb = SpannableString("请输入实付金额")
		ssb.setSpan(AbsoluteSizeSpan(20, true), 0, ssb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
		findViewById<EditText>(R.id.et_amount).hint = ssb

		/**
		 * 全部支付
		 */
		findViewById<RoundTextView>(R.id.btn_all_pay).setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View) {
				// Fills the net amount, for example payable 100 minus discount 15 gives 85.00,
				// then moves the cursor to the end.
				val amount = NumberUtils.toStringDecimal(NumberUtils.sub(NumberUtils.toString(payToAmount), NumberUtils.toString(discountAmount)))
				findViewById<EditText>(R.id.et_amount).setText(amount)
				findViewById<EditText>(R.id.et_amount).setSelection(findViewById<EditText>(R.id.et_amount).length())
			}
		})

		findViewById<RecyclerView>(R.id.rcy_account).layoutManager = GridLayoutManager(this, 2)
		findViewById<RecyclerView>(R.id.rcy_account).addItemDecoration(SpacesItemDecoration(2, SizeUtils.dp2px(12f), true))
		findViewById<RecyclerView>(R.id.rcy_account).adapter = accountAdapter
		findViewById<RecyclerView>(R.id.rcy_account).isNestedScrollingEnabled = false

		accountAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
			override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
				val account = adapter.getItem(position) as Account
				// The "more" entry opens the multi-account dialog. Any other entry switches back
				// to single mode and unlocks the amount field. Either way the tapped cell becomes
				// highlighted.
				if ("more" == account.accountTypeId) {
					showMultipleAccountList()
				} else {
					findViewById<EditText>(R.id.et_amount).isEnabled = true
					isMultipleAccount = false
					accountId = account.accountId
				}
				accountAdapter.setInitPosition(position)
				accountAdapter.notifyDataSetChanged()
			}
		})

		findViewById<TextView>(R.id.tv_date).text = SpUtils.getString("sp_tdate")

		uploadImageAdapter = UploadImageBigAdapter(uploadImageList)
		findViewById<RecyclerView>(R.id.rcy_image).layoutManager = GridLayoutManager(this, 3)
		findViewById<RecyclerView>(R.id.rcy_image).adapter = uploadImageAdapter

		uploadImageAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
			override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
				when {
					view.id == R.id.iv_add -> presenter.judgePermission(uploadImageList)
					view.id == R.id.iv_delete -> {
						// Finds the picker entry whose original path matches the deleted image.
						// Removing it shifts later indices down, so uploadingPosition is
						// decremented when the removed entry was before it. For example, uploading
						// index 3 and deleting index 1 leaves uploadingPosition at 2, still the
						// same item.
						var mPosition = -1
						for (mindex in 0 until selectImage.size) {
							if (uploadImageList[position].localPath == getImagePrimaryPath(mindex)) {
								mPosition = mindex
								break
							}
						}
						if (mPosition != -1) {
							selectImage.removeAt(mPosition)
							if (mPosition < uploadingPosition) {
								uploadingPosition--
							}
						}

						uploadImageList.removeAt(position)
						uploadImageAdapter?.notifyDataSetChanged()
					}
				}
			}
		})

		uploadImageAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
			override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
				// The preview uses each image's server url with the stored auth value appended as
				// the s parameter.
				if (adapter.getItem(position) != null) {
					val preview_medias: ArrayList<LocalMedia> = ArrayList()
					uploadImageList.forEach {
						val localMedia = LocalMedia()
						localMedia.path = "${it.url}?s=${SpUtils.getString("sp_auth")}"
						preview_medias.add(localMedia)
					}

					PictureSelector.create(this@SupplierLogPayActivity)
							.openGallery(PictureMimeType.ofImage())
							.openExternalPreview(position, preview_medias)
				}
			}
		})

		findViewById<RoundTextView>(R.id.btn_pay).setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View) {
				// Nothing is sent when a check fails, since checkData has already shown its
				// message.
				if (checkData()) {
					presenter.savePayOrder(buildBody())
				}
			}
		})
	}

	/**
	 * The owed amount replaces the payable amount only under shopFlag. The prepaid section is
	 * shown only when isHavePrepare is "1", together with the unused prepaid balance.
	 */
	private fun getOwed() {
		SupplierLogService.getOwed(supplierId, shopId)
				.compose(ResponseTransformer.transform())
				.compose(bindUntilDestroy())
				.subscribe(object : HttpObserver<OwedAmount>() {
					override fun onSucceed(data: OwedAmount?) {
						if (shopFlag) {
							payToAmount = data?.owedAmount
							findViewById<TextView>(R.id.tv_payable_amount).text = payToAmount.formatMoneyText()
						}
						findViewById<LinearLayout>(R.id.ll_advance_payment).visibility = if ("1" == data?.isHavePrepare) View.VISIBLE else View.GONE
						if ("1" == data?.isHavePrepare) {
							val tv_advance_payment_balance = findViewById<TextView>(R.id.tv_advance_payment_balance)
							tv_advance_payment_balance.text = "余额：¥${NumberUtils.toStringDecimal(data?.unUsedPrepareAmount)}"
						}
					}
				})
	}

	private fun getAccountList() {
		presenter.getAccountList(shopId)
	}

	/**
	 * Replaces the list and then appends the "more" entry, so the last cell in the grid always
	 * opens the multi-account dialog.
	 */
	fun returnAccountListResult(it: ArrayList<Account>) {
		accountList.clear()
		accountList.addAll(it)
		val multipleAccount = Account("more", "多账户")
		multipleAccount.accountTypeId = "more"
		accountList.add(multipleAccount)
		accountAdapter.notifyDataSetChanged()
	}

	private fun showMultipleAccountList() {
		KeyBoardMultipleAccountLog().createDialog(this, accountList)
				.setOnClickListener_2(object : KeyBoardMultipleAccountLog.OnClickListener {
					override fun onConfirm(accountList: ArrayList<Account>) {
						// Copies each confirmed price onto the accountList entry with the same
						// accountId. It then locks the amount field and fills it with the total
						// from count.
						for (account_parent in this@SupplierLogPayActivity.accountList) {
							for (account_child in accountList) {
								if (account_parent.accountId == account_child.accountId) {
									account_parent.price = account_child.price
								}
							}
						}
						isMultipleAccount = true
						findViewById<EditText>(R.id.et_amount).isEnabled = false
						count()
					}
				})
				.show()
	}

	/**
	 * Adds up the price of every entry in accountList. For example, prices 30 and 20 put 50.00 in
	 * the amount field.
	 */
	private fun count() {
		var total = 0.0
		accountList.forEach {
			total += NumberUtils.toDouble(it.price)
		}
		findViewById<EditText>(R.id.et_amount).setText(NumberUtils.toStringDecimal(total))
	}

	/**
	 * Builds the request from screen state. type is "1" with orders taken from the PayList extra
	 * in select mode, and "2" otherwise.
	 */
	private fun buildBody(): OwnerLogPaySaveBody {
		val body = OwnerLogPaySaveBody()
		body.amountPayable = payToAmount
		body.dealUserType = "1"
		body.dealUserId = supplierId
		body.shopId = shopId
		body.tdate = findViewById<TextView>(R.id.tv_date).text.toString()
		body.type = if (isLogPaySelect) "1" else "2"

		val accounts = ArrayList<Account>()
		// Multi mode sends every account with a non-empty price, copying price into amount. Single
		// mode sends one account with the typed amount, or none if no account was chosen.
		if (isMultipleAccount) {
			accountList.forEach { account ->
				if (!account.price.isNullOrEmpty()) {
					account.amount = account.price
					accounts.add(account)
				}
			}
		} else {
			if (!accountId.isNullOrEmpty()) {
				val account = Account()
				account.accountId = accountId
				account.amount = findViewById<EditText>(R.id.et_amount).text.toString()
				accounts.add(account)
			}
		}
		body.accounts = accounts

		val images = ArrayList<UploadImageEntity>()
		images.clear()
		// Only images that came back with a filename are sent.
		uploadImageList.forEach { image ->
			if (!TextUtils.isEmpty(image.filename)) {
				images.add(image)
			}
		}
		body.images = images

		if (isLogPaySelect) {
			val payList = intent.getSerializableExtra("PayList") as ArrayList<MultiDebitNote>?
			if (payList != null) {
				body.orders = payList
			}
		}

		body.note = findViewById<NoteInputView>(R.id.note_input_view).text
		body.discountAmount = discountAmount

		/**
		 * 预收款核销
		 */
		if (findViewById<Switch>(R.id.sv_advance_payment).isChecked) {
			// prepareType "2" sends the typed amount as usedAmount. "1" sends each selected order
			// with its amount, and usedAmount is their sum, for example 40 and 60 give 100.00.
			if (findViewById<RadioButton>(R.id.rb_amount).isChecked) {
				body.prepareType = "2"
				body.usedAmount = findViewById<EditText>(R.id.et_advance_payment_amount).text.toString()
			} else if (findViewById<RadioButton>(R.id.rb_order).isChecked) {
				body.prepareType = "1"
				val id_amount = ArrayList<CustomerReceiptsBody.PrepareOrdersEntity>()
				advancePaymentOrderCheckList.forEach {
					val idAmount = CustomerReceiptsBody.PrepareOrdersEntity()
					idAmount.id = it.id
					idAmount.thisUsedAmount = it.amount
					id_amount.add(idAmount)
				}
				if (!id_amount.isEmpty()) {
					body.prepareOrders = id_amount
					var tab = 0.0
					id_amount.forEach {
						tab += NumberUtils.toDouble(it.thisUsedAmount)
					}
					body.usedAmount = NumberUtils.toStringDecimal(tab)
				}
			}
		}
		return body
	}

	/**
	 * Checks run in order and stop at the first failure, showing a toast and returning false.
	 */
	private fun checkData(): Boolean {

		/**
		 * 预收款核销
		 */
		if (findViewById<Switch>(R.id.sv_advance_payment).isChecked) {
			if (findViewById<RadioButton>(R.id.rb_amount).isChecked) {
				if (findViewById<EditText>(R.id.et_advance_payment_amount).text.isEmpty()) {
					ToastUtils.show("请输入核销金额")
					return false
				}
			}
			if (findViewById<RadioButton>(R.id.rb_order).isChecked && advancePaymentOrderCheckList.isEmpty()) {
				ToastUtils.show("请选择预收款单")
				return false
			}
			if (findViewById<RadioButton>(R.id.rb_order).isChecked && !advancePaymentOrderCheckList.isEmpty()) {
				val isNull = advancePaymentOrderCheckList.find {
					it.amount.isNullOrEmpty()
				}
				if (isNull != null) {
					ToastUtils.show("核销金额不能为空")
					return false
				}
			}
		}

		// With the prepaid switch off, a zero payment is refused unless the net payable is zero.
		// For example, payable 50 with discount 50 allows zero.
		if (!findViewById<Switch>(R.id.sv_advance_payment).isChecked) {
			val pay = NumberUtils.toDouble(findViewById<EditText>(R.id.et_amount).text)
			val amountPayable = NumberUtils.toDouble(payToAmount)
			val amountDiscount = NumberUtils.toDouble(discountAmount)
			if (pay == 0.0 && NumberUtils.sub(amountPayable, amountDiscount) != 0.0) {
				ToastUtils.show("付款金额不能为0！")
				return false
			}
		}

		if (TextUtils.isEmpty(shopId)) {
			ToastUtils.show("请选择门店！")
			return false
		}

		// Without any account, the form is refused only when an amount has been typed. An empty
		// amount with no account passes.
		if (accountId.isNullOrEmpty() && !isMultipleAccount) {
			if (findViewById<EditText>(R.id.et_amount).text.isNotEmpty()) {
				ToastUtils.show("请选择结算账户！")
				return false
			}
		}
		return true
	}


	/**
	 * Results that are not RESULT_OK are ignored for every request code.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		if (resultCode != RESULT_OK) return
		// A new shop clears the highlighted account, accountId and multi mode, because the old
		// accounts belong to the previous shop, then reloads the account list.
		if (requestCode == Constant.REQUEST_CODE_SHOP_LIST) {
			if (data != null) {
				val shop = data.getSerializableExtra("shop") as Shop
				this.shopId = shop.shopId
				val tv_shop_name = findViewById<TextView>(R.id.tv_shop_name)
				tv_shop_name.text = shop.name
				accountAdapter.setInitPosition(-1)
				accountId = null
				isMultipleAccount = false
				getAccountList()
			}
		} else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
			// A new picker batch replaces the old one and starts uploading at index 0. Later
			// indices are chained from returnUploadImageResult.
			val selected = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
			if (!selected.isEmpty() && selected.size > 0) {
				selectImage.clear()
				selectImage.addAll(selected)
				uploadingPosition = 0
				presenter.uploadImageData(0, getImagePath(0))
			}
		} else if (requestCode == 4416) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					// Replaces the selected prepaid orders with the returned list, or empties the
					// list when none came back.
					val tab_list = data.getSerializableExtra("checkList") as ArrayList<AdvancePaymentListEntity>?
					advancePaymentOrderCheckList.clear()
					if (tab_list != null) {
						advancePaymentOrderCheckList.addAll(tab_list)
					}

					// Shows the sum of the selected order amounts, and clears the text when
					// nothing is selected.
					if (!advancePaymentOrderCheckList.isEmpty()) {
						var tab = 0.0
						advancePaymentOrderCheckList.forEach {
							tab += NumberUtils.toDouble(it.amount)
						}
						findViewById<TextView>(R.id.tv_select_order).text = "¥${NumberUtils.toStringDecimal(tab)}"
					} else {
						findViewById<TextView>(R.id.tv_select_order).text = null
					}
				}
			}
		}
	}

	/**
	 * Picks the file to upload: the cropped path when cropped but not compressed, the original
	 * when neither, and the compressed path when compressed.
	 */
	private fun getImagePath(position: Int): String {
		if (selectImage[position].isCut && !selectImage[position].isCompressed) {
			return selectImage[position].cutPath
		}
		return if (!selectImage[position].isCompressed && !selectImage[position].isCut) {
			selectImage[position].path
		} else {
			if (selectImage[position].isCompressed) selectImage[position].compressPath else selectImage[position].path
		}
	}

	/**
	 * The original path acts as the key that links an uploaded image back to its picker entry for
	 * deletion.
	 */
	private fun getImagePrimaryPath(position: Int): String {
		return selectImage[position].path
	}

	/**
	 * Uses uploadingPosition rather than the position argument to find the local path. It then
	 * starts the next upload if the batch has more entries, so a batch of three uploads indices 0,
	 * 1 and 2 in turn.
	 */
	fun returnUploadImageResult(position: Int, t: Map<String, String>) {
		val image = UploadImageEntity()
		image.path = t["url"]
		image.url = t["url"]
		val index = uploadingPosition
		image.localPath = getImagePrimaryPath(index)
		image.filename = t["filename"] ?: ""
		uploadImageList.add(image)
		uploadImageAdapter?.notifyDataSetChanged()
		if (selectImage.size > index + 1) {
			uploadingPosition = index + 1
			presenter.uploadImageData(index + 1, getImagePath(index + 1))
		}
	}

	companion object {
		/**
		 * Writes the extras that initView reads. The caller receives this activity's result under
		 * request code 4375.
		 */
		fun start(context: Activity, supplierId: String?, supplierName: String?, isLogPaySelect: Boolean?, totalAmount: Double, payList: ArrayList<MultiDebitNote>?, shopFlag: Boolean) {
			val intent = Intent(context, SupplierLogPayActivity::class.java)
			intent.putExtra("object_id", supplierId)
			intent.putExtra("supplierName", supplierName)
			intent.putExtra(Constant.INTENT_BOOLEAN, isLogPaySelect)
			intent.putExtra("TotalAmount", totalAmount)
			intent.putExtra("PayList", payList)
			intent.putExtra("shop_flag", shopFlag)
			context.startActivityForResult(intent, 4375)
		}
	}
}

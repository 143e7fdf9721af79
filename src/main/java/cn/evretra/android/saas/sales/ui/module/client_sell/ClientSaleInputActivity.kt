/*
 * Loads the goods of one outsourced order in a single unpaged call, or of all orders when no id is
 * given, and narrows them with a search word that is applied after typing pauses. The user
 * attaches sale lines to each good through a keyboard dialog. The goods on screen live in goods,
 * which the adapter reads directly. Every good the user opens is also kept in enteredGoods, so
 * that after a new search the reload puts back the copy that already carries its lines. Saving
 * sends only the entered goods that have at least one line, together with the shown date.
 */
package cn.evretra.android.saas.sales.ui.module.client_sell

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ClientSaleInputBody
import cn.evretra.android.saas.sales.entity.ClientSaleInputGoodEntity
import cn.evretra.android.saas.sales.entity.ClientSellGoodEntity
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.service.ClientSellService
import cn.evretra.android.saas.sales.ui.listener.OnDateSetListener
import cn.evretra.android.saas.sales.ui.widget.ClientSaleInputAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.DatePickerDialogUtils
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.keyboard.client_sell.KeyboardHelperClientSaleInput

import com.jakewharton.rxbinding2.widget.RxTextView

import java.util.concurrent.TimeUnit

/**
 * 委外销售录入: the goods sent out (of one outsourced order, "object_id", or of all) with the sales the
 * seller reports for each; tapping a good adds a sale line through the sale-input keyboard, tapping a
 * line edits or removes it, and saving posts clientSell/enterSellRecord.
 */
class ClientSaleInputActivity : ToolbarActivity() {

    /**
     * Read from "object_id" in onCreate. When the screen is started without an order it stays
     * null, and that null goes into both the list request and the save body.
     */
    private var clientOrderId: String? = null
    /**
     * Search word sent with every load; it is null until the user first types.
     */
    private var word: String? = null
    /**
     * The adapter holds this same list instance, so load clears and refills it in place instead of
     * assigning a new list.
     */
    private val goods = ArrayList<ClientSellGoodEntity>()
    private val enteredGoods = ArrayList<ClientSellGoodEntity>() // the goods tapped for a sale, kept while a search hides them
    private val adapter = ClientSaleInputAdapter(goods)
    /**
     * Set while a save request is running, so that extra taps on the save button send nothing.
     */
    private var submitting = false

    companion object {
        /**
         * Starts the screen for result with request code 4168. The isDetail and batchNumber extras
         * are put into the intent, but onCreate reads back only object_id.
         */
        fun start(context: Activity?, clientOrderId: String?, isDetail: Boolean = false, batchNumber: String? = null) {
            Intent(context, ClientSaleInputActivity::class.java).apply {
                putExtra("object_id", clientOrderId)
                putExtra(Constant.INTENT_BOOLEAN, isDetail)
                putExtra("BatchNumber", batchNumber)
            }.let { context?.startActivityForResult(it, 4168) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_client_sale_input)
        setToolbarTitle("委外销售录入")
        clientOrderId = intent.getStringExtra("object_id")
        val tvDate = findViewById<TextView>(R.id.tv_date)
        // The date defaults to the stored "sp_tdate" string. The picker opens on whatever text is
        // shown, and that text is what save sends.
        tvDate.text = SpUtils.getString("sp_tdate")
        tvDate.setOnClickListener {
            DatePickerDialogUtils.show(this, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    tvDate.text = date
                }
            }, tvDate.text.toString())
        }
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // A tap on a good's row passes a null line, so editLine appends a new sale line.
        adapter.setOnItemClickListener { _, _, position -> editLine(goods[position], null) }
        // parentPosition is the good's row and position is the index into that good's input_list,
        // so editLine edits or removes that existing line.
        adapter.setOnItemChildClickListener(object : ClientSaleInputAdapter.OnItemChildClickListener {
            override fun onClick(parentPosition: Int, position: Int) {
                editLine(goods[parentPosition], position)
            }
        })
        // skipInitialValue stops an extra load at startup, since onCreate already calls load. The
        // debounce waits for typing to pause before searching.
        RxTextView.textChanges(findViewById<ClearEditText>(R.id.et_search)).skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe {
                    word = it.toString()
                    load()
                }
        findViewById<Button>(R.id.btn_save).setOnClickListener { save() }
        // First load, with word still null.
        load()
    }

    private fun load() {
        // Asks for rows 0 to Int.MAX_VALUE, which fetches the whole list in one page, so the
        // screen has no paging.
        ClientSellService.getClientSellOtherConsumptionGoodList(0, Int.MAX_VALUE, word, clientOrderId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<ClientSellGoodEntity>>() {
                    override fun onSucceed(t: ListData<ClientSellGoodEntity>?) {
                        goods.clear()
                        // a good tapped before (same id and product) comes back as that good, with its sale lines
                        t?.list?.let { list -> goods.addAll(list.map { g -> enteredGoods.find { it.id == g.id && it.product_id == g.product_id } ?: g }) }
                        adapter.notifyDataSetChanged()
                    }
                })
    }

    /** Adds a sale line to the good (line null) or edits / removes its line at that index. */
    private fun editLine(good: ClientSellGoodEntity, line: Int?) {
        // Creates input_list on the good when it is missing. lines and the good then share one
        // list, so adding, replacing or removing through lines changes the good that save sends.
        val lines = good.input_list ?: ArrayList<ClientSaleInputGoodEntity>().also { good.input_list = it }
        // The good is registered as soon as the dialog opens. A good left without lines is dropped
        // later by the filter in save.
        if (good !in enteredGoods) enteredGoods.add(good)
        // The third argument is true only when an existing line is being edited.
        KeyboardHelperClientSaleInput().showDialogForClientSaleInput(this, good, line != null)
                .setOnClickListener({ num, weight, price, amount, unitId, unitLevel, unitName, boardId, boardNumber ->
                    val entity = ClientSaleInputGoodEntity(packageValue = num, weight = weight, price = price, amount = amount,
                            is_fixed = good.is_fixed, unit_id = unitId, unit_level = unitLevel, unit_name = unitName,
                            board_id = boardId, board_number = boardNumber)
                    if (line == null) lines.add(entity) else lines[line] = entity
                    adapter.notifyDataSetChanged()
                }, {
                    // Removal only takes place when an existing line was opened. For a new line
                    // this callback only refreshes the list.
                    if (line != null) lines.removeAt(line)
                    adapter.notifyDataSetChanged()
                }).show()
    }

    private fun save() {
        // Keeps only goods with at least one line. For example, if three goods were tapped and one
        // was left empty, two are sent.
        val entered = enteredGoods.filter { !it.input_list.isNullOrEmpty() }.toMutableList()
        if (entered.isEmpty()) {
            ToastUtils.show("请录入销售数据")
            return
        }
        // This is checked after the empty-input check, so an empty form shows its message without
        // setting the flag.
        if (submitting) return
        submitting = true
        ClientSellService.saveClientSellInput(ClientSaleInputBody(clientOrderId, findViewById<TextView>(R.id.tv_date).text.toString(), entered))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("保存成功")
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                    override fun onFinish() {
                        // Clears the flag when HttpObserver reports the call finished, so the
                        // button can send again.
                        submitting = false
                    }

                    override fun showProgressDialog(): Context = this@ClientSaleInputActivity
                })
    }
}

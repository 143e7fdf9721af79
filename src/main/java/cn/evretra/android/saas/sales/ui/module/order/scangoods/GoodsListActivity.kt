/*
 * Hosts a tabbed pager of goods lists for picking items into a sales order, then hands the edited
 * selection back to the caller. The cart arrives in the "selectedList" extra and is edited in
 * place through the cart popup and the SellKeyboardUtils dialog. It returns under the same key
 * with RESULT_OK from any confirm action. Settings flags decide which tabs exist and in what
 * order. The filter label's text also acts as state: "分类" loads categories, and other text loads
 * owners unless FIFO is on. Each lookup list is fetched on the first click and cached.
 */
package cn.evretra.android.saas.sales.ui.module.order.scangoods

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsCategory
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.OwnerInfo
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.saas.sales.ui.view.PopupSalesOrderListViews
import cn.evretra.android.saas.sales.ui.widget.FragmentAdapter
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SalesSettingsUtils
import cn.evretra.android.saas.sales.util.SellKeyboardUtils

import com.afollestad.materialdialogs.MaterialDialog
import com.flyco.tablayout.listener.OnTabSelectListener

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_goods_view_pager.*
import kotlinx.android.synthetic.main.view_toolbar_stock_list.*

/**
 * 商品列表的ViewPager
 *
 * @see GoodsSelfListFragment
 * @see GoodsAgentListFragment
 */
class GoodsListActivity : ToolbarActivity() {

  // Read from the "warehouseId" extra, possibly null, and passed to every tab fragment and to the
  // category and owner requests.
  private var warehouseId: String? = null
  private lateinit var fragmentAdapter: FragmentAdapter
  // fragmentList and titleList are filled together in onCreate, so a tab index always equals the
  // pager page index.
  private val fragmentList = arrayListOf<Fragment>()
  private val titleList = arrayListOf<String>()

  // Each of these three is assigned only when its tab is added in onCreate.
  private lateinit var goodsSelfListFragment: GoodsSelfListFragment
  private lateinit var goodsAgentListFragment: GoodsAgentListFragment
  private lateinit var goodsAgentListTwoFragment: GoodsAgentListTwoFragment

  // An empty list means it has not been loaded yet, so the filter click requests it instead of
  // showing the dialog.
  private var categoryList = arrayListOf<GoodsCategory>()
  private var ownerInfoList = arrayListOf<OwnerInfo>()

  // Remembered choice that pre-checks the same row the next time the dialog opens.
  private var categorySelectIndex = 0
  private var ownerSelectIndex = 0

  /**
   * 已选购物车列表
   */
  var salesOrderItemList: ArrayList<GoodsItem> = ArrayList<GoodsItem>()

  // Cart popup, created in onCreate and released in onDestroy.
  internal var mPopIssue: PopupSalesOrderListViews? = null
  // Stays 0 when the "isOld" extra is absent. A value of 1 enables the FIFO agent fragment and the
  // owner-aware keyboard dialog.
  internal var is_old: Int = 0

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_goods_view_pager)

    // The extra must be present, because the cast does not accept null.
    val list = intent.getSerializableExtra("selectedList") as ArrayList<GoodsItem>
    if (intent.hasExtra("isOld")) {
      is_old = intent.getIntExtra("isOld", 0)
    }
    // Cleared before copying so the cart holds exactly the caller's items.
    salesOrderItemList.clear()
    salesOrderItemList.addAll(list)
    mPopIssue = PopupSalesOrderListViews(this)

    // Inflated without a parent and installed later through setToolbarContainer.
    val toolbarView = LayoutInflater.from(this).inflate(R.layout.view_toolbar_stock_list, null)

    val rlShoppingCart = findViewById<View>(R.id.rl_shopping_cart) as RelativeLayout
    rlShoppingCart.visibility = View.VISIBLE

    val btnConfirm = findViewById<View>(R.id.btn_confirm) as Button
    btnConfirm.visibility = View.GONE

    val tvListNumber = findViewById<View>(R.id.tv_list_number) as TextView
    tvListNumber.text = salesOrderItemList.size.toString()

    val tvNumbers = findViewById<View>(R.id.tv_numbers) as TextView
    tvNumbers.text = String.format("共选择%s个商品", salesOrderItemList.size.toString())

    val tvTotal = findViewById<View>(R.id.tv_total) as TextView
    // 总价
    tvTotal.text = String.format("总计： ¥%s", NumberUtils.toDouble(goodsOriginalTotalPrice, 2))

    // Confirming from the popup returns the list exactly as the confirm buttons do.
    mPopIssue!!.setOnConfirmClickListener(object : PopupSalesOrderListViews.OnConfirmClickListener {
      override fun ConfirmClickListener() {
        val intent = Intent()
        intent.putExtra("selectedList", salesOrderItemList)
        setResult(Activity.RESULT_OK, intent)
        finish()
      }
    })

    mPopIssue!!.setOnCheckChooseSingleListener(object : PopupSalesOrderListViews.OnCheckedChooseSingleListener {
      override fun chooseSingleResult(position: Int, item: GoodsItem) {

        // Agent-sold items in old mode with agentSellId "0" use the overload that also takes
        // ownerName; all other items use the overload with the true flag.
        if ("代卖" == item.type && is_old == 1 && "0" == item.agentSellId) {
          SellKeyboardUtils.showDialogForGoods(this@GoodsListActivity, item, salesOrderItemList, object : SellKeyboardUtils.OnGoodsKeyClickListener {
            override fun onDismiss() {

            }

            // Writes the entered values back into the cart item as strings, with the count at 0
            // decimals, then refreshes the count and total labels.
            override fun onOkClick(count: Int, weight: Double, tare: Double, price: Double, commission: Double, amount: Double) {
              item.packageValue = NumberUtils.toString(count, 0)
              item.weight = NumberUtils.toString(weight)
              item.tare = NumberUtils.toString(tare)
              item.price = NumberUtils.toString(price)
              item.amount = NumberUtils.toString(amount)

              // Only agent items mirror the sale price into settlePrice.
              if (item.isAgent) {
                item.settlePrice = NumberUtils.toString(price)
              }
              item.setCommission(commission)
              setListNumber(salesOrderItemList.size)
            }

          }, item.ownerName)
        } else {
          SellKeyboardUtils.showDialogForGoods(this@GoodsListActivity, true, item, salesOrderItemList, object : SellKeyboardUtils.OnGoodsKeyClickListener {
            override fun onDismiss() {

            }

            override fun onOkClick(count: Int, weight: Double, tare: Double, price: Double, commission: Double, amount: Double) {
              item.packageValue = NumberUtils.toString(count, 0)
              item.weight = NumberUtils.toString(weight)
              item.tare = NumberUtils.toString(tare)
              item.price = NumberUtils.toString(price)
              item.amount = NumberUtils.toString(amount)
              if (item.isAgent) {
                item.settlePrice = NumberUtils.toString(price)
              }
              item.setCommission(commission)
              setListNumber(salesOrderItemList.size)
            }

          })
        }

      }

      // Removes the item from the cart, re-feeds the popup with the shorter list, and refreshes
      // the labels.
      override fun chooseSingleItemResult(position: Int, item: GoodsItem) {
        salesOrderItemList.remove(item)
        mPopIssue!!.setDatas(salesOrderItemList)
        setListNumber(salesOrderItemList.size)
      }

      override fun chonseSingleDismiss() {

      }

    })

    // tab
    setToolbarContainer(toolbarView)
    warehouseId = intent.getStringExtra("warehouseId")
    // The self-operated tab always comes before the agent tab when both are enabled.
    if (SalesSettingsUtils.isOpenGoodsSelf()) {
      titleList.add("自营")
      goodsSelfListFragment = GoodsSelfListFragment.newInstance("自营", warehouseId)
      fragmentList.add(goodsSelfListFragment)
    }
    if (SalesSettingsUtils.isOpenGoodsAgent()) {
      titleList.add("代卖")
      // 是否先进先出
      if (SalesSettingsUtils.isGoodsFifo() && is_old == 1) {
        // The two-fragment variant is chosen only when the FIFO setting is on and is_old is 1.
        goodsAgentListTwoFragment = GoodsAgentListTwoFragment.newInstance("代卖", warehouseId)
        fragmentList.add(goodsAgentListTwoFragment)
      } else {
        goodsAgentListFragment = GoodsAgentListFragment.newInstance("代卖", warehouseId)
        fragmentList.add(goodsAgentListFragment)
      }
    }
    fragmentAdapter = FragmentAdapter(supportFragmentManager, fragmentList)
    view_pager!!.adapter = fragmentAdapter
    // Keeps every page alive. With a single tab this gives 0, which ViewPager raises to its
    // minimum of 1.
    view_pager!!.offscreenPageLimit = fragmentList.size - 1

    //实现 ViewPager滑动事件
    view_pager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
      override fun onPageScrollStateChanged(state: Int) {}

      override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

      // The tab highlight and filter label follow the swipe. Under FIFO the label is empty, so
      // clicking the filter does nothing.
      override fun onPageSelected(position: Int) {
        // 滑动事件中设置，选中的tab文字
        segment_tab_layout.currentTab = position
        if (fragmentList[position] is GoodsSelfListFragment) {
          // 自营分类
          filter.text = "分类"
        } else {
          // FIFO分类
          if (SalesSettingsUtils.isGoodsFifo()) {
            filter.text = ""
          } else {
            // 代卖 货主分类
            filter.text = "货主"
          }


        }
      }
    })

    //segmentTabLayout 的 tab标题
    segment_tab_layout!!.setTabData(titleList.toTypedArray())

    //segmentTabLayout自身的滑动切换事件
    segment_tab_layout!!.setOnTabSelectListener(object : OnTabSelectListener {
      // A tab tap moves the pager and sets the same label as onPageSelected.
      override fun onTabSelect(position: Int) {
        // 切换刷新view_pager
        view_pager!!.currentItem = position
        if (fragmentList[position] is GoodsSelfListFragment) {
          // 自营分类
          filter.text = "分类"
        } else {
          // 代卖 货主分类
          if (SalesSettingsUtils.isGoodsFifo()) {
            filter.text = ""
          } else {
            // 代卖 货主分类
            filter.text = "货主"
          }
        }
      }

      override fun onTabReselect(position: Int) {

      }
    })

    // 初始化加载 自营分类或者货主分类
    if (fragmentList[0] is GoodsSelfListFragment) {
      filter.text = "分类"
    } else {
      // 代卖 货主分类
      if (SalesSettingsUtils.isGoodsFifo()) {
        filter.text = ""
      } else {
        // 代卖 货主分类
        filter.text = "货主"
      }
    }

    // The label text picks the branch. "分类" opens categories, and any other text (including "")
    // takes the owner branch, which only acts when FIFO is off.
    filter.setOnClickListener {
      if (filter.text == "分类") {
        // 切换 分类
        if (categoryList.isEmpty()) {
          // 未加载，加载后弹出，选中与取消
          loadCategoryList(warehouseId)
        } else {
          // 选中与取消
          showCategoryListDialog(categoryList)
        }
      } else {
        // 切换 货主
        if (!SalesSettingsUtils.isGoodsFifo()) {
          // Uses the cached owners when present; otherwise it requests them and opens the dialog
          // on success.
          if (ownerInfoList.isEmpty()) {
            // 未加载则加载
            loadOwnerInfoList(warehouseId)
          } else {
            // 已加载，点击选中
            showOwnerInfoListDialog(ownerInfoList)
          }
        }
      }
    }

    iv_back.setOnClickListener { onBackPressed() }

    // Returns the cart to the caller as the result, like btn_confirm_two and the popup confirm.
    btn_confirm.setOnClickListener {
      val intent = Intent()
      intent.putExtra("selectedList", salesOrderItemList)
      setResult(Activity.RESULT_OK, intent)
      finish()
    }

    btn_confirm_two.setOnClickListener {
      val intent = Intent()
      intent.putExtra("selectedList", salesOrderItemList)
      setResult(Activity.RESULT_OK, intent)
      finish()
    }

    // An empty cart shows a toast instead of an empty popup. Otherwise the popup is anchored at
    // the total label.
    iv_shopping.setOnClickListener { v ->
      if (salesOrderItemList.size == 0) {
        ToastUtils.show("暂无选中商品")
      } else {
        mPopIssue!!.setDatas(salesOrderItemList)
        mPopIssue!!.showPop(tv_total)
      }
    }

  }

  // Requests category stats for the warehouse, replaces the cached list on success, and opens the
  // dialog straight away.
  private fun loadCategoryList(warehouseId: String?) {
    StockService.catStat(warehouseId)
      .compose(ResponseTransformer.transform())
      .compose(bindUntilDestroy())
      .subscribe(object : HttpObserver<ListData<GoodsCategory>>() {
        override fun onSucceed(t: ListData<GoodsCategory>?) {
          categoryList.clear()
          categoryList.addAll(t!!.list!!)
          showCategoryListDialog(categoryList)
        }
      })
  }

  // Names are added in list order, so the dialog index maps directly back to list entries.
  private fun showCategoryListDialog(list: List<GoodsCategory>) {
    val categoryNameList = arrayListOf<String?>()
    for (owner in list) {
      categoryNameList.add(owner.name)
    }
    MaterialDialog.Builder(activity)
      .title("请选择分类")
      .items(categoryNameList)
      .itemsCallbackSingleChoice(categorySelectIndex, object : MaterialDialog.ListCallbackSingleChoice {
        // Stores the index and passes it with the category's catId to the self-operated fragment.
        // Returning true accepts the choice.
        override fun onSelection(dialog: MaterialDialog?, view: View?, index: Int, text: CharSequence?): Boolean {
          categorySelectIndex = index
          goodsSelfListFragment.setFilterId(categorySelectIndex, list[categorySelectIndex].catId)
          return true
        }
      })
      .show()
  }

  // Requests owner stats for the warehouse, caches the returned list as-is, and opens the owner
  // dialog.
  private fun loadOwnerInfoList(warehouseId: String?) {
    StockService.ownerStat(warehouseId)
      .compose(ResponseTransformer.transform())
      .compose(bindUntilDestroy())
      .subscribe(object : HttpObserver<List<OwnerInfo>>() {
        override fun onSucceed(t: List<OwnerInfo>?) {
          ownerInfoList = t!! as ArrayList<OwnerInfo>
          showOwnerInfoListDialog(t)
        }
      })
  }

  private fun showOwnerInfoListDialog(list: List<OwnerInfo>) {
    val ownerInfoNameList = arrayListOf<String?>()
    for (owner in list) {
      ownerInfoNameList.add(owner.name)
    }
    MaterialDialog.Builder(activity)
      .title("请选择货主")
      .items(ownerInfoNameList)
      .itemsCallbackSingleChoice(ownerSelectIndex, object : MaterialDialog.ListCallbackSingleChoice {
        // Stores the index and passes it with the owner's ownerId to the non-FIFO agent fragment.
        override fun onSelection(dialog: MaterialDialog?, view: View?, index: Int, text: CharSequence?): Boolean {
          ownerSelectIndex = index
          goodsAgentListFragment.setFilterId(ownerSelectIndex, list[ownerSelectIndex].ownerId)
          return true
        }
      })
      .show()
  }

  // Redraws the badge, the item count, and the total. Callers pass the current cart size.
  fun setListNumber(number: Int) {
    val tvListNumber = findViewById<View>(R.id.tv_list_number) as TextView
    tvListNumber.text = number.toString()

    val tvNumbers = findViewById<View>(R.id.tv_numbers) as TextView
    tvNumbers.text = String.format("共选择%s个商品", number.toString())

    val tvTotal = findViewById<View>(R.id.tv_total) as TextView
    tvTotal.text = String.format("总计： ¥%s", NumberUtils.toDouble(goodsOriginalTotalPrice, 2))
  }


  // Reads always go through the getter, which sums totalSaleAmount over the cart on each access,
  // so an empty cart gives 0.0.
  protected var goodsOriginalTotalPrice: Double = 0.0
    get() {
      var sum = 0.0
      for (item in salesOrderItemList) {
        sum += item.totalSaleAmount
      }
      return sum
    }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // A request-code 4132 result carries an owner and a productId. The agent-sale product is
    // fetched and its weight, packages, commission, and suggested price are pushed into
    // SellKeyboardUtils.
    if (requestCode == 4132 && data != null) {
      val ownerInfo = data.getSerializableExtra("owner") as OwnerInfo
      val productId = data.getStringExtra("productId")!!
      StockService.getAgentSellProduct("", warehouseId, productId, ownerInfo.ownerId)
        .compose(ResponseTransformer.transform())
        .compose(bindUntilDestroy())
        .subscribe(object : HttpObserver<GoodsItem>() {
          override fun onSucceed(t: GoodsItem?) {
            SellKeyboardUtils.setData(ownerInfo.name, ownerInfo.ownerId, t!!.weight, t.packageValue, t.customCommissionUnit, t.customCommission, t.suggestPrice)
          }
        })

    }
  }

  // Releases the popup before the activity tears down.
  override fun onDestroy() {
    mPopIssue?.onDestroy()
    super.onDestroy()
  }

  companion object {

    /**
     * Launches for result with request code 4116. The context must be an Activity. This overload
     * omits isOld, so is_old stays 0.
     */
    fun start(context: Context, warehouseId: String?, salesOrderItemList: ArrayList<GoodsItem>) {
      val intent = Intent(context, GoodsListActivity::class.java)
      intent.putExtra("warehouseId", warehouseId)
      intent.putExtra("selectedList", salesOrderItemList)
      (context as Activity).startActivityForResult(intent, 4116)
    }

    /**
     * Same as the other launcher, but it also passes isOld, which gates the FIFO tab and the
     * owner-aware keyboard dialog.
     */
    fun start(context: Context, warehouseId: String, salesOrderItemList: ArrayList<GoodsItem>, isOld: Int) {
      val intent = Intent(context, GoodsListActivity::class.java)
      intent.putExtra("warehouseId", warehouseId)
      intent.putExtra("selectedList", salesOrderItemList)
      intent.putExtra("isOld", isOld)
      (context as Activity).startActivityForResult(intent, 4116)
    }
  }
}

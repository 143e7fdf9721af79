package cn.evretra.android.saas.sales.entity

/**
 * Every switch is held as a string flag, "1" meaning on and "0" off, so compare against those
 * strings rather than parsing to Boolean. Defaults differ per flag: direct sales, agent sales,
 * rounding, agent commission and the package and weight totals start on.
 */
class SalesSettings {
    var setId: String? = null
    var companyId: String? = null
    var userId: String? = null
    var productSelf = "1" //是否直营
    var productAgent = "1" //是否代理
    var wharehouse = "0" //是否多仓管理
    var sellMetarial = "0" //销售单是否使用【材料】
    var otherAmount = "0" //销售单是否使用杂费名称
    var sellTare = "0" //销售单是否进行皮重设置
    var productDiscount = "0" //销售单商品折扣0-否 1-是
    var floorAmount = "1" //销售单商品进行抹零 0-否 1-是
    var tdate = "0" //销售是否记录手机
    var isDeleted = "0" //是否删除
    var isScan = "0" //是否使用扫码（销售单）
    var deliveryStatusSet = "0" //是否开启代发货
    var sellCommission = "0" //是否启用业务员提成
    var sellUser = "0" //是否启用业务员
    var moreTare = "0" //是否启用多重设置
    var carNumber = "0" //是否启用车牌号
    var isShowEntranceNo = "0" //是否显示销售单号
    var isOpenSoundSearch = "0" //是否语音搜索(销售)
    /**
     * Unlike the other flags this one has no default and may be null, so callers must handle a
     * missing value.
     */
    var isSetWeightZero: String? = null
    var isSingleProduct = "0" //是否单选新开标签商品 0 否 1 是
    var isChooseProductFirst = "0" //选择商品后才能选择会员
    var isMoreWeight = "0" //是否允许多次称重
    var isShowAvgWeight = "0" //是否显示均价/金额
    var isOpenSoundTips = "0" //是否语音播报
    var isCanEditAmount = "0" //新开标签成交金额
    var isShowTotalPackage = "1" //是否显示合计包数
    var isShowTotalWeight = "1" //是否显示合计合计重量
    var isChooseSendPeople = "0" //销售单是否选择送货员
    var isDirectPrint = "0" //销售单是否直接打印
    var systemRecommendPrice = "0" //系统推荐价
    /**
     * Starts as an empty list, never null, so it can be iterated without a check.
     */
    var sellActions = ArrayList<SalesAction>()//今日行情
    var isFifo = "0" //商品管理-先进先出
    var isAgentSellCommission: String = "1"//是否开启代卖分润
    var isBatchFifo: String = "0"//批次管理
    var isOpenRadio: String = "0"//是否开启余额
    var isAutoWeight: String = "0"//是否自动读取电子称
    var isShowBatchLeft: String = "0"//是否显示左侧批次的区域
    var isShowCategoryLeft: String = "0"//是否显示左侧上方的分类区域
    /**
     * Here "1" skips order-status filtering, while "0" limits the list to orders not yet placed.
     */
    var isOnlyShowSellOrder: String = "0"//是否仅展示销售单列表：1-不筛选单据状态   0-筛选单据状态是未下单
    var isShowPreview = "0"//打印预览
}

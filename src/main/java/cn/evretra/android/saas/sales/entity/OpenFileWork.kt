package cn.evretra.android.saas.sales.entity

import java.util.ArrayList

class OpenFileWork {

    var openId: String? = null
    var openDate: String? = null
    var lastOpenDate: String? = null
    var nextShouldOpenDate: String? = null
    /**
     * isWork and isFirst are real booleans defaulting to false. The other switches are strings
     * such as "1" or "0" and need string comparison.
     */
    var isWork = false
    var isShowProfit: String? = null
    //打印样式 1默认 2新样式一 3苔州
    var printSet: String? = null
    //打印机尺寸 80 58
    var printerType: String? = null
    /**
     * Stays null until set; check for null before printing it as a remark.
     */
    var print_remark: String? = null
    //编号类属性 1开 0关
    var printNum: String? = null
    var printTareSet: String? = null
    //打印价格 1开 2关
    var printPriceSet: String? = null
    //打印批号
    var printBatchSet: String? = null
    //打印等级
    var printLevelSet: String? = null
    //打印产地
    var printSourceSet: String? = null
    //打印包装
    var printTotalSet: String? = null
    //打印所有人
    var printOwnerSet: String? = null
    //打印佣金
    var printCommissionSet: String? = null
    //打印抬头设置
    var printHeadSet: List<String>? = ArrayList()
    //打印页脚设置
    var printFootSet: List<String>? = ArrayList()
    //commodity_short 商品简码 1开 0 关
    var isShowProductShortName: String? = null
    //Serial_number_print 流水号码 1开 0关
    var printSerial: String? = null
    //sales_mix_calculate 组合计价 1开 0关
    var isMergeCash: String? = null
    //mix_calculate 一品多重计价 1开 0关
    var isMergeGoods: String? = null
    //sales_fifo 是否启用先进先出 1开 0关
    var isFifo: String? = null
    var isFirst = false
    var workLong: String? = null
}

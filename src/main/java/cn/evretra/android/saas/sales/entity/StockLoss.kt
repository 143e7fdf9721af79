/*
 * Holds one stock-loss (报损) record, with every field a nullable string. getStateText and
 * getStateColor turn the state code into a label and a hex colour, so screens can show both
 * without reading the raw code.
 */
package cn.evretra.android.saas.sales.entity

/**
 * @description:报损
 */
class StockLoss {
    /**
     * 报损单ID*
     */
    var lossId: String? = null

    /**
     * 报损仓库**
     */
    var warehouseId: String? = null
    /**
     * Display name kept beside warehouseId; nothing in this class keeps the two in step.
     */
    var warehouseName: String? = null

    /**
     * 报损制单人ID**
     */
    var createUserId: String? = null
    var createUserName: String? = null

    /**
     * 报损状态，文字见 getStateText，颜色见 getStateColor**
     */
    var state: String? = null
    /**
     * 总包**
     */
    var totalPackage: String? = null
    /**
     * 总重量***
     */
    var totalWeight: String? = null
    /**
     * 总成本金额***
     */
    var totalAmount: String? = null
    /**
     * 报损日期***
     */
    var tdate: String? = null
    /**
     * 商品名字***
     */
    var productName: String? = null
    /**
     * 自动报损**
     */
    var isAutoLoss: String? = null
    /***
     * 单号
     */
    var orderNo: String? = null
    /**
     * 创建时间
     */
    var createTime: String? = null

    fun getStateText(): String {
        // Codes 2, 4 and 5 are not listed and, like a null state, fall to 未知; for example state
        // "3" gives 草稿.
        when (state) {
            "0" -> return "已报损"
            "1" -> return "报损待审核"
            "3" -> return "草稿"
            "6" -> return "拒绝"
            "7" -> return "撤销"
            "8" -> return "撤销待审核"
            "9" -> return "撤销已拒绝"
            else -> return "未知"
        }
    }

    /**
     * 0已报损 1报损待审核 3草稿 6拒绝 7撤销 8撤销待审核 9撤销已拒绝
     */
    fun getStateColor(): String {
        // Uses the same codes as getStateText: 1 and 8 share a colour, as do 6 and 9. A null or
        // unlisted code gets the same grey as 草稿 (3).
        when (state) {
            "0" -> return "#003ee5"
            "1" -> return "#5fc5f0"
            "3" -> return "#979ea9"
            "6" -> return "#f05e5e"
            "7" -> return "#ff4f01"
            "8" -> return "#5fc5f0"
            "9" -> return "#f05e5e"
            else -> return "#979ea9"
        }
    }

}

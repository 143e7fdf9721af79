package cn.evretra.android.saas.sales.entity

//"inPackage": "入库数量（件，箱）",
//"inPackageShow": "入库带单位的数量",
//"inWeight": "入库重量",
//"outPackage": "出库数量（件，箱）",
//"outPackageShow": "出库带单位的数量",
//"outWeight": "出库重量",
//"initPackage": "初始件数",
//"initPackageShow": "初始带单位的件数",
//"initWeight": "初始化重量",
//"currentPackage": "当前件数",
//"currentPackageShow": "当前带单位的件数",
//"currentWeight": "当前重量",
class StockDetailEntity : ListData<StockLog>() {

    /**
     * Inner class instances need an outer instance; Gson's handling of this is relied on.
     */
    var other: TotalBean? = null

    /**
     * Totals are strings; the *Show fields carry quantities already formatted with units.
     */
    open inner class TotalBean {

        var initPackage: String? = null

        var initWeight: String? = null

        var currentPackageShow: String? = null

        var inPackage: String? = null

        var inWeight: String? = null

        var inPackageShow: String? = null

        var outPackage: String? = null

        var outWeight: String? = null

        var outPackageShow: String? = null

        var currentPackage: String? = null

        var currentWeight: String? = null

        var initPackageShow: String? = null

    }
}

package cn.evretra.android.saas.sales.entity

//佣金 预计货款
data class StatisticsSettingEntity(
    //入口字段开关
    var isOpenPackage: String = "1",//件数（0不显示，1显示）
    var isOpenWeight: String = "1",//重量（0不显示，1显示）
    var isOpenPrice: String = "1",//价格（0不显示，1显示）
    //杂物功能
    var isOpenCommission: String = "0",//佣金（0不显示，1显示）
    var isOpenAmount: String = "1",//卖家应收（0不显示，1显示）
    var isOpenGoodsPayment: String = "0"//预计货款（0不显示，1显示）
)

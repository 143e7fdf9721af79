package cn.evretra.android.saas.sales.entity

/**
 * Description:    app版本信息
 */
class AppVersionEntity {

    /**
     *版本是否有更新
     */
    var have_new:String? = null
    //是否强制更新
    var force_update:String? = null
    //安装包最新版本
    var version:String? = null
    //更新说明
    var update_text:String? = null
    //下载地址
    var url:String? = null

}

package cn.evretra.android.saas.sales.entity

class CarServiceAuthorizeEntity {
    /*
    app_img_url	"1"	string	应用图片的url
    app_name	"1"	string	应用的名称
    call_back	"1"	string	应用的回调接口
    client_id	"1"	string	应用的id
    is_sandbox	"1"	string	0代表生产，1代表沙盒
    type_account	"1"	string	登录账号类型，如果有开发者提供的ID才填写该字段，不需要的话可以不需要这个字段
    * */
    var app_img_url:String?=null
    /**
     * Each field follows the list above; all start null until filled from a response.
     */
    var app_name:String?=null
    var call_back:String?=null
    var client_id:String?=null
    /**
     * "0" means production and "1" means sandbox.
     */
    var is_sandbox:String?=null
    var type_account:String?=null
    var url:CarServiceAuthorizeUrlEntity?=null
}

package cn.evretra.android.saas.sales.entity

class CarServiceAuthorizeUrlEntity {
    /*
    add_url	"1"	string	添加账号
    get_captcha_url	"1"	string	请求图形验证码
    get_code_url	"1"	string	请求验证码
    * */
    var add_url:String?=null
    /**
     * URLs for adding an account and for requesting the image captcha and the verification code.
     */
    var get_captcha_url:String?=null
    var get_code_url:String?=null
}

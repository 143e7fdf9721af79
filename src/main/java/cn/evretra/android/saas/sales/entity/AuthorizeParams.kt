package cn.evretra.android.saas.sales.entity

/**
 * Description:    授权接口请求参数
 */
class AuthorizeParams {

    //授权人手机号
    var auth_mobile:String? =null

    //授权码 验证码
    var auth_code:String? = null

    //图形验证码
    var captcha_code:String? = null

    //client id
    var client_id:String? = null

    //响应类型
    var response_type:String? = null

    //授权成功后的回调地址
    var redirect_uri:String? = null

    //是否创建新用户
    var is_create_user:Boolean? = null


}

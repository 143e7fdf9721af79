/*
 * Wraps the WeChat Open SDK to launch mini programs, share sale cards and promotion links to a
 * chat, and start WeChat Pay. Only launchWeChatPay uses the shared wxApi, which registerApp
 * creates and registers. Until registerApp has run, wxApi is null and a payment request is dropped
 * without any error. Each launch and share call instead builds its own IWXAPI from APP_ID and
 * stops with a toast when WeChat isn't installed. Both share methods are asynchronous: the request
 * goes out from a Glide callback once the cover image load finishes.
 */
package cn.evretra.android.saas.sales.util

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.entity.ShareExtensionEntity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlin.jvm.JvmStatic

object WXUtils {

    /*应用APP_ID*/
    @JvmStatic
    var APP_ID = "YOUR_WECHAT_APP_ID"
        /**
         * Only this object may reassign the IDs, and the shown code never does, so every IWXAPI
         * here is built with APP_ID as declared.
         */
        private set
    @JvmStatic
    var WX_ORIGIN_ID = "YOUR_WX_ORIGIN_ID"
        private set
    var WX_ORIGIN_ID2 = "YOUR_WX_ORIGIN_ID2"
        private set
    var WX_ORIGIN_ID3 = "YOUR_WX_ORIGIN_ID3"
        private set

    /**
     * Set only by registerApp and read only by launchWeChatPay.
     */
    @JvmStatic
    var wxApi: IWXAPI? = null
        private set

    /**
     * 微信初始化
     */
    fun registerApp(context: Context) {
        // Created with signature checking on, whereas the share paths pass false. registerApp then
        // registers APP_ID with WeChat.
        wxApi = WXAPIFactory.createWXAPI(context, APP_ID, true)
        wxApi?.registerApp(APP_ID)
    }

    /**
     * 拉起小程序
     * programId 小程序原始id
     * path 小程序页面路径
     */
    fun wxLaunchMiniProgram(context: Context?, programId: String, path: String? = null, miniprogramType: Int = 2) {
        // A null context returns without any message.
        if (context == null) return
        val wxapi = WXAPIFactory.createWXAPI(context, APP_ID)
        if (!wxapi.isWXAppInstalled) {
            ToastUtils.showShort("\u8bf7\u5148\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef")
            return
        }
        val req = WXLaunchMiniProgram.Req()
        // An empty or null path leaves req.path unset rather than sending an empty string.
        if (!path.isNullOrEmpty()) {
            req.path = path
        }
        req.userName = programId// 填小程序原始id,
        req.miniprogramType = getMiniprogramType() // 可选打开开发版、体验版和正式版

        wxapi.sendReq(req)
    }

    fun wxMiniShare(context: Context, msg: String?, sellId: String?) {
        // The cover comes from the sale's share-picture endpoint on BASE_URL, keyed by sellId.
        // Only onResourceReady is overridden, so if the picture can't load, nothing is sent and no
        // message is shown.
        Glide.with(context).asBitmap().load(SaasSalesApp.BASE_URL + "erp-sell/sell/getShareOrderPic?sellId=" + sellId).into(object : SimpleTarget<Bitmap>() {

            override fun onResourceReady(bitmap: Bitmap, glideAnimation: Transition<in Bitmap>?) {
                // The install check runs only after the picture arrives, so a user without WeChat
                // sees the toast after the download.
                val wxapi = WXAPIFactory.createWXAPI(context, APP_ID, false)
                if (!wxapi.isWXAppInstalled) {
                    ToastUtils.showShort("\u60a8\u8fd8\u6ca1\u6709\u5b89\u88c5\u5fae\u4fe1")
                    return
                }
                val miniProgramObj = WXMiniProgramObject()
                miniProgramObj.webpageUrl = "http://www.qq.com" // 微信版本较低，点击无法拉起小程序，跳转腾讯页面
                miniProgramObj.miniprogramType = getMiniprogramType()// 正式版:0，测试版:1，体验版:2
                miniProgramObj.userName = WX_ORIGIN_ID     // 原始ID  正式版
                // sellId is inserted as given, so a null sellId becomes the text "null" in both
                // this path and the picture URL.
                miniProgramObj.path = "pages/sellSharingPage/sellSharingPage?type=0&sellId=$sellId" //小程序页面路径
                val message = WXMediaMessage(miniProgramObj)
                message.title = msg
                message.description = msg // 小程序消息desc
                val thumbBmp = bitmap
                // The bitmap is converted to bytes for the cover. It belongs to the image loader's
                // cache, so the false flag passed to bmpToByteArray leaves it unrecycled.
                message.thumbData = Util.bmpToByteArray(thumbBmp, false) // 小程序消息封面图片

                val req = SendMessageToWX.Req()
                req.transaction = buildTransaction("miniProgram")
                req.message = message
                req.scene = SendMessageToWX.Req.WXSceneSession  // 目前支持会话
                wxapi.sendReq(req)
            }
        })

    }


    /**
     * 分享推广: the link's title and summary in a dialog whose 分享 hands it to WeChat (see wxLinkShare).
     */
    fun showLinkShare(activity: Activity, share: ShareExtensionEntity) {
        // The dialog shows only the title and summary. Nothing is sent unless the positive button
        // is pressed.
        CommonConfirmDialog2.Builder(activity)
                .title(share.title)
                .content(share.summary)
                .positiveText("分享")
                .onPositive { wxLinkShare(activity, share) }
                .show()
    }

    /**
     * 分享推广链接: its url is the page, img_url the cover, title and summary the message.
     */
    fun wxLinkShare(context: Context, share: ShareExtensionEntity) {
        val wxapi = WXAPIFactory.createWXAPI(context, APP_ID, false)
        if (!wxapi.isWXAppInstalled) {
            ToastUtils.showShort("\u60a8\u8fd8\u6ca1\u6709\u5b89\u88c5\u5fae\u4fe1")
            return
        }
        val message = WXMediaMessage(WXWebpageObject(share.url))
        message.title = share.title
        message.description = share.summary
        // The request is complete except for thumbData before loading starts, so the failure
        // callback can send it unchanged.
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("webpage")
        req.message = message
        req.scene = SendMessageToWX.Req.WXSceneSession
        // The link is sent once its cover is loaded, or without a cover when it can't be.
        Glide.with(context).asBitmap().load(share.img_url).into(object : SimpleTarget<Bitmap>() {

            override fun onResourceReady(bitmap: Bitmap, glideAnimation: Transition<in Bitmap>?) {
                message.thumbData = Util.bmpToByteArray(bitmap, false)
                wxapi.sendReq(req)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                wxapi.sendReq(req)
            }
        })
    }


    internal fun buildTransaction(type: String?): String {
        // Joins the type prefix and the current time in milliseconds, as in "webpage" followed by
        // the digits; a null type gives the digits alone. Two calls with the same type in the same
        // millisecond get the same value.
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    /**
     * 根据接口地址区分小程序正式版和体验版
     */
    fun getMiniprogramType(): Int {
        // Returns 0, the release build, only when BASE_URL equals the fixed production API
        // address. Any other server opens the trial build, 2, using the codes listed beside
        // miniprogramType in wxMiniShare.
        return if (SaasSalesApp.BASE_URL == "https://sales.example/api/") 0 else 2
    }

    @JvmStatic
    fun launchWeChatPay(appId: String?, partnerId: String?, prepayId: String?, nonceStr: String?,
                        timeStamp: String?, packageValue: String?, sign: String?, extData: String?) {
        // Every field is copied unchanged and unchecked. The sign must already match the other
        // fields, because nothing here computes it.
        val payReq = PayReq()
        //appId 向微信申请的appid
        payReq.appId = appId
        //partnerId 商户号
        payReq.partnerId = partnerId
        //prepayId 预支付id
        payReq.prepayId = prepayId
        //nonceStr 随机字符串
        payReq.nonceStr = nonceStr
        //timeStamp 时间码
        payReq.timeStamp = timeStamp
        payReq.packageValue = packageValue
        //sign 签名
        payReq.sign = sign
        payReq.extData = extData
        wxApi?.sendReq(payReq)
    }

}

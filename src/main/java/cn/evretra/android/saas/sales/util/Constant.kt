/*
 * Gathers the shared constants: server page addresses, amount settings, payment, stock-log and
 * order-state codes, intent extra names, preference keys and activity request codes. Most are
 * compile-time strings or ints compared by value. The page addresses and the shared multi-account
 * entry are computed at run time.
 */
package cn.evretra.android.saas.sales.util

import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.entity.Account

/**
 * Keys, codes and fixed values shared across the app.
 */
object Constant {

    /** Fallback server address; the sp_base_url preference overrides it. */
    const val BASE_URL = "http://127.0.0.1:8080/"

    /** Pages on the server the app is set to (SaasSalesApp.BASE_URL), as the API calls are. */
    val PRIVACY_URL get() = SaasSalesApp.BASE_URL + "b2b-order/agreement/getAgreementByType?type=4"
    /**
     * The custom getter reads SaasSalesApp.BASE_URL on every access, so a server change after
     * start takes effect. A plain val would fix the address when Constant is first loaded.
     */
    val PROTOCAL_URL get() = SaasSalesApp.BASE_URL + "b2b-order/agreement/getAgreementByType?type=3"
    val SIGN_INTRODUCE get() = SaasSalesApp.BASE_URL + "h5/sign/introduce"
    val ONLINE_PAY_APPLY_INTRODUCE_URL get() = SaasSalesApp.BASE_URL + "h5/onlinePay/introduce"
    val HOME_YEAR_REPORT get() = SaasSalesApp.BASE_URL + "h5/yearReport"

    const val DEFAULT_SCALE = 2
    /**
     * Both spans are milliseconds typed Long by the suffix, so they can go straight to calls that
     * take long delays.
     */
    const val TEXT_CHANGE_TIME_SPAN = 500L
    const val TEXT_CHANGE_TIME_SPANS = 800L
    const val WEIGHT_UNIT = 1
    /**
     * A #RRGGBB string in the form that android.graphics.Color.parseColor accepts.
     */
    const val HIGH_LIGHT = "#FF6A00"

    /** Commission unit tags. */
    const val KG = "1"
    const val PACKAGE_ = "2"
    const val PERCENT = "3"

    const val ACCOUNT_MULTIPLE_ID = "more"
    const val ACCOUNT_TYPE_POS = "6"
    /**
     * A single Account built when Constant loads and shared by every caller. A choice of several
     * accounts is recognised by comparing its id with ACCOUNT_MULTIPLE_ID.
     */
    val multipleAccount = Account(ACCOUNT_MULTIPLE_ID, "多账户")

    const val PAY_TYPE_WECHAT = "3"
    const val PAY_TYPE_ALIPAY = "10"
    const val PAY_TYPE_POS = "4"
    const val PAY_STATUS_SUCCESS = "1"

    /**
     * Stock log types run without gaps from "1" to "7" and are compared as strings, not numbers.
     */
    const val STOCK_LOG_TYPE_AGENT_INIT = "1"
    const val STOCK_LOG_TYPE_AGENT_IN = "2"
    const val STOCK_LOG_TYPE_OWNER_OUT = "3"
    const val STOCK_LOG_TYPE_AGENT_SELL = "4"
    const val STOCK_LOG_TYPE_AGENT_SELL_RETURN = "5"
    const val STOCK_LOG_TYPE_AGENT_SELL_FORETASTE = "6"
    const val STOCK_LOG_TYPE_AGENT_SELL_LOSS = "7"

    /**
     * Intent action and extra names; the sender and the receiver must use the same constant for a
     * value to arrive.
     */
    const val INTENT_ACTION_LOGIN_INVALID = "login_invalid"
    const val INTENT_BOOLEAN = "intent_boolean"
    const val INTENT_OBJECT = "intent_object"
    const val INTENT_PAYMENT_TYPE = "intent_payment_type"
    const val INTENT_PLASTIC_BOX = "intent_plastic_box"
    const val INTENT_REASON = "intent_reason"

    /**
     * Preference keys. SP_PRINTER_ADDRESS equals the literal that BluetoothUtil.getDevice reads,
     * so changing one side alone breaks the printer lookup.
     */
    const val SP_AUTH = "sp_auth"
    const val SP_PHONE = "sp_phone"
    const val SP_USER_ID = "sp_user_id"
    const val SP_USER_NAME = "sp_user_name"
    const val SP_COMPANY_ID = "sp_company_id"
    const val SP_COMPANY_NAME = "sp_company_name"
    const val SP_COMPANY_FACE = "sp_company_face"
    const val SP_SHOP_ID = "sp_shop_id"
    const val SP_SHOP_NAME = "sp_shop_name"
    const val SP_PRINTER_ADDRESS = "sp_printer_address"
    const val SP_BLUETOOTH_ADDRESS = "sp_bluetooth_address"
    const val SP_TERMINAL_ID = "sp_terminal_id"
    const val SP_IS_FIRST = "sp_is_first"
    const val SP_PUSH_MESSAGE_NUM = "sp_push_message_num"
    const val SP_STOCK_OWNER_ID = "sp_stock_owner_id"
    const val SP_GLOBAL_ACCOUNT_ID = "sp_global_account_id"
    const val SP_GLOBAL_WAREHOUSE_ID = "sp_global_warehouse_id"
    const val SP_GLOBAL_WAREHOUSE_NAME = "sp_global_warehouse_name"
    const val SP_GLOBAL_WAREHOUSE_TYPE = "sp_global_warehouse_type"
    const val SP_GLOBAL_SCAN_TYPE = "sp_global_scan_type"
    const val SP_GLOBAL_SCAN_TYPE_SELF = "sp_global_scan_type_self"
    const val SP_GLOBAL_SCAN_TYPE_AGENT = "sp_global_scan_type_agent"
    const val SP_SHOW_COMMON_WAREHOUSE_DIALOG = "sp_show_common_warehouse_dialog"
    const val SP_ACCOUNT_LIST = "sp_account_list"
    const val SP_BATCH_INFO_LIST = "sp_batch_info_list"
    const val SP_CONTAINER_LIST = "sp_container_list"
    const val SP_DESIGNATES_LIST = "sp_designates_list"
    const val SP_WAREHOUSE_LIST = "sp_warehouse_list"

    /**
     * Every code here is distinct, so onActivityResult can tell which screen answered. All of them
     * fit in the lower 16 bits, which FragmentActivity requires of request codes.
     */
    const val REQUEST_CODE_GOODS_LIST_SELF_BATCH = 4139
    const val REQUEST_CODE_EXTRA_CHARGE = 4197
    const val REQUEST_CODE_ACCOUNT_LIST = 8193
    const val REQUEST_CODE_ACCOUNTS_TYPE_LIST = 8194
    const val REQUEST_CODE_SHOP_LIST = 8195
    const val REQUEST_CODE_CUSTOMER_TYPE_LIST = 8196
    const val REQUEST_CODE_CUSTOMER_CATEGORY_LIST = 8197
    const val REQUEST_CODE_BATCH_INFO = 8198
    const val REQUEST_CODE_CONTAINER = 8199
    const val REQUEST_CODE_GOODS_LIST_AGENT = 8200
    const val REQUEST_CODE_GOODS_LIST_SELF = 8201
    const val REQUEST_CODE_GOODS_LIST_IN = 8202
    const val REQUEST_CODE_GOODS_LIST_OUT = 8203
    const val REQUEST_CODE_LEI_MU_LIST = 8204
    const val REQUEST_CODE_PLASTIC_BOX = 8205
    const val REQUEST_CODE_REUTURN = 8206
    const val REQUEST_CODE_PAYMENT_TYPE = 8207
    const val REQUEST_CODE_DEVICE_TRANS_NAME = 8208
    const val REQUEST_CODE_DEVICE_SIGNIN = 8209
    const val REQUEST_CODE_BOX_RETURN = 8210
    const val REQUEST_CODE_SCAN_PAY_CODE = 8211

    /**
     * Order states sent as strings. "0" and "3" match PurchaseReturn's, but revoke is "7" here and
     * "REVOKE" there, so the two sets cannot be swapped.
     */
    object Give {
        const val ORDER_STATE_DEFAULT = "0"
        const val ORDER_STATE_DRAFT = "3"
        const val ORDER_STATE_REVOKE = "7"
    }

    /** Purchase-return order states and the operate-pop actions that carry them. */
    class PurchaseReturn {
        /**
         * Constants inside a class need a companion object. Callers still read them as
         * Constant.PurchaseReturn.ORDER_STATE_SAVE, just as Give's are read.
         */
        companion object {
            const val ORDER_STATE_DEFAULT = "0"
            const val ORDER_STATE_DRAFT = "3"
            const val ORDER_STATE_SAVE = "SAVE"
            const val ORDER_STATE_REVOKE = "REVOKE"
            const val ORDER_STATE_DELETE = "DELETE"
        }
    }
}

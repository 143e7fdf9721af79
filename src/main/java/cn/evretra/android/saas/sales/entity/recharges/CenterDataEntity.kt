/*
 * Recharge center payload: company_data holds the company's basic details and remaining counts,
 * and service_data lists the RechargePackageBean packages. Every field is nullable and defaults to
 * null.
 */
package cn.evretra.android.saas.sales.entity.recharges

/**
 * 充值中心数据
 */
class CenterDataEntity {
    /**
     * 公司基本数据
     */
    var company_data: CompanyData? = null
    /**
     * 充值套餐基本内容
     */
    var service_data: List<RechargePackageBean>? = null

    /**
     * cert_status and the remaining counts are strings, not numbers, so compare them as text.
     */
    class CompanyData {
        /**
         * 公司名称
         */
        var company_name: String? = null
        /**
         * 公司电话
         */
        var phone: String? = null
        /**
         * 当前品牌图标
         */
        var face: String? = null
        /**
         * 1:已认证 0:未认证
         */
        var cert_status: String? = null
        /**
         * 剩余合证数
         */
        var remaining_certification_num: String? = null
        /**
         * 剩余签证数
         */
        var remaining_sign_num: String? = null

    }
}

/*
 * Contract address result: full url, short stable url and contract id, all nullable strings.
 */
package cn.evretra.android.saas.sales.entity.recharges

class CertAddressBean {

    /**
     * 合同地址
     */
    var url: String? = null
    /**
     * 稳定地址
     */
    var shortUrl: String? = null
    /**
     * 合同id
     */
    var certId: String? = null

}

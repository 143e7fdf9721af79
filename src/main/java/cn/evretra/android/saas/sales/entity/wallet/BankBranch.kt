/*
 * Holds one bank branch record and plugs it into the index bar's pinyin bean through getTarget.
 */
package cn.evretra.android.saas.sales.entity.wallet

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean

import java.io.Serializable

/**
 * 支行
 */
class BankBranch : BaseIndexPinyinBean,  Serializable {
    /**
     * ylBankBranchName : 农商银行新华街支行
     * ylBankBranchCode : 310590003144
     * ylCityCode : 427600
     * ylBankCode : 310
     */

    var ylBankBranchName: String? = null
    var ylBankBranchCode: String? = null
    var ylCityCode: String? = null
    var ylBankCode: String? = null

    /**
     * Returns the branch name as the pinyin source, or an empty string when it is null.
     */
    override fun getTarget(): String {
        return ylBankBranchName ?: ""
    }

    constructor()

}

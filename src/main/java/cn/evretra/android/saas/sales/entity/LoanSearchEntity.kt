/*
 * Carries loan search filters, holding each filter value alongside its display name and, for two
 * filters, a picker index, so the whole filter can travel between Android components as a
 * Parcelable. The parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, with strings and two ints interleaved. The two lists must change together, or every later
 * field reads the wrong slot. The date bounds default to the stored sp_tdate value, and everything
 * else defaults to null or index 0.
 */
package cn.evretra.android.saas.sales.entity

import android.os.Parcel
import android.os.Parcelable
import cn.evretra.android.common.util.SpUtils

/**
 * 借款查询类
 */
class LoanSearchEntity() : Parcelable{
    var orderNo: String? = null// 单据编号
    var deal_user_type: String? = null//借款对象 客户、会员
    var deal_user_type_name: String? = null
    var loanObjectSelectIndex: Int = 0// 借款对象选择
    var accountId: String? = null// 账户id
    var accountName: String? = null
    var state: String? = null// 单据类型
    var state_name: String? = null
    var billTypeSelectIndex: Int = 0// 单据类型选择
    var borrow_user_id: String? = null// 借款人
    var borrow_user_name: String? = null
    /**
     * Both date bounds read the value SpUtils holds under sp_tdate when the object is built, so a
     * fresh search starts and ends on that one stored date.
     */
    var start_date: String?=SpUtils.getString("sp_tdate")// 起始日期
    var end_date: String?=SpUtils.getString("sp_tdate")// 结束日期
    var start_amount: String? = null// 起始金额
    var end_amount: String? = null// 结束金额

    /**
     * Runs the primary constructor first, so the dates get the stored default and are then
     * overwritten by whatever was parceled, null included.
     */
    constructor(parcel: Parcel) : this() {
        orderNo = parcel.readString()
        deal_user_type = parcel.readString()
        deal_user_type_name = parcel.readString()
        loanObjectSelectIndex = parcel.readInt()
        accountId = parcel.readString()
        accountName = parcel.readString()
        state = parcel.readString()
        state_name = parcel.readString()
        billTypeSelectIndex = parcel.readInt()
        borrow_user_id = parcel.readString()
        borrow_user_name = parcel.readString()
        start_date = parcel.readString()
        end_date = parcel.readString()
        start_amount = parcel.readString()
        end_amount = parcel.readString()
    }

    /**
     * The write order here matches the read order in the parcel constructor, so a new field must
     * be added at the same position in both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderNo)
        parcel.writeString(deal_user_type)
        parcel.writeString(deal_user_type_name)
        parcel.writeInt(loanObjectSelectIndex)
        parcel.writeString(accountId)
        parcel.writeString(accountName)
        parcel.writeString(state)
        parcel.writeString(state_name)
        parcel.writeInt(billTypeSelectIndex)
        parcel.writeString(borrow_user_id)
        parcel.writeString(borrow_user_name)
        parcel.writeString(start_date)
        parcel.writeString(end_date)
        parcel.writeString(start_amount)
        parcel.writeString(end_amount)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android looks up to
     * rebuild Parcelable objects.
     */
    companion object CREATOR : Parcelable.Creator<LoanSearchEntity> {
        override fun createFromParcel(parcel: Parcel): LoanSearchEntity {
            return LoanSearchEntity(parcel)
        }

        override fun newArray(size: Int): Array<LoanSearchEntity?> {
            return arrayOfNulls(size)
        }
    }

}

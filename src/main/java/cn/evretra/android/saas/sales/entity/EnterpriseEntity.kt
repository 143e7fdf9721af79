/*
 * Holds a company id and name and makes them Parcelable so Android can pass them through a Parcel.
 */
package cn.evretra.android.saas.sales.entity

import android.os.Parcel
import android.os.Parcelable

class EnterpriseEntity() : Parcelable {
    var companyId: String? = null
    var name: String? = null

    /**
     * Reads fields in the order writeToParcel writes them; changing one order without the other
     * swaps values.
     */
    constructor(parcel: Parcel) : this() {
        companyId = parcel.readString()
        name = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(companyId)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * As companion CREATOR, Android rebuilds instances here; newArray returns null-filled slots.
     */
    companion object CREATOR : Parcelable.Creator<EnterpriseEntity> {
        override fun createFromParcel(parcel: Parcel): EnterpriseEntity {
            return EnterpriseEntity(parcel)
        }

        override fun newArray(size: Int): Array<EnterpriseEntity?> {
            return arrayOfNulls(size)
        }
    }
}

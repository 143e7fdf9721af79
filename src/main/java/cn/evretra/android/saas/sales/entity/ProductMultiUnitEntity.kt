/*
 * Holds one sub-unit of a product, with its prices and its relation to the main unit, and
 * implements Parcelable so an instance can be written into an Android Parcel and rebuilt from it,
 * for example when passed in an Intent or Bundle.
 */
package cn.evretra.android.saas.sales.entity

import android.os.Parcel
import android.os.Parcelable

class ProductMultiUnitEntity : Parcelable{
    var unitId : String? = null //子单位id
    var name : String? = null //子单位名称
    var level : String? = null //单位等级
    var costPrice : String? = null //成本价
    var suggestPrice : String? = null //建议售价
    var relationMaster  : String? = null //与主单位的关系
    var canReturnNum : String? = null  //可退货数量
    var commission : String? = null  //返佣金额
    var price : String? = null //批发价

    constructor()

    /**
     * Reads the nine strings in the same order writeToParcel writes them. Changing the order or
     * the count in only one place shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        unitId = parcel.readString()
        name = parcel.readString()
        level = parcel.readString()
        costPrice = parcel.readString()
        suggestPrice = parcel.readString()
        relationMaster = parcel.readString()
        canReturnNum = parcel.readString()
        commission = parcel.readString()
        price = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(unitId)
        parcel.writeString(name)
        parcel.writeString(level)
        parcel.writeString(costPrice)
        parcel.writeString(suggestPrice)
        parcel.writeString(relationMaster)
        parcel.writeString(canReturnNum)
        parcel.writeString(commission)
        parcel.writeString(price)
    }

    override fun describeContents(): Int {
       return 0
    }

    /**
     * Naming the companion CREATOR exposes the static field Android looks up when it unparcels
     * this class.
     */
    companion object CREATOR : Parcelable.Creator<ProductMultiUnitEntity> {
        override fun createFromParcel(parcel: Parcel): ProductMultiUnitEntity {
            return ProductMultiUnitEntity(parcel)
        }

        override fun newArray(size: Int): Array<ProductMultiUnitEntity?> {
            return arrayOfNulls(size)
        }
    }
}

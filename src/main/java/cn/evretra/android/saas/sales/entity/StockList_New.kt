/*
 * Stock_New items held by ListData, plus a summary block in other. Gson fills package_ from the
 * JSON key packages.
 */
package cn.evretra.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

class StockList_New :ListData<Stock_New>(){
    var other:Total? = null

    open inner class Total{
        var amount:String?= null
        @SerializedName(value = "packages")
        var package_:String? = null
        var weight:String? = null
        var productCount:String? = null
    }
}

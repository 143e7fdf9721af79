/*
 * Return reason whose fields default to empty strings, so none is ever null.
 */
package cn.evretra.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ReturnReason :Serializable{
    /**
     * The serialized name equals the property name, so this annotation changes nothing.
     */
    @SerializedName("reasonId")
    var reasonId:String=""
    var content:String=""
    var desc:String=""


    constructor()
    constructor(reasonId:String)
    {
        this.reasonId = reasonId
    }
    constructor(reasonId:String, desc:String)
    {
        this.reasonId = reasonId
        this.desc = desc
    }

}

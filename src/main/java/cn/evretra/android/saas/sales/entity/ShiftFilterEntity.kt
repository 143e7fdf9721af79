/*
 * Holds shift filter choices: a duty time range, a shift id and the on-duty user; every field
 * starts null.
 */
package cn.evretra.android.saas.sales.entity

class ShiftFilterEntity {
    //时间筛选
    var dutyStartTime: String? = null
    var dutyEndTime: String? = null
    //班次Id
    var dutyId: String? = null
    // 当班人Id
    var createUserId: String? = null
    //当班人
    var createUserName: String? = null

}

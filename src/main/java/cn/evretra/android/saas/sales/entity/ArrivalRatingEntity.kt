/*
 * Holds a grade entry built from id and name; is_grade stays null until assigned.
 */
package cn.evretra.android.saas.sales.entity

class ArrivalRatingEntity {

    var grade_id:String? = null
    var name:String? = null
    var is_grade:String? = null

    constructor(grade_id:String? , name:String?) {
        this.grade_id = grade_id
        this.name = name
    }
}

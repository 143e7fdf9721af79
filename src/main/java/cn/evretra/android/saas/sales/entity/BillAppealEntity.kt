/*
 * Serializable record of one bill appeal; every field is a nullable string, so times and statuses
 * stay unparsed.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class BillAppealEntity : Serializable{

    var appeal_no: String? = null
    var bill_data: String? = null
    var appeal_time: String? = null
    var status: String? = null
    var handle_result_desc: String? = null
    var handle_result: String? = null
    var handle_time: String? = null
    var bill_desc: String? = null


}

/*
 * Gives Gson the generic type ArrayList<AgentChargeFee> so JSON can be parsed into that list.
 */
package cn.evretra.android.saas.sales.ui.module.order

import cn.evretra.android.saas.sales.entity.AgentChargeFee

import com.google.gson.reflect.TypeToken

class AgentChargeFeeListType : TypeToken<ArrayList<AgentChargeFee>>()

/*
 * Keeps the app's list selections in preferences as Gson JSON under fixed keys: customers,
 * batches, containers, and two goods maps, self and agent, each keyed by an outer then an inner
 * String. Each getter reads a fresh map, so changes to it are kept only once the map is passed
 * back to its setter. The goods selections also have per-warehouse copies. saveGoodsData copies
 * the working goods maps into those copies under a warehouse id, and restoreGoodsData copies them
 * back. A save followed by a restore with the same id brings back the same selections.
 */
package cn.evretra.android.saas.sales.util

import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.entity.BatchInfo
import cn.evretra.android.saas.sales.entity.Container
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.Stock
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * 数据缓存工具类
 */
object DataUtils {

    /**
     * Preference keys, one per stored map; reset clears all seven.
     */
    private const val SP_CUSTOMER_CHECK_STATES = "sp_customer_check_states"
    /**
     * Holds the per-warehouse copies of the self goods map, keyed by warehouse id, which
     * saveGoodsData and restoreGoodsData use.
     */
    private const val SP_WAREHOUSE_GOODS_SELF_TOTAL_CHECK_STATES = "sp_warehouse_goods_self_total_check_states"
    private const val SP_WAREHOUSE_GOODS_AGENT_TOTAL_CHECK_STATES = "sp_warehouse_goods_agent_total_check_states"
    private const val SP_GOODS_SELF_TOTAL_CHECK_STATES = "sp_goods_self_total_check_states"
    private const val SP_GOODS_AGENT_TOTAL_CHECK_STATES = "sp_goods_agent_total_check_states"
    private const val SP_BATCH_INFO_CHECK_STATES = "sp_batch_info_check_states"
    private const val SP_CONTAINER_CHECK_STATES = "sp_container_check_states"

    /**
     * 客户列表选中数据
     */
    var customerCheckStates: LinkedHashMap<String, Customer>
        get() {
            // When the key holds nothing Gson can turn into a map, fromJson gives null and the
            // elvis returns an empty map instead.
            val string = SpUtils.getString(SP_CUSTOMER_CHECK_STATES)
            // A TypeToken is needed because generic arguments are erased at runtime; without it
            // Gson could not build Customer values inside the map.
            val type: Type = object : TypeToken<LinkedHashMap<String, Customer>>() {}.type
            return Gson().fromJson(string, type) ?: LinkedHashMap()
        }
        set(value) {
            SpUtils.put(SP_CUSTOMER_CHECK_STATES, Gson().toJson(value))
        }

    /**
     * 自有商品选中数据
     */
    fun getGoodsSelfTotalCheckStates(): LinkedHashMap<String, LinkedHashMap<String, Stock>> {
            val string = SpUtils.getString(SP_GOODS_SELF_TOTAL_CHECK_STATES)
            // Two levels of String keys with Stock values; the agent map below has the same shape.
            val type: Type = object : TypeToken<LinkedHashMap<String, LinkedHashMap<String, Stock>>>() {}.type
            return Gson().fromJson(string, type) ?: LinkedHashMap()
        }
    fun setGoodsSelfTotalCheckStates(value: LinkedHashMap<String, LinkedHashMap<String, Stock>>) {
            SpUtils.put(SP_GOODS_SELF_TOTAL_CHECK_STATES, Gson().toJson(value))
        }

    /**
     * 代理商品选中数据
     */
    fun getGoodsAgentTotalCheckStates(): LinkedHashMap<String, LinkedHashMap<String, Stock>> {
            val string = SpUtils.getString(SP_GOODS_AGENT_TOTAL_CHECK_STATES)
            val type: Type = object : TypeToken<LinkedHashMap<String, LinkedHashMap<String, Stock>>>() {}.type
            return Gson().fromJson(string, type) ?: LinkedHashMap()
        }
    fun setGoodsAgentTotalCheckStates(value: LinkedHashMap<String, LinkedHashMap<String, Stock>>) {
            SpUtils.put(SP_GOODS_AGENT_TOTAL_CHECK_STATES, Gson().toJson(value))
        }

    /**
     * 批次列表选中数据
     */
    fun getBatchInfoCheckStates(): LinkedHashMap<String, BatchInfo> {
            val string = SpUtils.getString(SP_BATCH_INFO_CHECK_STATES)
            val type: Type = object : TypeToken<LinkedHashMap<String, BatchInfo>>() {}.type
            return Gson().fromJson(string, type) ?: LinkedHashMap()
        }
    fun setBatchInfoCheckStates(value: LinkedHashMap<String, BatchInfo>) {
            SpUtils.put(SP_BATCH_INFO_CHECK_STATES, Gson().toJson(value))
        }

    /**
     * 容器列表选中数据
     */
    fun getContainerCheckStates(): LinkedHashMap<String, Container> {
            val string = SpUtils.getString(SP_CONTAINER_CHECK_STATES)
            val type: Type = object : TypeToken<LinkedHashMap<String, Container>>() {}.type
            return Gson().fromJson(string, type) ?: LinkedHashMap()
        }
    fun setContainerCheckStates(value: LinkedHashMap<String, Container>) {
            SpUtils.put(SP_CONTAINER_CHECK_STATES, Gson().toJson(value))
        }

    /**
     * Writes an empty JSON map to every key, so each getter then returns an empty map, and all
     * per-warehouse goods copies are lost too.
     */
    fun reset() {
        SpUtils.put(SP_CUSTOMER_CHECK_STATES, Gson().toJson(LinkedHashMap<String, Customer>()))
        SpUtils.put(SP_WAREHOUSE_GOODS_SELF_TOTAL_CHECK_STATES, Gson().toJson(LinkedHashMap<String, Any>()))
        SpUtils.put(SP_WAREHOUSE_GOODS_AGENT_TOTAL_CHECK_STATES, Gson().toJson(LinkedHashMap<String, Any>()))
        SpUtils.put(SP_GOODS_SELF_TOTAL_CHECK_STATES, Gson().toJson(LinkedHashMap<String, Any>()))
        SpUtils.put(SP_GOODS_AGENT_TOTAL_CHECK_STATES, Gson().toJson(LinkedHashMap<String, Any>()))
        SpUtils.put(SP_BATCH_INFO_CHECK_STATES, Gson().toJson(LinkedHashMap<String, Any>()))
        SpUtils.put(SP_CONTAINER_CHECK_STATES, Gson().toJson(LinkedHashMap<String, Any>()))
    }

    /**
     * Clears only the working self and agent goods maps. The per-warehouse copies are kept, so
     * restoreGoodsData can still bring them back.
     */
    fun resetGoodsData() {
        SpUtils.put(SP_GOODS_SELF_TOTAL_CHECK_STATES, Gson().toJson(LinkedHashMap<String, Any>()))
        SpUtils.put(SP_GOODS_AGENT_TOTAL_CHECK_STATES, Gson().toJson(LinkedHashMap<String, Any>()))
    }

    fun saveGoodsData(warehouseId: String) {
        // Three levels: warehouse id, then the outer and inner keys of the goods map, with Stock
        // values. The same token is used for both the self and agent copies.
        val type: Type = object : TypeToken<LinkedHashMap<String, LinkedHashMap<String, LinkedHashMap<String, Stock>>>>() {}.type
        var self = Gson().fromJson<LinkedHashMap<String, Any>>(SpUtils.getString(SP_WAREHOUSE_GOODS_SELF_TOTAL_CHECK_STATES), type)
        if (self == null) {
            self = LinkedHashMap()
        }
        // Replaces any earlier copy for this warehouse. For example, saving "A" twice keeps only
        // the second selection, while entries for other warehouse ids stay unchanged.
        self[warehouseId] = getGoodsSelfTotalCheckStates()
        var agent = Gson().fromJson<LinkedHashMap<String, Any>>(SpUtils.getString(SP_WAREHOUSE_GOODS_AGENT_TOTAL_CHECK_STATES), type)
        if (agent == null) {
            agent = LinkedHashMap()
        }
        agent[warehouseId] = getGoodsAgentTotalCheckStates()
        // The two writes come after both reads, so the working maps are read before either copy is
        // changed.
        SpUtils.put(SP_WAREHOUSE_GOODS_SELF_TOTAL_CHECK_STATES, Gson().toJson(self))
        SpUtils.put(SP_WAREHOUSE_GOODS_AGENT_TOTAL_CHECK_STATES, Gson().toJson(agent))
    }

    @Suppress("UNCHECKED_CAST")
    fun restoreGoodsData(warehouseId: String) {
        val type: Type = object : TypeToken<LinkedHashMap<String, LinkedHashMap<String, LinkedHashMap<String, Stock>>>>() {}.type
        // If nothing is stored yet, an empty outer map is used, so the lookup below finds no
        // entry.
        val self = Gson().fromJson<LinkedHashMap<String, Any>>(SpUtils.getString(SP_WAREHOUSE_GOODS_SELF_TOTAL_CHECK_STATES), type) ?: LinkedHashMap()
        // The cast holds because the type token built each value as a map of maps of Stock.
        var item = self[warehouseId] as LinkedHashMap<String, LinkedHashMap<String, Stock>>?
        item = item ?: LinkedHashMap()
        // An id that was never saved gives an empty map here, which clears the working self
        // selection rather than leaving the previous warehouse's selection in place.
        setGoodsSelfTotalCheckStates(item)

        val agent = Gson().fromJson<LinkedHashMap<String, Any>>(SpUtils.getString(SP_WAREHOUSE_GOODS_AGENT_TOTAL_CHECK_STATES), type) ?: LinkedHashMap()
        var item2 = agent[warehouseId] as LinkedHashMap<String, LinkedHashMap<String, Stock>>?
        item2 = item2 ?: LinkedHashMap()
        setGoodsAgentTotalCheckStates(item2)
    }

    @Suppress("UNCHECKED_CAST")
    fun getSelfGoodsData(warehouseId: String): LinkedHashMap<String, LinkedHashMap<String, Stock>> {
        val map = LinkedHashMap<String, LinkedHashMap<String, Stock>>()
        val type: Type = object : TypeToken<LinkedHashMap<String, LinkedHashMap<String, LinkedHashMap<String, Stock>>>>() {}.type
        val self = Gson().fromJson<LinkedHashMap<String, Any>>(SpUtils.getString(SP_WAREHOUSE_GOODS_SELF_TOTAL_CHECK_STATES), type) ?: LinkedHashMap()
        var item = self[warehouseId] as LinkedHashMap<String, LinkedHashMap<String, Stock>>?
        item = item ?: map
        return item
    }

    @Suppress("UNCHECKED_CAST")
    fun getAgentGoodsData(warehouseId: String): LinkedHashMap<String, LinkedHashMap<String, Stock>> {
        val map = LinkedHashMap<String, LinkedHashMap<String, Stock>>()
        val type: Type = object : TypeToken<LinkedHashMap<String, LinkedHashMap<String, LinkedHashMap<String, Stock>>>>() {}.type
        val self = Gson().fromJson<LinkedHashMap<String, Any>>(SpUtils.getString(SP_WAREHOUSE_GOODS_AGENT_TOTAL_CHECK_STATES), type) ?: LinkedHashMap()
        var item = self[warehouseId] as LinkedHashMap<String, LinkedHashMap<String, Stock>>?
        item = item ?: map
        return item
    }
}

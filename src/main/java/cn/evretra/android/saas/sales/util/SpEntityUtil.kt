/*
 * Keeps app-wide lists and selections in SpUtils preferences as JSON strings under Constant keys
 * and rebuilds them on read. Each list getter treats a blank stored string as an empty list and
 * otherwise parses it with JsonUtils, and each setter writes the whole list back. The current
 * warehouse and account are stored by id and looked up in the stored lists. setAccountList also
 * clears the account id when it no longer matches any account. A push message counter is kept as a
 * decimal string.
 */
package cn.evretra.android.saas.sales.util

import android.text.TextUtils

import cn.evretra.android.common.util.JsonUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.BatchInfo
import cn.evretra.android.saas.sales.entity.Container
import cn.evretra.android.saas.sales.entity.ParallelOrder
import cn.evretra.android.saas.sales.entity.Warehouse

object SpEntityUtil {

    fun getParallelOrderList(): List<ParallelOrder> {
        return if (TextUtils.isEmpty(SpUtils.getString(Constant.SP_DESIGNATES_LIST))) {
            ArrayList<ParallelOrder>()
        } else {
            JsonUtils.parseList(SpUtils.getString(Constant.SP_DESIGNATES_LIST), ParallelOrder::class.java)
        }
    }

    fun setParallelOrderList(orderList: List<ParallelOrder>) {
        SpUtils.put(Constant.SP_DESIGNATES_LIST, JsonUtils.toJson(orderList))
    }

    /**
     * Every call re-reads and re-parses the stored JSON, so each call in the lookups below works
     * on a freshly parsed list.
     */
    private fun getWarehouseList(): List<Warehouse> {
        return if (TextUtils.isEmpty(SpUtils.getString(Constant.SP_WAREHOUSE_LIST))) {
            ArrayList<Warehouse>()
        } else {
            JsonUtils.parseList(SpUtils.getString(Constant.SP_WAREHOUSE_LIST), Warehouse::class.java)
        }
    }

    fun setWarehouseList(warehouseList: MutableList<Warehouse>) {
        SpUtils.put(Constant.SP_WAREHOUSE_LIST, JsonUtils.toJson(warehouseList))
    }

    /**
     * The three fields are stored separately so that getGlobalWarehouse can rebuild a Warehouse
     * when the id is not in the stored list.
     */
    fun setGlobalWarehouse(warehouse_id: String, name: String, type: String) {
        SpUtils.put(Constant.SP_GLOBAL_WAREHOUSE_ID, warehouse_id)
        SpUtils.put(Constant.SP_GLOBAL_WAREHOUSE_NAME, name)
        SpUtils.put(Constant.SP_GLOBAL_WAREHOUSE_TYPE, type)
    }

    /**
     * Returns the list entry whose warehouseId equals the saved id. An empty list gives a default
     * Warehouse, and a non-empty list with no match gives one built from the saved id, name and
     * type.
     */
    fun getGlobalWarehouse(): Warehouse {
        if (getWarehouseList().isEmpty()) {
            return Warehouse()
        } else {
            val maxRow = getWarehouseList().size - 1
            for (i in 0..maxRow) {
                if (SpUtils.getString(Constant.SP_GLOBAL_WAREHOUSE_ID) == getWarehouseList()[i].warehouseId) {
                    return getWarehouseList()[i]
                }
            }
        }
        return Warehouse(SpUtils.getString(Constant.SP_GLOBAL_WAREHOUSE_ID), SpUtils.getString(Constant.SP_GLOBAL_WAREHOUSE_NAME), SpUtils.getString(Constant.SP_GLOBAL_WAREHOUSE_TYPE))
    }

    fun getAccountList(): List<Account> {
        return if (TextUtils.isEmpty(SpUtils.getString(Constant.SP_ACCOUNT_LIST))) {
            ArrayList<Account>()
        } else {
            JsonUtils.parseList(SpUtils.getString(Constant.SP_ACCOUNT_LIST), Account::class.java)
        }
    }

    /**
     * Saving the list also drops a saved account id that is not in the new list.
     */
    fun setAccountList(accountList: MutableList<Account>) {
        SpUtils.put(Constant.SP_ACCOUNT_LIST, JsonUtils.toJson(accountList))
        setGlobalAccount()
    }

    /**
     * A default Account comes back both when the list is empty and when no entry matches the saved
     * id.
     */
    fun getGlobalAccount(): Account {
        if (getAccountList().isEmpty()) {
            return Account()
        } else {
            val maxRow = getAccountList().size - 1
            for (i in 0..maxRow) {
                if (SpUtils.getString(Constant.SP_GLOBAL_ACCOUNT_ID) == getAccountList()[i].accountId) {
                    return getAccountList()[i]
                }
            }
        }
        return Account()
    }

    /**
     * Writes an empty id when the list is empty or lacks the saved id; e.g. saving accounts A and
     * B while C is selected clears the selection.
     */
    private fun setGlobalAccount() {
        var findAccount = false
        if (!getAccountList().isEmpty()) {
            for (accountInfo in getAccountList()) {
                if (SpUtils.getString(Constant.SP_GLOBAL_ACCOUNT_ID) == accountInfo.accountId) {
                    findAccount = true
                    break
                }
            }
        }
        if (!findAccount) {
            SpUtils.put(Constant.SP_GLOBAL_ACCOUNT_ID, "")
        }
    }

    /**
     * Blanks the user, company and shop keys and resets the push counter; the stored lists are
     * left as they are.
     */
    fun putUserInfoClear() {
        SpUtils.put(Constant.SP_AUTH, "")
        SpUtils.put(Constant.SP_PHONE, "")
        SpUtils.put(Constant.SP_COMPANY_ID, "")
        SpUtils.put(Constant.SP_COMPANY_FACE, "")
        SpUtils.put(Constant.SP_COMPANY_NAME, "")
        SpUtils.put(Constant.SP_USER_ID, "")
        SpUtils.put(Constant.SP_USER_NAME, "")
        SpUtils.put(Constant.SP_SHOP_NAME, "")
        SpUtils.put(Constant.SP_SHOP_ID, "")
        setPushOrderClear()
    }

    fun getBatchInfoList(): List<BatchInfo> {
        return if (TextUtils.isEmpty(SpUtils.getString(Constant.SP_BATCH_INFO_LIST))) {
            ArrayList<BatchInfo>()
        } else {
            JsonUtils.parseList(SpUtils.getString(Constant.SP_BATCH_INFO_LIST), BatchInfo::class.java)
        }
    }

    /**
     * An empty list is ignored, so the previously stored batch list stays in place;
     * setContainerList does the same.
     */
    fun setBatchInfoList(batchInfoList: MutableList<BatchInfo>) {
        if (batchInfoList.isEmpty()) {
            return
        }
        SpUtils.put(Constant.SP_BATCH_INFO_LIST, JsonUtils.toJson(batchInfoList))
    }

    fun getContainerList(): List<Container> {
        return if (TextUtils.isEmpty(SpUtils.getString(Constant.SP_CONTAINER_LIST))) {
            ArrayList<Container>()
        } else {
            JsonUtils.parseList(SpUtils.getString(Constant.SP_CONTAINER_LIST), Container::class.java)
        }
    }

    fun setContainerList(containerInfoList: List<Container>) {
        if (containerInfoList.isEmpty()) {
            return
        }
        SpUtils.put(Constant.SP_CONTAINER_LIST, JsonUtils.toJson(containerInfoList))
    }

    /**
     * Increments the counter stored as text, e.g. "3" becomes "4"; toInt throws
     * NumberFormatException if the stored text is not an integer.
     */
    fun setPushOrderList() {
        SpUtils.put(Constant.SP_PUSH_MESSAGE_NUM, (getPushOrderList().toInt() + 1).toString())
    }

    /**
     * Writes "0" only when the count is above zero, so a counter already at zero is not rewritten.
     */
    fun setPushOrderClear() {
        if (getPushOrderList().toInt() > 0) {
            SpUtils.put(Constant.SP_PUSH_MESSAGE_NUM, "0")
        }
    }

    /**
     * Returns the counter as a string, passing "0" to SpUtils as the default.
     */
    fun getPushOrderList(): String {
        return SpUtils.getString(Constant.SP_PUSH_MESSAGE_NUM, "0")
    }

}

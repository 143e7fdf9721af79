/*
 * Persists a set of agent-settlement display switches as one JSON object in SpUtils and exposes
 * each switch as a boolean getter and setter. Every call reloads the object from storage, and no
 * copy is kept in memory. Each setter reads the object, changes one field and writes the whole
 * object back, so toggling one switch keeps the others as stored. A switch counts as on only when
 * its field equals "1".
 */
package cn.evretra.android.saas.sales.util

import android.text.TextUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.entity.AgentSettleSettingsEntity
import com.google.gson.Gson

class AgentSettleSettingsUtils {

    companion object {

        /**
         * A single preference key holds the whole serialized entity.
         */
        private const val SP_AGENT_SETTLE_SETTINGS = "sp_agent_settle_settings"

        /**
         * Setters store these flag values. Getters compare against OPEN only, so CLOSE, null or
         * any other text reads as off.
         */
        private var OPEN = "1"
        private var CLOSE = "0"

        /**
         * Replaces the whole stored object. A null argument is serialized by Gson as the JSON
         * literal null.
         */
        fun setAgentSettleSettings(salesSettings: AgentSettleSettingsEntity?) {
            SpUtils.put(SP_AGENT_SETTLE_SETTINGS, Gson().toJson(salesSettings))
        }

        fun getSystemSettings(): AgentSettleSettingsEntity? {
            val systemJson = SpUtils.getString(SP_AGENT_SETTLE_SETTINGS)
            val entity: AgentSettleSettingsEntity?
            if (TextUtils.isEmpty(systemJson)) {
                entity = AgentSettleSettingsEntity()
            } else {
                // A stored JSON null decodes to null here, and every getter below then returns
                // false.
                entity = Gson().fromJson<AgentSettleSettingsEntity>(systemJson, AgentSettleSettingsEntity::class.java)
            }
            return entity
        }

        fun isOpenArrive(): Boolean {
            // Example: after setOpenArrive(true) the stored field is "1" and this returns true;
            // after setOpenArrive(false) it is "0" and this returns false.
            return getSystemSettings()?.is_show_arrive == OPEN
        }

        fun setOpenArrive(isOpen: Boolean) {
            with(getSystemSettings()) {
                // When the entity is null, the assignment is skipped but the null is still written
                // back.
                this?.is_show_arrive = if (isOpen) OPEN else CLOSE
                setAgentSettleSettings(this)
            }
        }

        fun isOpenSell(): Boolean {
            return getSystemSettings()?.is_show_sell == OPEN
        }

        fun setOpenSell(isOpen: Boolean) {
            with(getSystemSettings()) {
                this?.is_show_sell = if (isOpen) OPEN else CLOSE
                setAgentSettleSettings(this)
            }
        }

        fun isOpenLeft(): Boolean {
            return getSystemSettings()?.is_show_left == OPEN
        }

        fun setOpenLeft(isOpen: Boolean) {
            with(getSystemSettings()) {
                this?.is_show_left = if (isOpen) OPEN else CLOSE
                setAgentSettleSettings(this)
            }
        }

        fun isOpenLoss(): Boolean {
            return getSystemSettings()?.is_show_loss == OPEN
        }

        fun setOpenLoss(isOpen: Boolean) {
            with(getSystemSettings()) {
                this?.is_show_loss = if (isOpen) OPEN else CLOSE
                setAgentSettleSettings(this)
            }
        }

        fun isOpenGive(): Boolean {
            return getSystemSettings()?.is_show_give == OPEN
        }

        fun setOpenGive(isOpen: Boolean) {
            with(getSystemSettings()) {
                this?.is_show_give = if (isOpen) OPEN else CLOSE
                setAgentSettleSettings(this)
            }
        }

        fun isOpenReplenish(): Boolean {
            return getSystemSettings()?.is_show_replenish == OPEN
        }

        fun setOpenReplenish(isOpen: Boolean) {
            with(getSystemSettings()) {
                this?.is_show_replenish = if (isOpen) OPEN else CLOSE
                setAgentSettleSettings(this)
            }
        }

        fun isOpenOwnerPull(): Boolean {
            return getSystemSettings()?.is_show_owner_pull == OPEN
        }

        fun setOpenOwnerPull(isOpen: Boolean) {
            with(getSystemSettings()) {
                this?.is_show_owner_pull = if (isOpen) OPEN else CLOSE
                setAgentSettleSettings(this)
            }
        }

        fun isOpenTestEat(): Boolean {
            return getSystemSettings()?.is_show_test_eat == OPEN
        }

        fun setOpenTestEat(isOpen: Boolean) {
            with(getSystemSettings()) {
                this?.is_show_test_eat = if (isOpen) OPEN else CLOSE
                setAgentSettleSettings(this)
            }
        }

        fun isOpenCompensationLoss(): Boolean {
            return getSystemSettings()?.is_show_compensation_loss == OPEN
        }

        fun setOpenCompensationLoss(isOpen: Boolean) {
            with(getSystemSettings()) {
                // Like each setter above, this rewrites the whole stored object, not just this one
                // field.
                this?.is_show_compensation_loss = if (isOpen) OPEN else CLOSE
                setAgentSettleSettings(this)
            }
        }
    }

}

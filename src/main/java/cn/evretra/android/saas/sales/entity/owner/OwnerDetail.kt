package cn.evretra.android.saas.sales.entity.owner

import java.io.Serializable

class OwnerDetail : Serializable

/*
 * Typed ListData of OwnerSettingEntity rows that adds nothing of its own.
 */
package cn.evretra.android.saas.sales.entity

class OwnerSettingListEntity : ListData<OwnerSettingEntity>()

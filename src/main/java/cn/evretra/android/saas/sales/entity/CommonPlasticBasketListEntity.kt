/*
 * A list type fixed to CommonPlasticBasketEntity items, adding no members.
 */
package cn.evretra.android.saas.sales.entity

class CommonPlasticBasketListEntity : ListData<CommonPlasticBasketEntity>()

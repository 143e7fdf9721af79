/*
 * Has no fields or methods, so only its type carries meaning.
 */
package cn.evretra.android.saas.sales.entity.event

class SaleOrderChangeEvent

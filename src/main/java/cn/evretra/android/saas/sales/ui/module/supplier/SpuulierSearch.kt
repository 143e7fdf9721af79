/*
 * Declares an empty class with no members or behavior.
 */
package cn.evretra.android.saas.sales.ui.module.supplier

class SpuulierSearch {
}

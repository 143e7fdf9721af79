/*
 * Carries one nullable mutable list of app strings.
 */
package cn.evretra.android.saas.sales.entity

class SaveCommonAppParams {
    var appList: MutableList<String>? = null;
}

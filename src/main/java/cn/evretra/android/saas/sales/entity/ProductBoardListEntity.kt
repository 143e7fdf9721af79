/*
 * Wraps a board-list response: status code, message and board entries.
 */
package cn.evretra.android.saas.sales.entity

data class ProductBoardListEntity(
    val code: String,
    val msg: String,
    val data: List<ProductBoardEntity>
)

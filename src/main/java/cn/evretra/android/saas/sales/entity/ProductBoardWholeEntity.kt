/*
 * Carries a board's owner, batch and board numbers plus its goods items.
 */
package cn.evretra.android.saas.sales.entity

data class ProductBoardWholeEntity(
        val owner_name: String?,
        val batch_number: String?,
        val board_number: String?,
        val product: List<GoodsItem>?)

/*
 * Describes one product line in a stock check: stock before the check, the counted weight and
 * package, and the differences, all kept as strings. Equality and hashing use only product, agent
 * sale id, batch and container. Hash-based sets and maps therefore treat lines with the same
 * combination as one line, whatever amounts were counted.
 */
package cn.evretra.android.saas.sales.entity.checkx

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.entity.ProductMultiUnitItemEntity
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CheckGoods :Serializable{
	var productId: String? = null// 商品ID
	var agentSellId: String? = null// 电子名片ID
	var batchNumber: String? = null //批次号
	var containerNo: String? = null// 自定义字段1码或者货架号
	var isManual: String? = null// 是否无码商品
	var name: String? = null// 商品名称
	var sku: String? = null// 商品码
	var isFixed: String? = null// 是否定重商品
	var fixedWeight: String? = null// 商品定重

	var beforeWeight: String? = null// 商品盘点前重量

	var beforePackage: String? = null// 商品盘点前数量

	var weight: String? = null// 商品盘点重量

	/**
	 * package is a Kotlin keyword, so the annotation maps the JSON key package to this name.
	 */
	@SerializedName("package")
	var packageValue: String? = null// 商品盘点数量

	var ownerName: String? = null// 商品主人

	var catName: String? = null// 商品分类名称

	var pos: Int = 0//索引

	var isBoard: String? = null// 是否开启白板

	var price: String? = null

	var firstNumber: String? = null// 第一数量

	var secondNumber: String? = null// 第二数量

	var changePackage: String? = null// 本次盘点差异数量

	var changeWeight: String? = null// 本次盘点差异重量

	/**
	 * Starts as an empty list, never null, until it is replaced.
	 */
	var unitList: ArrayList<ProductMultiUnitItemEntity> = arrayListOf()

	var boardId: String?=null//视频id

	var boardNumber: String?=null// 视频号

	/**
	 * Read and written under the key isSell, and defaults to an empty string rather than null.
	 */
	@SerializedName("isSell")
	var ifSell: String? = ""// 是否电子名片商品

	/**
	 * ifSell equal to "1" gives true without evaluating agentSellId. Otherwise the result is true
	 * only when NumberUtils.toInt(agentSellId) is above zero, e.g. ifSell "" with a result of 12
	 * gives true.
	 */
	val isAgent: Boolean
		get() = "1" == ifSell || NumberUtils.toInt(agentSellId) > 0

	/**
	 * Two lines match when productId, agentSellId, batchNumber and containerNo are all equal.
	 * Counted weight, package and names are ignored.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) {
			return true
		}
		if (other !is CheckGoods) {
			return false
		}

		if (productId != other.productId) {
			return false
		}
		if (agentSellId != other.agentSellId) {
			return false
		}
		if (batchNumber != other.batchNumber) {
			return false
		}
		return containerNo == other.containerNo
	}

	/**
	 * Hashes exactly the fields that equals compares, so equal objects get equal hashes; a null
	 * field adds 0.
	 */
	override fun hashCode(): Int {
		var result: Int = productId?.hashCode() ?: 0
		result = 31 * result + (agentSellId?.hashCode() ?: 0)
		result = 31 * result + (batchNumber?.hashCode() ?: 0)
		result = 31 * result + (containerNo?.hashCode() ?: 0)
		return result
	}

	override fun toString(): String {
		return "CheckGoods(productId=$productId, agentSellId=$agentSellId, batchNumber=$batchNumber, containerNo=$containerNo, isManual=$isManual, name=$name, sku=$sku, isFix=$isFixed, fixedWeight=$fixedWeight, beforeWeight=$beforeWeight, beforePackage=$beforePackage, weight=$weight, packageValue=$packageValue, ownerName=$ownerName, pos=$pos, changePackage=$changePackage, changeWeight=$changeWeight)"
	}


}

/*
 * Shows one detail tab: the order rows of a single product in a vertical list. newInstance stores
 * the rows as a Serializable argument under "orderList". onCreateView reads them back and hands
 * them to SolitaireGoodDetailAdapter, and a null list is passed on to the adapter as null.
 */
package cn.evretra.android.saas.sales.ui.module.mall.solitaire

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.evretra.android.common.ui.fragment.BaseFragment
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.SolitaireGoodDetailEntity
import cn.evretra.android.saas.sales.ui.widget.SolitaireGoodDetailAdapter

class SolitaireGoodDetailFragment: BaseFragment() {

    companion object {
        fun newInstance(orderList: ArrayList<SolitaireGoodDetailEntity.OrderList>?): SolitaireGoodDetailFragment {
            val fragment = SolitaireGoodDetailFragment()
            val bundle = Bundle()
            // Kept in the arguments bundle, which the FragmentManager restores when it recreates
            // the fragment.
            bundle.putSerializable("orderList", orderList)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_solitaire_good_detail, container, false)
        // The key and the list type must match those written in newInstance.
        val orderList = arguments?.getSerializable("orderList") as ArrayList<SolitaireGoodDetailEntity.OrderList>?
        val adapter = SolitaireGoodDetailAdapter(orderList)
        root.findViewById<RecyclerView>(R.id.rcy_good_detail).run {
            layoutManager = LinearLayoutManager(this@SolitaireGoodDetailFragment.context)
            this.adapter = adapter
        }
        return root
    }
}

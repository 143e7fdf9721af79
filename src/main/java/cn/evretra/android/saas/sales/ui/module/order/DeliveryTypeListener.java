/*
 * Applies the chosen item of a selection dialog to SalesDetailActivity by storing the index in
 * mDeliveryType and switching the label and visible section.
 */
package cn.evretra.android.saas.sales.ui.module.order;

import android.view.View;

import cn.evretra.android.saas.sales.ui.view.dialog.CommonSelectDialog;

class DeliveryTypeListener implements CommonSelectDialog.ItemClickListener {

    final SalesDetailActivity activity;

    DeliveryTypeListener(SalesDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int which) {
        // Index 0 shows ll_delivery_type1 and hides ll_park_info. Any other index, not only 1,
        // does the reverse.
        activity.mDeliveryType = which;
        if(activity.mDeliveryType == 0){
            activity.tv_delivery_type.setText("商家配送");
            activity.ll_delivery_type1.setVisibility(View.VISIBLE);
            activity.ll_park_info.setVisibility(View.GONE);
        } else  {
            activity.tv_delivery_type.setText("玉湖配送");
            activity.ll_delivery_type1.setVisibility(View.GONE);
            activity.ll_park_info.setVisibility(View.VISIBLE);
        }
    }


}

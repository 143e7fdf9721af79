/*
 * Shows the same upload grid as the smaller adapter, using a larger item layout. In edit mode each
 * image gets a delete icon, and one add tile follows the images while there are fewer than
 * selectMax. Here selectMax stays 3 because it is private and has no setter, so the add tile
 * disappears once three images exist.
 */
package cn.evretra.android.saas.sales.ui.widget;

import android.view.View;
import android.widget.ImageView;

import cn.evretra.android.common.util.image.ImageLoader;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.UploadImageEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class UploadImageBigAdapter extends BaseQuickAdapter<UploadImageEntity, BaseViewHolder> {

    public boolean isEdit = true;
    /**
     * Fixed cap: the add tile shows only while there are fewer than 3 images.
     */
    private int selectMax = 3;

    public UploadImageBigAdapter(List<UploadImageEntity> list) {
        super(R.layout.item_upload_image_big, list);
    }

    /**
     * The item count changes with edit mode, so refresh the adapter after calling this.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    @Override
    protected void convert(BaseViewHolder helper, UploadImageEntity item) {
        RoundedImageView ivImg = helper.getView(R.id.iv_img);
        ImageView ivDel = helper.getView(com.yalantis.ucrop.R.id.iv_delete);
        ImageView ivAdd = helper.getView(com.iyuhu.trade.erp.R.id.iv_add);

        if (isEdit) {
            // The extra slot past the last image is the add tile; for example, with 1 image,
            // position 1 is the add tile.
            if (mData.size() == helper.getLayoutPosition()) {
                ivAdd.setVisibility(View.VISIBLE);
                ivDel.setVisibility(View.GONE);
                ivImg.setVisibility(View.GONE);
            } else {
                ivAdd.setVisibility(View.GONE);
                ivDel.setVisibility(View.VISIBLE);
                ivImg.setVisibility(View.VISIBLE);
                ImageLoader.getInstance()
                        .load(item.getUrl())
                        .into(ivImg);
            }
            helper.addOnClickListener(com.yalantis.ucrop.R.id.iv_delete);
            helper.addOnClickListener(com.iyuhu.trade.erp.R.id.iv_add);
        } else {
            ivDel.setVisibility(View.GONE);
            ivAdd.setVisibility(View.GONE);
            ivImg.setVisibility(View.VISIBLE);
            ImageLoader.getInstance()
                    .load(item.getUrl())
                    .into(ivImg);
        }
    }

    @Override
    public int getItemCount() {
        if (isEdit) {
            // Example: in edit mode, 2 images give 3 rows and 3 images also give 3 rows.
            return mData.size() < selectMax ? mData.size() + 1 : mData.size();
        }
        return mData.size();
    }

    /**
     * One view type per position, so holders are reused only at the same position.
     */
    @Override
    public int getItemViewType(int position) {
        //每个位置使用独立的视图类型
        return position;
    }
}

/*
 * Shows an image grid for upload. In edit mode each image gets a delete icon, and one extra add
 * tile follows the images while there are fewer than selectMax. getItemCount adds that slot, and
 * convert recognises it because its position equals the data size. Delete and add taps go to the
 * child click listener.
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

public class UploadImageAdapter extends BaseQuickAdapter<UploadImageEntity, BaseViewHolder> {

    /**
     * Image count at which the add tile is dropped; the default is 3.
     */
    int selectMax = 3;
    public boolean isEdit = true;

    public UploadImageAdapter(List<UploadImageEntity> list) {
        super(R.layout.item_upload_image, list);
    }

    /**
     * Changing edit mode or the cap changes the item count, so the caller needs to refresh the
     * adapter afterwards.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    @Override
    protected void convert(BaseViewHolder helper, UploadImageEntity item) {
        RoundedImageView ivImg = helper.getView(R.id.iv_img);
        ImageView ivDel = helper.getView(com.yalantis.ucrop.R.id.iv_delete);
        ImageView ivAdd = helper.getView(com.iyuhu.trade.erp.R.id.iv_add);

        if (isEdit) {
            // Example: a cap of 3 with 2 images gives 3 rows, and position 2 equals the size, so
            // it becomes the add tile.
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
            // At the cap the add slot disappears, so 3 images with a cap of 3 give 3 rows.
            return mData.size() < selectMax ? mData.size() + 1 : mData.size();
        }
        return mData.size();
    }

    /**
     * A distinct view type per position means RecyclerView reuses a holder only at the same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        //每个位置使用独立的视图类型
        return position;
    }
}

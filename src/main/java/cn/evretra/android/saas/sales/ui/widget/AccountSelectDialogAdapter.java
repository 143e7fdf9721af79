/*
 * Binds each Account to a row of the account picker through BaseQuickAdapter. Each row shows the
 * account name, a background in color_E8F2FF or color_f3f4f6, and an icon chosen from the account
 * type id. The background depends on initPosition and accountId, which are set from outside, so
 * set them before binding or refresh the list after changing them.
 */
package cn.evretra.android.saas.sales.ui.widget;

import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.Account;
import cn.evretra.android.saas.sales.ui.view.roundview.RoundLinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AccountSelectDialogAdapter extends BaseQuickAdapter<Account, BaseViewHolder> {
    /**
     * Layout position that is highlighted whatever accountId says; the default -1 matches no bound
     * row.
     */
    private int initPosition = -1;
    private boolean isSelect;

    /**
     * Id of the account to highlight; while it is null, no row is highlighted by id.
     */
    private String accountId;
    private boolean isLog=false;

    public AccountSelectDialogAdapter(List<Account> data) {
        super(R.layout.item_rv_account_select, data);
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setInitPosition(int initPosition) {
        this.initPosition = initPosition;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setLog(boolean log) {
        isLog = log;
    }

    @Override
    protected void convert(BaseViewHolder helper, Account item) {
        RoundLinearLayout llAccount = helper.getView(com.iyuhu.trade.erp.R.id.ll_account);
        TextView name = helper.getView(com.iyuhu.trade.erp.R.id.tv_name);
        ImageView imgType = helper.getView(R.id.iv_type_icon);
        name.setText(item.getName());
        // A row gets color_E8F2FF when it sits at initPosition or when its account id equals
        // accountId, and color_f3f4f6 otherwise. For example, with initPosition 2 and accountId
        // "A", row 2 and any row holding account "A" are both highlighted.
        if (helper.getLayoutPosition() != initPosition) {
            // The null check comes first, so with no accountId set only initPosition can highlight
            // a row.
            if (accountId!=null&&accountId.equals(item.getAccountId())) {
                llAccount.setRvBackgroundColor(ContextCompat.getColor(mContext, R.color.color_E8F2FF));
            } else {
                llAccount.setRvBackgroundColor(ContextCompat.getColor(mContext, R.color.color_f3f4f6));
            }
        } else {
            llAccount.setRvBackgroundColor(ContextCompat.getColor(mContext, R.color.color_E8F2FF));
        }
        // Zero means no icon matched; the image is then cleared, so a recycled row does not keep
        // the icon of the account it showed before.
        int imgRes = 0;
        // A switch on a String needs a non-null value, so getAccountTypeId() must not return null
        // here. Types 4 and 7 share the wx icon and 5 and 8 share the ali icon. Unlisted ids such
        // as 3 fall to default and keep imgRes at zero.
        switch (item.getAccountTypeId()){
            case "1"://现金户
                imgRes = R.mipmap.ic_account_type_cash;
                break;
            case "2"://银行户
                imgRes = R.mipmap.ic_account_type_bank;
                break;
            case "4"://微信
            case "7"://微信
                imgRes = R.mipmap.ic_account_type_wx;
                break;
            case "5"://支付宝
            case "8"://支付宝
                imgRes = R.mipmap.ic_account_type_ali;
                break;
            case "6"://其他
                imgRes = R.mipmap.ic_account_type_other;
                break;
            case "credit"://欠款户
                imgRes = R.mipmap.ic_account_type_owe;
                break;
            case "more"://更多
                imgRes = R.mipmap.ic_account_type_more;
                break;
            default:
                break;
        }
        if(imgRes != 0){
            imgType.setImageResource(imgRes);
        } else {
            imgType.setImageDrawable(null);
        }
    }
}

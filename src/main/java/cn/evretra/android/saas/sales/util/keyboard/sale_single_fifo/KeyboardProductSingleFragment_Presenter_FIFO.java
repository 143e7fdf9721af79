/*
 * Loads the frequently used accounts for the single-item product keyboard page and passes them to
 * that page's account dialog. The request is tied to the hosting activity's lifecycle, and the
 * list is extended with two fixed entries first.
 */
package cn.evretra.android.saas.sales.util.keyboard.sale_single_fifo;

import cn.evretra.android.common.http.flowable.ResponseTransformer;
import cn.evretra.android.common.ui.activity.BaseActivity;
import cn.evretra.android.saas.sales.entity.Account;
import cn.evretra.android.saas.sales.service.SalesOrderService;
import cn.evretra.android.saas.sales.util.HttpObserver;

import java.util.ArrayList;

public class KeyboardProductSingleFragment_Presenter_FIFO {
    private KeyboardProductSingleFragment_FIFO fragment;

    public KeyboardProductSingleFragment_Presenter_FIFO(KeyboardProductSingleFragment_FIFO fragment) {
        this.fragment = fragment;
    }


    /**
     * 获取常用账户
     */
    public void getAccountList() {
        // The fragment's activity is cast to BaseActivity so the request is disposed when that
        // activity is destroyed.
        SalesOrderService.INSTANCE.getUsuallyAccountList()
                .compose(ResponseTransformer.transform())
                .compose(((BaseActivity) fragment.getActivity()).bindUntilDestroy())
                .subscribe(new HttpObserver<ArrayList<Account>>() {
                    @Override
                    protected void onSucceed(ArrayList<Account> accounts) throws Exception {
                        Account accountCredit = new Account("", "赊账");
                        accountCredit.setAccountTypeId("credit");
                        Account accountMore = new Account("more", "多账户");
                        accountMore.setAccountTypeId("more");
                        // A credit entry with an empty id is put first, and a "more" entry for
                        // multiple accounts goes last, so both always appear even when the server
                        // list is empty.
                        accounts.add(0, accountCredit);
                        accounts.add(accountMore);
                        fragment.showAccountDialog(accounts);
                    }

                });
    }
}

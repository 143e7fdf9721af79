/*
 * Loads the user's usual accounts from SalesOrderService and hands them to the owning fragment's
 * account dialog. The request is bound to the host activity's lifetime. On success, a credit entry
 * is put first and a multi-account entry last, so the dialog gets the server list wrapped by these
 * two fixed choices.
 */
package cn.evretra.android.saas.sales.util.keyboard.sale_single;

import cn.evretra.android.common.http.flowable.ResponseTransformer;
import cn.evretra.android.common.ui.activity.BaseActivity;
import cn.evretra.android.saas.sales.entity.Account;
import cn.evretra.android.saas.sales.service.SalesOrderService;
import cn.evretra.android.saas.sales.util.HttpObserver;

import java.util.ArrayList;

public class KeyboardProductSingleFragment_Presenter {

    private KeyboardProductSingleFragment fragment;

    public KeyboardProductSingleFragment_Presenter(KeyboardProductSingleFragment intent) {
        this.fragment = intent;
    }

    public void getAccountList() {
        // The host activity is cast to BaseActivity to tie the subscription to its destruction, so
        // this presenter only works while the fragment sits in a BaseActivity.
        SalesOrderService.INSTANCE.getUsuallyAccountList()
                .compose(ResponseTransformer.transform()).compose(((BaseActivity) fragment.getActivity()).bindUntilDestroy())
                .subscribe(new HttpObserver<ArrayList<Account>>() {
                    @Override
                    protected void onSucceed(ArrayList<Account> accounts) throws Exception {
                        // The credit entry has an empty id and is told apart by its account type
                        // "credit". The "more" entry uses "more" as both id and type.
                        Account accountCredit = new Account("", "赊账");
                        accountCredit.setAccountTypeId("credit");
                        Account accountMore = new Account("more", "多账户");
                        accountMore.setAccountTypeId("more");
                        accounts.add(0, accountCredit);
                        accounts.add(accountMore);
                        fragment.showAccountDialog(accounts);
                    }
                });
    }
}

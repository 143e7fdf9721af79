/*
 * Service stand-in for the ICBC SmartPOS payment service (action com.icbc.smartpos.transservice.TransService): a
 * Service a run can bind. Its binder records each request it is sent and answers that nothing was paid (RESULT -1,
 * no transaction), unless a test's own call to answerNext() says otherwise. No card or bank is reached.
 */
package com.icbc.smartpos.transservice;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.icbc.smartpos.transservice.aidl.ITransService;
import com.icbc.smartpos.transservice.aidl.TransHandler;

import java.util.ArrayList;
import java.util.List;

public class TransServiceStandIn extends Service {
    /** Each request: transType, commRequest, entryRequest. */
    public static final List<Object[]> REQUESTS = new ArrayList<>();
    private static Bundle[] nextAnswer;

    /** Makes the next transaction end with these bundles (a test's own call; RESULT 0 in baseResult means paid). */
    public static synchronized void answerNext(Bundle baseResult, Bundle transResult, Bundle extraInfo) {
        nextAnswer = new Bundle[]{baseResult, transResult, extraInfo};
    }

    private static synchronized Bundle[] takeAnswer() {
        Bundle[] answer = nextAnswer;
        nextAnswer = null;
        if (answer == null) {
            Bundle unpaid = new Bundle();
            unpaid.putLong("RESULT", -1);
            unpaid.putString("DESCRIPTION", "未支付");
            answer = new Bundle[]{unpaid, null, null};
        }
        return answer;
    }

    private final ITransService.Stub binder = new ITransService.Stub() {
        @Override
        public void startTrans(String transType, Bundle commRequest, Bundle entryRequest, TransHandler handler) throws RemoteException {
            synchronized (TransServiceStandIn.class) {
                REQUESTS.add(new Object[]{transType, commRequest, entryRequest});
            }
            Bundle[] answer = takeAnswer();
            handler.onFinish(answer[0], answer[1], answer[2]);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}

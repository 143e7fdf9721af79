/* Service stand-in for the ICBC SmartPOS transaction AIDL (com.icbc.smartpos.transservice.aidl): hears how a transaction ended. */
package com.icbc.smartpos.transservice.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface TransHandler extends IInterface {

    void onFinish(Bundle baseResult, Bundle transResult, Bundle extraInfo) throws RemoteException;

    /**
     * Unlike AIDL-generated stubs, it lacks onTransact, so only in-process calls reach it.
     */
    abstract class Stub extends Binder implements TransHandler {
        private static final String DESCRIPTOR = "com.icbc.smartpos.transservice.aidl.TransHandler";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

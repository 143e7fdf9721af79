/*
 * Service stand-in for the ICBC SmartPOS transaction AIDL (com.icbc.smartpos.transservice.aidl), written from
 * TerminalUtils. AIDL style, in-process only: asInterface hands back the local binder (TransServiceStandIn).
 */
package com.icbc.smartpos.transservice.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ITransService extends IInterface {

    void startTrans(String transType, Bundle commRequest, Bundle entryRequest, TransHandler handler) throws RemoteException;

    abstract class Stub extends Binder implements ITransService {
        private static final String DESCRIPTOR = "com.icbc.smartpos.transservice.aidl.ITransService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITransService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof ITransService ? (ITransService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

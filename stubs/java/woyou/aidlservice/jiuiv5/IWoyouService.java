/*
 * Device stand-in for the Sunmi printer service AIDL (woyou.aidlservice.jiuiv5), written from this app's callers.
 * AIDL style, in-process only: asInterface hands back the local binder (the stand-in WoyouServiceStandIn);
 * a binder from another process gives null, as no proxy is written.
 */
package woyou.aidlservice.jiuiv5;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IWoyouService extends IInterface {

    /** Sends raw ESC/POS bytes to the printer; the callback, if any, hears whether it ran. */
    void sendRAWData(byte[] data, ICallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IWoyouService {
        private static final String DESCRIPTOR = "woyou.aidlservice.jiuiv5.IWoyouService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWoyouService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IWoyouService ? (IWoyouService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

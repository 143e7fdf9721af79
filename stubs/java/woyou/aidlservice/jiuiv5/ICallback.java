/* Device stand-in for the Sunmi printer service AIDL (woyou.aidlservice.jiuiv5): result of one print call. */
package woyou.aidlservice.jiuiv5;

import android.os.IInterface;
import android.os.RemoteException;

public interface ICallback extends IInterface {
    void onRunResult(boolean isSuccess) throws RemoteException;
}

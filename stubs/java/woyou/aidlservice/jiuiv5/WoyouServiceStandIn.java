/*
 * Device stand-in for the Sunmi built-in printer service (action woyou.aidlservice.jiuiv5.IWoyouService): a Service
 * a run can bind; its binder records every byte it is sent, and a test reads them with written(). No printer is driven.
 */
package woyou.aidlservice.jiuiv5;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import java.io.ByteArrayOutputStream;

public class WoyouServiceStandIn extends Service {
    private static final ByteArrayOutputStream WRITTEN = new ByteArrayOutputStream();

    public static synchronized byte[] written() {
        return WRITTEN.toByteArray();
    }

    public static synchronized void clearWritten() {
        WRITTEN.reset();
    }

    private final IWoyouService.Stub binder = new IWoyouService.Stub() {
        @Override
        public void sendRAWData(byte[] data, ICallback callback) throws RemoteException {
            synchronized (WoyouServiceStandIn.class) {
                WRITTEN.write(data, 0, data.length);
            }
            if (callback != null) {
                callback.onRunResult(true);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}

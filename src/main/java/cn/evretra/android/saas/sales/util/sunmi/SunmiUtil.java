package cn.evretra.android.saas.sales.util.sunmi;

import android.os.RemoteException;

import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * Prints on the built-in printer of a Sunmi terminal through its bound printer service.
 */
public class SunmiUtil {

    /**
     * Sends ESC/POS bytes as they are. The service is null until the binding connects; callers
     * catch what that throws.
     */
    public void sendData(IWoyouService woyouService, byte[] data) throws RemoteException {
        woyouService.sendRAWData(data, null);
    }
}

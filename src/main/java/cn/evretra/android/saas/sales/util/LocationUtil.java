package cn.evretra.android.saas.sales.util;

import android.content.Context;
import android.location.LocationManager;

/**
 * Location service state (Bluetooth scanning needs it on).
 */
public class LocationUtil {

    public static boolean isOpenLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}

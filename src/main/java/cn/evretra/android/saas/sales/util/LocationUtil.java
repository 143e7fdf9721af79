package cn.evretra.android.saas.sales.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Location service state (Bluetooth scanning needs it on).
 */
public class LocationUtil {

    /**
     * When the location service is off, opens its settings (request 4166, whose result restarts the
     * search) and answers true; answers false when it is on and the search may go ahead.
     */
    public static boolean isOpenLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean on = manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        if (!on) {
            ((Activity) context).startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 4166);
        }
        return !on;
    }
}

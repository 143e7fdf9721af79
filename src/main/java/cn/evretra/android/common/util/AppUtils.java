package cn.evretra.android.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * Facts about the installed app and the device, sent as request headers.
 */
public class AppUtils {

    /** Version of the request headers' protocol. */
    public static final String VERSION = "1.0";

    public static String getVersionName() {
        Context context = CommonUtils.getContext();
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The package name, which also names the app's SharedPreferences file. */
    public static String getName() {
        return CommonUtils.getContext().getPackageName();
    }

    public static boolean isDebug() {
        return (CommonUtils.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}

package cn.evretra.android.common.util;

import android.content.Intent;
import android.net.Uri;

/**
 * Hands actions to the system's apps.
 */
public class SystemActionUtils {

    /** Opens the dialer with the number filled in. */
    public static void dial(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CommonUtils.getContext().startActivity(intent);
    }
}

package cn.evretra.android.common.util;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context that the other utils of this package read.
 */
public class CommonUtils {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }
}

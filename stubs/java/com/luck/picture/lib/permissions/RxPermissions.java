// Replacement for the PictureSelector 2.2 API (bundled permissions.RxPermissions), written from this app's callers.
package com.luck.picture.lib.permissions;

import android.app.Activity;

/** The picker's own copy of RxPermissions: request(String...) emits whether all are granted. */
public class RxPermissions extends com.tbruyelle.rxpermissions2.RxPermissions {
    public RxPermissions(Activity activity) {
        super(activity);
    }
}

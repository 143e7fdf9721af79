// Replacement for the PictureSelector 2.2 API (PictureConfig), written from this app's callers.
package com.luck.picture.lib.config;

public final class PictureConfig {
    /** Selection modes. */
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
    /** Default request code for forResult. */
    public static final int CHOOSE_REQUEST = 188;

    private PictureConfig() {
    }
}

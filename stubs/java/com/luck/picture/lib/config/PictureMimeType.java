// Replacement for the PictureSelector 2.2 API (PictureMimeType), written from this app's callers.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static final int TYPE_IMAGE = 1;
    /** Suffix of photos taken with the camera. */
    public static final String JPEG = ".JPEG";

    public static int ofImage() {
        return TYPE_IMAGE;
    }

    private PictureMimeType() {
    }
}

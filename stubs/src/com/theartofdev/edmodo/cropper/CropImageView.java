/*
 * Stand-in for Android-Image-Cropper (com.theartofdev.edmodo:android-image-cropper), which is not
 * served here: a small working replacement written from its callers, with no crop screen. Only the
 * Guidelines option is used; the stand-in draws no guidelines.
 */
package com.theartofdev.edmodo.cropper;

public final class CropImageView {
    private CropImageView() {
    }

    public enum Guidelines {
        ON
    }
}

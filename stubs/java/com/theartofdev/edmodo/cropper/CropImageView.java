/*
 * Stand-in for the cropper library's view (see CropImage): only its Guidelines options are used.
 */
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

    public enum Guidelines {
        OFF, ON
    }

    private CropImageView() {
    }
}

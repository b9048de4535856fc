// Replaces com.theartofdev.edmodo.cropper.CropImageView from Android-Image-Cropper:
// only the Guidelines enum the app passes to CropImage.ActivityBuilder (there is no crop view).
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    private CropImageView() {
    }
}

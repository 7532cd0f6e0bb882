/*
 * Stand-in for uCrop 2.2.x's UCropFragmentCallback (the served 2.2.0 has no UCropFragment and needs the old support
 * library): what the activity holding a UCropFragment is told.
 */
package com.yalantis.ucrop;

public interface UCropFragmentCallback {

    void loadingProgress(boolean showLoader);

    void onCropFinish(UCropFragment.UCropResult result);
}

/*
 * Stand-in for OneSignal SDK 4.x's OSInAppMessageLifecycleHandler: the real SDK is not served and calls home. The
 * app overrides these; no in-app messages come here, so they are held but not called.
 */
package com.onesignal;

public abstract class OSInAppMessageLifecycleHandler {

    public void onWillDisplayInAppMessage(OSInAppMessage message) {
    }

    public void onDidDisplayInAppMessage(OSInAppMessage message) {
    }

    public void onWillDismissInAppMessage(OSInAppMessage message) {
    }

    public void onDidDismissInAppMessage(OSInAppMessage message) {
    }
}

/*
 * Stand-in for OneSignal SDK 4.x's OSInAppMessage: the real SDK is not served and calls home. No in-app messages
 * come here, so nothing makes one; it exists for the lifecycle handler's signatures.
 */
package com.onesignal;

public class OSInAppMessage {

    OSInAppMessage() {
    }
}

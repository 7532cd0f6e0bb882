/*
 * Stand-in for OneSignal SDK 4.x's OSDeviceState: the real SDK is not served and calls home. Gives the player id
 * that OneSignal.getDeviceState() made once on this device.
 */
package com.onesignal;

public class OSDeviceState {

    private final String userId;

    OSDeviceState(String userId) {
        this.userId = userId;
    }

    /**
     * Never null here; the SDK gives null until the device registers.
     */
    public String getUserId() {
        return userId;
    }
}

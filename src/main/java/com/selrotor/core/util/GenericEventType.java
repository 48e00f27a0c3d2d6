package com.selrotor.core.util;

/**
 * System events that the SDK's receivers pass on.
 */
public enum GenericEventType {
    ScreenOff, ScreenOn, ScreenOnUser, AllScreenEvents,
    ConnectedByWiFi, ConnectedByMobile, NotConnected, AllNetworkEvents,
    PackageInstalled, PackageRemoved, PackageUpdated, AllPackageEvents
}

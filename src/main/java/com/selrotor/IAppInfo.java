package com.selrotor;

import java.util.Map;

/**
 * What the SDK records of an installed application.
 */
interface IAppInfo extends MapSerializable<String, Object> {
    String getAppName();

    String getAppVersion();

    long getInstalledTimestamp();

    long getLastUpdateTimestamp();

    String getPackage();

    boolean isHomeApplication();

    boolean isSystemApplication();

    @Override
    Map<String, Object> toMap();
}

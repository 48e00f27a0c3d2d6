package com.selrotor;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for the loader of the SDK's remote config (whether the SDK is enabled and its
 * endpoint), which comes from the SDK's server: its address is hidden and the server can't be
 * had, so loading always fails (DeviceInfoCollector then leaves both out of its payload).
 */
final class ConfigLoader {
    static final class RemoteConfig {
        boolean enabled;
        String endpoint;
    }

    private ConfigLoader() {
    }

    static RemoteConfig load(Context context) throws IOException {
        throw new IOException();
    }
}

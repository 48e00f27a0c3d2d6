/*
 * Gathers static helpers for the upload jobs: fixed tags for the verify and migrate jobs, a
 * certificate config backed by a ConstantStrings provider, a fresh SessionManager snapshot of the
 * network, and the storage path. An instance serves as the secure network manager's context
 * handler, and onContextAvailable logs an SSLPeerUnverifiedException carrying the app's package
 * name through CaughtExceptionManager.
 */
package com.selrotor;

import android.content.Context;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.security.ICert;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * What the upload jobs share: their tags, the pinned certificate, the network session and the
 * storage folder. As the network manager's handler it reports a failed certificate pinning.
 */
final class JobScheduleHelper implements SecureNetworkManager.ContextHandler {
    static final int verifyJobTag = 1;
    static final int migrateJobTag = 2;

    public JobScheduleHelper() {
    }

    /**
     * Each call builds a new ConstantStrings provider, and the returned ICert forwards both of its
     * methods to that provider.
     */
    static ICert getManagerConfig(Context context) {
        final CertProvider provider = new ConstantStrings();
        return new ICert() {
            @Override
            public String getCert() {
                return provider.getCert();
            }

            @Override
            public KeyStore getKeyStore() throws KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException {
                return provider.getKeyStore();
            }
        };
    }

    static SessionManager createSession(Context context) {
        // A new snapshot on each call; its flags do not follow later network changes.
        return new SessionManager(context);
    }

    static String getStoragePath(Context context) {
        return StoragePaths.getStoragePath(context);
    }

    @Override
    public void onContextAvailable(Context ctx) {
        CaughtExceptionManager.handleException(new SSLPeerUnverifiedException(ctx.getPackageName()));
    }
}

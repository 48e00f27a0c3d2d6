package com.selrotor.core.security;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

/**
 * A pinned certificate (PEM text) and the key store it is trusted in.
 */
public interface ICert {
    String getCert();

    KeyStore getKeyStore() throws KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException;
}

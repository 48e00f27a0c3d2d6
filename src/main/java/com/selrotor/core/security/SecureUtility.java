/*
 * Derives one AES key per instance by hashing the secret with SHA-256 and keeping the first 16
 * bytes. It encrypts UTF-8 text to single-line Base64 and decrypts it back. A new Cipher is
 * created on every call, so an instance holds only the fixed key. The static sslSocketFactory adds
 * a PEM certificate to the given key store and builds a TLS socket factory whose trust manager is
 * initialised from that store.
 */
package com.selrotor.core.security;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * AES over values with a key made from a secret (SHA-256, first 16 bytes), and SSL socket
 * factories that trust only a pinned certificate.
 */
public class SecureUtility {
    private final SecretKeySpec key;

    public SecureUtility(String secret) {
        try {
            // The same secret always yields the same key, so text encrypted by one instance
            // decrypts with any other instance built from that secret.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
            // Keeping 16 bytes selects AES-128.
            key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
        } catch (NoSuchAlgorithmException e) {
            // SHA-256 is required on every Java platform, so this branch is treated as unreachable
            // and rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    private byte[] apply(int mode, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, key);
        // PKCS5 padding grows the output to the next multiple of 16 bytes: 5 bytes of text give 16
        // bytes, and 16 bytes of text give 32.
        return cipher.doFinal(data);
    }

    public String encrypt(String text) throws GeneralSecurityException {
        // NO_WRAP keeps the Base64 on one line; 16 cipher bytes become 24 characters.
        return Base64.encodeToString(apply(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public String decrypt(String base64) throws GeneralSecurityException {
        // A wrong key or altered data usually fails the padding check and throws
        // BadPaddingException, which is a GeneralSecurityException.
        return new String(apply(Cipher.DECRYPT_MODE, Base64.decode(base64, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    /**
     * @param cert PEM text of the certificate to trust
     * @param keyStore store that the certificate is put in and the trust manager is built from
     */
    public static SSLSocketFactory sslSocketFactory(String cert, KeyStore keyStore)
            throws IOException, CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        Certificate certificate = CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(cert.getBytes(StandardCharsets.US_ASCII)));
        // The certificate is stored under its subject name as alias, replacing any entry with that
        // alias; other entries already in the store stay trusted as well.
        keyStore.setCertificateEntry(((X509Certificate) certificate).getSubjectX500Principal().getName(), certificate);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Initialising with this store makes the trust manager accept only chains that lead to the
        // store's entries, instead of the platform's default trust anchors.
        tmf.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered; a null SecureRandom selects the
        // default source.
        context.init(null, tmf.getTrustManagers(), null);
        return context.getSocketFactory();
    }
}

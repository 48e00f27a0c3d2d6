package com.selrotor;

import android.content.Context;

import com.cipher.strings.FileClipboard;
import com.selrotor.core.async.ICallback;
import com.selrotor.core.log.ILogger;
import com.selrotor.core.network.INetworkManager;
import com.selrotor.core.network.IRequest;
import com.selrotor.core.network.NetworkManager;
import com.selrotor.core.network.SimpleGenericRequest;
import com.selrotor.core.security.ICert;
import com.selrotor.core.security.SecureUtility;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

/**
 * Network manager whose connections use an SSL socket factory built from the given certificate
 */
final class SecureNetworkManager extends NetworkManager
{
    private static long xorKey = -394845149457804369L;

    private static final Map<String, INetworkManager> info = new HashMap<>();

    interface ContextHandler {
        void onContextAvailable(Context ctx);
    }

    /* Certificate used to build the SSL socket factory */
    private final ICert certificate;

    static ContextHandler contextHandler;

    private ICallback<Exception> networkErrorCallback = new NetworkErrorCallback(this);

    /**
     * @param cert The certificate container
     */
    private SecureNetworkManager(String name, ICert cert) {
        super(name, cert);

        if (cert == null) {
            throw new SecurityException(decryptString("").intern());
        }

        this.certificate = cert;
    }

    static ILogger getLogger() {
        return logger;
    }

    static Context getContext(SecureNetworkManager manager) {
        return manager.ctx;
    }

    /**
     * Returns the network manager registered under the given name,
     * creating and registering a new one if none exists yet
     * @param cert Certificate container
     * @return INetworkManager interface
     */
    public synchronized static INetworkManager createInstance(String name, ICert cert) {
        INetworkManager instance;
        decryptString("").intern();
        if (name == null) {
            name = decryptString("").intern();
        }
        decryptString("").intern();
        if (info.containsKey(name)) {
            instance = getExistingInstance(name);
        } else {
            instance = new SecureNetworkManager(name, cert);

            SecureNetworkManager.info.put(name, instance);
        }
        return instance;
    }

    /**
     * Retrieve the INetworkManager instance registered under the given name.
     * @param name Registration name, a default name is used when null
     * @return The registered instance, or null if none is registered
     */
    private synchronized static INetworkManager getExistingInstance(String name)
    {
        if (name == null) {
            name = decryptString("").intern();
        }
        INetworkManager instance = SecureNetworkManager.info.get(name);
        return instance;
    }

    /**
     * Decodes an obfuscated string constant
     * @param text Encoded text
     * @return Decoded text
     */
    private static String decryptString(String text) {
        char[] data = text != null ? text.toCharArray() : null;
        char[] cipher = FileClipboard.decode(xorKey, data);
        for (int i = 4; i < cipher.length; i++) {
            cipher[i] = ((char) (int) (cipher[i] ^ cipher[(i % 4)] ^ (i - 4) * SecureNetworkManager.xorKey));
        }
        return new String(cipher, 4, cipher.length - 4);
    }

    /**
     * Set the handler that is given the context when no SSL socket factory
     * can be built or an SSL handshake fails
     * @param handler
     */
    static void setContextHandler(ContextHandler handler) {
        SecureNetworkManager.contextHandler = handler;
    }

    /**
     * @param request The request to enqueue
     * @param tag The queue tag
     * @param <T> The volley request object
     * @param <P> The generic DTO to be sent over API request
     */
    @Override
    public <T, P extends Request<T>> void addToRequestQueue(IRequest<T, P> request, String tag) {
        try {
            Request<?> queuedRequest = request.getRequest();
            if (queuedRequest instanceof SimpleGenericRequest) {
                ((SimpleGenericRequest) queuedRequest).setRequestHeaders(DeviceInfoCollector.getInstance().buildHeaders());
            }
        } catch (IllegalAccessException iae) {
            decryptString("").intern();
        }

        super.addToRequestQueue(request, tag);
    }

    // Build http stack
    @Override
    protected HttpStack createHttpStack(Context context) {
        HttpStack httpStack = null;
        SSLSocketFactory socketFactory = sslSocketFactoryInstance();
        if (socketFactory != null)
        {
            httpStack = createHurlStack(socketFactory);
        }
        else
        {
            if (SecureNetworkManager.contextHandler != null) {
                SecureNetworkManager.contextHandler.onContextAvailable(ctx);
            } else {
                logger.error(decryptString("").intern());
            }
        }
        return httpStack;
    }

    @Override
    protected ICallback<Exception> getNetworkErrorCallback() {
        return this.networkErrorCallback;
    }

    /**
     * Build an SSL socket factory from the certificate and its key store
     * @return The socket factory, or null if it could not be built
     */
    @Override
    protected SSLSocketFactory sslSocketFactoryInstance() {
        SSLSocketFactory socketFactory = null;
        decryptString("").intern();
        try {
            socketFactory = SecureUtility.sslSocketFactory(certificate.getCert(),
                    certificate.getKeyStore());
        } catch (IOException | CertificateException | NoSuchAlgorithmException | KeyStoreException | KeyManagementException ex) {
            socketFactory = null;
        }
        return socketFactory;
    }
}

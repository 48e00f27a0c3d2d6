/*
 * Owns one Volley RequestQueue per instance and hands requests to it. start creates the queue
 * once, from the application context and the HttpStack that createHttpStack returns. stop halts
 * and drops the queue, after which start can build a new one. Subclasses shape the transport by
 * overriding sslSocketFactoryInstance or createHurlStack, and supply the error callback that
 * addToRequestQueue attaches to each request. The queue field is guarded by the instance lock, but
 * the add itself runs outside that lock.
 */
package com.selrotor.core.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.selrotor.ManagerCallback;
import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.async.ICallback;
import com.selrotor.core.log.ILogger;
import com.selrotor.core.log.Logger;
import com.selrotor.core.security.ICert;

import javax.net.ssl.SSLSocketFactory;

/**
 * A named Volley request queue: start opens it over the stack of createHttpStack, requests are
 * queued under a tag with the manager's error callback, stop closes it.
 */
public abstract class NetworkManager implements INetworkManager {
    protected static ILogger logger = new Logger();
    protected Context ctx;
    private final String name;
    private RequestQueue queue;

    protected NetworkManager(String name, ICert cert) {
        this.name = name;
    }

    @Override
    public synchronized boolean isStarted() {
        return queue != null;
    }

    @Override
    public synchronized void start(Context context) {
        // While a queue exists, later calls do nothing.
        if (queue == null) {
            // Keeping the application context rather than the caller's context avoids holding an
            // Activity beyond its lifetime.
            ctx = context.getApplicationContext();
            queue = Volley.newRequestQueue(ctx, createHttpStack(ctx));
        }
    }

    @Override
    public void start(Context context, ManagerCallback callback) {
        // Only RuntimeExceptions are caught here. The callback then gets onError instead of
        // onFinished, and never both.
        try {
            start(context);
        } catch (RuntimeException e) {
            CaughtExceptionManager.handleException(e);
            callback.onError();
            return;
        }
        callback.onFinished();
    }

    @Override
    public synchronized void stop() {
        if (queue != null) {
            queue.stop();
            queue = null;
        }
    }

    @Override
    public <T, P extends Request<T>> void addToRequestQueue(IRequest<T, P> request, String tag) {
        RequestQueue q;
        // The queue is read under the lock and then used without it, so a concurrent stop can
        // leave q pointing at a stopped queue.
        synchronized (this) {
            q = queue;
        }
        if (q == null) {
            // Queueing before start, or after stop, fails with the manager's name as the message.
            throw new IllegalStateException(name);
        }
        request.setRequestTag(tag);
        // By default getNetworkErrorCallback returns null, so requests get no error callback
        // unless a subclass overrides it.
        request.setErrorCallback(getNetworkErrorCallback());
        try {
            q.add(request.getRequest());
        } catch (IllegalAccessException e) {
            CaughtExceptionManager.handleException(e);
        }
    }

    protected HttpStack createHttpStack(Context context) {
        SSLSocketFactory factory = sslSocketFactoryInstance();
        // With no pinned factory, a plain HurlStack uses the platform's default SSL setup.
        return factory != null ? createHurlStack(factory) : new HurlStack();
    }

    protected HttpStack createHurlStack(SSLSocketFactory factory) {
        // A null UrlRewriter makes Volley use each URL as given.
        return new HurlStack(null, factory);
    }

    protected ICallback<Exception> getNetworkErrorCallback() {
        return null;
    }

    protected SSLSocketFactory sslSocketFactoryInstance() {
        return null;
    }
}

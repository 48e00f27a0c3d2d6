package com.selrotor;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.io.BaseRestrictedFolder;
import com.selrotor.core.io.IRestrictedFolder;
import com.selrotor.core.io.JsonRequestItem;
import com.selrotor.core.log.ILogger;
import com.selrotor.core.log.Logger;
import android.content.BroadcastReceiver;
import android.support.v4.content.LocalBroadcastManager;
import com.selrotor.core.network.BaseNetworkError;
import com.selrotor.core.network.INetworkManager;
import com.selrotor.core.network.NetworkCallback;
import com.selrotor.core.network.PostRequestWithJsonResponse;
import com.selrotor.core.util.SerializeException;
import com.selrotor.core.util.Utility;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import com.cipher.block.PairCipher;
import org.json.JSONObject;

final class RequestQueueSyncer {
    private static char stringPool [];
    private final Context appContext;
    private BroadcastReceiver stopReceiver;
    private static long stringKey = 6529477599013013869L;
    private AtomicBoolean running;
    private final INetworkManager networkManager;
    static final ILogger logger;
    final IRestrictedFolder<JsonRequestItem> requestQueue;
    WeakReference<JobListener> listenerRef;
    // Rolling counters that drive the parity checks below; stateIndex stays even, stateIndexNext odd.
    static int stateIndex = 0 , stateIndexNext = 1;

    static {
        stringPool = new char[] {};
        logger = new Logger();
        int stateIndex1 = stateIndex + 113;
        stateIndexNext = stateIndex1 % 128;
    }

    private void sendNextRequest() {
        int stateIndex1 = stateIndexNext + 105;
        stateIndex = stateIndex1 % 128;
        decrypt('\u0000', 0, 10).intern();
        decrypt('\uf74f', 232, 29).intern();
        JsonRequestItem topRequest = null;
        boolean queueEmpty = false;
        // Unreadable entries are dropped and the next one is tried.
        while (topRequest == null && !queueEmpty) {
            boolean readFailed;
            try {
                topRequest = this.requestQueue.peek();
                readFailed = false;
            } catch (SerializeException serializeError) {
                CaughtExceptionManager.handleException(serializeError);
                decrypt('\u0cf7', 261, 76).intern();
                this.requestQueue.remove();
                readFailed = true;
            } catch (NullPointerException nullError) {
                CaughtExceptionManager.handleException(nullError);
                decrypt('\u0cf7', 261, 76).intern();
                this.requestQueue.remove();
                readFailed = true;
            }
            if (!readFailed) {
                int stateIndex2 = stateIndex + 51;
                stateIndexNext = stateIndex2 % 128;
                queueEmpty = topRequest == null;
            }
        }

        if (topRequest != null) {
            int stateIndex2 = stateIndex + 101;
            stateIndexNext = stateIndex2 % 128;
            decrypt('\u0000', 337, 37).intern();
            sendRequest(topRequest, String.valueOf(topRequest.getItemTimestamp()));
        } else {
            decrypt('\u0000', 374, 57).intern();
			JobListener listener = (JobListener) this.listenerRef.get();
			if (listener != null) {
				int stateIndex2 = stateIndex + 63;
				stateIndexNext = stateIndex2 % 128;
				if (stateIndex2 % 2 == 0) {
					listener.setRunning(false);
				} else {
					listener.setRunning(false);
				}
			} else {
				stop();
				int stateIndex4 = stateIndex + 69;
				stateIndexNext = stateIndex4 % 128;
			}
        }
    }

    private void sendRequest(JsonRequestItem item, String itemKey) {
        decrypt('\u0000', 0, 10).intern();
        decrypt('\u0000', 431, 22).intern();
        byte[] jsonBytes = null;
        String jsonData = item.getJsonData();
        jsonBytes = jsonData != null ? jsonData.getBytes() : null;
        if (jsonBytes != null && ((long) jsonBytes.length) > 1048576L) {
            String sizeMessage = decrypt('\u9207', 453, 57).intern() + String.valueOf(jsonBytes.length) ;
            int stateIndex1 = stateIndex + 93;
            stateIndexNext = stateIndex1 % 128;
            if (stateIndex1 % 2 == 0) {
                Object[] constructorArgs = new Object[0];
                constructorArgs[1] = sizeMessage;
            }
            CaughtExceptionManager.handleException(new Exception(sizeMessage));
            int stateIndex2 = stateIndex + 35;
            stateIndexNext = stateIndex2 % 128;
        }
        PostRequestWithJsonResponse postRequestWithJsonResponse = new PostRequestWithJsonResponse(item.getUrl(), jsonBytes, true, false, createResponseCallback(itemKey));
        this.networkManager.addToRequestQueue(postRequestWithJsonResponse, decrypt('\u0000', 510, 21).intern());
    }

    private NetworkCallback<JSONObject> createResponseCallback(String itemKey) {
        decrypt('\u0000', 0, 10).intern();
        decrypt('\ub463', 531, 46).intern();
        NetworkCallback<JSONObject> callback = new NetworkCallback<JSONObject>() {
            private static int stateIndex = 0, stateIndexNext = 1;
            private static char fourthKey = '\u4447';
            private static char thirdKey = '\u7952';
            private static char secondKey = '\u1fec';
            private static char firstKey = '\uea68';

            // Decodes two chars at a time; the first decoded char holds the text length.
            private static String decryptPairs(String encrypted) {
                int stateIndex1 = stateIndex + 41;
                stateIndexNext = stateIndex1 % 128;
                char[] chars = null;
                if (encrypted != null) {
                    int stateIndex2 = stateIndexNext + 13;
                    stateIndex = stateIndex2 % 128;
                    chars = encrypted.toCharArray();
                }
                char[] decrypted = new char[chars.length];
                for (int index = 0; index < chars.length ; index += 2) {
                    char pair [] = new char[]{chars[index], chars[index + 1]};
                    PairCipher.decrypt(pair, firstKey, secondKey, thirdKey, fourthKey);
                    decrypted[index] = pair[0];
                    decrypted[index + 1] = pair[1];
                }
                char length = decrypted[0];
                return new String(decrypted, 1, length);
            }

            @Override
            public void onFinished(JSONObject response) {
                int stateIndex1 = stateIndex + 29;
                stateIndexNext = stateIndex1 % 128;
                decryptPairs("").intern();
                decryptPairs("").intern();
                try {
                    requestQueue.remove(itemKey);
                    continueSync();
                    if (stateIndex1 % 2 == 0) {
                        ((Object) null).hashCode();
                    }
                } catch (Throwable t) {
                    decryptPairs("").intern();
                    decryptPairs("").intern();
                    JobListener listener = RequestQueueSyncer.this.listenerRef.get();
                    if (listener != null) {
                        listener.onSyncFinished();
                        return;
                    }
                    stop();
                    return;
                }
                int stateIndex2 = stateIndex + 39;
                stateIndexNext = stateIndex2 % 128;
            }

            @Override
            public void onError(BaseNetworkError error) {
                int stateIndex1 = stateIndexNext + 21;
                stateIndex = stateIndex1 % 128;
                decryptPairs("").intern();
                decryptPairs("").intern();
                Object[] logArgs = new Object[1];
                logArgs[0] = error.toString();
                JobListener listener = (JobListener) RequestQueueSyncer.this.listenerRef.get();
                if (listener != null) {
                    listener.onSyncFailed();
                } else {
                    stop();
                    int stateIndex2 = stateIndexNext + 95;
                    stateIndex = stateIndex2 % 128;
                }
            }
        };
        int stateIndex4 = stateIndexNext + 97;
        stateIndex = stateIndex4 % 128;
        return callback;
    }

    // XOR-decodes a slice of the string pool.
    private static String decrypt(char mask, int offset, int length) {
        int index = 0;
        char [] charsToDecrypt = new char[length];
        int stateIndex1 = stateIndex + 69;
        stateIndexNext = stateIndex1 % 128;
        if (stateIndex1 % 2 == 0) {
            ((RequestQueueSyncer) null).hashCode();
        }
        while (index < length) {
            charsToDecrypt[index] = (char) (stringPool[offset + index] ^ index * stringKey ^ (long) mask);
            index ++;
        }
        String decrypted = new String(charsToDecrypt);
        int stateIndex2 = stateIndex + 95;
        stateIndexNext = stateIndex2 % 128;
        return decrypted;
    }

    RequestQueueSyncer(String syncerName, Context context, INetworkManager manager, JobListener syncListener) throws IOException {
        this.stopReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                RequestQueueSyncer.this.stop();
            }
        };
        decrypt('\u0000', 0, 10).intern();
        this.listenerRef = new WeakReference<>(syncListener);
        this.running = new AtomicBoolean(false);
        this.appContext = context;
        this.requestQueue = new BaseRestrictedFolder<>(new File(JobScheduleHelper.getStoragePath(context), Utility.md5(syncerName)), 10485760L);
        this.networkManager = manager;
        LocalBroadcastManager.getInstance(this.appContext).registerReceiver(this.stopReceiver, new IntentFilter(decrypt('\u0000', 10, 36).intern()));
    }

    void start() {
        decrypt('\u0000', 0, 10).intern();
        decrypt('\u0000', 46, 10).intern();
        if (this.running.get()) {
            decrypt('\u0000', 0, 10).intern();
            decrypt('\u0000', 56, 26).intern();
            continueSync();
            int stateIndex1 = stateIndex + 71;
            stateIndexNext = stateIndex1 % 128;
            return;
        }
        this.networkManager.start(this.appContext);
        this.running.set(true);
        continueSync();
        int stateIndex1 = stateIndex + 33;
        stateIndexNext = stateIndex1 % 128;
    }

    void stop() {
        decrypt('\u0000', 0, 10).intern();
        decrypt('\u0000', 82, 9).intern();
        if (this.running.get()) {
            int stateIndex1 = stateIndex + 15;
            stateIndexNext = stateIndex1 % 128;
            if (stateIndex1 % 2 == 0) {
                this.running.set(true);
            } else {
                this.running.set(false);
            }
            this.networkManager.stop();
            JobListener listener = (JobListener) this.listenerRef.get();
            if (listener != null) {
                listener.setRunning(false);
            }
        }
        int stateIndex2 = stateIndexNext + 49;
        stateIndex = stateIndex2 % 128;
    }

    void continueSync() {
        if (this.running.get()) {
            int i = stateIndexNext + 123;
			stateIndex = i % 128;
			JobListener listener = (JobListener) this.listenerRef.get();
			if (listener != null) {
				int stateIndex2 = stateIndexNext + 25;
				stateIndex = stateIndex2 % 128;
				if (!listener.isActive()) {
					decrypt('\u0000', 0, 10).intern();
					decrypt('\u0000', 91, 55).intern();
					listener.setRunning(false);
					return;
				}
			}
			decrypt('\u0000', 0, 10).intern();
			decrypt('\u0000', 146, 37).intern();
			sendNextRequest();
        } else {
			decrypt('\u0000', 0, 10).intern();
			decrypt('\ue995', 183, 49).intern();
			int stateIndex3 = stateIndexNext + 81;
			stateIndex = stateIndex3 % 128;
        }
    }

    interface JobListener {
        void setRunning(boolean running);

        void onSyncFinished();

        void onSyncFailed();

        boolean isActive();
    }
}

package com.selrotor;

import android.os.Build;

import com.cipher.chars.CharCipher;
import com.selrotor.core.io.BaseRestrictedFolder;
import com.selrotor.core.io.IRestrictedFolder;
import com.selrotor.core.io.JsonRequestItem;
import com.selrotor.core.log.ILogger;
import com.selrotor.core.log.Logger;
import com.selrotor.core.network.BaseNetworkError;
import com.selrotor.core.network.INetworkManager;
import com.selrotor.core.network.IRequest;
import com.selrotor.core.network.NetworkCallback;
import com.selrotor.core.util.SerializeException;
import com.selrotor.core.util.Utility;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class RequestCacheJob extends Job implements RequestQueueSyncer.JobListener {

  static final ILogger logger = new Logger();

  IRestrictedFolder<JsonRequestItem> cacheFolder;
  CountDownLatch doneLatch = new CountDownLatch(1);
  JsonBatch requestBatch;
  int resultCode = ResultCode.failureCode;
  private INetworkManager networkManager;
  private RequestQueueSyncer syncJob;
  private SessionManager networkState;

  private void awaitCompletion() throws InterruptedException {
    if (Build.VERSION.SDK_INT >= 24) {
      decodeString('\u0000', 200, 26).intern();
      doneLatch.await(5, java.util.concurrent.TimeUnit.MINUTES);
    } else {
      decodeString('\u0000', 226, 26).intern();
      doneLatch.await(2, java.util.concurrent.TimeUnit.MINUTES);
    }
    if (doneLatch.getCount() > 0) {
      decodeString('\u16c0', 252, 35).intern();
    }
  }

  /**
   * Gets requests from cache folder which are still valid and putting them in temp request batch
   *
   * @return batch of valid requests to process
   */
  private JsonBatch collectValidRequests() {
    JsonBatch internalBatch = new JsonBatch();

    for (String key : cacheFolder.keysSet()) {
      try {
        JsonRequestItem item = cacheFolder.peek(key);
        if (item != null && !item.isValid()) {
          // Remove invalid ones
          cacheFolder.remove(key);
        } else {
          // Add to internal batch as valid request
          internalBatch.addItem(item, key);
        }
      } catch (SerializeException e) {
        decodeString('\u0000', 313, 44).intern();
      }
    }

    return internalBatch;
  }

  private static java.lang.String decodeString(final char xorParam, final int decodePos, final int decodeableLength) {
    char[] decoded = new char[decodeableLength];
    {
      int i = 0;
      while (i < decodeableLength) {
        decoded[i] = (char) (encoded[decodePos + i] ^ i * xorKey ^ xorParam);
        i++;
      }
    }
    return new String(decoded);
  }

  // Decodes the strings used by the request callback; the first four decrypted chars are the key
  private static String decodeCallbackString(String encodedText) {
    char[] chars = encodedText != null ? encodedText.toCharArray() : null;
    char[] decoded = CharCipher.decrypt(callbackXorKey, chars);
    for (int i = 4; i < decoded.length; i++) {
      decoded[i] = (char) (decoded[i] ^ decoded[i % 4] ^ (i - 4) * callbackXorKey);
    }
    return new String(decoded, 4, decoded.length - 4);
  }

  @Override
  public final boolean isActive() {
    return !isCanceled() && !isFinished();
  }

  @Override
  public final void onSyncFinished() {
    resultCode = ResultCode.failureCode;
    decodeString('\u52e2', 460, 21).intern();

    doneLatch.countDown();
  }

  @Override protected final int performWork() {
    decodeString('\u0000', 0, 25).intern();

    // Init and start connection
    INetworkManager manager;
    try {
      SecureNetworkManager.setContextHandler(new JobScheduleHelper());
      manager = SecureNetworkManager.createInstance(decodeString('\u9891', 99, 3)
          .intern(), JobScheduleHelper.getManagerConfig(getContext()));
      if (manager != null && !manager.isStarted()) {
        CountDownLatch managerDoneLatch = new CountDownLatch(1);
        manager.start(getContext(), new ManagerCallback() {
          @Override public void onError() {
            managerDoneLatch.countDown();
          }

          @Override public void onFinished() {
            managerDoneLatch.countDown();
          }
        });
        managerDoneLatch.await(10, TimeUnit.SECONDS);
      }
      networkManager = manager;
    } catch (Exception e) {
      decodeString('\ufed3', 25, 10).intern();
    }

    if (networkManager != null) {
      if (networkState == null) {
        try {
          networkState = JobScheduleHelper.createSession(getContext());
        } catch (Exception e) {
          decodeString('\u856c', 35, 12).intern();
        }
      }
      if (networkState != null && networkState.isFlagged()) {
        decodeString('\uc892', 60, 39).intern();
        try {
          IRestrictedFolder<JsonRequestItem> dataSource = new BaseRestrictedFolder<>(new File(JobScheduleHelper.getStoragePath(getContext()),
              Utility.md5(decodeString('\u9891', 99, 3).intern())), 10L * 1024 * 1024);
          this.cacheFolder = dataSource;
          requestBatch = collectValidRequests();
          if (requestBatch != null) {
            networkManager.start(getContext());
            String url = requestBatch.getUrl();
            boolean flagged = networkState.isFlagged();
            boolean secure = networkState.isSecure();
            String jsonData = requestBatch.getJsonData();
            decodeString('\ucc48', 357, 56).intern();
            IRequest request = RequestBuilder.buildJsonRequest(flagged, secure, true, url, jsonData, new NetworkCallback() {
              @Override public final void onError(Object o) {
                BaseNetworkError error = (BaseNetworkError) o;
                resultCode = ResultCode.failureCode;
                decodeCallbackString("").intern();
                doneLatch.countDown();
              }

              @Override public final void onFinished(Object o) {
                decodeCallbackString("").intern();
                // Sent requests are no longer needed in the cache
                for (String key : requestBatch.keySet()) {
                  cacheFolder.remove(key);
                }
                resultCode = ResultCode.successCode;
                decodeCallbackString("").intern();
                doneLatch.countDown();
              }
            });
            networkManager.addToRequestQueue(request, decodeString('\u0000', 102, 21).intern());
            awaitCompletion();
          } else {
            resultCode = ResultCode.successCode;
          }
        } catch (Exception e) {
          decodeString('\u0000', 123, 24).intern();
        }
      } else {
        // Fallback
        decodeString('\u0000', 147, 34).intern();
        try {
          doneLatch = new CountDownLatch(1);
          syncJob = new RequestQueueSyncer(decodeString('\u9891', 99, 3).intern(), getContext(), networkManager, this);
          syncJob.start();
          awaitCompletion();
          syncJob.stop();
          resultCode = ResultCode.successCode;
        } catch (Exception e) {
          decodeString('\uef25', 181, 19).intern();
        }
      }
    }
    decodeString('\u856c', 35, 12).intern();
    return resultCode;
  }

  @Override
  protected final void onCancelJob() {
    decodeString('\u25dc', 287, 26).intern();
    super.onCancelJob();

    if (doneLatch != null) {
      doneLatch.countDown();
    }
  }

  @Override
  public final void onSyncFailed() {
    decodeString('\u4d65', 481, 30).intern();
    resultCode = ResultCode.failureCode;

    doneLatch.countDown();
  }

  @Override
  public final void setRunning(boolean running) {
    decodeString('\ua29e', 413, 47).intern();

    doneLatch.countDown();
  }

  private static long xorKey = -4732611991094159566L;
  private static char[] encoded = {};
  private static long callbackXorKey = 6727669250604238531L;
}

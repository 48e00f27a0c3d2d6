/*
 * Lets threads block and wake one another through a private monitor. doWait parks the caller on
 * that monitor, either indefinitely or for a number of milliseconds, and doNotify wakes one
 * waiting thread. An interrupt during a wait is handed to CaughtExceptionManager instead of being
 * rethrown.
 */
package com.selrotor.core.async;

import com.strings.cipher.BlockCipher;
import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.log.Logger;

public class SynchronizeSemaphore implements ISynchronized {
	private static int[] cipherKey = new int[] {};
	/**
	 * Each instance has its own monitor, so only threads sharing one instance coordinate, and
	 * outside code cannot notify these waiters.
	 */
	private final Object lock = new Object();

	static {
		new Logger();
	}

	// Each int carries two chars; every four chars are deciphered as one block.
	private static String decodeString(int[] data, int length) {
		char[] block = new char[4];
		char[] decoded = new char[data.length << 1];
		int[] key = (int[]) cipherKey.clone();
		for (int v = 0; v < data.length; v += 2) {
			block[0] = (char) (data[v] >> 16);
			block[1] = (char) data[v];
			block[2] = (char) (data[v + 1] >> 16);
			block[3] = (char) data[v + 1];
			BlockCipher.decrypt(block, key);
			decoded[v << 1] = block[0];
			decoded[(v << 1) + 1] = block[1];
			decoded[(v << 1) + 2] = block[2];
			decoded[(v << 1) + 3] = block[3];
		}
		return new String(decoded, 0, length);
	}

	@Override
	public void doNotify() {
		synchronized (lock) {
			// notify wakes at most one waiter, and a notify with no thread waiting is lost, so a
			// later doWait still blocks.
			lock.notify();
		}
	}

	@Override
	public void doWait() {
		synchronized (lock) {
			try {
				// wait releases the lock while blocked and takes it again before returning; it may
				// also return without a matching doNotify.
				lock.wait();

			} catch (InterruptedException e) {
				CaughtExceptionManager.handleException(e);
				decodeString(new int[] {}, 23).intern();
				(new Object[1])[0] = e.getMessage();
			}
		}
	}

	@Override
	public void doWait(long waitMilis) {
		synchronized (lock) {
			try {
				// A waitMilis of 0 waits with no timeout, like doWait(), while a negative value
				// makes Object.wait throw IllegalArgumentException.
				lock.wait(waitMilis);

			} catch (InterruptedException e) {
				CaughtExceptionManager.handleException(e);
				decodeString(new int[] {}, 28).intern();
				(new Object[1])[0] = e.getMessage();
			}
		}
	}

}

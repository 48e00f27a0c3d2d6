/*
 * Callback that forwards each finished result, cast to an Intent, to the handler's handleRemoved;
 * onError only builds a string and discards it.
 */
package com.selrotor;

import android.content.Intent;

import com.selrotor.core.async.ICallback;

final class PackageRemovedCallback extends ICallback {

    private static final long KEY = 2029378997594895388L;

    /**
     * Set once in the constructor; PackageEventHandler passes itself here, so this callback and
     * its handler refer to each other.
     */
    private PackageEventHandler handler;

    PackageRemovedCallback(PackageEventHandler handler){
        super();
        this.handler = handler;
    }

    // Decodes an obfuscated string whose first char is the XOR seed
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        char seed = chars[0];
        char[] decoded = new char[chars.length - 1];
        for (int i = 1; i < chars.length; i++) {
            decoded[i - 1] = (char) (int) (chars[i] ^ i * seed ^ KEY);
        }
        return new String(decoded);
    }

    @Override
    public void onError(Object result) {
        decode("").intern();
    }

	@Override
	public void onFinished(Object result) {
    	decode("").intern();
        // A result that is not an Intent fails the cast before handleRemoved runs.
        handler.handleRemoved((Intent)result);
	}
}

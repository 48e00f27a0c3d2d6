package com.selrotor;

import com.cipher.strings.CharCipher;
import com.selrotor.core.async.SuccessCallback;
import com.android.volley.NoConnectionError;

import javax.net.ssl.SSLHandshakeException;

final class NetworkErrorCallback extends SuccessCallback {
    /* XOR string decoding key */
    private static long decodeKey = -771211716898580289L;

    /* Reference to the network manager */
    private SecureNetworkManager manager;

    NetworkErrorCallback(SecureNetworkManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onFinished(Object obj) {
        Exception ex = (Exception)obj;
        SecureNetworkManager.getLogger();
        decryptString(0, '\000', "", "", "").intern();
        boolean isNoConnection = (ex instanceof NoConnectionError);
        if (isNoConnection)
        {
            if (ex.getCause() instanceof SSLHandshakeException)
            {
                if (SecureNetworkManager.contextHandler != null) {
                    SecureNetworkManager.contextHandler.onContextAvailable(SecureNetworkManager.getContext(manager));
                } else {
                    SecureNetworkManager.getLogger().error(decryptString(1794039811, '\u57fe', "", "", "").intern());
                }
            }
        }
    }

   /**
    * Decodes an obfuscated string with a keystream derived from the key and salt,
    * after the key's first char is XORed with the seed and the salt's third char advanced by the offset.
    */
   private static String decryptString(int offset, char seed, String key, String salt, String text)
   {
        char[] data = text != null ? text.toCharArray() : null;
        char[] saltChars = salt != null ? salt.toCharArray() : null;
        char[] keyChars = key != null ? key.toCharArray() : null;
        char[] state = keyChars.clone();
        char[] counter = saltChars.clone();
        state[0] ^= seed;
        counter[2] += (char) offset;
        int length = data.length;
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            CharCipher.step(state, counter, i);
            result[i] = (char) (int) (data[i] ^ state[(i + 3) % 4] ^ decodeKey);
        }
        return new String(result);
   }
}

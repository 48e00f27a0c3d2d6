/*
 * Provides a prime search and Base64 coding with the standard alphabet and '=' padding. The
 * encoder turns each group of three bytes into four characters and treats missing bytes as zero
 * before overwriting the unused slots with '='. The decoder maps characters back through the
 * REVERSE table and derives the output length from the input length minus the padding. Both coding
 * methods are static and share only ALPHABET and REVERSE.
 */
package com.melnotro.dictn;

public final class EncodingUtil {
	/**
	 * Returns the smallest prime at or above number, so a prime input comes back unchanged and
	 * anything below 2 advances to 2. Candidates are tested by trial division over 6k-1 and 6k+1;
	 * for 24, the values 24, 26 and 28 are even, 25 fails on 5 and 27 fails on 3, and 29 passes
	 * its check against 5 and 7.
	 */
	public static int nextPrime(final int number) {
		int nextNumber = number;
		
		while (true) {
			long n = nextNumber;
			boolean isPrime = false;

			if (n >= 2) {
				isPrime = true;
		
				if (n != 2 && n != 3) {
					if (n % 2 == 0 || n % 3 == 0) {
						isPrime = false;
					} else {
						// The extra 1 covers a square root that rounds down; testing i+1 slightly
						// past the root cannot wrongly reject a prime.
						long max = 1 + (long) Math.sqrt(n);
						for (long i = 6; i <= max; i += 6) {
							if (n % (i - 1) == 0 || n % (i + 1) == 0) {
								isPrime = false;
								break;
							}
						}
					}
				}
			}
						
			if (isPrime) {
				return nextNumber;
			} else {
				nextNumber++;
			}
		}
	}
	
	private final static char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
	/**
	 * Maps each alphabet character to its index. Every other character below 128, including '=',
	 * maps to 0, and a character at 128 or above falls outside the array.
	 */
	private static int[] REVERSE = new int[128];

	static {
		for (int i = 0; i < ALPHABET.length; i++) {
			REVERSE[ALPHABET[i]] = i;
		}
	}

	/**
	 * Output length rounds up to whole quartets: 2 input bytes give ((2+2)/3)*4 = 4 characters, of
	 * which the last becomes '='. An empty array gives an empty string.
	 */
	public static String encodeBase64(final byte[] input) {
		// 3 bytes encode to 4 chars. Output is always an even multiple of 4 characters.
		final int outputLength = ((input.length + 2) / 3) * 4;

		final char[] output = new char[outputLength];
		int outputIndex = 0;
		for (int i = 0; i < input.length; i += 3) {
			final byte b0 = input[i];
			
			byte b1 = 0;
			int inputsPosition = i + 1;
			if (inputsPosition < input.length) {
				b1 = input[inputsPosition++];
			}

			byte b2 = 0;
			if (inputsPosition < input.length) {
				b2 = input[inputsPosition];
			}

			// Masking with 0xff stops a negative byte from sign-extending when shifted right, and
			// & 077 keeps six bits per character.
			output[outputIndex++] = ALPHABET[(b0 >> 2) & 077];
			output[outputIndex++] = ALPHABET[(b0 << 4 | (b1 & 0xff) >> 4) & 077];
			output[outputIndex++] = ALPHABET[(b1 << 2 | (b2 & 0xff) >> 6) & 077];
			output[outputIndex++] = ALPHABET[b2 & 077];
		}

		// case 1 falls through into case 2 on purpose, so a single trailing byte gets two '=' and
		// two trailing bytes get one.
		switch (input.length % 3) {
		case 1:
			output[--outputIndex] = '=';
		case 2:
			output[--outputIndex] = '=';
		}
		return new String(output);
	}
	
    public static byte[] decodeBase64(final String input) {
        // An input ending in "==" also ends in "=", so the two-padding test has to be checked
        // first; "TWE=" has length 4 and gives 3 - 1 = 2 bytes.
        final boolean twoPadding = input.endsWith("==");
        final boolean onePadding = input.endsWith("=");
        final byte[] bytes = new byte[input.length() * 3 / 4 - (twoPadding ? 2 : (onePadding ? 1 : 0))];

        // Each quartet of characters gives up to three bytes.
        for (int i = 0, o = 0; i + 3 < input.length() && o < bytes.length; i += 4, o += 3) {
        	final int byte0 = REVERSE[input.charAt(i)];
        	final int byte1 = REVERSE[input.charAt(i + 1)];

        	bytes[o] = (byte) (((byte0 << 2) | (byte1 >> 4)) & 0xff);
            
        	// The bound checks skip output slots that padding stands for, so the zero that '='
        	// maps to is never written.
        	if (o + 1 < bytes.length) {
        		final int byte2 = REVERSE[input.charAt(i + 2)];
        		bytes[o + 1] = (byte) (((byte1 << 4) | (byte2 >> 2)) & 0xff);

        		if (o + 2 < bytes.length) {
        			final int byte3 = REVERSE[input.charAt(i + 3)];
        			bytes[o + 2] = (byte) (((byte2 << 6) | byte3) & 0xff);
        		}
        	}
        }
        return bytes;
    }
}

/*
 * Builds tokens from a randomly chosen registered TextCipher. encode picks a random position among
 * the registry keys and passes that id to encodeWith. encodeWith prefixes the cipher output with
 * the Base64 form of a 4-byte random tag. decode reads the first 8 characters back into an int,
 * takes it modulo 32 as a cipher id and passes the rest of the token to that cipher. An empty
 * registry, or an id not registered, raises EncodingException.
 */
package com.melnotro.dictn;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class TokenEncoder {
	private Random random = new Random();
	
	/**
	 * Ciphers keyed by id; both encoding and decoding look ciphers up here, so an id missing at
	 * either time raises EncodingException.
	 */
	Map<Integer, TextCipher> algorithms = new HashMap<Integer, TextCipher>();

	private String encodeWith(final String text, final int algorithmId) throws EncodingException {
		TextCipher algorithm = algorithms.get(algorithmId);
		if (algorithm == null) {
			throw new EncodingException("Can't find encoding algorithm with id: " + algorithmId);
		}
		
		// The tag is 1 plus a multiple of 32 below 2^23, so it is positive. Written big-endian,
		// its 4 bytes always encode to 8 Base64 characters ending in "=="; for example a tag of 33
		// gives bytes 00 00 00 21 and the prefix "AAAAIQ==".
		int algorithmTag = 1 + random.nextInt(1 << 18) * 32;

		final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
	    final DataOutputStream dataOut = new DataOutputStream(byteStream);
	     
	     
	    try {
			dataOut.writeInt(algorithmTag);
		    dataOut.flush();
		    dataOut.close();
		    
		    ByteBuffer bb = ByteBuffer.allocate(4);
		    bb.putInt(algorithmTag);

		    final byte[] buf = byteStream.toByteArray();
			return EncodingUtil.encodeBase64(buf) + algorithm.encode(text);
		} catch (IOException e) {
			throw new EncodingException("Can't encode a string", e);
		}
	}
	
	public String decode(final String token) throws EncodingException {
		// The 8-character prefix decodes to 8*3/4 - 2 = 4 bytes, enough for the readInt below. A
		// token shorter than 8 characters throws StringIndexOutOfBoundsException, which is not
		// wrapped.
		final ByteArrayInputStream byteStream = new ByteArrayInputStream(EncodingUtil.decodeBase64(token.substring(0, 8)));
	    final DataInputStream dataIn = new DataInputStream(byteStream);
	        
	    try {
	    	// Java's remainder keeps the sign, so prefix bytes forming a negative int give a
	    	// negative id, find no cipher and throw.
	    	int algorithmId = dataIn.readInt() % 32;
	    	dataIn.close();

	    	TextCipher algorithm = algorithms.get(algorithmId);
			if (algorithm == null) {
				throw new EncodingException("Can't find encoding algorithm with id: " + algorithmId);
			}
			
	    	return algorithm.decode(token.substring(8));
		} catch (IOException e) {
			throw new EncodingException("Can't decode string: [" + token + "]", e);
		}
	}
	
	/**
	 * Blank or null text and an empty registry are rejected first. A random position in [0, size)
	 * is then walked along the key set's iteration order; with three keys and position 2, the
	 * third key returned by the iterator is chosen.
	 */
	public String encode(String text) throws EncodingException {
		if (text == null || text.trim().length() == 0) {
			throw new EncodingException("String to encode can't be empty");
		}
		
		if (algorithms.isEmpty()) {
			throw new EncodingException("No encoding algorithm is available");
		}
		
		int order = random.nextInt(algorithms.size());
		Set<Integer> ids = algorithms.keySet();
		
		int idx = 0;
		int algIdx = 0;
		Iterator<Integer> it = ids.iterator();
		while (it.hasNext()) {
			algIdx = it.next();
			if (idx == order) break;
			idx++;
		}
		
		return encodeWith(text, algIdx);
	}

}

package com.selrotor.core.util;

import com.selrotor.core.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

public class CompressionLibrary
{
    
    static
    {
        new Logger();
    }

    /**
     * Compress a string with a {@link DeflaterOutputStream}.
     * @param string a string to compress.
     * @return the compressed bytes. Returns <code>null</code> in case
     * an exception is thrown or the string is <code>null</code>.
     * @see CompressionLibrary#compress(String, Class)
     */
    public static byte[] compress(String string) {
        byte[] code = null;
        try{
            code = compress(string, DeflaterOutputStream.class);
        }catch(Exception e){
            decodeString("", (byte)124, 10).intern();
            return null;
        }
        return code;
        
    }
    
    /**
     * Compress a string with the given compression stream type.
     * @param string a string to compress.
     * @param compressionType an output stream class with a constructor taking
     * an {@link OutputStream}, such as <b>DeflaterOutputStream</b> or
     * <b>GZIPOutputStream</b>.
     * @return the compressed bytes, or <code>null</code> if the string is
     * <code>null</code>.
     * @throws IOException compression exception
     * @throws InstantiationException compression exception
     * @throws IllegalAccessException compression exception
     * @throws IllegalArgumentException compression exception
     * @throws InvocationTargetException compression exception
     * @throws NoSuchMethodException compression exception
     * @throws SecurityException compression exception
     */
    
    public static byte[] compress(String string, 
            Class<? extends OutputStream> compressionType
    		) throws IOException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException, SecurityException
    {
        byte[] code = null;
    	if(string != null)
    	{
    		ByteArrayOutputStream mm = new ByteArrayOutputStream();
    		Constructor<? extends OutputStream> constr = compressionType.getDeclaredConstructor(OutputStream.class);
    		
    		OutputStream  os = constr.newInstance(mm);
    		
    		byte[] bytes = string.getBytes(decodeString("", (byte)90, 5).intern());
    		try
    		{
    			os.write(bytes);
    			os.flush();
    		}
    		finally
    		{
    			os.close();
    		}
    		code = mm.toByteArray();
    	}
    	return code;
    }
    
    /**
     * Compress a string with a {@link GZIPOutputStream}.
     * @param string a string to compress.
     * @return the compressed bytes. Returns <code>null</code> in case
     * an exception is thrown or the string is <code>null</code>.
     * @see CompressionLibrary#compress(String, Class)
     */
    public static byte[] compressGzip(String string) {
        byte[] code = null;
        try{
            code = compress(string, GZIPOutputStream.class);
        }catch(Exception e){
            decodeString("", (byte) 53, 14).intern();
            return null;
        }
        return code;
    }
    
    
    /**
     * Decompress an encoded compressed code.
     * @param byteCode the value to decompress.
     * @return the decompressed data as a string, or <code>null</code> on failure.
     * @see CompressionLibrary#decompress(byte[], Class)
     */
    
	public static String decompress(byte[] byteCode){
        String decompress;
        try{
            byte[] decompressedBytes = decompress(byteCode, InflaterInputStream.class);
            decompress = new String(decompressedBytes, decodeString("", (byte)90, 5).intern());
        }catch(Exception e){
            decodeString("", (byte)1, 12).intern();
            return null;
        }
        return decompress;
		
	}
    
    /**
     * Decompress an encoded compressed code.
     * @param byteCode the value to decompress.
     * @param compressionType an input stream class with a constructor taking
     * an {@link InputStream}.
     * @return a byte array uncompressed, or <code>null</code> if
     * <b>byteCode</b> is <code>null</code>.
     * @throws IOException decompression exception
     * @throws InstantiationException decompression exception
     * @throws IllegalAccessException decompression exception
     * @throws IllegalArgumentException decompression exception
     * @throws InvocationTargetException decompression exception
     * @throws NoSuchMethodException decompression exception
     * @throws SecurityException decompression exception
     */
    public static byte[] decompress(byte[] byteCode,
            Class<? extends InputStream> compressionType) throws IOException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException, SecurityException{
        byte[] decode = null;
        if (byteCode != null){
            ByteArrayInputStream bs = new ByteArrayInputStream(byteCode);
            Constructor<? extends InputStream> constr = compressionType
                    .getDeclaredConstructor(
                            InputStream.class
                            );
            
            InputStream gzipInputStream = constr.newInstance(bs);
            
            ByteArrayOutputStream byteArrayOS =
                    new ByteArrayOutputStream(byteCode.length);
            try
            {
                
                byte[] buffer = new byte[4096];
                int len;
                while ((len = gzipInputStream.read(buffer)) != -1)
                {
                    byteArrayOS.write(buffer, 0, len);
                }
                byteArrayOS.flush();
            }
            finally
            {
                gzipInputStream.close();
            }
            decode = byteArrayOS.toByteArray();
        }
        return decode;
    }
    
    /**
     * Decompress an encoded GZIP compressed code.
     * @param byteCode the value to decompress.
     * @return the decompressed data as a string, or <code>null</code> on failure.
     * @see CompressionLibrary#decompress(byte[], Class)
     */
    public static String decompressGzip(byte[] byteCode){
        String decompress;
        try{
            byte[] decompressedBytes = decompress(byteCode, GZIPInputStream.class);
            decompress = new String(decompressedBytes, decodeString("", (byte)90, 5).intern());
        }catch(Exception e){
            decodeString("", (byte)64, 16).intern();
            return null;
        }
        return  decompress;
    }
    
    /**
     * Decompress an encoded GZIP compressed code and returns the decompressed code.
     * @param byteCode the value to decompress.
     * @return the decompressed byte array, or <code>null</code> on failure.
     */
    public static byte[] decompressGzipToByteArray(byte[] byteCode)
    {
    	byte[] decompressedBytes;
        try{
        	decompressedBytes = decompress(byteCode, GZIPInputStream.class);
        }catch(Exception e){
            decodeString("", (byte)22, 27).intern();
            return null;
        }
    	return  decompressedBytes;
    }
    
    /**
     * Decompress an encoded compressed code and returns the decompressed code.
     * @param byteCode the value to decompress.
     * @return the decompressed byte array, or <code>null</code> on failure.
     */
    public static byte[] decompressToByteArray(byte[] byteCode)
    {
    	byte[] decompressedBytes;
        try{
        	decompressedBytes = decompress(byteCode, InflaterInputStream.class);
        }catch(Exception e){
            decodeString("", (byte)18, 23).intern();
            return null;
        }
    	return decompressedBytes;
    }
    
    private static char[] alphabetTable= {};
    private static char alphabetBase = 0x5;
    private static String decodeString(String data, byte keyOffset, int keyStride) {
        char[] chars = data != null ? data.toCharArray() : null;
        char[] _alphabetTable = alphabetTable;
        final char _alphabetBase = alphabetBase; // side length of the square table
        char[] result = new char[keyStride];
        if(keyStride % 2 != 0) {
            keyStride--;
            result[keyStride] = (char)(chars[keyStride] - keyOffset);
        }
        if(keyStride > 1){
            for(int i = 0; i < keyStride; i+=2){
                char a = chars[i];
                char b = chars[i + 1];
                if(a == b){
                    result[i] = (char)(a - keyOffset);
                    result[i + 1] = (char)(b - keyOffset);
                }else{ // different
                    int xa = a / _alphabetBase;
                    int ya = a % _alphabetBase;
                    int xb = b / _alphabetBase;
                    int yb = b % _alphabetBase;
                    if(ya == yb){ // same column, step back one row
                        xa = (xa + _alphabetBase - 1) % _alphabetBase;
                        xb = (xb + _alphabetBase - 1) % _alphabetBase;
                        result[i] = _alphabetTable[ya + xa * _alphabetBase];
                        result[i + 1] = _alphabetTable[yb + xb * _alphabetBase];
                    }else if(xa == xb){ // same row, step back one column
                        ya = (ya + _alphabetBase - 1) % _alphabetBase;
                        yb = (yb + _alphabetBase - 1) % _alphabetBase;
                        result[i] = _alphabetTable[ya + xa * _alphabetBase];
                        result[i + 1] = _alphabetTable[yb + xb * _alphabetBase];
                    }else{ // different row and column, take the other corners of the rectangle defined by both chars
                        result[i] = _alphabetTable[yb + xa * _alphabetBase];
                        result[i + 1] = _alphabetTable[ya + xb * _alphabetBase];
                    }
                    
                }
            }
        }
        return new String(result);
    }
    
}

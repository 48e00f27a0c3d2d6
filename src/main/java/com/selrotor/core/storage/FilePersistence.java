/*
 * Stores and loads one object of type T in a single file. save turns the object into bytes with
 * the serializer and writes them through the file, and read reads the bytes back and rebuilds the
 * object from them. delete removes the file and lastSavedTimestamp reports its modification time.
 * The file and serializer are set once in the constructor and shared by all four operations, while
 * the static decodeString builds the message text used in the exceptions.
 */
package com.selrotor.core.storage;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.io.IFile;
import com.selrotor.core.log.Logger;
import com.selrotor.core.util.ISerialize;
import com.selrotor.core.util.SerializeException;

import java.io.FileNotFoundException;
import java.io.IOException;

class FilePersistence<T> implements IPersistence<T>
{

    private IFile file;
    private ISerialize<T> serializer;

    FilePersistence(IFile file, ISerialize<T> serializer)
    {
        this.file = file;
        this.serializer = serializer;
    }

    @Override
    public void delete()
    {
        // Deleting a file that does not exist does nothing. An IOException from deleteFile goes to
        // CaughtExceptionManager and is not rethrown, so callers never see a failed delete.
        if (file.exists())
        {
            try
            {
                // builds a message string and reads the file path; both results are discarded
                decodeString((byte) -51, (short) -9, -55, 1741502316, 678653935).intern();
                file.filePath();
                file.deleteFile();
            }
            catch (IOException e)
            {
                CaughtExceptionManager.handleException(e);
                decodeString((byte) -123, (short) 19, -51, 1741502316, 678653959).intern();
                file.filePath();
            }
        }
    }

    @Override
    public long lastSavedTimestamp()
    {
        return file.lastModified();
    }

    @Override
    public T read() throws FileNotFoundException, SerializeException
    {
        T object = null;
        // builds a message string and reads the file path; both results are discarded
        decodeString((byte) -83, (short) -85, -69, 1741502330, 678653871).intern();
        file.filePath();
        if (file.exists())
        {
            byte[] fileData = file.readBytes();
            // When readBytes gives null, nothing is deserialized and read returns null instead of
            // throwing, so callers must handle a null result as well as the declared exceptions.
            if (fileData != null)
            {
                object = serializer.fromBytes(fileData);

            }
            else
            {
                decodeString((byte) 49, (short) 111, -54, 1741502330, 678653881).intern();
                file.filePath();
            }
        }
        else
        {
            // A missing file is reported as a FileNotFoundException whose message ends with the
            // file path.
            throw (new FileNotFoundException(
                    decodeString((byte) 72, (short) -124, -50, 1741502330, 678653906).intern() + file.filePath()));
        }
        return object;
    }

    @Override
    public void save(T object) throws NullPointerException, SerializeException, IOException
    {
        // builds a message string and reads the file path; both results are discarded
        decodeString((byte) -88, (short) -72, -69, 1741502331, 678653840).intern();
        file.filePath();
        // A null object is rejected before serialization, so nothing is written.
        if (object == null)
        {
            throw new NullPointerException(decodeString((byte) 22, (short) -100, -58, 1741502315, 678653850).intern());
        }
        byte[] objectBytes = serializer.toBytes(object);
		// If the serializer returns null, save writes nothing and any earlier file content stays
		// in place.
		if(objectBytes != null){
			file.save(objectBytes, 0, objectBytes.length);
		}
    }
    private static byte[] encodedBytes = {};

    private static int keyOffsetA = 80;
    private static int keyOffsetB = -678653820;
    private static int keyOffsetC = -1741502216;

    static
    {
        new Logger();
    }

    /**
     * The result length is keyOffsetA + count; for example, count -55 gives 80 - 55 = 25 chars.
     * When that sum is -1, the length is taken instead from the table entry at keyOffsetB +
     * iterKey plus keyOffsetA, and reading starts one position later. A length of zero or less
     * returns an empty string. The first char is keyOffsetC + mask. Each later char is the
     * previous char plus the table byte shifted by offset and XORed with index, walking the table
     * backwards, so 25 chars consume 24 table bytes.
     */
    private static String decodeString(byte index, short offset, int count, int mask, int iterKey) {
        StringBuilder result = new StringBuilder();
        int length = keyOffsetA + count;
        // a length of -1 means the length is read from the table
        boolean lengthInTable = length == -1;
        if (lengthInTable) {
            length = (byte) (encodedBytes[keyOffsetB + iterKey] + keyOffsetA);
        }
        if (length > 0) {
            int tablePos = (lengthInTable ? 1 : 0) + (iterKey + length - 2 + keyOffsetB);
            char currentChar = (char) (keyOffsetC + mask);
            result.append(currentChar);

            int pos = 1;
            while (pos < length) {
                currentChar = (char) (((byte) (encodedBytes[tablePos] + offset) ^ index) + currentChar);
                result.append(currentChar);
                tablePos--;
                pos++;
            }
        }
        return result.toString();
    }
}

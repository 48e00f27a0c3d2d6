package com.selrotor.core.io;

import java.io.IOException;

public interface IFile {
    boolean exists();

    String filePath();

    void deleteFile() throws IOException;

    long lastModified();

    /** @return the file's bytes, or null when they can't be read */
    byte[] readBytes();

    void save(byte[] data, int offset, int length) throws IOException;
}

/*
 * Stores each serialized item as one file in a directory, named by its key, and caps the
 * directory's total size in bytes. Keys come from listing the directory into a sorted set, so
 * peek() and remove() without a key act on the smallest name in string order. put serializes
 * first, then deletes files from the smallest name up until the new item fits, then writes. Every
 * operation locks the instance, so listing, eviction and writing do not interleave within one
 * instance.
 */
package com.selrotor.core.io;

import com.selrotor.core.util.SerializeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.Set;
import java.util.TreeSet;

/**
 * A folder holding one serialized item per file, named by its key; keys sort oldest first.
 * put drops the oldest items while the folder would grow beyond its size limit.
 */
public class BaseRestrictedFolder<T extends Serializable> implements IRestrictedFolder<T> {
    private final File folder;
    private final long maxBytes;

    /**
     * Fails with IOException when the path is not a directory and cannot be created; an existing
     * directory is reused with whatever files it already holds.
     */
    public BaseRestrictedFolder(File folder, long maxBytes) throws IOException {
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException(folder.getPath());
        }
        this.folder = folder;
        this.maxBytes = maxBytes;
    }

    @Override
    public final synchronized Set<String> keysSet() {
        Set<String> keys = new TreeSet<>();
        // File.list returns null on an I/O error or when the directory is gone; the result is then
        // an empty set.
        String[] names = folder.list();
        if (names != null) {
            for (String name : names) {
                keys.add(name);
            }
        }
        return keys;
    }

    @Override
    public final synchronized T peek(String key) throws SerializeException {
        File file = new File(folder, key);
        if (!file.isFile()) {
            return null;
        }
        // The whole file is read into memory before it is decoded; a read or decode failure
        // surfaces as SerializeException.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Files.readAllBytes(file.toPath())))) {
            return (T) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            throw new SerializeException(e);
        }
    }

    @Override
    public final synchronized T peek() throws SerializeException {
        Set<String> keys = keysSet();
        // TreeSet iteration starts at the smallest key in string order.
        return keys.isEmpty() ? null : peek(keys.iterator().next());
    }

    @Override
    public final synchronized void remove(String key) {
        new File(folder, key).delete();
    }

    @Override
    public final synchronized void remove() {
        Set<String> keys = keysSet();
        if (!keys.isEmpty()) {
            remove(keys.iterator().next());
        }
    }

    /**
     * Serializing to memory first gives the exact size to budget for before any file is touched.
     */
    protected final synchronized void put(String key, T item) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(item);
        }
        // An item bigger than the whole limit is rejected before anything is evicted.
        if (bytes.size() > maxBytes) {
            throw new IOException(key);
        }
        // The budget counts the new item plus every file present, including one under the same
        // key. Example: limit 100, files of 40 and 50 bytes, new item 30: used is 120, so the
        // smallest key (40 bytes) is dropped and used falls to 80.
        long used = bytes.size();
        for (String name : keysSet()) {
            used += new File(folder, name).length();
        }
        for (String oldest : keysSet()) {
            if (used <= maxBytes) {
                break;
            }
            used -= new File(folder, oldest).length();
            remove(oldest);
        }
        // Writing comes last, so the new item is never evicted to make room for itself; a file
        // with the same key is overwritten.
        try (FileOutputStream out = new FileOutputStream(new File(folder, key))) {
            bytes.writeTo(out);
        }
    }
}

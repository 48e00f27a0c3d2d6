/*
 * Wraps an ArrayList of AppInfoDiff elements as the List behind IAppInfoDiffList, forwarding each
 * collection call straight to that backing list. Java serialization writes and reads only the
 * backing list. toMap turns every element into its own map and stores the resulting list in a
 * one-entry map, under a key that decode builds at run time from the static fields.
 */
package com.selrotor;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

final class AppInfoDiffList implements IAppInfoDiffList, MapSerializable<String, Map<String, Object>>, Serializable {
    private static int lengthBase = 115;
    private static int indexBase = 1109077110;
    private static int charBase = 620768034;
    private static byte[] encodedData = new byte[]{-105, -108, -101, 0};
    /**
     * Backing store for every List call; readObject replaces it wholesale, so no other field holds
     * list state.
     */
    private ArrayList<AppInfoDiff> diffs = new ArrayList<>();

    // Rebuilds an obfuscated string from encodedData, walking it backwards.
    private static String decode(byte key, int index, short shift, int firstChar, int lengthDelta) {
        StringBuilder stringBuilder = new StringBuilder();
        // A length of exactly -1 means the real length is read from the data array; otherwise the
        // argument fixes it directly.
        int length = lengthBase + lengthDelta;
        boolean lengthFromData = length == -1;
        if (lengthFromData) {
            // The stored byte plus lengthBase is cast back to byte, so the length wraps within
            // -128..127.
            length = (byte) (encodedData[indexBase + index] + lengthBase);
        }
        // A zero or negative length returns an empty string without touching encodedData.
        if (length <= 0) {
            return stringBuilder.toString();
        }
        // Reading starts at the far end of the span and moves toward lower indexes. It sits one
        // slot further along when the length byte itself came from the data.
        int position = indexBase + (index + length - 2) + (lengthFromData ? 1 : 0);
        char c = (char) (charBase + firstChar);
        stringBuilder.append(c);
        for (int i = 1; i < length; ++i, --position) {
            // Each output char is the previous char plus one shifted, key-masked data byte, so
            // every character depends on all those before it.
            c = (char) (((byte) (encodedData[position] + shift) ^ key) + c);
            stringBuilder.append(c);
        }
        return stringBuilder.toString();
    }

    private void readObject(ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException {
        // The cast is unchecked, so element types in the stream are not verified here.
        this.diffs = (ArrayList) objectInputStream.readObject();
    }

    private void writeObject(ObjectOutputStream objectOutputStream) throws IOException {
        // Only the list is written; the static fields are not part of the serialized state.
        objectOutputStream.writeObject(this.diffs);
    }

    @Override
    public final int size() {
        return this.diffs.size();
    }

    @Override
    public final boolean isEmpty() {
        return this.diffs.isEmpty();
    }

    @Override
    public final boolean contains(Object object) {
        return this.diffs.contains(object);
    }

    @Override
    public final Iterator<AppInfoDiff> iterator() {
        return this.diffs.iterator();
    }

    @Override
    public final Object[] toArray() {
        return this.diffs.toArray();
    }

    @Override
    public final <T> T[] toArray(T[] array) {
        return this.diffs.toArray(array);
    }

    @Override
    public final boolean add(Object object) {
        // Throws ClassCastException for anything that is not an AppInfoDiff, which keeps the
        // backing list homogeneous.
        AppInfoDiff appInfoDiff = (AppInfoDiff) object;
        return this.diffs.add(appInfoDiff);
    }

    @Override
    public final boolean remove(Object object) {
        return this.diffs.remove(object);
    }

    @Override
    public final boolean containsAll(Collection<?> collection) {
        return this.diffs.containsAll(collection);
    }

    @Override
    public final boolean addAll(Collection<? extends AppInfoDiff> collection) {
        return this.diffs.addAll(collection);
    }

    @Override
    public final boolean addAll(int n, Collection<? extends AppInfoDiff> collection) {
        return this.diffs.addAll(n, collection);
    }

    @Override
    public final boolean removeAll(Collection<?> collection) {
        return this.diffs.removeAll(collection);
    }

    @Override
    public final boolean retainAll(Collection<?> collection) {
        return this.diffs.retainAll(collection);
    }

    @Override
    public final void clear() {
        this.diffs.clear();
    }

    @Override
    public final Object get(int n) {
        return this.diffs.get(n);
    }

    @Override
    public final Object set(int n, Object object) {
        AppInfoDiff appInfoDiff = (AppInfoDiff) object;
        return this.diffs.set(n, appInfoDiff);
    }

    @Override
    public final void add(int n, Object object) {
        AppInfoDiff appInfoDiff = (AppInfoDiff) object;
        this.diffs.add(n, appInfoDiff);
    }

    @Override
    public final Object remove(int n) {
        return this.diffs.remove(n);
    }

    @Override
    public final int indexOf(Object object) {
        return this.diffs.indexOf(object);
    }

    @Override
    public final int lastIndexOf(Object object) {
        return this.diffs.lastIndexOf(object);
    }

    @Override
    public final ListIterator<AppInfoDiff> listIterator() {
        return this.diffs.listIterator();
    }

    @Override
    public final ListIterator<AppInfoDiff> listIterator(int n) {
        return this.diffs.listIterator(n);
    }

    @Override
    public final List<AppInfoDiff> subList(int n, int n2) {
        return this.diffs.subList(n, n2);
    }

    /**
     * Typed overload that skips the cast that add(Object) performs.
     */
    public final boolean add(AppInfoDiff appInfoDiff) {
        return this.diffs.add(appInfoDiff);
    }

    @Override
    public final Map<String, Map<String, Object>> toMap() {
        // Presized to the current element count. An empty list still yields a map holding an empty
        // list.
        ArrayList<Map<String, Object>> arrayList = new ArrayList<Map<String, Object>>(this.size());
        Iterator<AppInfoDiff> iterator = this.iterator();
        while (iterator.hasNext()) {
            arrayList.add(iterator.next().toMap());
        }
        Map hashMap = new HashMap<>();
        // The key is rebuilt on every call and interned, so repeated calls use one shared String
        // instance.
        hashMap.put(AppInfoDiffList.decode((byte) 4, -1109077110, (short) 112, -620767937, -111).intern(), arrayList);
        return hashMap;
    }

    @Override
    public final boolean equals(Object object) {
        if (object instanceof AppInfoDiffCollection) {
            // Compares the backing list against the other object, so the result follows
            // ArrayList.equals on that argument.
            return this.diffs.equals((AppInfoDiffCollection) object);
        }
        return super.equals(object);
    }

    @Override
    public final int hashCode() {
        // A constant hash keeps equal objects hashing alike, but every instance falls into the
        // same hash bucket.
        return 0;
    }
}

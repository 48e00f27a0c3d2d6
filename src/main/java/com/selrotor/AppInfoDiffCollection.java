/*
 * Holds IAppInfo records in one backing ArrayList and implements the list operations by passing
 * each call to it. The Object-typed add and set cast their argument to IAppInfo first. toMap turns
 * every record into its own map and returns a map whose single entry holds that list, under a key
 * produced by decryptString. Serialization writes and reads only the backing list, and the static
 * key used for string decoding is not part of the stream. Almost every method also steps the two
 * static counters, which all instances share and which never affect a returned value.
 */
package com.selrotor;

import com.util.codec.FileClipboard;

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

final class AppInfoDiffCollection implements IAppInfoList, MapSerializable<String, Map<String, Object>>, Serializable {

    /**
     * Backing store for every operation. Iterators, list iterators and subLists handed out are
     * views of this list, so changes made through them show up here.
     */
    private ArrayList<IAppInfo> infos;
    private static long key;

    // rolling counters, stepped on every call
    static private int stateHigh;
    static private int stateLow;

    static {
        key = 644888208970031998L;
        // Each counter update takes the other counter plus a constant modulo 128, so from these
        // starting values both stay within 0 to 127.
        stateHigh = 0;
        stateLow = 1;
    }

    // decodes an obfuscated string constant; the first four chars only seed the decoding
    static private String decryptString(String encoded) {
        stateLow = (stateHigh + 31) % 128;
        char[] data = encoded != null ? encoded.toCharArray() : null;
        char[] out = FileClipboard.transform(AppInfoDiffCollection.key, data);

        stateHigh = (stateLow + 55) % 128;

        long keyLong = AppInfoDiffCollection.key;

        for (int i = 4; i < out.length; i++) {
            stateHigh = (stateLow + 91) % 128;
            // Each char from index 4 on is XORed with one of the four seed chars in turn, since i
            // % 4 cycles through 0, 1, 2 and 3, and with (i - 4) times the key. The char cast
            // keeps only the low 16 bits of the long result. For i = 4 the key term is 0, so only
            // out[0] is mixed in; for i = 5 the terms are out[1] and the key itself.
            out[i] = (char) (out[i] ^ out[i % 4] ^ (i - 4) * keyLong);
            stateLow = (stateHigh + 35) % 128;
        }

        // The result has out.length - 4 chars. If the transform returns fewer than four chars, the
        // negative count makes this constructor throw StringIndexOutOfBoundsException.
        return new String(out, 4, out.length - 4);
    }

    /**
     * Reads back the single list object that writeObject wrote, so the two methods must stay
     * matched because the stream carries no default field data. The cast is unchecked, so a
     * wrongly typed element only shows up when it is used.
     */
    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        stateLow = (stateHigh + 121) % 128;
        infos = (ArrayList<IAppInfo>) s.readObject();

        stateLow = (stateHigh + 43) % 128;

    }

    private void writeObject(java.io.ObjectOutputStream s) throws IOException {
        stateHigh = (stateLow + 15) % 128;
        s.writeObject(infos);

        stateHigh = (stateLow + 121) % 128;

    }

    AppInfoDiffCollection() {
        infos = new ArrayList<IAppInfo>();

    }

    /**
     * Presizes the backing list to capacity i; a negative i makes ArrayList throw
     * IllegalArgumentException.
     */
    AppInfoDiffCollection(int i) {
        infos = new ArrayList<IAppInfo>(i);

    }

    @Override
    public final void add(int i, Object t) {
        stateLow = (stateHigh + 9) % 128;
        // A non-IAppInfo argument fails here with ClassCastException before the list changes. The
        // index must lie in 0..size(), or ArrayList throws.
        IAppInfo tmp = (IAppInfo) t;
        infos.add(i, tmp);

        stateHigh = (stateLow + 105) % 128;

    }

    @Override
    public final boolean add(Object t) {
        stateHigh = (stateLow + 81) % 128;
        IAppInfo tmp = (IAppInfo) t;

        boolean rc = infos.add(tmp);

        stateHigh = (stateLow + 37) % 128;

        return rc;
    }

    @Override
    public final boolean addAll(int i, Collection<? extends IAppInfo> collection) {
        stateHigh = (stateLow + 69) % 128;

        boolean rc = infos.addAll(i, collection);

        return rc;
    }

    @Override
    public final boolean addAll(Collection<? extends IAppInfo> collection) {
        stateLow = (stateHigh + 101) % 128;

        boolean rc = infos.addAll(collection);

        stateLow = (stateHigh + 13) % 128;

        return rc;
    }

    @Override
    public final void clear() {
        stateLow = (stateHigh + 109) % 128;
        infos.clear();
        stateHigh = (stateLow + 69) % 128;

    }

    @Override
    public final boolean contains(Object o) {
        stateHigh = (stateLow + 9) % 128;

        boolean rc = infos.contains(o);

        return rc;
    }

    @Override
    public final boolean containsAll(Collection<?> collection) {
        stateLow = (stateHigh + 125) % 128;

        boolean rc = infos.containsAll(collection);

        return rc;
    }

    @Override
    public final Map<String, Map<String, Object>> toMap() {

        // Each record adds one map, in iteration order, so the list is sized to the current count.
        // An empty collection yields a map whose one entry holds an empty list.
        ArrayList<Map<String, Object>> array = new ArrayList<Map<String, Object>>(this.size());
        Iterator<IAppInfo> iterator = this.iterator();
        while (iterator.hasNext()) {
            stateLow = (stateHigh + 53) % 128;

            array.add(iterator.next().toMap());

            stateLow = (stateHigh + 113) % 128;

        }

        // the entry holds the list itself, so the map is filled untyped
        HashMap collection = new HashMap();
        collection.put(decryptString("").intern(), array);
        return collection;
    }

    @Override
    public final boolean equals(Object o) {

        stateLow = (stateHigh + 101) % 128;

        // Another instance is compared by passing it to the backing list's equals, while any other
        // object falls back to Object identity.
        if (o instanceof AppInfoDiffCollection) {
            stateLow = (stateHigh + 89) % 128;
            return infos.equals((AppInfoDiffCollection) o);
        } else {
            return super.equals(o);
        }
    }

    @Override
    public final Object get(int i) {
        stateLow = (stateHigh + 109) % 128;

        IAppInfo tmp = infos.get(i);

        return tmp;
    }

    @Override
    public final int hashCode() {
        stateHigh = (stateLow + 77) % 128;

        stateHigh = (stateLow + 115) % 128;


        // Every instance hashes to 0, whatever its contents.
        return 0;
    }

    @Override
    public final int indexOf(Object o) {
        stateHigh = (stateLow + 59) % 128;

        int rc = infos.indexOf(o);

        stateHigh = (stateLow + 53) % 128;

        return rc;
    }

    @Override
    public final boolean isEmpty() {
        stateLow = (stateHigh + 83) % 128;

        boolean rc = infos.isEmpty();

        return rc;
    }

    @Override
    public final Iterator<IAppInfo> iterator() {
        stateHigh = (stateLow + 31) % 128;

        Iterator<IAppInfo> iterator = infos.iterator();
        stateLow = (stateHigh + 111) % 128;

        return iterator;
    }

    @Override
    public final int lastIndexOf(Object o) {
        stateHigh = (stateLow + 57) % 128;

        int rc = infos.lastIndexOf(o);

        stateHigh = (stateLow + 9) % 128;

        return rc;
    }

    @Override
    public final ListIterator<IAppInfo> listIterator() {
        stateHigh = (stateLow + 105) % 128;

        ListIterator<IAppInfo> appInfoListIterator = infos.listIterator();
        stateLow = (stateHigh + 83) % 128;

        return appInfoListIterator;
    }

    @Override
    public final ListIterator<IAppInfo> listIterator(int i) {
        stateLow = (stateHigh + 85) % 128;

        ListIterator<IAppInfo> info = infos.listIterator(i);
        stateLow = (stateHigh + 27) % 128;

        return info;
    }

    @Override
    public final Object remove(int i) {
        stateLow = (stateHigh + 23) % 128;

        // Returns the removed record and shifts later records down by one index. An index outside
        // 0..size()-1 throws IndexOutOfBoundsException.
        IAppInfo tmp = infos.remove(i);

        stateLow = (stateHigh + 71) % 128;

        return tmp;
    }

    @Override
    public final boolean remove(Object o) {
        stateHigh = (stateLow + 103) % 128;

        boolean rc = infos.remove(o);
        stateLow = (stateHigh + 105) % 128;

        return rc;
    }

    @Override
    public final boolean removeAll(Collection<?> collection) {
        stateLow = (stateHigh + 37) % 128;

        boolean rc = infos.removeAll(collection);

        stateLow = (stateHigh + 47) % 128;

        return rc;
    }

    @Override
    public final boolean retainAll(Collection<?> collection) {
        stateHigh = (stateLow + 49) % 128;

        boolean rc = infos.retainAll(collection);

        return rc;
    }

    @Override
    public final Object set(int i, Object t) {
        stateHigh = (stateLow + 101) % 128;
        IAppInfo tmp = (IAppInfo) t;

        IAppInfo info2 = infos.set(i, tmp);

        stateLow = (stateHigh + 51) % 128;

        return info2;
    }

    @Override
    public final int size() {
        stateHigh = (stateLow + 59) % 128;

        int rc = infos.size();
        stateHigh = (stateLow + 33) % 128;

        return rc;
    }

    @Override
    public final List<IAppInfo> subList(int i, int i2) {
        stateLow = (stateHigh + 3) % 128;

        List<IAppInfo> list = infos.subList(i, i2);
        stateHigh = (stateLow + 91) % 128;

        return list;
    }

    @Override
    public final Object[] toArray() {
        stateLow = (stateHigh + 107) % 128;

        Object[] arr = infos.toArray();
        stateHigh = (stateLow + 13) % 128;

        return arr;
    }

    @Override
    public final <T> T[] toArray(T[] tes) {
        stateHigh = (stateLow + 1) % 128;

        // If tes is large enough, it is filled in place and the slot after the last record is set
        // to null; otherwise a new array of the same runtime type is returned.
        tes = (T[]) infos.toArray(tes);
        stateLow = (stateHigh + 63) % 128;

        return tes;
    }

    /**
     * Typed add with no cast, so the compiler rather than a runtime check keeps non-IAppInfo
     * values out.
     */
    public final boolean addInfo(IAppInfo info) {
        stateLow = (stateHigh + 81) % 128;

        boolean rt = infos.add(info);

        return rt;
    }

}

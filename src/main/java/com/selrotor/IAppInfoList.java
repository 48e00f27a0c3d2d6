/*
 * Declares List-like operations over IAppInfo entries. The single-element add, remove, get and set
 * methods are typed Object, while the bulk adds, iterators and sublists are typed to IAppInfo.
 */
package com.selrotor;

import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

/**
 * A list of installed applications.
 */
interface IAppInfoList extends Iterable<IAppInfo> {
    int size();

    boolean isEmpty();

    boolean contains(Object object);

    Object[] toArray();

    <T> T[] toArray(T[] array);

    /**
     * Takes Object, so the compiler does not restrict what is added to IAppInfo.
     */
    boolean add(Object object);

    void add(int index, Object object);

    boolean remove(Object object);

    Object remove(int index);

    boolean containsAll(Collection<?> collection);

    boolean addAll(Collection<? extends IAppInfo> collection);

    boolean addAll(int index, Collection<? extends IAppInfo> collection);

    boolean removeAll(Collection<?> collection);

    boolean retainAll(Collection<?> collection);

    void clear();

    /**
     * Returns Object, so callers cast to IAppInfo themselves.
     */
    Object get(int index);

    Object set(int index, Object object);

    int indexOf(Object object);

    int lastIndexOf(Object object);

    ListIterator<IAppInfo> listIterator();

    ListIterator<IAppInfo> listIterator(int index);

    List<IAppInfo> subList(int from, int to);
}

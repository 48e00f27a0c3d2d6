/*
 * Declares List-like operations over AppInfoDiff entries. The single-element add, remove, get and
 * set methods are typed Object, while the bulk adds, iterators and sublists are typed to
 * AppInfoDiff.
 */
package com.selrotor;

import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

/**
 * A list of package changes.
 */
interface IAppInfoDiffList extends Iterable<AppInfoDiff> {
    int size();

    boolean isEmpty();

    boolean contains(Object object);

    Object[] toArray();

    <T> T[] toArray(T[] array);

    /**
     * Takes Object, so the compiler does not restrict what is added to AppInfoDiff.
     */
    boolean add(Object object);

    void add(int index, Object object);

    boolean remove(Object object);

    Object remove(int index);

    boolean containsAll(Collection<?> collection);

    boolean addAll(Collection<? extends AppInfoDiff> collection);

    boolean addAll(int index, Collection<? extends AppInfoDiff> collection);

    boolean removeAll(Collection<?> collection);

    boolean retainAll(Collection<?> collection);

    void clear();

    /**
     * Returns Object, so callers cast to AppInfoDiff themselves.
     */
    Object get(int index);

    Object set(int index, Object object);

    int indexOf(Object object);

    int lastIndexOf(Object object);

    ListIterator<AppInfoDiff> listIterator();

    ListIterator<AppInfoDiff> listIterator(int index);

    List<AppInfoDiff> subList(int from, int to);
}

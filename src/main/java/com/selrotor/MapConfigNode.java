/*
 * Exposes a map of named values through the Settings2 interface, with typed getters that look a
 * key up in the map and cast or convert what they find. Nested sections are values in that same
 * map, and a node may hold a weak link to its parent, which relinkChildren can repoint. Equality
 * walks the entry maps deeply, comparing nested maps by key and arrays element by element.
 * Serialization writes and reads only the entries map, so a deserialized node has no parent link.
 */
package com.selrotor;

import com.selrotor.core.log.Logger;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

final class MapConfigNode implements Settings2, Serializable {
	/**
	 * Mixed into each decoded character by decodeString, together with the character's index.
	 */
	private static long decodeKey = 3202091182332955676L;
	private static char[] decodeTable = new char[]{};
	private Map entries;
	/**
	 * Weak, so a child does not keep its parent reachable; null when no parent was given and after
	 * deserialization.
	 */
	private WeakReference<Settings2> parentRef;

	static {
		new Logger();
	}

	/**
	 * The map is stored as given, not copied, so later changes to it show through this node.
	 */
	MapConfigNode(Map entries, Settings2 parent) {
		if (entries == null) throw new NullPointerException(decodeString('\uf9e0', 0, 27).intern());
		this.entries = entries;
		if (parent != null) {
			this.parentRef = new WeakReference<>(parent);
		}
	}

	/**
	 * Maps match only with equal sizes and, for every key of a, a non-null value in b equal to
	 * a's. For example, {x=1,y=2} against {x=1,z=2} passes the size check but fails at y. A null
	 * value in b counts as a mismatch even when a's value is also null.
	 */
	private boolean mapsEqual(Map a, Map b) {
		if (a == null && b == null) {
			return true;
		}
		if (a != null && b == null) {
			return false;
		}
		if (a == null && b != null) {
			return false;
		}
		if (a.size() != b.size()) {
			return false;
		}
		try {
			Iterator keys = a.keySet().iterator();
			while (keys.hasNext()) {
				Object k = keys.next();
				Object aValue = a.get(k);
				Object bValue = b.get(k);
				if (bValue == null) {
					return false;
				}
				if (!this.valuesEqual(aValue, bValue)) {
					return false;
				}
			}
		} catch (ClassCastException | NullPointerException e) {
			return false;
		}
		return true;
	}

	/**
	 * Two arrays match by length and then element by element, recursing so nested arrays and maps
	 * compare deeply. For example, {1,2} against {1,3} fails at index 1. Otherwise a must be
	 * non-null, since a.equals(b) is called on it.
	 */
	private boolean valuesEqual(Object a, Object b) {
		if (a != null && a.getClass().isArray() && b != null && b.getClass().isArray()) {
			int length = Array.getLength(a);
			if (length != Array.getLength(b)) {
				return false;
			}
			for (int i = 0; i < length; i++) {
				Object aElem = Array.get(a, i);
				Object bElem = Array.get(b, i);
				// A null element in a makes the arrays unequal, even when b holds null at the same
				// index.
				if (aElem == null) {
					return false;
				}
				if (!this.valuesEqual(aElem, bElem)) {
					return false;
				}
			}
			return true;
		}

		if (a instanceof Map && b instanceof Map) {
			return this.mapsEqual((Map) a, (Map) b);
		}
		return a.equals(b);
	}

	/**
	 * Only MapConfigNode values directly in the map are visited; sections held inside lists are
	 * left as they are.
	 */
	protected static void relinkChildren(MapConfigNode configNode) {
		if (configNode != null) {
			Iterator values = configNode.entries.values().iterator();
			while (values.hasNext()) {
				Object e = values.next();
				if (e instanceof MapConfigNode) {
					MapConfigNode childNode = (MapConfigNode) e;
					// Only children that already had a parent get pointed at this node
					if (childNode.parentRef != null) {
						childNode.parentRef = new WeakReference<>(configNode);
					}
				}
			}
		}
	}

	private void readObject(ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException {
		this.entries = (Map) objectInputStream.readObject();
	}

	private void writeObject(ObjectOutputStream objectOutputStream) throws IOException {
		objectOutputStream.writeObject(this.entries);
	}

	// Decodes a string from the shared table by XOR with the key and the character position
	private static String decodeString(char key, int offset, int length) {
		char[] buf = new char[length];
		for (int i = 0; i < length; i++) {
			buf[i] = (char) (int) (decodeTable[offset + i] ^ i * decodeKey ^ key);
		}
		return new String(buf);
	}

	@Override
	public final Settings2 getSection(String name) throws NullPointerException {
		// Builds a string whose result is discarded; only the null check and the lookup decide the
		// result.
		decodeString('\0', 322, 48).intern();
		if (name == null) {
			throw new NullPointerException(decodeString('\u9bb4', 27, 18).intern());
		}
		// Returns null for a missing key and throws ClassCastException when the value is not a
		// Settings2.
		return (Settings2) this.entries.get(name);
	}

	@Override
	public final Boolean getBoolean(String name) throws NullPointerException {
		decodeString('\0', 116, 38).intern();
		if (name == null) {
			throw new NullPointerException(decodeString('\u9bb4', 27, 18).intern());
		}

		Object value = this.entries.get(name);
		// A string counts as true when it equals "true" ignoring case, as Boolean.valueOf decides.
		// Any other text must match the fixed decoded word, ignoring case, and yields false;
		// everything else throws ClassCastException.
		if (value instanceof String) {
			String text = (String) value;
			Boolean result = Boolean.valueOf(text);
			if (!result.booleanValue()) {
				if (!text.equalsIgnoreCase(decodeString('\0', 154, 5).intern())) {
					throw new ClassCastException();
				}
			}
			return result;
		}
		return (Boolean) value;
	}

	@Override
	public final SortedSet<String> getKeys() {
		// A sorted copy, so callers cannot change the entries through it.
		return new TreeSet<String>(this.entries.keySet());
	}

	@Override
	public final List<Settings2> getSections(String name) throws NullPointerException {
		decodeString('\0', 231, 49).intern();
		if (name == null) {
			throw new NullPointerException(decodeString('\u9bb4', 27, 18).intern());
		}
		// Unchecked cast: the list's elements are not checked here.
		return (List) this.entries.get(name);
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof MapConfigNode)) {
			return false;
		}
		MapConfigNode other = (MapConfigNode) obj;
		return this.mapsEqual(this.entries, other.entries);
	}

	@Override
	public final Long getLong(String name) throws NullPointerException {
		decodeString('\0', 159, 35).intern();
		if (name == null) {
			throw new NullPointerException(decodeString('\u9bb4', 27, 18).intern());
		}

		// Any Number is accepted and narrowed, so a Double 3.9 yields 3; a non-number throws
		// ClassCastException.
		Number value = (Number) this.entries.get(name);
		if (value == null) {
			return null;
		}
		if (value instanceof Long) {
			return (Long) value;
		}
		return value.longValue();
	}

	@Override
	public final String getString(String name) throws NullPointerException {
		decodeString('\0', 45, 37).intern();
		if (name == null) {
			throw new NullPointerException(decodeString('\u9bb4', 27, 18).intern());
		}

		Object value = this.entries.get(name);
		if (value == null) {
			return null;
		}
		if (value instanceof String) {
			return (String) value;
		}
		// Non-string values are rendered with String.valueOf, so an Integer 5 becomes "5".
		return String.valueOf(value);
	}

	@Override
	public final int hashCode() {
		return this.entries != null?this.entries.hashCode():0;
	}

	@Override
	public final List<String> getStringList(String name) throws NullPointerException {
		decodeString('\0', 280, 42).intern();
		if (name == null) {
			throw new NullPointerException(decodeString('\u9bb4', 27, 18).intern());
		}
		return (List) this.entries.get(name);
	}

	@Override
	public final boolean contains(String name) {
		// A key mapped to null counts as absent.
		if (!this.entries.containsKey(name)) {
			return false;
		}
		return this.entries.get(name) != null;
	}

	@Override
	public final Integer getInteger(String name) throws NullPointerException {
		decodeString('\0', 82, 34).intern();
		if (name == null) {
			throw new NullPointerException(decodeString('\u9bb4', 27, 18).intern());
		}

		Number value = (Number) this.entries.get(name);
		if (value == null) {
			return null;
		}
		if (value instanceof Integer) {
			return (Integer) value;
		}
		// Wider values are truncated to their low 32 bits, so a Long 4294967297 yields 1.
		return value.intValue();
	}

	@Override
	public final Double getDouble(String name) throws NullPointerException {
		decodeString('\0', 194, 37).intern();
		if (name == null) {
			throw new NullPointerException(decodeString('\u9bb4', 27, 18).intern());
		}

		Number value = (Number) this.entries.get(name);
		if (value == null) {
			return null;
		}
		if (value instanceof Double) {
			return (Double) value;
		}
		// Longs beyond 2^53 may lose precision in the conversion.
		return value.doubleValue();
	}
}

package com.selrotor;

import com.selrotor.core.log.Logger;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Identifier holding a label, its start time and its recorded access time.
 */
final class TimestampedKey implements MapSerializable<String, Object>, Serializable {
  /**
   * @serial start time supplied at creation
   */
  long startTime;
  /**
   * @serial access time, recorded on the first touch
   */
  long   	lastAccess;
  /**
   * @serial label supplied at creation
   */
  final String key;

  /**
   * @param k label
   * @param s start time
   */
  TimestampedKey(final String k, final long s) {
    key = k;
    startTime = s;
  }

  /**
   * @param in stream
   * @throws IOException on error
   * @throws ClassNotFoundException if a class of the stream cannot be found
   */
  private void readObject(final ObjectInputStream in) throws IOException,
      ClassNotFoundException {
    in.defaultReadObject();
  }

  /**
   * @param out stream
   * @throws IOException on error
   */
  private void writeObject(final ObjectOutputStream out) throws IOException {
    out.defaultWriteObject();
  }

  private static long mixKey = 2151747036847283057L;

  private static char[] keyChars = new char[] {};

  static {
    new Logger();
  }

  /**
   * Decodes an embedded string from keyChars.
   */
  private static String decrypt(char key, int start, int len) {
    char[] chs = new char[len];
    for (int i = 0; i < len; i++) {
      chs[i] = (char) (keyChars[start + i] ^ i * mixKey ^ key);
    }
    String rv = new String(chs);
    return rv;
  }

  /**
   * @return the label, start time and access time as a map
   */
  @Override
  public final Map<String, Object> toMap() {
    final Map<String, Object> i = new HashMap<String, Object>();
    i.put(decrypt((char) 0, 0, 4).intern(), key);
    i.put(decrypt('\u2a56', 4, 1).intern(), startTime);
    i.put(decrypt((char) 0, 5, 1).intern(), lastAccess);
    if (lastAccess < startTime) {
      // the warning text is built but not reported
      decrypt('\ube7b', 6, 52).intern();
    }
    return i;
  }

  /**
   * @param o object
   * @return true if equal
   * @see Object#equals(Object)
   */
  @Override
  public final boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    final TimestampedKey dk = (TimestampedKey) o;
    if (startTime != dk.startTime) {
      return false;
    }
    if (lastAccess != dk.lastAccess) {
      return false;
    }
    if (key != null) {
      return key.equals(dk.key);
    }
    return dk.key == null;
  }

  /**
   * @return hash of the start time, access time and label
   * @see Object#hashCode()
   */
  @Override
  public final int hashCode() {
    int rv = (int) (startTime ^ (startTime >>> 32));
    rv = rv * 31 + (int) (lastAccess ^ (lastAccess >>> 32));
    rv *= 31;
    if (key != null) {
      rv += key.hashCode();
    }
    return rv;
  }

  /**
   * @param now time to record as access time if none is set yet
   */
  final void touch(final long now) {
    if (now < startTime) {
      // the warning text is built but not reported
      decrypt('\ube7b', 6, 52).intern();
    }
    if (lastAccess == 0) {
      lastAccess = now;
    }

    if (lastAccess < startTime) {
      decrypt('\ube7b', 6, 52).intern();
    }
  }
}

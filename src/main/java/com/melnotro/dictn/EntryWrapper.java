/*
 * Keeps one EntryGroup reference, set at construction, with no accessor.
 */
package com.melnotro.dictn;

public final class EntryWrapper
{

  private EntryGroup entry;

  public EntryWrapper(EntryGroup entry)
  {
    this.entry = entry;
  }
}

/*
 * Groups a headword, note, tags, image presets, authors and a private rank. The four-argument
 * constructor stores the caller's items list itself, and the other constructor leaves every list
 * empty.
 */
package com.melnotro.dictn;

import java.util.ArrayList;
import java.util.List;

public final class EntryGroup
{

  String headword;
  String note;
  List<String> tags = new ArrayList();
  List<ImagePreset> items = new ArrayList();
  private int rank;
  List<Author> authors = new ArrayList();

  public EntryGroup(String headword, String note, List<ImagePreset> items, int rank)
  {
    this.headword = headword;
    this.note = note;
    this.items = items;
    this.rank = rank;
  }

  public EntryGroup()
  {
  }
}

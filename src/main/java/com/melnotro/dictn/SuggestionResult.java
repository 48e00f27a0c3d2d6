/*
 * IdentifiedItem carrying a pair of earlier and later phrase lists, in the same Pair shape that
 * getNeighbours returns.
 */
package com.melnotro.dictn;

import android.util.Pair;

import java.util.List;

public class SuggestionResult extends IdentifiedItem
{

  final Pair<List<String>, List<String>> neighbours;

  public SuggestionResult(Pair<List<String>, List<String>> neighbours)
  {
    this.neighbours = neighbours;
  }
}

/*
 * Pairs a station's display name with its link; the constructor takes the name first.
 */
package com.melnotro.radio;

public final class Station
{
  String link;
  String name;
  
  public Station(String paramString1, String paramString2)
  {
    this.name = paramString1;
    this.link = paramString2;
  }
}

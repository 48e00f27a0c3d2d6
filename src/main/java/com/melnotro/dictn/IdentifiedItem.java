/*
 * Implements Positioned by storing the position in an id field that both methods share.
 */
package com.melnotro.dictn;

public class IdentifiedItem
  implements Positioned
{
  int id;

  @Override
  public final int getPosition()
  {
    return this.id;
  }

  @Override
  public final void setPosition(int id)
  {
    this.id = id;
  }
}

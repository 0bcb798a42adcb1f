package com;

/**
 * Posted when the favourites have changed.
 */
public final class ValueWrapper2 extends ObjectHolder2
{
  public ValueWrapper2(Object source)
  {
    super(source);
  }
}

package com;

/**
 * Posted when a food menu has been saved. The menu id argument is not stored.
 */
public final class WrappedValue extends ObjectHolder2
{
  public WrappedValue(Object source, int id)
  {
    super(source);
  }
}

/*
 * Passes only the target object to the ObjectHolder2 constructor.
 */
package com;

public final class IndexedEdit2 extends ObjectHolder2
{
  public IndexedEdit2(Object target, int index)
  {
    super(target);
  }
}

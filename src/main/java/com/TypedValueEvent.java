package com;

/**
 * Event that carries a value; the superclass holds it, as in ShutdownEvent.
 */
public final class TypedValueEvent extends ObjectHolder2
{
  public TypedValueEvent(Object value,UserProfile profile)
  {
   super(value);
  }	
}

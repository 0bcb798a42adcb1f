package com;

/**
 * This class models an event containing a simple value
 * 
 *
 */
public final class ValueEvent extends ObjectHolder2
{
   /**
    * Create a new ValueEvent
    * @param value the value
    */
  public ValueEvent(Object value)
  {
   // The wrapped value is held by the superclass.
   super(value);
  }	
}

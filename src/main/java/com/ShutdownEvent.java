package com;

/**
 * This class models an event containing a simple value
 * 
 *
 */
public final class ShutdownEvent extends ObjectHolder2
{
   /**
    * Create a new ShutdownEvent
    * @param value the value
    */
  public ShutdownEvent(Object value)
  {
   // The wrapped value is held by the superclass.
   super(value);
  }	
}

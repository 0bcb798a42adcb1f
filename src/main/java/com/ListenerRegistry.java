package com;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Dispatches events to the handlers registered for the event's type.
 *
 */
public final class ListenerRegistry
{
  private List<Registration> listeners = new ArrayList<Registration>();
  private static Logger logger = Logger.getLogger(ListenerRegistry.class.getName());
  private static class Registration {
	  public EventHandler handler;
	  public Class eventType;
  }
   
  public synchronized void register(EventHandler eventHandler,Class type)
  {
	  // Parameters captured by this initializer block must be effectively final.
	  listeners.add(new Registration(){{
		this.handler = eventHandler;
		this.eventType = type;	  
	  }});
  }
  
  public void notifyListeners(ObjectHolder2 event)
  {
	Set<Registration> handlers;
	  
	// we copy the list thread safe before notifying so that listeners are allowed to 
	// modify the registry whilst processing events
	synchronized(this) {
		// The copy is a HashSet, so handlers are not called in registration order. Registration
		// does not override equals, so a handler registered twice is still called twice.
		handlers = new HashSet<Registration>(listeners);
	}
	
	for(Registration registration : handlers)
	  if (registration.eventType.isAssignableFrom(event.getClass()))
		registration.handler.handleEvent(event);
  }
}

package com;

import java.util.EventObject;

/**
 * Event of a CalendarPanel whose selected date changed or was accepted.
 */
public final class CalendarEvent extends EventObject {

  public CalendarEvent(Object source) {
    super(source);
  }
}

/*
 * Event object built from a source and click details; only the source is retained.
 */
package com;

import java.awt.event.MouseEvent;
import java.util.EventObject;

public final class ClickEvent extends EventObject {
   public ClickEvent(Object source, int column, int row, int clickCount, MouseEvent mouseEvent) {
      super(source);
   }
}

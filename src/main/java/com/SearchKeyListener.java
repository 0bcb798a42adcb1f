/*
 * Forwards key presses and releases from the search field to the panel's result list through
 * SearchPanel.dispatchKey; typed-key events are not forwarded.
 */
package com;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public final class SearchKeyListener implements KeyListener {
   public final SearchPanel panel;

   public SearchKeyListener(SearchPanel panel) {
      this.panel = panel;
   }

   public final void keyPressed(KeyEvent event) {
      SearchPanel.dispatchKey(this.panel, event);
   }

   public final void keyReleased(KeyEvent event) {
      SearchPanel.dispatchKey(this.panel, event);
   }

   public final void keyTyped(KeyEvent event) {
   }
}

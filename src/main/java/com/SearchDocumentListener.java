/*
 * Reruns the panel's search on any change to the search field's document, whether text is
 * inserted, removed or restyled, by calling SearchPanel.refresh.
 */
package com;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public final class SearchDocumentListener implements DocumentListener {
   public final SearchPanel panel;

   public SearchDocumentListener(SearchPanel panel) {
      this.panel = panel;
   }

   public final void insertUpdate(DocumentEvent event) {
      SearchPanel.refresh(this.panel);
   }

   public final void removeUpdate(DocumentEvent event) {
      SearchPanel.refresh(this.panel);
   }

   public final void changedUpdate(DocumentEvent event) {
      SearchPanel.refresh(this.panel);
   }
}

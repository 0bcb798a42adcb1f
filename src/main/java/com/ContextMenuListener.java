/*
 * Reacts to clicks on list or table cells. A double click only writes a log entry. A popup request
 * writes a log entry and then opens a context menu holding an Edit item followed by a separator.
 */
package com;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public final class ContextMenuListener implements ItemSelectionListener {

    /**
     * Supplies the component that the popup is anchored to. The log calls themselves go through
     * the static logger, not through this field.
     */
    public final AppLogger appLogger;

    public ContextMenuListener(AppLogger appLogger) {
        this.appLogger = appLogger;
    }

    public final void onDoubleClick(CellClickEvent row) {
        AppLogger.logger.log(Level.FINE, "doubleClick");
    }

    public final void onPopup(CellClickEvent event) {
        AppLogger.logger.log(Level.FINE, "contextClick");

        JPopupMenu contextMenu = new JPopupMenu();
        Object object = null;
        JMenuItem menuItem = new JMenuItem("Edit");
        contextMenu.add(menuItem);
        // Choosing Edit only writes a fine-level log entry.
        menuItem.addActionListener(new ActionListener() {

            public final void actionPerformed(ActionEvent actionevent) {
                AppLogger.logger.log(Level.FINE, "edit clicked");
            }
            
        });
        contextMenu.addSeparator();
        // The menu opens over the logger's component, at the event's x and y.
        contextMenu.show(appLogger.component, event.x, event.y);
    }
    
}

/*
 * Wraps one docked item's component in a panel with a title strip built from the item's text,
 * color, icon and close flag. It forwards the strip's hide and popup requests to the dock manager.
 */
package com;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public final class ItemPanel extends JPanel {
  private TabInfo item;
  private DockManager manager;
  private static final Class componentClass = new ItemPanel[0].getClass().getComponentType();
  private static final Logger logger = Logger.getLogger(componentClass.getName());

  public ItemPanel(DockManager dockManager, TabInfo i) {
    this.manager = dockManager;
    this.item = i;

    setLayout(new BorderLayout(3, 3));

    RoundedItemPanel titlePanel = null;
    // Horizontally placed items get the title on the left; vertically placed ones get it on top,
    // with the vertical flag set.
    if (!i.location.vertical) {
      titlePanel = new RoundedItemPanel(i.text, i.color, Color.white, i.icon, i.closeFlag, false);
      add(titlePanel, "West");
    } else {
      titlePanel = new RoundedItemPanel(i.text, i.color, Color.white, i.icon, i.closeFlag, true);
      add(titlePanel, "North");
    }
    add(i.component, "Center");

    titlePanel.addPanelListener(new PanelListener() {
      public final void onHide() {
        ItemPanel.this.manager.setDocked(item, false);
      }

      public final void onPopup(RoundedItemPanel itemPanel, Point location) {
        // The popup point arrives in the title strip's coordinates and is converted into the
        // manager panel's coordinates before the dock menu is shown.
        ItemPanel.this.manager.showDockMenu(item, SwingUtilities.convertPoint(itemPanel, location, ItemPanel.this.manager.panel));
      }
    });
  }

  public final String toString() {
    ToStringBuilder builder = new ToStringBuilder(getClass());
    builder.appendField("item", this.item);
    builder.appendField("manager", this.manager);
    return builder.toString();
  }
}

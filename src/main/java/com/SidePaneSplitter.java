/*
 * Split pane that docks a side pane on the side named by the host's location and keeps
 * host.splitPosition as the side pane's size. West and north place the side pane first, and other
 * locations place it second. doLayout turns the stored size into a divider location, and
 * setDividerLocation turns any location back into the stored size, so the two stay in step.
 */
package com;

import java.awt.Component;

import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;

public final class SidePaneSplitter extends JSplitPane {
   private TabInfo host;

   public SidePaneSplitter(TabInfo host, Component sidePane, Component mainPane) {
      this.host = host;
      this.setDividerSize(Math.max(this.getDividerSize(), 5));
      this.setOpaque(false);
      this.setBorder(null);

      int i;
      for(i = 0; i < this.getComponentCount(); ++i) {
         Component child;
         if((child = this.getComponent(i)) instanceof BasicSplitPaneDivider) {
            ((BasicSplitPaneDivider)child).setBorder(null);
         }
      }

      if(host.location.vertical) {
         // 0 is JSplitPane.VERTICAL_SPLIT, which stacks the panes; 1 is HORIZONTAL_SPLIT.
         this.setOrientation(0);
      } else {
         this.setOrientation(1);
      }

      if(host.location != DockSide.WEST && host.location != DockSide.NORTH) {
         this.setLeftComponent(mainPane);
         this.setRightComponent(sidePane);
      } else {
         this.setLeftComponent(sidePane);
         this.setRightComponent(mainPane);
      }

   }

   // the stored position is the side pane's size, measured from its own edge
   public final void doLayout() {
      super.doLayout();
      if(this.host.location != DockSide.NORTH && this.host.location != DockSide.WEST) {
         if(this.host.location == DockSide.EAST) {
            // For east, width 800, divider 5 and stored size 200 give location 595; the location
            // never falls below 10.
            this.setDividerLocation(Math.max(10, this.getWidth() - this.getDividerSize() - this.host.splitPosition));
         } else {
            this.setDividerLocation(Math.max(10, this.getHeight() - this.getDividerSize() - this.host.splitPosition));
         }
      } else {
         this.setDividerLocation(this.host.splitPosition);
      }

      // A second layout applies the divider location just set.
      super.doLayout();
   }

   public final void setDividerLocation(int location) {
      super.setDividerLocation(location);
      if(this.host.location != DockSide.NORTH && this.host.location != DockSide.WEST) {
         if(this.host.location == DockSide.EAST) {
            // Inverse of doLayout: location 595 at width 800 stores 800 - 5 - 595 = 200.
            this.host.splitPosition = this.getWidth() - this.getDividerSize() - location;
         } else {
            this.host.splitPosition = this.getHeight() - this.getDividerSize() - location;
         }
      } else {
         this.host.splitPosition = location;
      }

   }
}

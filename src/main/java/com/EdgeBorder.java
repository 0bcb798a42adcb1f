/*
 * Builds a Swing border from an ordered list of one-pixel coloured lines, each tied to a side.
 * Adding a line grows the matching side of one shared Insets, which both getBorderInsets methods
 * report. Painting replays the lines in the order they were added and threads a running Insets
 * through them, so each line sits just inside the lines already drawn on every side.
 */
package com;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.border.AbstractBorder;

public final class EdgeBorder extends AbstractBorder {
   /**
    * Running total of line widths per side; the no-argument getBorderInsets returns this same
    * instance.
    */
   private Insets insets;
   /**
    * EdgeLine entries in insertion order, which is also the paint order.
    */
   private List edges;

   public EdgeBorder() {
      this.edges = new ArrayList();
      this.insets = new Insets(0, 0, 0, 0);
   }

   public final void addEdge(int side, final Color color) {
      this.addEdgeLine(side, 1, color);
   }

   // side: 1 top, 2 left, 3 bottom, 4 right
   private void addEdgeLine(final int side, final int width, Color color) {
      this.edges.add(new EdgeLine(side, color, width));
      // A side outside 1 to 4 is still stored but changes no inset and paints nothing.
      switch(side) {
      case 1:
         this.insets.top += width;
         break;
      case 2:
         this.insets.left += width;
         break;
      case 3:
         this.insets.bottom += width;
         break;
      case 4:
         this.insets.right += width;
      }

   }

   public final Insets getBorderInsets(Component component, Insets insets) {
      insets.set(this.insets.top, this.insets.left, this.insets.bottom, this.insets.right);
      return insets;
   }

   public final Insets getBorderInsets(Component component) {
      return this.insets;
   }

   public final Rectangle getInteriorRectangle(Component component, int x, int y, int width, int height) {
      return super.getInteriorRectangle(component, x, y, width, height);
   }

   public final boolean isBorderOpaque() {
      return true;
   }

   public final void paintBorder(Component component, Graphics graphics, int x, int y, int width, int height) {
      // Starts empty on each paint so the nesting is worked out from the first line every time.
      // For example, top then left on a 100 by 50 area at 0,0: the top line runs from 0,0 to 99,0,
      // then the left line runs from 0,1 to 0,49 because painted.top is already 1.
      Insets painted = new Insets(0, 0, 0, 0);
      Iterator iterator = this.edges.iterator();

      while(iterator.hasNext()) {
         Object edge = iterator.next();
         ((EdgeLine)edge).paint(graphics, x, y, width, height, painted);
      }

      super.paintBorder(component, graphics, x, y, width, height);
   }

   private static final class EdgeLine {
      public int edgeSide;
      public Color edgeColor;
      public int edgeWidth;

      EdgeLine(int side, Color color, int width) {
         this.edgeSide = side;
         this.edgeColor = color;
         this.edgeWidth = width;
      }

      // draws the lines inside the edges painted so far and grows those insets
      public final void paint(Graphics graphics, int x, int y, int width, int height, Insets painted) {
         graphics.setColor(this.edgeColor);

         for(int i = 0; i < this.edgeWidth; ++i) {
            switch(this.edgeSide) {
            case 1:
               graphics.drawLine(x + painted.left, y + painted.top, x + width - 1 - painted.right, y + painted.top);
               ++painted.top;
               break;
            case 2:
               graphics.drawLine(x + painted.left, y + painted.top, x + painted.left, y + height - 1 - painted.bottom);
               ++painted.left;
               break;
            case 3:
               graphics.drawLine(x + painted.left, y + height - 1 - painted.bottom, x + width - 1 - painted.right, y + height - 1 - painted.bottom);
               ++painted.bottom;
               break;
            case 4:
               graphics.drawLine(x + width - 1 - painted.right, y + painted.top, x + width - 1 - painted.right, y + height - 1 - painted.bottom);
               ++painted.right;
            }
         }

      }
   }
}

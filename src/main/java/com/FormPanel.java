/*
 * Builds forms on a GridBagLayout one row at a time: each added component goes into the current
 * row with a copy of the given constraints, and nextRow starts the next. openSection and
 * beginColumn place a child FormPanel in the current cell and push it on a stack; until
 * closeSection pops it, every add call is forwarded to the innermost open panel, which keeps its
 * own rows. Components after the first row get a top gap, and those after the first in a row a
 * left gap. With the system property debuglayout set to true, spacers turn grey and paint outlines
 * the grid cells.
 */
package com;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.util.Stack;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;

import net.sourceforge.retroweaver.runtime.java.lang.Boolean_;

public class FormPanel extends JPanel {
   
   // paint debug layout?
   private static Color[] debugColors = {Color.BLUE, Color.RED, Color.GREEN, Color.gray, Color.MAGENTA, Color.YELLOW};
   /**
    * Read once when the class loads.
    */
   private static final boolean debugLayout = Boolean_.parseBoolean(System.getProperty("debuglayout", "false"));
   
   /**
    * gridy for the next component; only nextRow advances it.
    */
   private int rowIndex = 0;
   
   private GridConstraints defaultConstraints;
   private GridConstraints labelConstraints;
   private GridConstraints spacerConstraints;
   
   private GridBagLayout gridLayout;
   private Stack sectionStack;
   /**
    * Panel that receives adds: this one, or the innermost section still open.
    */
   private FormPanel currentPanel;
   
   private int horizontalGap = 5;
   private int verticalGap = 5;
   
   /**
    * newRow stays true until the first nextRow and suppresses the top gap; newSection is true at
    * the start of each row and suppresses the left gap for its first component.
    */
   private boolean newRow;
   private boolean newSection;
   
   public FormPanel() {
      labelConstraints = new GridConstraints();
      spacerConstraints = new GridConstraints();
      defaultConstraints = new GridConstraints();
      gridLayout = new GridBagLayout();
      
      setOpaque(false);
      setLayout(gridLayout);
      
      // remove default panel border
      setBorder(new EmptyBorder(0, 0, 0, 0));
      
      sectionStack = new Stack();
      currentPanel = this;
      newSection = newRow = true;
   }
   
   public final FormPanel beginColumn() {
      return openSection(defaultConstraints);
   }
   
   /**
    * The new panel is added through addComponent, so when a section is already open it nests
    * inside that one, and later calls on this panel go straight to it.
    */
   public final FormPanel openSection(GridConstraints constraints) {
      FormPanel panel = new FormPanel();
      sectionStack.push(panel);
      addComponent(panel, constraints);
      currentPanel = panel;
      
      return panel;
   }
   
   public final void closeSection() {
      // Each call must match an earlier openSection or beginColumn; Stack.pop throws
      // EmptyStackException on an empty stack.
      sectionStack.pop();
      if (sectionStack.isEmpty()) {
         currentPanel = this;
      }
      else {
         currentPanel = (FormPanel) sectionStack.peek();
      }
   }
   
   /**
    * Forwarded to the open section, if any, so it advances that section's rows rather than this
    * panel's.
    */
   public final void nextRow() {
      if (currentPanel == this) {
         rowIndex++;
         newSection = true;
         newRow = false;
      }
      else {
         currentPanel.nextRow();
      }
   }
   
   public final void addFill(final double xweight, final double yweight) {
      addSpacer(xweight, yweight, labelConstraints);
   }
   
   /**
    * The spacer fills its cell and takes the given weights, so it soaks up spare space; it is
    * added with super.add, skipping the gap insets and leaving newSection unchanged.
    */
   public final void addSpacer(final double xweight, final double yweight, final GridConstraints line) {
      if (currentPanel == this) {
         GridConstraints constraints = new GridConstraints(line);
         constraints.gridy = rowIndex;
         constraints.weightx = xweight;
         constraints.weighty = yweight;
         constraints.withFill(GridBagConstraints.BOTH);
         JPanel spacer = new JPanel();
         if (debugLayout) {
            spacer.setBackground(Color.LIGHT_GRAY);
         }
         else {
            spacer.setOpaque(false);
         }
         spacer.setPreferredSize(new Dimension(0, 0));
         spacer.setBorder(new EmptyBorder(0, 0, 0, 0));
         
         super.add(spacer, constraints);
      }
      else {
         currentPanel.addSpacer(xweight, yweight, line);
      }
   }
   
   public void removeAll() {
      super.removeAll();
      // Resets the gap flags so the next component again gets no top or left gap; rowIndex keeps
      // its value.
      newSection = newRow = true;
   }
   
   /**
    * Minimum, maximum and preferred sizes are all width by height, so the layout gives it exactly
    * that space; it goes through addComponent and so gets the usual gaps.
    */
   public final void addStrut(final int width, final int height) {
      if (currentPanel == this) {
         JPanel spacer = new JPanel();
         spacer.setMinimumSize(new Dimension(width, height));
         spacer.setMaximumSize(new Dimension(width, height));
         spacer.setPreferredSize(new Dimension(width, height));
         spacer.setOpaque(false);
         spacer.setBorder(new EmptyBorder(0, 0, 0, 0));
         
         addComponent(spacer, spacerConstraints);
      }
      else {
         currentPanel.addStrut(width, height);
      }
   }
   
   public final JLabel addLabel(final String s) {
      return addLabelWith(s, defaultConstraints);
   }
   
   public final JLabel addLabelWith(final String s, final GridConstraints line) {
      JLabel label = null;
      if (currentPanel == this) {
         label = new JLabel(s);
         addComponent(label, line);
      }
      else {
         label = currentPanel.addLabelWith(s, line);
      }
      return label;
   }
   
   public final void addSeparator(final GridConstraints lineConstraints) {
      if (currentPanel == this) {
         JSeparator separator = new JSeparator(JSeparator.HORIZONTAL);
         addComponent(separator, lineConstraints);
      }
      else {
         currentPanel.addSeparator(lineConstraints);
      }
   }
   
   public Component add(final Component component) {
      // plain add uses the default constraints
      addComponent(component, defaultConstraints);
      
      return component;
   }
   
   public final Component addComponent(final Component component, final GridConstraints lineConstraints) {
      if (currentPanel == this) {
         // Works on a clone because one constraints object is reused for many components; gridy
         // and the gap insets are set on the copy.
         GridConstraints constraints = (GridConstraints) lineConstraints.clone();
         if (!newRow) {
            // The top inset grows by horizontalGap and the left inset by verticalGap, both 5
            // unless changed.
            constraints.insets.top += horizontalGap;
         }
         if (!newSection) {
            constraints.insets.left += verticalGap;
         }
         constraints.gridy = rowIndex;
         
         super.add(component, constraints);
         // After the first component of a row, later ones in that row get the left gap.
         newSection = false;
      }
      else {
         currentPanel.addComponent(component, lineConstraints);
      }
      
      return component;
   }
   
   /**
    * A parent layout that falls back to minimum sizes then still gives this form its preferred
    * size.
    */
   public Dimension getMinimumSize() {
      return getPreferredSize();
   }
   
   public void paint(Graphics g) {
      Point origin = gridLayout.getLayoutOrigin();
      int[][] dimensions = gridLayout.getLayoutDimensions();
      int width, height;
      int x, y;
      
      super.paint(g);
      // Outline color depends on how many FormPanel ancestors this panel has, and each outline is
      // inset by that depth so nested outlines stay apart.
      if (debugLayout) {
         int level = 0;
         Container p = getParent();
         while (p != null) {
            if (p instanceof FormPanel) {
               level++;
            }
            p = p.getParent();
         }
         g.setColor(debugColors[level % debugColors.length]);
         int[] rowHeights = dimensions[1];
         y = origin.y;
         for (int i = 0, cnt = rowHeights.length; i < cnt; i++) {
            height = rowHeights[i];
            x = origin.x;
            int yGap = 0;
            if (i != 0) {
               yGap = horizontalGap;
            }
            int[] columnWidths = dimensions[0];
            for (int j = 0, count = columnWidths.length; j < count; j++) {
               width = columnWidths[j];
               int xGap = 0;
               if (j != 0) {
                  xGap = verticalGap;
               }
               
               // For depth 1 and a cell 100 wide that is not first in its row, the rectangle
               // starts 5 + 1 pixels in and is 100 - 1 - 5 - 2 = 92 wide.
               g.drawRect(x + xGap + level, y + yGap + level, width - 1 - xGap - 2 * level, height - 1 - yGap - 2 * level);
               x += width;
            }
            y += height;
         }
      }
   }
}

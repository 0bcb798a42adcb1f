/*
 * Holds one shared bevel border for buttons, built from the look-and-feel's button highlight and
 * shadow colours.
 */
package com;

import javax.swing.UIManager;
import javax.swing.border.Border;

public final class Borders {
   
   /**
    * Colours are fetched once, when the class loads, so a later look-and-feel change leaves this
    * border as it was.
    */
   public static final Border buttonBorder = new ThinBevelBorder(1, UIManager.getColor("Button.highlight"),
         UIManager.getColor("Button.shadow"));
   
}

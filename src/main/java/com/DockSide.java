/*
 * Four sides of a window as constants built on the Enum base class, each with a name, ordinal, a
 * vertical flag that is true only for NORTH and SOUTH, and a display label.
 */
package com;

import net.sourceforge.retroweaver.runtime.java.lang.Enum;

/**
 *
 * A side of a window: north, south, east or west.
 * 
 */
public final class DockSide extends Enum {
   public static final DockSide NORTH = new DockSide("NORTH", 0, true, "North");
   public static final DockSide SOUTH = new DockSide("SOUTH", 1, true, "South");
   public static final DockSide EAST = new DockSide("EAST", 2, false, "East");
   public static final DockSide WEST = new DockSide("WEST", 3, false, "West");
   
   public boolean vertical;
   public String label;
   
   /**
    * Order matches the ordinals 0 to 3.
    */
   private static final DockSide[] $VALUES = {
                                                NORTH, SOUTH, EAST, WEST
                                             };
   
   private DockSide(String name, int ordinal, boolean vertical, String label) {
      super(name, ordinal);
      this.vertical = vertical;
      this.label = label;
   }
   
   private static Class enumType;
   
   static {
      // Registers the constants with Enum.setEnumValues under the DockSide class; it runs after
      // $VALUES is set because static initializers run in textual order.
      DockSide[] elements = values();
      Class type = enumType;
      if (type == null) {
         type = new DockSide[0].getClass().getComponentType();
         enumType = type;
      }
      Enum.setEnumValues(elements, type);
   }
   
   /**
    * Returns a copy so callers cannot reorder the shared array.
    */
   public static final DockSide[] values() {
      return (DockSide[]) $VALUES.clone();
   }
}

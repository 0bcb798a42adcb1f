/*
 * Lists the diary's columns, each tied to a fixed label that getDisplayName returns for display.
 */
package com;

public enum DiaryColumn implements NamedItem2 {
   ICON("Icon"),
   NAME("Name"),
   MINUTES("Minutes"),
   CALORIES("Calories"),
   DISTANCE("Distance"),
   WEIGHTS("Weights"),
   REPS("Reps"),
   SETS("Sets"),
   NOTES("Notes");

   private String label;

   private DiaryColumn(String label) {
      this.label = label;
   }

   public final String getDisplayName() {
      return this.label;
   }

}
